// Stand-in for AdColony's AdColony: configuring succeeds; every request is filled on the main thread. A reward listener set just before an interstitial request makes that interstitial a rewarded one.
package com.adcolony.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AdColony {
    private static Context appContext;
    private static AdColonyRewardListener pendingRewardListener;

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static boolean configure(Application application, String appId, String... zoneIds) {
        appContext = application;
        return true;
    }

    public static boolean configure(Activity activity, String appId, String... zoneIds) {
        appContext = activity.getApplicationContext();
        return true;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        pendingRewardListener = listener;
        return true;
    }

    public static boolean requestAdView(String zoneId, AdColonyAdViewListener listener, AdColonyAdSize size,
                                        AdColonyAdOptions options) {
        post(() -> {
            if (appContext == null) {
                listener.onRequestNotFilled(new AdColonyZone());
            } else {
                listener.onRequestFilled(new AdColonyAdView(appContext));
            }
        });
        return true;
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        // The reward listener is handed to the next interstitial request only and then cleared,
        // unlike AdColony, where one listener set once serves every rewarded zone.
        AdColonyRewardListener rewardListener = pendingRewardListener;
        pendingRewardListener = null;
        // Every request is filled here, unlike AdColony, which can leave a request unfilled and
        // call onRequestNotFilled.
        post(() -> listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener, rewardListener)));
        return true;
    }
}
