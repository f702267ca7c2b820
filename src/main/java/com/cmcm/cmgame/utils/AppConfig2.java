package com.cmcm.cmgame.utils;

import android.app.Application;
import android.content.Context;

import com.cmcm.cmgame.ImageLoader;

/**
 * SDK-wide settings, filled by CmGameSdk.init; the uid comes from the account login.
 */
public class AppConfig2 {

    private static String appId = "";
    private static String channelId = "";
    /**
     * "cn" or "oversea" picks the bundled game list. Until init sets it, the overseas list is used.
     */
    private static String region = "oversea";
    private static long uid = 0L;
    private static Context context;
    private static Application application;
    private static ImageLoader imageLoader;

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        AppConfig2.appId = appId;
    }

    public static void setChannelId(String channelId) {
        AppConfig2.channelId = channelId;
    }

    public static String getRegion() {
        return region;
    }

    public static void setRegion(String region) {
        AppConfig2.region = region;
    }

    public static long getUid() {
        return uid;
    }

    public static void setUid(long uid) {
        AppConfig2.uid = uid;
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        AppConfig2.context = context;
    }

    public static void setApplication(Application application) {
        AppConfig2.application = application;
    }

    public static void setImageLoader(ImageLoader imageLoader) {
        AppConfig2.imageLoader = imageLoader;
    }
}
