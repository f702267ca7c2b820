/*
 * Shows a Pangle rewarded video with a fixed ritual scene and tracks use only by whether show()
 * was called.
 */
package com.garvera.winner.adlibrary.internal.ads;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class PangleRewardedAd extends RewardedBaseAd {

    private TTRewardVideoAd ad;
    private String placementId;

    public PangleRewardedAd(TTRewardVideoAd ad, String placementId) {
        this.ad = ad;
        this.placementId = placementId;
    }

    @Override
    public void show(Activity activity) {
        // Set before the SDK call, so the ad counts as used even if showing throws. The ad passed
        // at construction must be non-null.
        shown = true;
        // Passes the GAME_GIFT_BONUS scene and a null custom scene name.
        ad.showRewardVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);

    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean isUsed() {
        return shown;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public String getAdId() {
        return placementId;
    }

    @Override
    public void setVisibility(int visibility) {

    }

    @Override
    public String getPlatform() {
        return "pangle";
    }

    /**
     * Overridden as a no-op, so the base class path that shows with AdManager's activity never
     * runs for Pangle.
     */
    @Override
    public void showDefault() {

    }
}
