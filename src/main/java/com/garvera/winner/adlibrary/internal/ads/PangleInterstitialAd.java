/*
 * Shows a Pangle full-screen video ad as an interstitial and tracks use only by whether show()
 * reached the SDK.
 */
package com.garvera.winner.adlibrary.internal.ads;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public class PangleInterstitialAd extends InterstitialBaseAd {
    private String placementId;
    TTFullScreenVideoAd ad;

    public PangleInterstitialAd(String placementId, TTFullScreenVideoAd ad) {
        this.placementId = placementId;
        this.ad = ad;
    }

    @Override
    public void show(Activity activity) {
        // With a null ad nothing is shown and shown stays false.
        if (ad != null) {
            ad.showFullScreenVideoAd(activity);
            shown = true;
        }

    }

    /**
     * Overridden to do nothing, so markShown() callers cannot mark this ad used; only a successful
     * show() does.
     */
    @Override
    public void markShown() {
    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean isUsed() {
        // Ignores any SDK state, so an ad that expires without being shown still reports unused.
        return shown;
    }

    @Override
    public String getAdId() {
        return placementId;
    }

    @Override
    public void setVisibility(int visibility) {

    }

    @Override
    public String getPlatform() {
        return "pangle";
    }
}
