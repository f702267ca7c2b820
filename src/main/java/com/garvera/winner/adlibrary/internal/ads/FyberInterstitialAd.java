/*
 * Wraps a Fyber InneractiveAdSpot as an interstitial and shows it through the spot's selected
 * fullscreen unit controller. Whether the ad counts as used comes only from the spot's readiness,
 * and destroy() releases the spot.
 */
package com.garvera.winner.adlibrary.internal.ads;

import android.app.Activity;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.garvera.winner.adlibrary.internal.AdLog;

public class FyberInterstitialAd extends InterstitialBaseAd {
    InneractiveAdSpot spot;

    public FyberInterstitialAd(InneractiveAdSpot spot) {
        this.spot = spot;
    }

    @Override
    public void show(Activity activity) {
        if (spot != null && spot.isReady()) {
            AdLog.debug("show fyber int ad successfully");
            InneractiveFullscreenUnitController adIdController = (InneractiveFullscreenUnitController) spot.getSelectedUnitController();
            if (adIdController != null) {
                adIdController.show(activity);
            }
        } else {
            AdLog.debug("show fyber failed: not available");
        }
        // Set even when the spot was not ready; isUsed() below does not read this flag.
        shown = true;
    }

    @Override
    public boolean isUsed() {
        // A null spot, as after destroy(), counts as used; otherwise the ad is used as soon as the
        // spot stops reporting ready.
        return spot != null ? !spot.isReady() :true;
    }

    @Override
    public void destroy() {
        if (spot != null)  {
            // Nulling the spot afterwards makes later show() calls log a failure and isUsed()
            // return true.
            spot.destroy();
            spot = null;
        }
    }

    @Override
    public String getPlatform() {
        return "fyber";
    }

    @Override
    public String getAdId() {
        return "";
    }
}
