/*
 * Refers to a Chartboost interstitial only by its placement name; the ad itself lives in the
 * Chartboost SDK's static state. isUsed is true whenever the SDK reports no interstitial for the
 * placement, and destroy and setVisibility do nothing.
 */
package com.garvera.winner.adlibrary.internal.ads;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;

public class ChartboostInterstitialAdapter extends InterstitialBaseAd {
    private String placement;

    public ChartboostInterstitialAdapter(String placement) {
        this.placement = placement;
    }
    @Override
    public void markShown() {
       // Does nothing when no interstitial is available for the placement, and sets no shown flag,
       // so isUsed depends only on the SDK.
       if(Chartboost.hasInterstitial(placement)){
           Chartboost.showInterstitial(placement);
       }
    }

    @Override
    public void show(Activity activity) {
        markShown();
    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean isUsed() {
        return !Chartboost.hasInterstitial(placement);
    }

    @Override
    public String getAdId() {
        return placement;
    }

    @Override
    public void setVisibility(int gone) {

    }

    @Override
    public String getPlatform() {
        return "chartboost";
    }
}
