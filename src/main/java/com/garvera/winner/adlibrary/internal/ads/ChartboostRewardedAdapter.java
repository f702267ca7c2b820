/*
 * Refers to a Chartboost rewarded video only by its placement name and implements AdInstance
 * directly. It shows only when the SDK has a video for the placement. It counts as used whenever
 * the SDK has none, and it has no view; destroy and setVisibility are no-ops.
 */
package com.garvera.winner.adlibrary.internal.ads;

import android.app.Activity;
import android.view.View;

import com.chartboost.sdk.Chartboost;
import com.garvera.winner.adlibrary.AdInstance;

public class ChartboostRewardedAdapter implements AdInstance {
    private String placement;

    public ChartboostRewardedAdapter(String placement) {
        this.placement = placement;
    }

    public void show() {
       if(Chartboost.hasRewardedVideo(placement)){
           Chartboost.showRewardedVideo(placement);
       }
    }

    @Override
    public void show(Activity activity) {
        show();
    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean isUsed() {
        // Depends only on the SDK's availability check; no local flag is kept.
        return !Chartboost.hasRewardedVideo(placement);
    }

    @Override
    public String getAdId() {
        return placement;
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
        return "chartboost";
    }
}
