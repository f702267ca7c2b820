/*
 * Wraps a Facebook interstitial: markShown flags it as shown and displays it, it counts as used
 * once shown or invalidated by the SDK, and destroy releases the ad and clears its listener.
 */
package com.garvera.winner.adlibrary.internal.ads;

import com.facebook.ads.InterstitialAd;

public class FacebookInterstitialAdapter extends InterstitialBaseAd {

    InterstitialAd ad;

    public FacebookInterstitialAdapter(InterstitialAd ad) {
        this.ad = ad;
    }

    @Override
    public void markShown() {
        shown = true;
        ad.show();
    }

    @Override
    public void destroy() {
        ad.destroy();
        ad.setAdListener(null);
    }

    @Override
    public boolean isUsed() {
        return shown || ad.isAdInvalidated();
    }

    @Override
    public String getAdId() {
        return ad.getPlacementId();
    }

    @Override
    public String getPlatform() {
        return "facebook";
    }
}
