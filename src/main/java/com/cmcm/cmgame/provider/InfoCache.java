/*
 * Keeps one shared game list. setCache ignores null or empty lists and stores the first valid
 * list. After that, it replaces the list only with one whose fromNet flag is set. getCache is
 * unsynchronized and may return null.
 */
package com.cmcm.cmgame.provider;

import com.cmcm.cmgame.config.GameInfo;
import com.cmcm.cmgame.config.GameListBean;

import java.util.List;

public class InfoCache {
    private static GameListBean cache;

    public synchronized static void setCache(GameListBean gameListBean) {
        if (gameListBean == null) {
            return;
        }
        List<GameInfo> list = gameListBean.getGameList();
        if (list == null || list.size() <= 0) {
            return;
        }
        if (cache == null || gameListBean.getFromNet()) {
            cache = gameListBean;
        }
    }

    /**
     * 注意：请判断返回值是否为null,同时内部的一些数据字段也有可能为null.
     */
    public static GameListBean getCache() {
        return cache;
    }
}
