/*
 * Static store of SDK-wide values, with no locking. Plain setters write and getters read the same
 * fields. AccountManager writes the uid and reads the context to open its preferences.
 */
package com.cmcm.cmgame.utils;

import android.app.Application;
import android.content.Context;

import com.cmcm.cmgame.ImageLoader;

/**
 * SDK-wide settings, filled by CmGameSdk.init; the uid comes from the account login.
 */
public class AppConfig {

    private static String appId = "";
    private static String channelId = "";
    /**
     * "cn" or "oversea" picks the bundled game list. Until init sets it, the overseas list is used.
     */
    private static String region = "oversea";
    /**
     * Stays 0 until AccountManager restores a saved account or saves a login reply.
     */
    private static long uid = 0L;
    /**
     * While this is null, AccountManager cannot open its preferences, so restore loads nothing and
     * save keeps the account only in memory.
     */
    private static Context context;
    private static Application application;
    private static ImageLoader imageLoader;

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        AppConfig.appId = appId;
    }

    public static void setChannelId(String channelId) {
        AppConfig.channelId = channelId;
    }

    public static String getRegion() {
        return region;
    }

    public static void setRegion(String region) {
        AppConfig.region = region;
    }

    public static long getUid() {
        return uid;
    }

    public static void setUid(long uid) {
        AppConfig.uid = uid;
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        AppConfig.context = context;
    }

    public static void setApplication(Application application) {
        AppConfig.application = application;
    }

    public static void setImageLoader(ImageLoader imageLoader) {
        AppConfig.imageLoader = imageLoader;
    }
}
