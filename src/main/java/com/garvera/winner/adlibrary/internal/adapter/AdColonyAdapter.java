/*
 * Loads AdColony banners, interstitials and rewarded videos and turns AdColony listener events
 * into AdCallback calls. Banners go through an anonymous view listener that wraps a filled view in
 * a NativeBannerAd. Interstitials and rewarded videos share InterstitialListener2, which wraps a
 * filled ad in the internal.ads AdColonyAdapter. Rewarded loads also install an SDK-wide reward
 * listener that forwards to the given callback.
 */
package com.garvera.winner.adlibrary.internal.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAdSize;
import com.adcolony.sdk.AdColonyAdView;
import com.adcolony.sdk.AdColonyAdViewListener;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyZone;
import com.garvera.winner.adlibrary.AdFailure;
import com.garvera.winner.adlibrary.AdSize;
import com.garvera.winner.adlibrary.internal.AdDisplayConfig;
import com.garvera.winner.adlibrary.internal.AdLog;
import com.garvera.winner.adlibrary.internal.NativeType;
import com.garvera.winner.adlibrary.internal.ads.NativeBannerAd;

public class AdColonyAdapter extends BaseAdapter {

    @Override
    public void loadBanner(Context activity, String appId, AdSize adSize, AdCallback callback) {
        AdColonyAdOptions adOptions = new AdColonyAdOptions();
        // The context is cast to Application, so the caller must pass the application object
        // despite the parameter name. The appId argument is then used as the zone for the view
        // request.
        AdColony.configure((Application) activity, "YOUR_ADCOLONY_APP_ID", "YOUR_ADCOLONY_ZONE_ID");
        AdColony.requestAdView(appId, new AdColonyAdViewListener() {
            @Override
            public void onOpened(AdColonyAdView ad) {
            }

            @Override
            public void onClosed(AdColonyAdView ad) {
                callback.onClosed();
            }

            @Override
            public void onLeftApplication(AdColonyAdView ad) {
                super.onLeftApplication(ad);
            }

            @Override
            public void onClicked(AdColonyAdView ad) {
                callback.onClicked();
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                // Banner no-fill is reported with code 1001; interstitial and rewarded no-fill use
                // 1002.
                callback.onFailed(new AdFailure(1001, "adcolony banner not filled"));
                AdLog.debug("adcolony ad banner onRequestNotFilled " + zone.getZoneType());

            }

            @Override
            public void onRequestFilled(AdColonyAdView ad) {
                // Wraps the filled view under the platform name "adcolony" and the requested id.
                NativeBannerAd nbanner = new NativeBannerAd(ad, null, "adcolony", appId);
                callback.onLoaded(nbanner);
                AdLog.debug("adcolony ad banner onRequestFilled");
            }

        }, adSizeFor(adSize), adOptions);
    }

    @Override
    public void loadMrec(Context activity, String appId, AdSize mrecAdSize, NativeType nativeType, AdDisplayConfig displayConfig, AdCallback callback) {
        super.loadMrec(activity, appId, mrecAdSize, nativeType, displayConfig, callback);
    }

    @Override
    public void loadInterstitial(Context context, String appId, AdCallback callback) {
        // Interstitial and rewarded loads both go through requestInterstitial with the same
        // listener type; only the rewarded path adds a reward listener.
        AdColony.requestInterstitial(appId, new InterstitialListener2(callback, appId));
    }

    @Override
    public void loadRewardedVideo(Activity activity, String appId, AdCallback callback) {
        // The reward listener is set on the AdColony SDK as a whole, not on this request, so a
        // later rewarded load replaces it with that load's callback.
        AdColony.setRewardListener((AdColonyReward reward) -> notifyRewarded(callback, reward));
        AdColony.requestInterstitial(appId, new InterstitialListener2(callback, appId));
    }

    private static void notifyRewarded(AdCallback callback, AdColonyReward reward) {
        callback.onRewarded();
        AdLog.debug("adcolony onAdRewarded");
    }

    /**
     * Keeps the caller's callback and the zone id so an expiring ad can be requested again with
     * the same listener.
     */
    private static class InterstitialListener2 extends AdColonyInterstitialListener {
        private AdCallback callback;
        private String zoneId;

        public InterstitialListener2(AdCallback callback, String appId) {
            this.callback = callback;
            zoneId = appId;
        }

        @Override
        public void onRequestNotFilled(com.adcolony.sdk.AdColonyZone zone) {
            callback.onFailed(new AdFailure(1002, "adcolony int ad not filled"));
            AdLog.debug("adcolony ad onRequestNotFilled");
        }

        @Override
        public void onOpened(AdColonyInterstitial ad) {
            callback.onDisplayed("adcolony");
        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {
            callback.onClosed();
            AdLog.debug("adcolony ad onClosed");
        }

        @Override
        public void onIAPEvent(AdColonyInterstitial ad, String product_id, int engagement_type) {
            super.onIAPEvent(ad, product_id, engagement_type);
        }

        @Override
        public void onExpiring(AdColonyInterstitial ad) {
            // Requests the same zone again with this listener, so a new fill calls onLoaded again
            // on the same callback with a fresh wrapper.
            AdColony.requestInterstitial(zoneId, this);
            AdLog.debug("adcolony ad is Expiring");
        }

        @Override
        public void onLeftApplication(AdColonyInterstitial ad) {
            super.onLeftApplication(ad);
        }

        @Override
        public void onClicked(AdColonyInterstitial ad) {
            callback.onClicked();
            AdLog.debug("adcolony ad onAdClicked");
        }

        @Override
        public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
            // The class is fully qualified because the internal.ads package has a class with the
            // same simple name.
            com.garvera.winner.adlibrary.internal.ads.AdColonyAdapter adInstance = new com.garvera.winner.adlibrary.internal.ads.AdColonyAdapter(adColonyInterstitial);
            callback.onLoaded(adInstance);
            AdLog.debug("adcolony ad onRequestFilled");
        }
    }

    /**
     * Maps library sizes to AdColony sizes: MEDIUM_RECTANGLE and FLUID give MEDIUM_RECTANGLE,
     * while LARGE_BANNER and every other size give BANNER. A null size throws on the first equals
     * call.
     */
    private AdColonyAdSize adSizeFor(AdSize adSize) {
        if (adSize.equals(AdSize.LARGE_BANNER)) {
            return AdColonyAdSize.BANNER;
        } else if (adSize.equals(AdSize.MEDIUM_RECTANGLE) || adSize.equals(AdSize.FLUID)) {
            return AdColonyAdSize.MEDIUM_RECTANGLE;
        }
        return AdColonyAdSize.BANNER;
    }
}
