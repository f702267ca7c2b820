/*
 * Refers to a Vungle ad only by its placement id, as an InterstitialBaseAd. markShown plays it
 * with a fresh AdConfig and the stored callback when the SDK says it can play. It counts as used
 * once the shown flag is set or once the SDK reports it cannot play, and destroy does nothing.
 */
package com.garvera.winner.adlibrary.internal.ads;

import android.view.View;

import com.vungle.warren.AdConfig;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

public class VungleAdapter extends InterstitialBaseAd {
    private String placementId;
    private PlayAdCallback callback;
    public VungleAdapter(String placementId, PlayAdCallback callback){
        this.placementId = placementId;
        this.callback = callback;
    }

    @Override
    public void markShown() {
        // When the SDK cannot play the placement, markShown returns without playing anything.
        if( Vungle.canPlayAd(placementId)){
            Vungle.playAd(placementId,createAdConfig(),callback);
        }
    }

    @Override
    public boolean isUsed() {
        return shown || !Vungle.canPlayAd(placementId);
    }

    @Override
    public String getAdId() {
        return placementId;
    }

    /**
     * A fresh config per playback: back button enabled at once, orientation 0, sound on, ordinal
     * 5. VungleInterstitialAdapter differs only in disabling the immediate back button.
     */
    private AdConfig createAdConfig(){
        AdConfig ac = new AdConfig();
        ac.setBackButtonImmediatelyEnabled(true);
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
    public String getPlatform() {
        return "vungle";
    }

    @Override
    public void destroy() {

    }
}
