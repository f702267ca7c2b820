/*
 * Holds the SDK's static entry points. init copies the app id, channel, region, context and image
 * loader from an SdkConfig into AppConfig, then runs SdkInitializer, and only then sets the flag
 * that initAccount checks before it calls AccountManager.login. getGameList serves the list from
 * the shared InfoCache. When the cache has no list, it fills the cache once from GameDataLoader
 * and reads it again. That loader reads AppConfig's region and context, so init must come first.
 */
package com.cmcm.cmgame;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.cmgame.account.AccountManager;
import com.cmcm.cmgame.config.GameDataLoader;
import com.cmcm.cmgame.config.GameInfo;
import com.cmcm.cmgame.config.GameListBean;
import com.cmcm.cmgame.config.SdkConfig;
import com.cmcm.cmgame.provider.InfoCache;
import com.cmcm.cmgame.utils.AppConfig;
import com.cmcm.cmgame.utils.SdkInitializer;

import java.util.List;

/**
 * 游戏SDK的入口类
 */
public class CmGameSdk {

    /**
     * Set only as the last step of init, after every AppConfig value is stored; initAccount logs
     * an error and does nothing while it is false.
     */
    private static boolean initialized = false;

    private static SdkConfig sdkConfig;

    /**
     * Fixed value that H5GameInfo.buildGameUrl appends as the platform parameter.
     */
    public static String getChannel() {
        return "cm_api";
    }


    /**
     * 初始化游戏SDK
     *
     * @param application  Application
     * @param sdkConfig    游戏的一些基本信息
     * @param imageLoader  图片加载器
     */
    public static void init(Application application, SdkConfig sdkConfig,
                            final ImageLoader imageLoader) {
        if (TextUtils.isEmpty(sdkConfig.getAppId())) {
            throw new IllegalArgumentException("you must supply app_id");
        }

        Log.i("CmGameSdk", "initCmGameSdk");
        AppConfig.setAppId(sdkConfig.getAppId());
        AppConfig.setContext(application);
        AppConfig.setApplication(application);
        AppConfig.setImageLoader(imageLoader);
        AppConfig.setChannelId(sdkConfig.getChannelId());
        AppConfig.setRegion(sdkConfig.getRegion());

        SdkInitializer.init(application);
        CmGameSdk.sdkConfig = sdkConfig;

        initialized = true;
    }


    /**
     * 游戏SDK初始化到时候就进行用户登录操作
     */
    public static void initAccount() {
        if (!initialized) {
            Log.e("CmGameSdk", "please call[init Account] after init");
            return;
        }
        AccountManager.login();
    }

    /**
     * 填充游戏列表
     */
    public static List<GameInfo> getGameList() {
        GameListBean gameListBean = InfoCache.getCache();
        if (gameListBean != null && gameListBean.getGameList() != null) {
            return gameListBean.getGameList();
        }

        // 从本地数据加载
        InfoCache.setCache(GameDataLoader.getGameData());

        gameListBean = InfoCache.getCache();
        // Null when neither the cache nor the loader yields a non-empty list, since
        // InfoCache.setCache ignores null or empty input.
        return (gameListBean != null) ? gameListBean.getGameList() : null;
    }
}
