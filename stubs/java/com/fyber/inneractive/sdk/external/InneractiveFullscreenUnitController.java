// Stand-in for Fyber Marketplace's InneractiveFullscreenUnitController: a show reports the impression, the reward (when a rewarded listener is set), then the dismissal.
package com.fyber.inneractive.sdk.external;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InneractiveFullscreenUnitController extends InneractiveUnitController {
    private InneractiveFullscreenAdEventsListener listener;
    private InneractiveFullScreenAdRewardedListener rewardedListener;

    public void setEventsListener(InneractiveFullscreenAdEventsListener listener) {
        this.listener = listener;
    }

    public void setRewardedListener(InneractiveFullScreenAdRewardedListener rewardedListener) {
        this.rewardedListener = rewardedListener;
    }

    /**
     * This stub ignores the activity and shows nothing, unlike Fyber, which opens the ad full
     * screen.
     */
    public void show(Activity activity) {
        if (spot == null || !spot.isReady()) return;
        spot.markShown();
        InneractiveAdSpot shownSpot = spot;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdImpression(shownSpot);
            if (rewardedListener != null) rewardedListener.onAdRewarded(shownSpot);
            if (listener != null) listener.onAdDismissed(shownSpot);
        });
    }
}
