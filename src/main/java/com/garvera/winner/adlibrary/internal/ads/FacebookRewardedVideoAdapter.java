package com.garvera.winner.adlibrary.internal.ads;

import android.app.Activity;
import android.view.View;

import com.facebook.ads.RewardedVideoAd;
import com.garvera.winner.adlibrary.AdInstance;

/**
 * Wraps a Facebook rewarded video ad as an AdInstance. Both show paths flag it as shown and
 * display it. It counts as used once shown or invalidated by the SDK, destroy releases the ad and
 * clears its listener, and there is no view to return.
 */
public class FacebookRewardedVideoAdapter implements AdInstance {
    RewardedVideoAd ad;
    boolean shown = false;
    public FacebookRewardedVideoAdapter(RewardedVideoAd ad){
        this.ad = ad;
    }

    public void show() {
        // The flag is set before ad.show(), so isUsed turns true even if showing throws.
        shown = true;
        ad.show();
    }

    @Override
    public void show(Activity activity) {
        show();
    }

    @Override
    public void destroy() {
        ad.destroy();
        ad.setAdListener(null);
    }

    @Override
    public boolean isUsed() {
        return shown || ad.isAdInvalidated();
    }

    @Override
    public String getAdId() {
        return ad.getPlacementId();
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void setVisibility(int gone) {

    }

    @Override
    public String getPlatform() {
        return "facebook";
    }
}
