// Stand-in for Mintegral's MTGInterstitialVideoHandler: loads at once; a show reports shown, completed, then closed.
package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MTGInterstitialVideoHandler {
    private final String placementId;
    private final String unitId;
    private InterstitialVideoListener listener;
    private boolean ready;

    public MTGInterstitialVideoHandler(Context context, String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setRewardVideoListener(InterstitialVideoListener listener) {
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
     * No ad appears in this stub, and every show counts as a completed view, unlike Mintegral,
     * which plays the video.
     */
    public void show() {
        if (!ready) return;
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            InterstitialVideoListener l = listener;
            if (l == null) return;
            l.onAdShow();
            l.onEndcardShow(placementId, unitId);
            l.onVideoComplete(placementId, unitId);
            l.onAdClose(true);
        });
    }
}
