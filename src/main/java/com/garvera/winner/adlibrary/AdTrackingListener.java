/*
 * Reports each ad lifecycle callback to AnalyticsTracker under an event tag, and drives reloads
 * through a Runnable that AdManager installs in loadBanner, loadRewardedAd and showAd. For
 * rewarded listeners a failure triggers up to three retries in a row, and after any close the
 * retry action reloads unless reloadOnClose is off. show and showIn do nothing for rewarded
 * listeners.
 */
package com.garvera.winner.adlibrary;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.common.bean.AdConfigBean;

public class AdTrackingListener extends AdListener {
    private String placementName;
    private String eventTag;
    private Runnable retryAction;
    private int retryCount = 0;
    /**
     * Marks a rewarded-ad listener: enables failure retries and turns show and showIn into no-ops.
     */
    private boolean rewarded;

    /**
     * Defaults to reloading through retryAction after the ad closes.
     */
    private boolean reloadOnClose = true;

    public AdTrackingListener(String placementName, boolean rewarded) {
        this.placementName = placementName;
        this.rewarded = rewarded;
        // The event tag defaults to the placement name.
        eventTag = placementName;
    }

    public AdTrackingListener(String placementName, boolean rewarded, String eventTag) {
        this.placementName = placementName;
        this.rewarded = rewarded;
        this.eventTag = eventTag;
    }

    /**
     * Also resets eventTag to the new name, dropping any custom tag given to the three-argument
     * constructor.
     */
    public void setPlacementName(String name) {
        placementName = name;
        eventTag = placementName;
    }

    public void setReloadOnClose(boolean reloadOnClose) {
        this.reloadOnClose = reloadOnClose;
    }

    public String getPlacementName() {
        return placementName;
    }

    /**
     * Until this is called retryAction is null, and failures and closes then trigger no reload.
     */
    public void setRetryAction(Runnable action) {
        retryAction = action;
    }

    @Override
    public void onAdRequested(AdConfigBean.AdConfig.AdUnit unit) {
        AnalyticsTracker.track("", "ga_ad_request_" + eventTag, unit.platform, unit.ad_id);
    }

    @Override
    public void onAdFailed(AdFailure failure, AdConfigBean.AdConfig.AdUnit unit) {
        AnalyticsTracker.track("", "" + eventTag, unit.platform, unit.ad_id, failure.code, failure.message);
        // Retries only for rewarded listeners. Trace: failures one to three each raise retryCount
        // (to 1, 2, 3) and run the retry; the fourth finds 3, resets to 0 and does not retry, so a
        // fifth starts a new cycle.
        if (rewarded) {
            if (retryCount < 3) {
                ++retryCount;
                if (retryAction != null) {
                    retryAction.run();
                }
            } else {
                retryCount = 0;
            }
        }
    }

    @Override
    public void onAdShown(AdInstance instance, boolean fromCache) {
        AnalyticsTracker.track("", "" + eventTag, instance.getPlatform(), instance.getAdId(), fromCache);
        // A shown ad restores the full retry budget.
        retryCount = 0;
    }

    @Override
    public void onAdLoaded(AdConfigBean.AdConfig.AdUnit unit) {
        AnalyticsTracker.track("", "" + eventTag, unit.platform, unit.ad_id);
    }

    @Override
    public void onAdImpression(AdConfigBean.AdConfig.AdUnit unit) {
        AnalyticsTracker.track("", "ga_ad_impression_" + eventTag, unit.platform, unit.ad_id);
    }

    @Override
    public void onAdClosed(AdConfigBean.AdConfig.AdUnit unit) {
        AnalyticsTracker.track("", "" + eventTag, unit.platform, unit.ad_id);
        // Runs for rewarded and non-rewarded listeners alike and leaves retryCount untouched, so a
        // close-triggered reload does not use the failure budget.
        if (reloadOnClose && retryAction != null) {
            retryAction.run();
        }
    }

    @Override
    public void onVideoFinished(AdConfigBean.AdConfig.AdUnit unit) {
        AnalyticsTracker.track("", "ga_ad_playvideofinished_" + eventTag, unit.platform, unit.ad_id);
    }

    @Override
    public void onAdRewarded(AdConfigBean.AdConfig.AdUnit unit) {
        AnalyticsTracker.track("", "ga_ad_reward_" + eventTag, unit.platform, unit.ad_id);
    }

    public void show(Activity activity, AdInstance instance, boolean fromCache) {
        if (rewarded) {
            return;
        }
        instance.show(activity);
        AnalyticsTracker.track("", "" + eventTag, instance.getPlatform(), instance.getAdId(), fromCache);
    }

    public void showIn(ViewGroup adContainer, AdInstance instance, boolean fromCache) {
        if (rewarded) {
            return;
        }
        // The container is made visible and emptied first so only this ad's view remains in it.
        adContainer.setVisibility(View.VISIBLE);
        adContainer.removeAllViews();
        // A view can have only one parent, so the ad view is detached from any previous container
        // before addView.
        if (instance.getView().getParent() != null) {
            ((ViewGroup) instance.getView().getParent()).removeView(instance.getView());
        }
        adContainer.addView(instance.getView());
        AnalyticsTracker.track("", "" + eventTag, instance.getPlatform(), instance.getAdId(), fromCache);
    }

}
