// Stand-in for ironSource's IronSource: init makes every unit available; loads report ready and shows report opened, (for rewarded ads) rewarded, then closed, all on the main thread.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.LogListener;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IronSource {
    public enum AD_UNIT {
        REWARDED_VIDEO, INTERSTITIAL, BANNER, OFFERWALL
    }

    private static RewardedVideoListener rewardedListener;
    private static InterstitialListener interstitialListener;
    private static OfferwallListener offerwallListener;
    private static ISDemandOnlyRewardedVideoListener demandRewardedListener;
    private static ISDemandOnlyInterstitialListener demandInterstitialListener;

    private static boolean rewardedAvailable;
    private static boolean offerwallAvailable;
    private static boolean interstitialReady;
    private static final Set<String> demandInterstitials = new HashSet<>();
    private static final Set<String> demandRewarded = new HashSet<>();

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * This stub marks rewarded video and the offerwall available at once, unlike ironSource, which
     * reports availability only after ads are fetched.
     */
    public static void init(Activity activity, String appKey, AD_UNIT... units) {
        List<AD_UNIT> list = units.length == 0 ? Arrays.asList(AD_UNIT.values()) : Arrays.asList(units);
        if (list.contains(AD_UNIT.REWARDED_VIDEO)) {
            rewardedAvailable = true;
            post(() -> {
                if (rewardedListener != null) rewardedListener.onRewardedVideoAvailabilityChanged(true);
            });
        }
        if (list.contains(AD_UNIT.OFFERWALL)) {
            offerwallAvailable = true;
            post(() -> {
                if (offerwallListener != null) offerwallListener.onOfferwallAvailable(true);
            });
        }
    }

    /**
     * This stub does nothing here, unlike ironSource, which initialises the demand-only units.
     */
    public static void initISDemandOnly(Activity activity, String appKey, AD_UNIT... units) {
    }

    /**
     * This stub drops the user id, unlike ironSource, which keeps it.
     */
    public static void setUserId(String userId) {
    }

    /**
     * This stub ignores the listener, while ironSource passes its log lines to it.
     */
    public static void setLogListener(LogListener listener) {
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
    }

    public static void setAdaptersDebug(boolean debug) {
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setOfferwallListener(OfferwallListener listener) {
        offerwallListener = listener;
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        demandRewardedListener = listener;
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        demandInterstitialListener = listener;
    }

    /**
     * Every load succeeds in this stub, while ironSource can report a failed load instead.
     */
    public static void loadInterstitial() {
        post(() -> {
            interstitialReady = true;
            if (interstitialListener != null) interstitialListener.onInterstitialAdReady();
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial(String placementName) {
        if (!interstitialReady) return;
        interstitialReady = false;
        post(() -> {
            InterstitialListener l = interstitialListener;
            if (l == null) return;
            l.onInterstitialAdOpened();
            l.onInterstitialAdShowSucceeded();
            l.onInterstitialAdClosed();
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedAvailable;
    }

    // The stand-in network never runs out, so the video stays available after a show.
    public static void showRewardedVideo(String placementName) {
        if (!rewardedAvailable) return;
        post(() -> {
            RewardedVideoListener l = rewardedListener;
            if (l == null) return;
            l.onRewardedVideoAdOpened();
            l.onRewardedVideoAdStarted();
            l.onRewardedVideoAdEnded();
            l.onRewardedVideoAdRewarded(new Placement(placementName));
            l.onRewardedVideoAdClosed();
        });
    }

    public static void loadISDemandOnlyInterstitial(String instanceId) {
        post(() -> {
            demandInterstitials.add(instanceId);
            if (demandInterstitialListener != null) demandInterstitialListener.onInterstitialAdReady(instanceId);
        });
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return demandInterstitials.contains(instanceId);
    }

    public static void showISDemandOnlyInterstitial(String instanceId) {
        if (!demandInterstitials.remove(instanceId)) return;
        post(() -> {
            ISDemandOnlyInterstitialListener l = demandInterstitialListener;
            if (l == null) return;
            l.onInterstitialAdOpened(instanceId);
            l.onInterstitialAdClosed(instanceId);
        });
    }

    public static void loadISDemandOnlyRewardedVideo(String instanceId) {
        post(() -> {
            demandRewarded.add(instanceId);
            if (demandRewardedListener != null) demandRewardedListener.onRewardedVideoAdLoadSuccess(instanceId);
        });
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return demandRewarded.contains(instanceId);
    }

    public static void showISDemandOnlyRewardedVideo(String instanceId) {
        if (!demandRewarded.remove(instanceId)) return;
        post(() -> {
            ISDemandOnlyRewardedVideoListener l = demandRewardedListener;
            if (l == null) return;
            l.onRewardedVideoAdOpened(instanceId);
            l.onRewardedVideoAdRewarded(instanceId);
            l.onRewardedVideoAdClosed(instanceId);
        });
    }

    /**
     * This stub ignores the size, unlike ironSource, which sizes the banner by it.
     */
    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        post(banner::loaded);
    }

    public static boolean isOfferwallAvailable() {
        return offerwallAvailable;
    }

    // The stand-in has no offer wall to show: it reports opened, then closed.
    public static void showOfferwall() {
        post(() -> {
            OfferwallListener l = offerwallListener;
            if (l == null) return;
            l.onOfferwallOpened();
            l.onOfferwallClosed();
        });
    }
}
