/*
 * Connects the IronSource mediation SDK to the library's AdCallback for interstitial, rewarded and
 * banner requests. The constructor hands the SDK one rewarded listener and one interstitial
 * listener, and these turn SDK events into calls on callbacks that the load methods stored
 * earlier. Interstitial state is a single callback and unit id, so each loadInterstitial replaces
 * the one before it. Rewarded requests live in rewardEntries, where availability events turn
 * pending entries into onLoaded calls. Each banner request gets its own listener and shares no
 * state with the others.
 */
package com.garvera.winner.adlibrary.internal.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.garvera.winner.adlibrary.AdFailure;
import com.garvera.winner.adlibrary.AdSize;
import com.garvera.winner.adlibrary.internal.AdLog;
import com.garvera.winner.adlibrary.internal.ads.IronSourceInterstitialAd;
import com.garvera.winner.adlibrary.internal.ads.IronSourceRewardedAd;
import com.garvera.winner.adlibrary.internal.ads.NativeBannerAd;

import java.util.HashMap;
import java.util.Map;

public class IronSourceAdapter extends BaseAdapter{

    /**
     * These hold the callback and unit id of the most recent loadInterstitial.
     * InterstitialAdListener2 reads them when each event arrives, so an event always goes to the
     * newest request, and both stay null until the first interstitial load.
     */
    private AdCallback callback;
    private String adUnitId;
    boolean initialized = false;    //判断是否初始化
    /**
     * Rewarded requests are keyed by unit id, and a later request for the same id replaces its
     * entry. Entries stay in the map after showing, so each rewarded event but the reward reaches
     * every stored callback.
     */
    private HashMap<String, RewardEntry> rewardEntries = new HashMap<>();


    public IronSourceAdapter(){
        initSdk();
    }

    /**
     * Gives the SDK one listener object for rewarded events and one for interstitial events. Both
     * are inner classes that read this adapter's fields.
     */
    private boolean initSdk(){
        if(!initialized){
            AdLog.info("init ironsource mediatioin");
            IronSource.setRewardedVideoListener(new RewardedVideoAdListener2());
            IronSource.setInterstitialListener(new InterstitialAdListener2());
        }
        return true;
    }

    @Override
    public void loadInterstitial(Context context, String adUnitId, AdCallback callback) {
        this.callback = callback;
        this.adUnitId = adUnitId;
        // No unit id goes to the SDK here. The stored adUnitId is only attached to the
        // IronSourceInterstitialAd built when the ready event arrives.
        IronSource.loadInterstitial();
    }

    @Override
    public void loadRewardedVideo(Activity activity, String adUnitId, AdCallback callback) {
        String unitId = adUnitId;
        // Null and empty ids both fall back to one literal key, so two requests with no id share a
        // single entry and the later one replaces the earlier.
        if(TextUtils.isEmpty(unitId)){
            unitId = "defaultid";
        }
        // If a video is already available, onLoad fires here at once and the entry is stored as
        // not pending, so a later availability-true event does not call onLoad again.
        boolean available = IronSource.isRewardedVideoAvailable();
        if(available){
            callback.onLoaded(new IronSourceRewardedAd(unitId, false));
        }
        // When no video is available, pending is stored as true and onLoaded waits for the
        // availability listener. For example, available=false stores pending=true, and the next
        // canShowAd=true delivers one onLoaded.
        rewardEntries.put(unitId, new RewardEntry(!available, callback));
    }

    @Override
    public void loadBanner(Context context, String adUnitId, AdSize configuredAdSize, AdCallback callback) {
        // For a non-Activity context nothing is loaded and the callback fails with CONTEXT_REQUIRED.
        if(context instanceof Activity){
            Activity activity=(Activity) context;
            // The SDK is initialised for the banner unit on every banner request, before the
            // layout is created from this Activity.
            IronSource.init(activity,"YOUR_IRONSOURCE_APP_KEY",IronSource.AD_UNIT.BANNER);
            AdLog.debug("iron source banner on loadBanner");
            // toBannerSize calls equals on configuredAdSize, so a null size throws
            // NullPointerException here.
            IronSourceBannerLayout banner = IronSource.createBanner(activity, toBannerSize(configuredAdSize));
            banner.setBannerListener(new BannerListener() {
                @Override
                public void onBannerAdLoaded() {
                    // The wrapper carries the network label ironsource and the adUnitId captured
                    // from this method's parameter.
                    NativeBannerAd bannerAd=new NativeBannerAd(banner,null, "ironsource",adUnitId);
                    callback.onLoaded(bannerAd);
                    AdLog.debug("iron source banner on adloaded");
                }

                @Override
                public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
                    // An SDK error becomes an AdFailure that carries the SDK's numeric code and
                    // message unchanged.
                    callback.onFailed(new AdFailure(ironSourceError.getErrorCode(),ironSourceError.getErrorMessage()));
                    AdLog.debug("iron source banner on onBannerAdLoadFailed");
                }

                @Override
                public void onBannerAdClicked() {
                    callback.onClicked();
                }

                // Presented, dismissed and left-application events are not forwarded, so a banner
                // callback hears only load, failure and click.
                @Override
                public void onBannerAdScreenPresented() {

                }

                @Override
                public void onBannerAdScreenDismissed() {

                }

                @Override
                public void onBannerAdLeftApplication() {

                }
            });
            // The listener is attached before loading starts, so the load result reaches it.
            IronSource.loadBanner(banner);
        } else {
            callback.onFailed(AdFailure.CONTEXT_REQUIRED);
        }

    }

    private ISBannerSize toBannerSize(AdSize adSize){
        // Sizes are matched with equals in this order. MEDIUM_RECTANGLE and FLUID both give
        // RECTANGLE, and any size not listed falls back to ISBannerSize.BANNER.
        if(adSize.equals(AdSize.BANNER)){
            return ISBannerSize.LARGE;
        }else if(adSize.equals(AdSize.LARGE_BANNER)){
            return ISBannerSize.BANNER;
        }else if(adSize.equals(AdSize.SMART_BANNER)){
            return ISBannerSize.SMART;
        }else if (adSize.equals(AdSize.MEDIUM_RECTANGLE)||adSize.equals(AdSize.FLUID)){
            return ISBannerSize.RECTANGLE;
        }
        return ISBannerSize.BANNER;
    }

    /**
     * These events name no request, so each one goes to every stored RewardEntry. Only the reward
     * names its placement, the unit id that was shown, and goes to that entry alone.
     */
    private class RewardedVideoAdListener2 implements RewardedVideoListener{

        @Override
        public void onRewardedVideoAdOpened() {
            // With entries stored for ids A and B, opening the ad shown for A also sends
            // onDisplayed to B's callback.
            for(RewardEntry entry: rewardEntries.values()){
                entry.callback.onDisplayed("ironsource");
            }
        }

        @Override
        public void onRewardedVideoAdClosed() {
            for(RewardEntry entry: rewardEntries.values()){
                entry.callback.onClosed();
            }
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean canShowAd) {
            AdLog.debug("ironsource reward ad available:"+canShowAd);
            // Only a true value does anything. A false value leaves every entry and its pending
            // flag unchanged, so a request that already got onLoaded is not told that the video
            // went away.
            if(canShowAd){
                for(Map.Entry<String, RewardEntry> entry :rewardEntries.entrySet()){
                    if(entry.getValue().pending){
                        entry.getValue().callback.onLoaded(new IronSourceRewardedAd(entry.getKey(), false));
                        // Clearing pending makes a later true event skip this entry, so each
                        // stored entry gets at most one onLoaded.
                        entry.getValue().pending=false;
                    }
                }
            }
        }

        /**
         * Start is not forwarded. onVideoCompleted comes from the ended event instead.
         */
        @Override
        public void onRewardedVideoAdStarted() {

        }

        @Override
        public void onRewardedVideoAdEnded() {
            for(RewardEntry entry: rewardEntries.values()){
                entry.callback.onVideoCompleted();
            }
        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            // The placement name is used as the map key. A reward therefore arrives only when that
            // name equals the unit id given to loadRewardedVideo, or the default key, and is
            // dropped otherwise.
            RewardEntry entry = rewardEntries.get(placement.getPlacementName());
            if(entry != null){
                entry.callback.onRewarded();
            }
        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
            for(RewardEntry entry: rewardEntries.values()){
                // A show failure goes to every entry as onFailed, so a callback that already
                // loaded its ad can still receive a failure afterwards.
                entry.callback.onFailed(new AdFailure(ironSourceError.getErrorCode(),ironSourceError.getErrorMessage()));
            }
        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            for(RewardEntry entry: rewardEntries.values()){
                entry.callback.onClicked();
            }
        }
    }

    private class InterstitialAdListener2 implements InterstitialListener{

        @Override
        public void onInterstitialAdReady() {
            AdLog.debug("is int ad available");
            // The ad is built from the adUnitId stored by the latest loadInterstitial, so an
            // earlier request whose callback was overwritten never sees this event.
            callback.onLoaded(new IronSourceInterstitialAd(adUnitId, false));
        }

        @Override
        public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
            // Load failures and show failures both arrive as onFailed on the latest callback, so
            // the callback cannot tell them apart by method.
            callback.onFailed(new AdFailure(ironSourceError.getErrorCode(),ironSourceError.getErrorMessage()));
        }

        /**
         * Opening is not forwarded. onDisplayed follows the show-succeeded event instead.
         */
        @Override
        public void onInterstitialAdOpened() {

        }

        @Override
        public void onInterstitialAdClosed() {
            callback.onClosed();
        }

        @Override
        public void onInterstitialAdShowSucceeded() {
            callback.onDisplayed("ironsource");
        }

        @Override
        public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
            callback.onFailed(new AdFailure(ironSourceError.getErrorCode(),ironSourceError.getErrorMessage()));
        }

        @Override
        public void onInterstitialAdClicked() {
            callback.onClicked();
        }
    }

    /**
     * One rewarded request. pending is true until onLoad has been delivered.
     */
    private static class RewardEntry{

        public boolean pending;
        public AdCallback callback;

        public RewardEntry(boolean pending, AdCallback callback){
            this.pending=pending;
            this.callback=callback;
        }


    }
}
