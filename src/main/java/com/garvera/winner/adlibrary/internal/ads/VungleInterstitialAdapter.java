/*
 * Refers to a Vungle ad only by its placement id and implements AdInstance directly. Both show
 * paths play the ad with the stored callback and a fresh AdConfig when the SDK says it can play.
 * It counts as used once its flag is set or once the SDK reports it cannot play. destroy and
 * setVisibility do nothing, and there is no view.
 */
package com.garvera.winner.adlibrary.internal.ads;

import android.app.Activity;
import android.view.View;

import com.garvera.winner.adlibrary.AdInstance;
import com.vungle.warren.AdConfig;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

public class VungleInterstitialAdapter implements AdInstance {
    private String placementId;
    private boolean shown = false;
    private PlayAdCallback callback;

    public VungleInterstitialAdapter(String placementId, PlayAdCallback callback) {
        this.placementId = placementId;
        this.callback = callback;
    }

    public void show() {
        // If the SDK cannot play the placement, the call returns silently; the caller gets no
        // signal that nothing was shown.
        if (Vungle.canPlayAd(placementId)) {
            Vungle.playAd(placementId, createAdConfig(), callback);
        }
    }

    @Override
    public void show(Activity activity) {
        show();
    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean isUsed() {
        // The canPlayAd check also turns true while the ad is not yet loaded, so an unloaded
        // placement is reported as used.
        return shown || !Vungle.canPlayAd(placementId);
    }

    @Override
    public String getAdId() {
        return placementId;
    }

    /**
     * Built per call with the same orientation, sound and ordinal settings as VungleAdapter.
     */
    private AdConfig createAdConfig() {
        AdConfig ac = new AdConfig();
        // Here the back button is not enabled at once, unlike VungleAdapter.
        ac.setBackButtonImmediatelyEnabled(false);
        ac.setAdOrientation(0);
        ac.setMuted(false);
        ac.setOrdinal(5);
        return ac;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void setVisibility(int gone) {

    }

    @Override
    public String getPlatform() {
        return "vungle";
    }
}
