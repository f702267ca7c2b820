/*
 * Wraps a Mintegral interstitial video handler. The ad is shown only when the handler is ready,
 * and it counts as used once shown or once the handler is absent or not ready.
 */
package com.garvera.winner.adlibrary.internal.ads;

import android.app.Activity;

import com.garvera.winner.common.utils.LogUtils;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;

public class MintegralInterstitialAd extends InterstitialBaseAd {
    MTGInterstitialVideoHandler handler;
    private String placementId;

    public MintegralInterstitialAd(MTGInterstitialVideoHandler ad, String placementId) {
        // Logs the placement id at error level on every construction.
        LogUtils.errorTagged("MintegralIntAd","mAd"+placementId);
        this.placementId = placementId;
        this.handler = ad;
    }

    @Override
    public void show(Activity activity) {
        // shown is set only when the handler shows, so a call on an unready handler leaves the ad
        // reusable in name but used per isUsed().
        if (handler != null && handler.isReady())
        {
            handler.show();
            shown = true;
        }
    }

    @Override
    public void destroy() {
        // Clears only the listener; the handler stays referenced, so isUsed() keeps querying its
        // readiness after destroy().
        if (handler != null) {
            handler.setRewardVideoListener(null);
        }
    }

    @Override
    public String getAdId() {
        return placementId;
    }

    @Override
    public boolean isUsed() {
        // A null handler always counts as used.
        return shown || (handler == null || !handler.isReady()) ;
    }

    @Override
    public String getPlatform() {
        return "mintegral";
    }

}
