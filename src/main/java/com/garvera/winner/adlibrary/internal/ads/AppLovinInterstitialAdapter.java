/*
 * Wraps a loaded AppLovin ad as an interstitial. Each markShown builds a new dialog from the SDK
 * instance for AdManager's context, wires the same listener for click, display and video playback
 * callbacks, and renders the ad. isUsed and destroy come from InterstitialBaseAd.
 */
package com.garvera.winner.adlibrary.internal.ads;

import android.content.Context;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinSdk;
import com.garvera.winner.adlibrary.AdManager;
import com.garvera.winner.adlibrary.internal.adapter.AppLovinAdapter.AppLovinListener;

public class AppLovinInterstitialAdapter extends InterstitialBaseAd {
    private AppLovinAd ad;
    private AppLovinListener listener;

    public AppLovinInterstitialAdapter(AppLovinAd ad, AppLovinListener listener) {
        this.ad = ad;
        this.listener = listener;
    }

    @Override
    public void markShown() {
        Context context = AdManager.getInstance().getContext();
        AppLovinInterstitialAdDialog ai = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(context), context);
        ai.setAdClickListener(listener);
        ai.setAdDisplayListener(listener);
        ai.setAdVideoPlaybackListener(listener);
        ai.showAndRender(ad);
        // shown is set after showAndRender is called, not before.
        shown = true;
    }

    @Override
    public String getAdId() {
        return ad.getZoneId();
    }

    @Override
    public String getPlatform() {
        return "applovin";
    }
}
