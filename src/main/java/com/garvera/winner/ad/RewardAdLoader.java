/*
 * Loads and shows a rewarded ad for one placement key and reports the outcome through a
 * RewardListener. showRewardAd sets pendingShow, shows a progress dialog, requests the ad and
 * starts a five-second timeout. The AdListener built in loadAd shows the ad on arrival only while
 * pendingShow is still set. A reward is flagged in onAdRewarded and delivered as onSuccess only
 * when the ad closes, after which the next ad is requested at once. Failed loads are retried
 * twice, and every third counted failure since the last reset raises a toast.
 */
package com.garvera.winner.ad;

import com.garvera.winner.R;
import com.garvera.winner.adlibrary.AdFailure;
import com.garvera.winner.adlibrary.AdInstance;
import com.garvera.winner.adlibrary.AdListener;
import com.garvera.winner.adlibrary.AdManager;
import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.common.bean.AdConfigBean;
import com.garvera.winner.common.utils.LogUtils;
import com.garvera.winner.common.utils.ToastUtils;
import com.garvera.winner.common.datetime.EventTracker;
import com.garvera.winner.ui.base.BaseActivity;

public class RewardAdLoader {

    private BaseActivity activity;
    private AdInstance rewardAd;
    /**
     * Counts reload attempts after failures; only onAdShown resets it to zero.
     */
    private int retryCount;
    /**
     * Set by onAdRewarded and consumed in onAdClosed, so the reward is reported only once the ad
     * is dismissed.
     */
    private boolean rewarded;
    private RewardListener listener;
    /**
     * True between a show request and the moment the ad is shown, fails for good, or times out.
     */
    private boolean pendingShow;

    private String adKey;
    private String analyticsName;

    /**
     * Counts failures reported to the listener; checkFailLimit resets it at three, and onClosed
     * resets it after a success.
     */
    private int failCount = 0;

    /**
     * Incremented on each showRewardAd call; a pending timeout fires only if no newer request has
     * replaced it.
     */
    private int showRequestId;


    public RewardAdLoader(BaseActivity activity, String adKey) {
        this.activity = activity;
        this.adKey = adKey;
        this.analyticsName = adKey;
    }

    public RewardAdLoader(BaseActivity activity, String adKey, String analyticsName) {
        this.activity = activity;
        this.adKey = adKey;
        this.analyticsName = analyticsName;
    }

    public void setAnalyticsName(String analyticsName) {
        this.analyticsName = analyticsName;
    }

    public void loadAd() {
        // No request is made for a missing or finishing activity, which also ends the reload
        // chains started from onAdFailed and onAdClosed.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LogUtils.debug("loadReward: " + adKey);
        AdManager.getInstance().showPlacement(activity, adKey, new AdListener() {
            @Override
            public void onAdRequested(AdConfigBean.AdConfig.AdUnit adUnit) {
                super.onAdRequested(adUnit);
                AnalyticsTracker.logAdEvent("ga_pv_task", "ga_ad_request_" + analyticsName,
                        adUnit.platform, adUnit.ad_id);
            }

            @Override
            public void onAdShown(AdInstance adInstance, boolean fromCache) {
                // The instance is kept even when it is not shown; the later click and impression
                // events read its platform.
                rewardAd = adInstance;
                LogUtils.debug("onRewardedVideoAdLoaded");
                activity.dismissProgress();
                retryCount = 0;
                // An ad that arrives after the timeout or a failure has cleared pendingShow is
                // stored but not shown.
                if (!activity.isFinishing() && pendingShow) {
                    adInstance.show(activity);
                    AnalyticsTracker.logAdEvent("ga_pv_task", "ga_ad_show_" + analyticsName,
                            adInstance.getPlatform(), adInstance.getAdId(), fromCache);
                    EventTracker.recordAdShown(analyticsName);
                    pendingShow = false;

                    if (listener != null) {
                        listener.onShown();
                    }
                }

                if (!fromCache) {
                    AnalyticsTracker.logAdEvent("ga_pv_task", "ga_ad_fill_" + analyticsName,
                            adInstance.getPlatform(), adInstance.getAdId());
                }
            }

            @Override
            public void onVideoFinished(AdConfigBean.AdConfig.AdUnit adUnit) {
                AnalyticsTracker.logAdEvent("ga_pv_task", "ga_ad_playvideofinished_" + analyticsName,
                        adUnit.platform, adUnit.ad_id);
                if (activity.isFinishing()) {
                    return;
                }
                LogUtils.info("onRewardedVideoCompleted");
            }

            @Override
            public void onAdRewarded(AdConfigBean.AdConfig.AdUnit adUnit) {
                LogUtils.info("onRewardedVideoRewarded");
                if (activity.isFinishing()) {
                    return;
                }
                rewarded = true;
                AnalyticsTracker.logAdEvent("ga_pv_task", "ga_ad_reward_" + analyticsName,
                        adUnit.platform, adUnit.ad_id);
            }

            @Override
            public void onAdLoaded(AdConfigBean.AdConfig.AdUnit adUnit) {
                AnalyticsTracker.logAdEvent("ga_pv_task","ga_ad_click_" + analyticsName,
                        rewardAd.getPlatform(), adUnit.ad_id);
            }

            @Override
            public void onAdImpression(AdConfigBean.AdConfig.AdUnit adUnit) {
                AnalyticsTracker.logAdEvent("ga_pv_task","ga_ad_impression_" + analyticsName,
                        rewardAd.getPlatform(), adUnit.ad_id);
            }

            @Override
            public void onAdFailed(AdFailure adFailure, AdConfigBean.AdConfig.AdUnit adUnit) {
                LogUtils.error("onRewardedVideoAdFailedToLoad");
                // Two retries are allowed: with retryCount at 0 or 1 the failure triggers a
                // reload, and at 2 it falls through to reporting. Because only onAdShown resets
                // the counter, later failures are reported at once.
                boolean retrying = retryCount < 2;
                if (retrying) {
                    retryCount++;
                    loadAd();
                }

                activity.dismissProgress();
                // Failures count toward the limit only when no reload follows, while a show is
                // pending and a listener is set.
                if (!retrying) {
                    if (pendingShow && listener != null) {
                        listener.onFailed();
                        failCount++;
                        checkFailLimit();
                    }
                    pendingShow = false;
                }
                AnalyticsTracker.logAdEvent("ga_pv_task", "ga_ad_fail_" + analyticsName,
                        adUnit.platform, adUnit.ad_id, adFailure.code, adFailure.message);
            }

            @Override
            public void onAdClosed(AdConfigBean.AdConfig.AdUnit adUnit) {
                LogUtils.info("reward ad close, load next...");
                AnalyticsTracker.logAdEvent("ga_pv_task", "ga_ad_close_" + analyticsName,
                        adUnit.platform, adUnit.ad_id);
                // Closing without a reward only triggers the reload below; onSuccess needs
                // onAdRewarded to have fired first.
                if (rewarded) {
                    rewarded = false;
                    if (listener != null) {
                        listener.onSuccess();
                        failCount = 0;
                    }
                }
                // Requests the next ad at once; pendingShow was cleared when the ad was shown, so
                // onAdShown only stores the new ad.
                loadAd();
            }
        });
    }

    public void showRewardAd(RewardListener listener) {
        if (activity == null) {
            return;
        }

        this.listener = listener;

        EventTracker.recordShowRequest(analyticsName);

        LogUtils.debug("reward ad:" + (rewardAd != null? rewardAd.toString() : "null"));
        LogUtils.info("reload reward ad");

        pendingShow = true;
        activity.showProgress(R.string.ad_load_message);
        loadAd();

        // A second call within five seconds increments showRequestId, so only the latest request's
        // timeout runs onLoadTimeout.
        final int requestId = ++showRequestId;
        activity.post(() -> {
            if (requestId == showRequestId) {
                onLoadTimeout();
            }
        }, 5_000);
    }

    private void onLoadTimeout() {
        activity.dismissProgress();
        // After a successful show pendingShow is already false, so the timeout only dismisses the
        // progress dialog.
        if (pendingShow) {
            if (listener != null) {
                listener.onFailed();
                failCount++;
                checkFailLimit();
            }
        }
        pendingShow = false;
    }

    private void checkFailLimit() {
        // With failCount at 3 the counter resets and a toast is posted, so the fourth failure
        // starts a new count from 1.
        if (failCount >= 3) {
            failCount = 0;
            ToastUtils.postShortToast(R.string.loads_ad_fail);
        }
    }

    public interface RewardListener {
        /**
         * onShown and onFailed are optional; only onSuccess must be implemented.
         */
        default void onShown() {
        }

        default void onFailed() {
        }

        void onSuccess();
    }
}
