package com.garvera.winner.adlibrary.internal.ads;

import android.app.Activity;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.garvera.winner.adlibrary.AdManager;
import com.garvera.winner.adlibrary.internal.adapter.AppLovinAdapter.AppLovinListener;

/**
 * Wraps an AppLovin incentivized interstitial as a RewardedBaseAd. Both show paths display it with
 * AdManager's stored context rather than the activity passed in, and the one AppLovinListener
 * fills all four callback slots.
 */
public class AppLovinIncentivizedAdapter extends RewardedBaseAd {
    private AppLovinIncentivizedInterstitial ad;
    private AppLovinListener listener;

    public AppLovinIncentivizedAdapter(AppLovinIncentivizedInterstitial ad, AppLovinListener listener) {
        this.ad = ad;
        this.listener = listener;
    }


    @Override
    public void showDefault() {
        ad.show(AdManager.getInstance().getContext(), listener, listener, listener, listener);
        // shown is set only after show returns, and isUsed relies on this flag alone.
        shown = true;
    }

    @Override
    public void show(Activity activity) {
        showDefault();
    }

    @Override
    public boolean isUsed() {
        return shown;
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
