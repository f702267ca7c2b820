package com.garvera.winner.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tiles ("config" of the cards answer). A tile of one type can hold child tiles in
 * list; games carry their package fields (url, pkg_url, version, orientation).
 */
public class HomeConfigBean {
    public List<HomeConfig> list = new ArrayList<>();

    public static class HomeConfig {
        public String type;//SCRATCH, LOTTO, WHEEL, H5, GAME, OFFER_WALL, GET5000, PIGGY_BANK...
        public String game_id;
        public String name;
        public String icon;
        public String cover;
        public String url;
        public String tag;//角标文字
        public int size = 1;//格子大小
        public int height;//广告高度
        public int players;//在玩人数
        public boolean enable = true;
        public boolean shake;
        public boolean preload;
        public int min_version;
        public int max_version;
        public int status;//lotto: 1 未选号 2 已选号 3 已开奖
        public long open_time;
        public String pkg_url;//游戏包地址
        public int version;//游戏包版本
        public String orientation;//landscape / portrait
        public List<HomeConfig> list;
    }
}
