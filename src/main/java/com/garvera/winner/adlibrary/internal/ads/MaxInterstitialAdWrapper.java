/*
 * Adapts an AppLovin MAX interstitial to AdInstance, reporting the network name and placement id
 * given at construction.
 */
package com.garvera.winner.adlibrary.internal.ads;

import android.app.Activity;

import com.applovin.mediation.ads.MaxInterstitialAd;

/**
 * AppLovin MAX interstitial. The ad passed in must be non-null, because show() and isUsed()
 * dereference it unchecked.
 */
public class MaxInterstitialAdWrapper extends InterstitialBaseAd {
    private MaxInterstitialAd ad;
    private String networkName;
    private String placementId;

    public MaxInterstitialAdWrapper(MaxInterstitialAd ad, String placementId, String network) {
        this.placementId = placementId;
        this.ad = ad;
        this.networkName = network;
    }

    @Override
    public void show(Activity activity) {
        // Marked before the readiness check, so a call while the ad is not ready still uses up
        // this wrapper; the activity argument is ignored.
        shown = true;
        if (ad.isReady()) {
            ad.showAd();
        }
    }

    @Override
    public String getPlatform() {
        return networkName;
    }

    @Override
    public String getAdId() {
        return placementId;
    }

    @Override
    public boolean isUsed() {
        // Also true whenever MAX reports the ad not ready, even if show() was never called.
        return shown || !ad.isReady();
    }
}
