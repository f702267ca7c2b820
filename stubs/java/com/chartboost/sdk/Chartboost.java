// Stand-in for Chartboost's Chartboost: caching succeeds for every location; a show reports displayed, (for rewarded videos) completed, then closed, all through the delegate on the main thread.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    private static ChartboostDelegate delegate;
    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> rewardedVideos = new HashSet<>();

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (delegate != null) r.run();
        });
    }

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        post(() -> delegate.didInitialize());
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    /**
     * Caching here always succeeds without a network request, so the failure callbacks never fire;
     * Chartboost fetches the ad and reports failures to the delegate.
     */
    public static void cacheInterstitial(String location) {
        post(() -> {
            if (!delegate.shouldRequestInterstitial(location)) return;
            interstitials.add(location);
            delegate.didCacheInterstitial(location);
        });
    }

    /**
     * Here the show fires will-display, display, dismiss and close together; Chartboost keeps the
     * ad on screen until the user dismisses it.
     */
    public static void showInterstitial(String location) {
        post(() -> {
            if (!interstitials.contains(location) || !delegate.shouldDisplayInterstitial(location)) return;
            interstitials.remove(location);
            delegate.willDisplayInterstitial(location);
            delegate.didDisplayInterstitial(location);
            delegate.didDismissInterstitial(location);
            delegate.didCloseInterstitial(location);
        });
    }

    public static boolean hasRewardedVideo(String location) {
        return rewardedVideos.contains(location);
    }

    public static void cacheRewardedVideo(String location) {
        post(() -> {
            rewardedVideos.add(location);
            delegate.didCacheRewardedVideo(location);
        });
    }

    public static void showRewardedVideo(String location) {
        post(() -> {
            if (!rewardedVideos.contains(location) || !delegate.shouldDisplayRewardedVideo(location)) return;
            rewardedVideos.remove(location);
            delegate.willDisplayVideo(location);
            delegate.didDisplayRewardedVideo(location);
            delegate.didCompleteRewardedVideo(location, 1);
            delegate.didDismissRewardedVideo(location);
            delegate.didCloseRewardedVideo(location);
        });
    }
}
