/*
 * Shows a Unity interstitial by placement id through the static UnityAds API, keeping no local
 * state. Readiness for the placement decides both showing and whether the ad counts as used.
 */
package com.garvera.winner.adlibrary.internal.ads;

import android.app.Activity;
import android.view.View;

import com.garvera.winner.adlibrary.AdInstance;
import com.unity3d.ads.UnityAds;

public class UnityInterstitialAd implements AdInstance {
    private String placementId;

    public UnityInterstitialAd(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getAdId() {
        return placementId;
    }

    @Override
    public void setVisibility(int visibility) {

    }

    @Override
    public void show(Activity activity) {
        // A call while the placement is not ready does nothing and reports no failure.
        if (UnityAds.isReady(placementId)) {
            UnityAds.show(activity, placementId);
        }
    }

    @Override
    public String getPlatform() {
        return "unity";
    }

    @Override
    public boolean isUsed() {
        // True whenever the placement is not ready, including before it has loaded, not only after
        // a show.
        return !UnityAds.isReady(placementId);
    }
}
