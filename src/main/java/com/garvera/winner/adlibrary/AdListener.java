/*
 * Callback base for the ad lifecycle, from request through load, impression, reward and close;
 * every method is an empty no-op, so subclasses override only the events they need, as
 * AdTrackingListener does.
 */
package com.garvera.winner.adlibrary;

import com.garvera.winner.common.bean.AdConfigBean;

public class AdListener {

    public void onAdShown(AdInstance adInstance, boolean fromCache) {

    }

    public void onAdFailed(AdFailure failure, AdConfigBean.AdConfig.AdUnit unit) {

    }

    public void onAdRewarded(AdConfigBean.AdConfig.AdUnit unit) {

    }

    public void onAdRequested(AdConfigBean.AdConfig.AdUnit unit) {

    }

    public void onAdLoaded(AdConfigBean.AdConfig.AdUnit unit) {

    }

    public void onVideoFinished(AdConfigBean.AdConfig.AdUnit unit) {
    }

    public void onAdImpression(AdConfigBean.AdConfig.AdUnit unit) {
    }

    public void onAdClosed(AdConfigBean.AdConfig.AdUnit unit) {
    }
}
