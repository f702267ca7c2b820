// Stand-in for Mintegral's MTGRewardVideoHandler: loads at once; a show reports shown, completed, then closed.
package com.mintegral.msdk.out;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MTGRewardVideoHandler {
    private final String placementId;
    private final String unitId;
    private RewardVideoListener listener;
    private boolean ready;

    public MTGRewardVideoHandler(Activity activity, String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            if (listener == null) return;
            listener.onLoadSuccess(placementId, unitId);
            listener.onVideoLoadSuccess(placementId, unitId);
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * No video plays in this stub, unlike Mintegral, and each close reports a completed view with
     * a fixed reward of 1.
     */
    public void show(String rewardId) {
        if (!ready) return;
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            RewardVideoListener l = listener;
            if (l == null) return;
            l.onAdShow();
            l.onEndcardShow(placementId, unitId);
            l.onVideoComplete(placementId, unitId);
            l.onAdClose(true, rewardId, 1f);
        });
    }
}
