// Stand-in for AppLovin MAX's MaxInterstitialAd: loads at once; show reports shown, then hidden.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private final StandInMaxAd ad;
    private MaxAdListener listener;
    private boolean ready;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        ad = new StandInMaxAd(adUnitId);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            if (listener != null) listener.onAdLoaded(ad);
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Here no ad appears: displayed and hidden fire together, whereas real MAX shows a full-screen
     * ad until the user closes it.
     */
    public void showAd() {
        if (!ready) return;
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            listener.onAdDisplayed(ad);
            listener.onAdHidden(ad);
        });
    }
}
