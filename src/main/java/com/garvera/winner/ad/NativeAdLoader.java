/*
 * Loads a banner placement through the shared AdManager and wires its callbacks to analytics and
 * to the given container. The three shorter overloads fill in defaults and pass everything on to
 * the seven-argument one. That method builds an AdListener that logs request, click, impression,
 * failure, fill and show events under the "ga_pv_lotto_play" category. Each event name is a fixed
 * prefix plus analyticsName, so analyticsName "home" yields "ga_ad_show_home". When an ad is
 * shown, its view is moved into viewGroup; when loading fails, a refer view may be placed there
 * instead.
 */
package com.garvera.winner.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.garvera.winner.adlibrary.AdFailure;
import com.garvera.winner.adlibrary.AdInstance;
import com.garvera.winner.adlibrary.AdListener;
import com.garvera.winner.adlibrary.AdManager;
import com.garvera.winner.adlibrary.AdSize;
import com.garvera.winner.callback.AdClickListener;
import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.common.bean.AdConfigBean;
import com.garvera.winner.common.utils.LogUtils;
import com.garvera.winner.common.datetime.EventTracker;
import com.garvera.winner.common.datetime.ReferViewHelper;

public class NativeAdLoader {
    /**
     * Defaults the size to AdSize.SMART_BANNER.
     */
    public static void loadNativeAd(ViewGroup viewGroup, String placementName, String analyticsName) {
        loadNativeAd(viewGroup, AdSize.SMART_BANNER, placementName, analyticsName);
    }

    /**
     * Defaults to a non-adaptive, non-task banner.
     */
    public static void loadNativeAd(ViewGroup viewGroup, AdSize adSize, String placementName, String analyticsName) {
        loadNativeAd(viewGroup, adSize, placementName, analyticsName, false, false);
    }

    /**
     * Passes no click listener, so clicks are only logged.
     */
    public static void loadNativeAd(ViewGroup viewGroup, AdSize adSize, String placementName, String analyticsName, boolean isAdaptiveSize, boolean isTaskBanner) {
        loadNativeAd(viewGroup, adSize, placementName, analyticsName, isAdaptiveSize, isTaskBanner, null);
    }

    public static void loadNativeAd(ViewGroup viewGroup, AdSize adSize, String placementName, String analyticsName, boolean isAdaptiveSize, boolean isTaskBanner, AdClickListener listener) {
        LogUtils.debugTagged("result_native", "data = " + isAdaptiveSize + placementName);
        // A null container is allowed here and gives the request a null context; onAdShown then
        // skips attaching the view and logging the show event.
        Context context = viewGroup != null ? viewGroup.getContext() : null;
        // The last argument after the listener is the inverse of isAdaptiveSize, so an adaptive
        // request sends false.
        AdManager.getInstance().loadBannerPlacement(context, adSize, placementName, new AdListener() {

            /**
             * Called when click happened on ad view.
             *
             * @param adUnit the ad instance unit.
             */
            @Override
            public void onAdLoaded(AdConfigBean.AdConfig.AdUnit adUnit) {
                // Logs under the ga_ad_click_ prefix; the listener's onAdClick runs afterwards,
                // and only when a listener was passed.
                AnalyticsTracker.logAdEvent("ga_pv_lotto_play", "ga_ad_click_" + analyticsName, adUnit.platform, adUnit.ad_id);
                LogUtils.debugTagged("result_native", "data = onAdClicked" + placementName);
                if (null != listener) {
                    LogUtils.debugTagged("result_native", "data = " + placementName);
                    listener.onAdClick();
                }
            }

            /**
             * Called when error happened when loading an ad.
             *
             * @param adFailure error description
             * @param adUnit    the ad instance unit.
             */
            @Override
            public void onAdFailed(AdFailure adFailure, AdConfigBean.AdConfig.AdUnit adUnit) {
                LogUtils.debugTagged("result_native", "data=onError" + adFailure.message);

                AnalyticsTracker.logAdEvent("ga_pv_lotto_play", "ga_ad_fail_" + analyticsName, adUnit.platform,
                        adUnit.ad_id, adFailure.code, adFailure.message);
                // A task banner takes priority over the placement check: with isTaskBanner true,
                // the "taskbanner" refer view is shown even when placementName is "result_native".
                // Any other non-task placement gets no fallback view.
                if (isTaskBanner){
                    ReferViewHelper.showReferView(viewGroup,0,"taskbanner");
                }else if ("result_native".equals(placementName)){
                    ReferViewHelper.showReferView(viewGroup,0,"resultnative");
                }
            }

            /**
             * Called when ad view request is sent.
             *
             * @param adUnit ad unit which is fired ad request.
             */
            @Override
            public void onAdRequested(AdConfigBean.AdConfig.AdUnit adUnit) {
                AnalyticsTracker.logAdEvent("ga_pv_lotto_play", "ga_ad_request_" + analyticsName, adUnit.platform, adUnit.ad_id);
            }

            /**
             * Called when the ad is ready for show.
             *
             * @param adInstance is the ad instance.
             * @param completeAd if false, the ad was just filled
             */
            @Override
            public void onAdShown(AdInstance adInstance, boolean completeAd) {
                LogUtils.debugTagged("result_native", "data=onAdLoaded");
                if (viewGroup != null) {
                    viewGroup.setVisibility(View.VISIBLE);
                    // Clears earlier children so the container holds only the new ad view.
                    viewGroup.removeAllViews();
                    View view = adInstance.getView();
                    // Android refuses to add a view that already has a parent, so an ad view still
                    // attached elsewhere is detached from its previous container first.
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    viewGroup.addView(view);
                    EventTracker.recordAdShown(analyticsName);
                    AnalyticsTracker.logAdEvent("ga_pv_lotto_play", "ga_ad_show_" + analyticsName, adInstance.getPlatform(), adInstance.getAdId(), completeAd);
                }
                // The fill event is logged whenever completeAd is false, even when viewGroup is
                // null and the show event was skipped.
                if (!completeAd)
                    AnalyticsTracker.logAdEvent("ga_pv_lotto_play", "ga_ad_fill_" + analyticsName, adInstance.getPlatform(), adInstance.getAdId());
            }

            @Override
            public void onAdImpression(AdConfigBean.AdConfig.AdUnit adUnit) {
                AnalyticsTracker.logAdEvent("ga_pv_lotto_play", "ga_ad_impression_" + analyticsName, adUnit.platform, adUnit.ad_id);
            }
        }, !isAdaptiveSize);
    }
}
