/*
 * Loads Chartboost interstitials and rewarded videos by placement and turns the SDK's delegate
 * events into AdCallback calls. A load first makes sure the shared delegate is installed, which
 * needs AdManager to have an activity. It then either reports an already-cached ad at once or asks
 * Chartboost to cache it, and in both cases stores the callback in a per-placement map. The
 * delegate later looks up that map by location to report caching, failure, clicks, closes and
 * rewards, so every event for a placement goes to the callback of its most recent load.
 */
package com.garvera.winner.adlibrary.internal.adapter;

import android.app.Activity;
import android.content.Context;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.garvera.winner.adlibrary.AdFailure;
import com.garvera.winner.adlibrary.AdManager;
import com.garvera.winner.adlibrary.AdSize;
import com.garvera.winner.adlibrary.internal.AdLog;
import com.garvera.winner.adlibrary.internal.ads.ChartboostInterstitialAdapter;
import com.garvera.winner.adlibrary.internal.ads.ChartboostRewardedAdapter;
import com.garvera.winner.common.utils.LogUtils;

import java.util.HashMap;

public class ChartboostAdapter extends BaseAdapter {
    /**
     * Set to true once the delegate has been installed and never reset, so ensureInitialized
     * checks for an activity only until its first success.
     */
    boolean requestPending = false;
    /**
     * Holds one entry per placement; a new load for the same placement replaces the entry, so
     * older callbacks stop receiving events.
     */
    private HashMap<String,PendingRequest> callbacks = new HashMap<>();


    /**
     * Pairs a placement's callback with a pending flag that is set on each load and cleared by the
     * delegate.
     */
    private static class PendingRequest {
        public PendingRequest(boolean pending,AdCallback callback) {
            this.pending = pending;
            this.callback = callback;
        }

        public boolean pending = false;
        public AdCallback callback;
    }
    /**
     * Only flips the flag; the entry and its callback stay in the map, so later click, close and
     * reward events still find them. Unknown locations are ignored.
     */
    private void clearPending(String location) {
        if(callbacks.containsKey(location)) {
            callbacks.get(location).pending = false;
        }
    }

    @Override
    public void loadBanner(Context context, String placement, AdSize adSize2, AdCallback callback) {

    }

    @Override
    public void loadInterstitial(Context context, String placement, AdCallback callback) {
        // Without an installed delegate no events could arrive, so the load fails at once with
        // NOT_INITIALIZED.
        if(!ensureInitialized()) {
            callback.onFailed(AdFailure.NOT_INITIALIZED);
            return;
        }
        // An ad already cached by Chartboost is reported straight away. The entry is still stored
        // after onLoaded, so later display, click and close events reach this callback, and a
        // later didCacheInterstitial for the placement would call onLoaded again.
        if(Chartboost.hasInterstitial(placement)) {
            callback.onLoaded(new ChartboostInterstitialAdapter(placement));
        } else {
            // Caching finishes asynchronously and is reported through didCacheInterstitial or
            // didFailToLoadInterstitial.
            Chartboost.cacheInterstitial(placement);
        }
        callbacks.put(placement,new PendingRequest(true,callback));
    }


    @Override
    public void loadRewardedVideo(Activity context, String placement, AdCallback callback) {
        if(!ensureInitialized()) {
            callback.onFailed(AdFailure.NOT_INITIALIZED);
            return;
        }
        // Same flow as interstitials, using the rewarded-video cache and delegate events.
        if(Chartboost.hasRewardedVideo(placement)) {
            callback.onLoaded(new ChartboostRewardedAdapter(placement));
        } else {
            Chartboost.cacheRewardedVideo(placement);
        }
        callbacks.put(placement,new PendingRequest(true,callback));
    }



    /**
     * Installs the delegate on first use. With no activity it returns false and leaves state
     * unchanged, e.g. it returns false, then true once AdManager has an activity. After that it
     * returns true without checking again.
     */
    private boolean ensureInitialized() {
        if(!requestPending) {
            if(AdManager.getInstance().getActivity() != null) {
                requestPending = true;
                Chartboost.setDelegate(delegate);
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * One delegate serves every placement and both ad types; the methods that report to callers
     * find the callback by the location string.
     */
    public ChartboostDelegate delegate = new ChartboostDelegate() {

        // Called before requesting an interstitial via the Chartboost API server.
        @Override
        public boolean shouldRequestInterstitial(String location) {
            LogUtils.debugTagged("ChartboostAdapter","Should request interstitial at " + location + "?");
            return true;
        }

        // Called before displaying an interstitial on the screen; always allowed.
        @Override
        public boolean shouldDisplayInterstitial(String location) {
            LogUtils.debugTagged("ChartboostAdapter","Should display interstitial at " + location + "?");
            return true;
        }

        // Called after an interstitial has been loaded and cached locally.
        @Override
        public void didCacheInterstitial(String location) {
            LogUtils.debugTagged("ChartboostAdapter","Interstitial cached at " + location);
            // The flag is cleared before the callback runs; if no load stored a callback for this
            // location, the cache event is dropped.
            clearPending(location);
            if(callbacks.containsKey(location)) {
                callbacks.get(location).callback.onLoaded(new ChartboostInterstitialAdapter(location));
            }
        }

        // Called after an interstitial has attempted to load but failed.
        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            LogUtils.debugTagged("ChartboostAdapter","Interstitial failed to load at " + location + " with error: " + error.name());
            clearPending(location);
            // AdFailure.CHARTBOOST is one shared object. Assigning its message changes it for
            // every holder of that reference, and it keeps the last error name written.
            AdFailure adfailure = AdFailure.CHARTBOOST;
            if(error != null) {
                adfailure.message = error.name();
            }
            if(callbacks.containsKey(location)) {
                callbacks.get(location).callback.onFailed(adfailure);
            }
        }

        // Called right before an interstitial is about to get displayed.
        @Override
        public void willDisplayInterstitial(String location) {
            LogUtils.debugTagged("ChartboostAdapter","Will display interstitial at " + location);
        }

        // Called after a visible interstitial is dismissed.
        @Override
        public void didDismissInterstitial(String location) {
            LogUtils.debugTagged("ChartboostAdapter","Interstitial dismissed at " + location);
        }

        // Called after the user closes the interstitial.
        @Override
        public void didCloseInterstitial(String location) {
            LogUtils.debugTagged("ChartboostAdapter","Interstitial closed at " + location);
            if(callbacks.containsKey(location)) {
                callbacks.get(location).callback.onClosed();
            } else {
                AdLog.error("no callback found for unity ad placement:" +location);
            }
        }

        // Called after a user clicks on the interstitial.
        @Override
        public void didClickInterstitial(String location) {
            LogUtils.debugTagged("ChartboostAdapter","Interstitial clicked at " + location);
            if(callbacks.containsKey(location)) {
                callbacks.get(location).callback.onClicked();
            } else {
                AdLog.error("no callback found for unity ad placement:" +location);
            }
        }

        // Called when an interstitial is on the screen.
        @Override
        public void didDisplayInterstitial(String location) {
            LogUtils.debugTagged("ChartboostAdapter","Interstitial displayed at " + location);
            // Display clears the pending flag as well, while the entry stays for later click and
            // close events.
            clearPending(location);
        }

        // Called after the Chartboost SDK initialization finishes.
        @Override
        public void didInitialize() {
            LogUtils.debugTagged("ChartboostAdapter","Chartboost SDK is initialized and ready!");
        }

        // Called before displaying a rewarded video on the screen; always allowed.
        @Override
        public boolean shouldDisplayRewardedVideo(String location) {
            LogUtils.debugTagged("ChartboostAdapter","Should display rewarded video at " + location + "?");
            return true;
        }

        // Called after a rewarded video has been loaded and cached locally.
        @Override
        public void didCacheRewardedVideo(String location) {
            LogUtils.debugTagged("ChartboostAdapter","Did cache rewarded video " + location);
            clearPending(location);
            if(callbacks.containsKey(location)) {
                callbacks.get(location).callback.onLoaded(new ChartboostRewardedAdapter(location));
            }
        }

        // Called after a rewarded video has attempted to load but failed.
        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            LogUtils.debugTagged("ChartboostAdapter","Rewarded Video failed to load at " + location + " with error: " + error.name());
            clearPending(location);
            // Same shared AdFailure handling as didFailToLoadInterstitial.
            AdFailure adfailure = AdFailure.CHARTBOOST;
            if(error != null) {
                adfailure.message = error.name();
            }
            if(callbacks.containsKey(location)) {
                callbacks.get(location).callback.onFailed(adfailure);
            }
        }

        // Called after a rewarded video has been dismissed.
        @Override
        public void didDismissRewardedVideo(String location) {
            LogUtils.debugTagged("ChartboostAdapter","Rewarded video dismissed at " + location);
        }

        // Called after a rewarded video has been closed.
        @Override
        public void didCloseRewardedVideo(String location) {
            LogUtils.debugTagged("ChartboostAdapter","Rewarded video closed at " + location);
            if(callbacks.containsKey(location)) {
                callbacks.get(location).callback.onClosed();
            } else {
                AdLog.error("no callback found for unity ad placement:" +location);
            }
        }

        // Called after a rewarded video has been clicked.
        @Override
        public void didClickRewardedVideo(String location) {
            LogUtils.debugTagged("ChartboostAdapter","Rewarded video clicked at " + location);
            if(callbacks.containsKey(location)) {
                callbacks.get(location).callback.onClicked();
            } else {
                AdLog.error("no callback found for unity ad placement:" +location);
            }
        }

        // Called after a rewarded video has been viewed completely; the reward is granted here.
        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            LogUtils.debugTagged("ChartboostAdapter","Rewarded video completed at " + location + "for reward: " + reward);
            // Completion is forwarded as onVideoCompleted followed by onRewarded, in that order;
            // the reward amount is only logged.
            if(callbacks.containsKey(location)) {
                callbacks.get(location).callback.onVideoCompleted();
                callbacks.get(location).callback.onRewarded();
            } else {
                AdLog.error("no callback found for unity ad placement:" +location);
            }

        }

        // Called after a rewarded video has been displayed on the screen.
        @Override
        public void didDisplayRewardedVideo(String location) {
            LogUtils.debugTagged("ChartboostAdapter","Rewarded video displayed at " + location);
        }

        // Called when a video (interstitial or reward video) from Chartboost will be shown.
        @Override
        public void willDisplayVideo(String location) {
            LogUtils.debugTagged("ChartboostAdapter","Will display video at " + location);
        }
    };
}
