/*
 * Connects the IronSource demand-only API to the library's AdCallback. In this API every load
 * names an instance id and every SDK event carries that id back. The constructor gives the SDK one
 * rewarded listener and one interstitial listener. Each load method records the caller's callback
 * in a map for its format, keyed by instance id, and then asks the SDK to load that id. Each
 * listener event looks up the callback for its instance id, so several ids can load at once, and
 * an interstitial and a rewarded request with the same id stay apart.
 */
package com.garvera.winner.adlibrary.internal.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.garvera.winner.adlibrary.AdFailure;
import com.garvera.winner.adlibrary.internal.AdLog;
import com.garvera.winner.adlibrary.internal.ads.IronSourceInterstitialAd;
import com.garvera.winner.adlibrary.internal.ads.IronSourceRewardedAd;

import java.util.HashMap;

public class IronSourceDemandOnlyAdapter extends BaseAdapter{


    boolean initialized = false;    //判断是否初始化
    /**
     * Keys are instance ids after the empty-id fallback. A later load for the same id replaces the
     * callback, and entries are not removed after the ad closes.
     */
    private HashMap<String, AdCallback> rewardedCallbacks = new HashMap<>();
    private HashMap<String, AdCallback> interstitialCallbacks = new HashMap<>();


    public IronSourceDemandOnlyAdapter(){
        initSdk();
    }

    private boolean initSdk(){
        if(!initialized){
            AdLog.info("init ironsource demand only");
            IronSource.setISDemandOnlyRewardedVideoListener(new DemandOnlyRewardedAdListener());
            IronSource.setISDemandOnlyInterstitialListener(new DemandOnlyInterstitialAdListener());
        }
        return true;
    }

    @Override
    public void loadInterstitial(Context context, String adUnitId, AdCallback callback) {
        String unitId = adUnitId;
        // Null and empty ids fall back to one shared literal key, which is both the id the SDK
        // loads and the key the listener looks up.
        if(TextUtils.isEmpty(unitId)){
            unitId = "defaultid";
        }
        // The callback is stored before the SDK load so that any event for this id can find it.
        interstitialCallbacks.put(unitId, callback);
        IronSource.loadISDemandOnlyInterstitial(unitId);
    }

    @Override
    public void loadRewardedVideo(Activity activity, String adUnitId, AdCallback callback) {
        String unitId = adUnitId;
        if(TextUtils.isEmpty(unitId)){
            unitId = "defaultid";
        }
        rewardedCallbacks.put(unitId, callback);
        IronSource.loadISDemandOnlyRewardedVideo(unitId);
    }

    private class DemandOnlyRewardedAdListener implements ISDemandOnlyRewardedVideoListener{

        @Override
        public void onRewardedVideoAdLoadSuccess(String instanceId) {
            AdLog.debug("ironsource reward ad load success:"+instanceId);
            // The ad wraps the id the SDK reports, which is the same key the callback was stored
            // under.
            rewardedCallbacks.get(instanceId).onLoaded(new IronSourceRewardedAd(instanceId, true));
        }

        @Override
        public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
            AdCallback callback = rewardedCallbacks.get(instanceId);
            // If no callback is registered for instanceId, the failure is dropped.
            if(callback != null){
                callback.onFailed(new AdFailure(ironSourceError.getErrorCode(),ironSourceError.getErrorMessage()));
            }
        }

        @Override
        public void onRewardedVideoAdOpened(String instanceId) {
            // Open and close go only to the rewarded callback registered for instanceId.
            AdCallback callback = rewardedCallbacks.get(instanceId);
            if(callback != null){
                // isdl is the network label passed to onDisplayed for demand-only ads of both
                // formats.
                callback.onDisplayed("isdl");
            }
        }

        @Override
        public void onRewardedVideoAdClosed(String instanceId) {
            AdCallback callback = rewardedCallbacks.get(instanceId);
            if(callback != null){
                callback.onClosed();
            }
        }

        @Override
        public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError ironSourceError) {
            // Show failure, click and reward go to the callback stored for instanceId, which a
            // later load with the same id may have replaced.
            rewardedCallbacks.get(instanceId).onFailed(new AdFailure(ironSourceError.getErrorCode(),ironSourceError.getErrorMessage()));
        }

        @Override
        public void onRewardedVideoAdClicked(String instanceId) {
            rewardedCallbacks.get(instanceId).onClicked();
        }

        @Override
        public void onRewardedVideoAdRewarded(String instanceId) {
            rewardedCallbacks.get(instanceId).onRewarded();
        }
    }

    private class DemandOnlyInterstitialAdListener implements ISDemandOnlyInterstitialListener{

        @Override
        public void onInterstitialAdReady(String instanceId) {
            AdLog.debug("is int ad available");
            // Interstitial events are looked up in their own map, so a rewarded request with the
            // same id keeps its separate callback.
            interstitialCallbacks.get(instanceId).onLoaded(new IronSourceInterstitialAd(instanceId, true));
        }

        @Override
        public void onInterstitialAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
            interstitialCallbacks.get(instanceId).onFailed(new AdFailure(ironSourceError.getErrorCode(),ironSourceError.getErrorMessage()));
        }

        @Override
        public void onInterstitialAdOpened(String instanceId) {
            interstitialCallbacks.get(instanceId).onDisplayed("isdl");
        }

        @Override
        public void onInterstitialAdClosed(String instanceId) {
            interstitialCallbacks.get(instanceId).onClosed();
        }

        @Override
        public void onInterstitialAdShowFailed(String instanceId, IronSourceError ironSourceError) {
            interstitialCallbacks.get(instanceId).onFailed(new AdFailure(ironSourceError.getErrorCode(),ironSourceError.getErrorMessage()));
        }

        @Override
        public void onInterstitialAdClicked(String instanceId) {
            interstitialCallbacks.get(instanceId).onClicked();
        }
    }

}
