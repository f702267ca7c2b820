/*
 * Loads AppLovin interstitials and rewarded videos and routes AppLovin SDK events to an AdCallback
 * through AppLovinListener. Each load creates a listener subclass whose adReceived wraps the
 * result in an internal.ads adapter and passes the listener itself to that wrapper.
 */
package com.garvera.winner.adlibrary.internal.adapter;

import android.app.Activity;
import android.content.Context;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.garvera.winner.adlibrary.AdFailure;
import com.garvera.winner.adlibrary.internal.ads.AppLovinIncentivizedAdapter;
import com.garvera.winner.adlibrary.internal.ads.AppLovinInterstitialAdapter;

import java.util.Map;

public class AppLovinAdapter extends BaseAdapter {


    @Override
    public void loadInterstitial(Context context, String appId, AdCallback callback) {
        AppLovinSdk.getInstance(context).getAdService().loadNextAdForZoneId(appId, new AppLovinListener(callback) {
            @Override
            public void adReceived(final AppLovinAd ad) {
                // Here this is the anonymous AppLovinListener, not the adapter, so the wrapper
                // gets the same listener that received the load.
                callback.onLoaded(new AppLovinInterstitialAdapter(ad,this));
            }
        });
    }

    @Override
    public void loadRewardedVideo(Activity activity, String appId, AdCallback callback) {
        final AppLovinIncentivizedInterstitial incentivizedAd = AppLovinIncentivizedInterstitial.create(appId, AppLovinSdk.getInstance(activity));
        incentivizedAd.preload(new AppLovinListener(callback) {
            @Override
            public void adReceived(final AppLovinAd ad) {
                // The wrapper takes the preloaded incentivized object, not the received AppLovinAd
                // argument.
                callback.onLoaded(new AppLovinIncentivizedAdapter(incentivizedAd,this));
            }
        });
    }

    /**
     * Turns an AppLovin error code into text. Known codes get a short phrase, e.g. 204 gives "no
     * fill", and any other code is echoed back, e.g. 5 gives "error code:5".
     */
    private static String errorMessage(int errorCode) {
        switch (errorCode) {
            case -103:
                return "no network";

            case -102:
                return "fetch timeout";

            case 204:
                return "no fill";

            case -6:
                return "render error";

            case -7:
                return "invalid zone";

            case -300:
                return "no ad preloaded";

            default:
                return "error code:" + errorCode;
        }
    }

    /**
     * One object implements every AppLovin listener the adapters use. The base adReceived does
     * nothing, so each load overrides it to report success.
     */
    public static class AppLovinListener implements AppLovinAdClickListener, AppLovinAdDisplayListener, AppLovinAdLoadListener,
            AppLovinAdRewardListener, AppLovinAdVideoPlaybackListener
    {
        protected AdCallback callback;

        public AppLovinListener(AdCallback callback) {
            this.callback = callback;
        }

        @Override
        public void adReceived(AppLovinAd ad) {
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            // The SDK code is kept as the AdFailure code, and errorMessage supplies the text.
            callback.onFailed(new AdFailure(errorCode, errorMessage(errorCode)));
        }

        @Override
        public void adClicked(AppLovinAd ad) {
            callback.onClicked();
        }

        @Override
        public void adDisplayed(AppLovinAd ad) {
            callback.onDisplayed("applovin");
        }

        @Override
        public void adHidden(AppLovinAd ad) {
            callback.onClosed();

        }

        @Override
        public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
            // Reports completion whenever playback ends, whatever percentViewed or fullyWatched
            // say.
            callback.onVideoCompleted();
        }

        @Override
        public void videoPlaybackBegan(AppLovinAd ad) {
        }

        @Override
        public void userRewardVerified(AppLovinAd ad, Map<String, String> response) {
            callback.onRewarded();
        }

        /**
         * Over-quota, rejected, failed-validation and declined outcomes send no callback; only
         * userRewardVerified leads to onRewarded.
         */
        @Override
        public void userOverQuota(AppLovinAd ad, Map<String, String> response) {
        }

        @Override
        public void userRewardRejected(AppLovinAd ad, Map<String, String> response) {
        }

        @Override
        public void validationRequestFailed(AppLovinAd ad, int responseCode) {
        }

        @Override
        public void userDeclinedToViewAd(AppLovinAd ad) {
        }
    }
}
