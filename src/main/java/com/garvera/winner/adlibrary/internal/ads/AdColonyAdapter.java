/*
 * Wraps a loaded AdColony interstitial as an InterstitialBaseAd. markShown flags it as shown and
 * displays it. It counts as used once shown or once the SDK reports it expired, and destroy
 * releases the ad and drops its listener.
 */
package com.garvera.winner.adlibrary.internal.ads;

import com.adcolony.sdk.AdColonyInterstitial;

public class AdColonyAdapter extends InterstitialBaseAd {
    AdColonyInterstitial ad;
    public AdColonyAdapter(AdColonyInterstitial ad){
        this.ad = ad;
    }


    @Override
    public void markShown() {
        shown = true;
        ad.show();
    }

    @Override
    public void destroy() {
        ad.destroy();
        ad.setListener(null);
    }

    @Override
    public boolean isUsed() {
        return shown || ad.isExpired();
    }

    @Override
    public String getAdId() {
        return ad.getZoneID();
    }

    @Override
    public String getPlatform() {
        return "adcolony";
    }
}
