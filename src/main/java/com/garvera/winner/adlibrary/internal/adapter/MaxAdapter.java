/*
 * Connects AppLovin MAX to the library's AdCallback for banners, MRECs, interstitials and rewarded
 * videos. Banner and MREC views are built and listened to per request and returned inside a
 * NativeBannerAd labelled max. Interstitial and rewarded ads use MaxAdListenerAdapter, which
 * forwards display, close, click, reward and failure events, with an anonymous onAdLoaded override
 * that wraps the SDK ad object. normalizeNetworkName reduces the serving network's name to a short
 * label, and errorMessage turns error codes into text. The adapter keeps no fields, so no state
 * carries over between requests.
 */
package com.garvera.winner.adlibrary.internal.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdkUtils;
import com.garvera.winner.adlibrary.AdFailure;
import com.garvera.winner.adlibrary.AdManager;
import com.garvera.winner.adlibrary.AdSize;
import com.garvera.winner.adlibrary.internal.AdDisplayConfig;
import com.garvera.winner.adlibrary.internal.AdLog;
import com.garvera.winner.adlibrary.internal.NativeType;
import com.garvera.winner.adlibrary.internal.ads.MaxInterstitialAdWrapper;
import com.garvera.winner.adlibrary.internal.ads.MaxRewardedAdWrapper;
import com.garvera.winner.adlibrary.internal.ads.NativeBannerAd;
import com.garvera.winner.common.utils.LogUtils;
import com.tencent.bugly.crashreport.CrashReport;

public class MaxAdapter extends BaseAdapter{

    @Override
    public void loadBanner(Context context, String adId, AdSize adSize, AdCallback callback) {
        // For a non-Activity context nothing is loaded and the callback fails with CONTEXT_REQUIRED.
        if(context instanceof Activity){
            MaxAdView banner = new MaxAdView(adId,(Activity)context);
            // The banner fills its parent's width, and its height is adSize.height in dp converted
            // to pixels. For example, a height of 50 at density 3.0 gives 150 px.
            banner.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    AppLovinSdkUtils.dpToPx(context, adSize.height)));
            banner.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    // The unit id comes from the loaded MaxAd rather than from the adId parameter.
                    NativeBannerAd bannerAd=new NativeBannerAd(banner,null, "max",ad.getAdUnitId());
                    callback.onLoaded(bannerAd);
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    callback.onDisplayed("max");
                }

                @Override
                public void onAdHidden(MaxAd ad) { callback.onClosed(); }

                @Override
                public void onAdClicked(MaxAd ad) {
                    callback.onClicked();
                }

                @Override
                public void onAdLoadFailed(String errorCode, int errorcode1) {
                    // AdFailure gets the int errorcode1 as its code and the String errorCode as
                    // its message.
                    callback.onFailed(new AdFailure(errorcode1,errorCode));
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, int errorcode) { }

                @Override
                public void onAdExpanded(MaxAd ad) { }

                @Override
                public void onAdCollapsed(MaxAd ad) { }

            });
            banner.loadAd();
        } else {
            callback.onFailed(AdFailure.CONTEXT_REQUIRED);
        }
    }

    @Override
    public void loadInterstitial(Context context, String adId, AdCallback callback) {
        // The Activity comes from AdManager, not from context. With no current Activity, the
        // request fails at once with CONTEXT_REQUIRED and nothing is created.
        Activity activity = AdManager.getInstance().getActivity();
        if(activity == null){
            callback.onFailed(AdFailure.CONTEXT_REQUIRED);
            return;
        }
        MaxInterstitialAd interstitial = new MaxInterstitialAd(adId, activity);
        // Only onAdLoaded is overridden, to wrap the interstitial with its unit id and normalised
        // network name. Every other event uses MaxAdListenerAdapter's forwarding.
        interstitial.setListener(new MaxAdListenerAdapter(callback){
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                callback.onLoaded(new MaxInterstitialAdWrapper(interstitial, adId, normalizeNetworkName(maxAd.getNetworkName())));
            }
        });
        interstitial.loadAd();
    }

    @Override
    public void loadMrec(Context context, String adId, AdSize adSize, NativeType nativeType, AdDisplayConfig adDisplayConfig, AdCallback callback) {
        AdLog.debug("max mrec load:");
        if(context instanceof Activity){
            AdLog.debug("max mrec load Activity:");

            MaxAdView mrec =new MaxAdView(adId, MaxAdFormat.MREC,(Activity)context);

            // The MREC is always 300 x 250 dp, which at density 2.0 is 600 x 500 px.
            int widthDp = 300;
            int heightDp = 250;

            int widthPx = AppLovinSdkUtils.dpToPx( context, widthDp );
            int heightPx = AppLovinSdkUtils.dpToPx( context, heightDp );

            mrec.setLayoutParams(new FrameLayout.LayoutParams( widthPx, heightPx ));


            mrec.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    AdLog.debug("max mrec load successed");
                    // If the Activity is finishing when the load returns, the view is destroyed
                    // and the callback gets neither onLoaded nor onFailed.
                    if(((Activity) context).isFinishing()) {
                        mrec.destroy();
                        return ;
                    }
                    NativeBannerAd bannerAd=new NativeBannerAd(mrec,null, "max",ad.getAdUnitId());
                    callback.onLoaded(bannerAd);
                    AdLog.debug("max mrec load successed oncallback");
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    callback.onDisplayed("max");
                }

                @Override
                public void onAdHidden(MaxAd ad) { callback.onClosed(); }

                @Override
                public void onAdClicked(MaxAd ad) {
                    callback.onClicked();
                }

                @Override
                public void onAdLoadFailed(String errorCode, int errorcode1) {
                    AdLog.debug("max mrec load failed:" + errorcode1);
                    // Load failure destroys the view and reports the failure to the callback.
                    mrec.destroy();
                    callback.onFailed(new AdFailure(errorcode1,errorCode));
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, int errorcode) { }

                @Override
                public void onAdExpanded(MaxAd ad) { }

                @Override
                public void onAdCollapsed(MaxAd ad) { }


            });
            mrec.loadAd();
        } else {
            callback.onFailed(AdFailure.CONTEXT_REQUIRED);
        }
    }


    @Override
    public void loadRewardedVideo(Activity activity, String adId, AdCallback callback) {
        // getInstance is called with the given Activity on every request. The listener is set
        // before loadAd so that the load result reaches it.
        MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance(adId,activity);
        rewardedAd.setListener(new MaxAdListenerAdapter(callback){
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                callback.onLoaded(new MaxRewardedAdWrapper(rewardedAd, adId, normalizeNetworkName(maxAd.getNetworkName())));
            }
        });
        rewardedAd.loadAd();
    }


    /**
     * Base listener for full-screen MAX ads. It forwards every event except load to the callback
     * given at construction, but its onAdLoaded only logs. A caller that needs onLoaded must
     * therefore override it, as loadInterstitial and loadRewardedVideo do.
     */
    public static class MaxAdListenerAdapter implements MaxAdListener, MaxRewardedAdListener{

        AdCallback callback;

        public MaxAdListenerAdapter(AdCallback callback){
            this.callback = callback;
        }

        /**
         * Video start is not forwarded.
         */
        @Override
        public void onRewardedVideoStarted(MaxAd ad) {
        }

        @Override
        public void onRewardedVideoCompleted(MaxAd ad) {
            LogUtils.debugTagged("MaxAdapter", "data=onRewardedVideoCompleted" + ad.getAdUnitId());
            callback.onVideoCompleted();
        }

        @Override
        public void onUserRewarded(MaxAd ad, MaxReward reward) {
            LogUtils.debugTagged("MaxAdapter", "data=onUserRewarded" + ad.getAdUnitId());
            callback.onRewarded();
        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            LogUtils.errorTagged("MaxAdapter", "data=onAdLoaded" + ad.getAdUnitId());
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            // The label is the normalised name of the network that served the ad, unlike the fixed
            // max label used for banners and MRECs.
            callback.onDisplayed(normalizeNetworkName(ad.getNetworkName()));
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            LogUtils.debugTagged("MaxAdapter", "data=onAdHidden" + ad.getAdUnitId());
            callback.onClosed();
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            LogUtils.errorTagged("MaxAdapter", "data=onAdClicked" + ad.getAdUnitId());
            callback.onClicked();
        }

        @Override
        public void onAdLoadFailed(String s, int errorCode) {
            LogUtils.debugTagged("MaxAdapter", "data=onAdLoadFailed" + errorCode + s);
            // The message comes from errorMessage(errorCode), not from the SDK string s. Each load
            // failure is also posted to Bugly's CrashReport as a caught exception.
            callback.onFailed(new AdFailure(errorCode, errorMessage(errorCode)));
            CrashReport.postCatchedException(new Throwable("max ad failed:" + errorMessage(errorCode)));
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, int errorCode) {
            // Display failures reach the callback as onFailed but are not posted to CrashReport.
            callback.onFailed(new AdFailure(errorCode, errorMessage(errorCode)));
        }

    }

    /**
     * Returns the first key, in array order, that the lowercased name contains, otherwise the name
     * unchanged. Null or empty gives unknown. For example, APPLOVIN_EXCHANGE lowercases to
     * applovin_exchange and returns applovin, and a name containing both unity and ironsource
     * returns unity because unity is checked first.
     */
    private static String normalizeNetworkName(String networkName){
        final String[] keys = {
                "facebook",
                "unity",
                "applovin",
                "adcolony",
                "mintegral",
                "applovin",
                "inmobi",
                "tapjoy",
                "chartboost",
                "vungle",
                "admob",
                "ironsource"
        };
        if(!TextUtils.isEmpty(networkName)){
            for(String key: keys){
                if(networkName.toLowerCase().contains(key)){
                    return key;
                }
            }
            return networkName;
        }
        return "unknown";
    }

    // Maps AppLovin error codes to readable messages
    private static String errorMessage(int code){
        // Any code not listed becomes the words error code followed by the number, so 500 gives
        // error code:500.
        switch (code) {
            case -1:
                return "invalid zone";
            case 204:
                return  "no fill";
            case -300:
                return "no ad preloaded";
            case -102:
                return "fetch timeout";
            default:
                return "error code:" + code;
        }
    }

}
