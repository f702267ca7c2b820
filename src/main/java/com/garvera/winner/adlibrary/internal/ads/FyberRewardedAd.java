/*
 * Wraps a Fyber InneractiveAdSpot as a rewarded ad and shows it through the spot's selected
 * fullscreen unit controller. Use is judged from spot readiness, not from the inherited shown
 * flag.
 */
package com.garvera.winner.adlibrary.internal.ads;

import android.app.Activity;
import android.view.View;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.garvera.winner.adlibrary.internal.AdLog;

public class FyberRewardedAd extends RewardedBaseAd  {
    InneractiveAdSpot spot;

    public FyberRewardedAd(InneractiveAdSpot spot) {
        this.spot = spot;
    }

    @Override
    public void show(Activity activity) {
        // Unlike the base show(), this never sets shown; a null or unready spot only logs a
        // failure.
        if (spot != null && spot.isReady()) {
            AdLog.debug("show fyber reward ad successfully");
            InneractiveFullscreenUnitController adIdController = (InneractiveFullscreenUnitController) spot.getSelectedUnitController();
            if (adIdController != null) {
                adIdController.show(activity);
            }
        } else {
            AdLog.debug("show fyber failed: not available");
        }
    }

    @Override
    public void destroy() {
        // Releases the spot and drops the reference, so isUsed() reports true from then on.
        if (spot != null)  {
            spot.destroy();
            spot = null;
        }
    }

    @Override
    public boolean isUsed() {
        // A null spot counts as used; otherwise the ad is used once the spot is no longer ready.
        return spot != null ? !spot.isReady() : true;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public String getPlatform() {
        return "fyber";
    }

    @Override
    public String getAdId() {
        return "";
    }

    /**
     * Overridden as a no-op, so the base showDefault() path through AdManager's activity never
     * shows this ad.
     */
    @Override
    public void showDefault() {

    }
}
