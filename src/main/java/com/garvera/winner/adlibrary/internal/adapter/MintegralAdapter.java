/*
 * Loads Mintegral interstitial, rewarded-video and banner ads and reports each outcome through the
 * caller's AdCallback. Each load splits the ad id on "_" into two Mintegral identifiers, builds
 * the matching SDK handler or view, attaches a listener and starts the load. On success the
 * handler or view is wrapped in a library ad object and passed to onLoaded. Failures carry
 * AdFailure.MINTEGRAL with the SDK or exception message. Both video formats share one listener
 * class, so their events map to the callback the same way.
 */
package com.garvera.winner.adlibrary.internal.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.garvera.winner.adlibrary.AdFailure;
import com.garvera.winner.adlibrary.AdSize;
import com.garvera.winner.adlibrary.internal.ads.MintegralInterstitialAd;
import com.garvera.winner.adlibrary.internal.ads.MintegralRewardedAd;
import com.garvera.winner.adlibrary.internal.ads.NativeBannerAd;
import com.garvera.winner.adlibrary.util.AdUtils;
import com.garvera.winner.common.utils.LogUtils;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.mintegral.msdk.out.BannerAdListener;
import com.mintegral.msdk.out.BannerSize;
import com.mintegral.msdk.out.MTGBannerView;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.tencent.bugly.crashreport.CrashReport;

public class MintegralAdapter extends BaseAdapter {


    @Override
    public void loadInterstitial(final Context context, String adId, final AdCallback callback) {
        try {
            // The id must hold two parts joined by "_". For example, "a_b" gives "a" and "b", and
            // "a_b_c" uses only "a" and "b". Both "ab" and "a_" (split drops trailing empty
            // strings) yield one part, so the call fails with AD_ID_ERROR before any SDK object is
            // created.
            String[] ids = adId.split("_");
            if (ids.length < 2) {
                callback.onFailed(AdFailure.AD_ID_ERROR);
                return;
            }
            final MTGInterstitialVideoHandler handler = new MTGInterstitialVideoHandler(context, ids[0], ids[1]);
            // The shared listener handles failures and playback events. Only load success is
            // overridden, so the ready handler is wrapped and handed to the caller.
            handler.setRewardVideoListener(new VideoAdListener(callback) {
                @Override
                public void onVideoLoadSuccess(String s, String s1) {
                    super.onVideoLoadSuccess(s, s1);
                    MintegralInterstitialAd interstitialAd = new MintegralInterstitialAd(handler, adId);
                    callback.onLoaded(interstitialAd);
                }
            });
            handler.load();
        } catch (Throwable e) {
            e.printStackTrace();
            AdFailure failure = AdFailure.MINTEGRAL;
            failure.message = e.toString();
            callback.onFailed(failure);
        }
    }

    @Override
    public void loadRewardedVideo(final Activity activity, String adId, final AdCallback callback) {
        try {
            // The same two-part id rule applies here. The rewarded handler is built from an
            // Activity rather than any Context.
            String[] ids = adId.split("_");
            if (ids.length < 2) {
                callback.onFailed(AdFailure.AD_ID_ERROR);
                return;
            }
            final MTGRewardVideoHandler handler = new MTGRewardVideoHandler(activity, ids[0], ids[1]);
            handler.setRewardVideoListener(new VideoAdListener(callback) {
                @Override
                public void onVideoLoadSuccess(String s, String s1) {
                    super.onVideoLoadSuccess(s, s1);
                    MintegralRewardedAd rewardedAd = new MintegralRewardedAd(handler, adId);
                    callback.onLoaded(rewardedAd);
                }
            });
            handler.load();
        } catch (Throwable e) {
            e.printStackTrace();
            AdFailure failure = AdFailure.MINTEGRAL;
            failure.message = e.toString();
            callback.onFailed(failure);
        }
    }


    @Override
    public void loadBanner(Context context, String adId, AdSize adSize2, final AdCallback callback) {
        final FrameLayout content = new FrameLayout(context);
        FrameLayout.LayoutParams containParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        content.setLayoutParams(containParams);

        // A FLUID size or a height of 200 or more picks SDK size type 2 with a 250 dp tall view.
        // Anything else, e.g. height 90, picks type 4 with 50 dp.
        int bannerSize = 0;
        FrameLayout.LayoutParams bannerParam;
        int w = 0;
        int h = 0;
        if (adSize2.equals(AdSize.FLUID) || adSize2.height >= 200) {

            bannerSize = 2;
            h = 250;
        } else {
            bannerSize = 4;
            h = 50;
        }
        // Only non-negative widths are converted from dp to pixels. A negative width passes
        // through unchanged, so layout constants such as MATCH_PARENT (-1) keep their meaning.
        if (adSize2.width >= 0) {
            w = AdUtils.dpToPx(context, adSize2.width);
        } else {
            w = adSize2.width;
        }
        LogUtils.debugTagged("MintegralAdapter", "data " + "bannerSize" + bannerSize);
        MTGBannerView bv = new MTGBannerView(context);
        // The id is checked only after the container and view are built. With fewer than two parts
        // the call reports AD_ID_ERROR and returns without initialising or loading the view.
        String[] ids = adId.split("_");
        if (ids.length < 2) {
            callback.onFailed(AdFailure.AD_ID_ERROR);
            return;
        }
        bv.init(new BannerSize(bannerSize, 1294, 720), ids[0], ids[1]);
        bannerParam = new FrameLayout.LayoutParams(w, AdUtils.dpToPx(context, h));
        bannerParam.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // The banner sits bottom-centred in a full-width container that wraps its height. The
        // loaded ad object carries this container together with the view.
        content.addView(bv, bannerParam);

        // 设置设置监听，SDK有API来反馈广告加载成功或失败
        bv.setBannerAdListener(new BannerAdListener() {
            @Override
            public void onLoadFailed(String s) {
                // The failure is also sent to the crash reporter, with the ad id attached as user
                // data.
                AdFailure failure = AdFailure.MINTEGRAL;
                failure.message = s;
                callback.onFailed(failure);
                CrashReport.putUserData(context, "adid", adId);
                CrashReport.postCatchedException(new Throwable("mintegral:" + s));
                LogUtils.debugTagged("MintegralAdapter", "data " + adId + s);
            }

            @Override
            public void onLoadSuccessed() {
                // 广告加载成功回调
                LogUtils.debugTagged("MintegralAdapter", "data " + "onLoadSuccessed" + adId);
                NativeBannerAd nativeBannerAd = new NativeBannerAd(content, bv, "mintegral", adId);
                callback.onLoaded(nativeBannerAd);
            }

            @Override
            public void onLogImpression() {
                // Banner展示时回调
                LogUtils.debugTagged("MintegralAdapter", "data" + "onAdImpression" + adId);
                callback.onDisplayed("mintegral");
            }

            @Override
            public void onClick() {
                // Banner点击时回调
                callback.onClicked();
            }

            @Override
            public void closeFullScreen() {

            }

            @Override
            public void showFullScreen() {

            }

            @Override
            public void onLeaveApp() {

            }

            @Override
            public void onCloseBanner() {

            }
        });
        bv.load();

    }

    /**
     * Serves both the interstitial and the rewarded handler by implementing both SDK listener
     * interfaces. It keeps the caller's callback for as long as the handler holds the listener.
     */
    private static class VideoAdListener implements InterstitialVideoListener, RewardVideoListener {

        protected AdCallback callback;

        public VideoAdListener(AdCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onVideoLoadSuccess(String s, String s1) {
            // 视频广告代码位加载成功
            LogUtils.debugTagged("MintegralAdapter", "MintegralonVideoLoadSuccess:" + s + "_" + s1);
        }

        @Override
        public void onLoadSuccess(String s, String s1) {
            LogUtils.debugTagged("MintegralAdapter", "MintegralonLoadSuccess:" + s);
        }

        @Override
        public void onVideoLoadFail(String s) {
            // 视频广告加载失败
            LogUtils.debugTagged("MintegralAdapter", "MintegralonVideoLoadFail:" + s);
            // Load failures go to onFailed and to the crash reporter, with no ad object created.
            AdFailure failure = AdFailure.MINTEGRAL;
            failure.message = s;
            callback.onFailed(failure);
            CrashReport.postCatchedException(new Throwable("mintegral: " + s));
        }

        @Override
        public void onAdShow() {
        }

        @Override
        public void onAdClose(boolean s) {
            // Both close overloads report onClosed without passing on the reward flag or amount.
            // The reward signal therefore comes only from onVideoComplete.
            callback.onClosed();
        }

        @Override
        public void onAdClose(boolean s, String s1, float v) {
            // 关闭激励视频广告，返回奖励ID和奖励值
            callback.onClosed();
        }

        @Override
        public void onShowFail(String s) {
            // 视频广告播放失败回调
            AdFailure failure = AdFailure.MINTEGRAL;
            // Playback failures use the same onFailed callback as load failures. This means
            // onFailed can also arrive after onLoaded, once a show is attempted.
            failure.message = s;
            callback.onFailed(failure);
            CrashReport.postCatchedException(new Throwable("mintegral: " + s));
        }

        @Override
        public void onVideoAdClicked(String s, String s1) {
            callback.onClicked();
        }

        @Override
        public void onVideoComplete(String s, String s1) {
            // 视频广告播放完成
            callback.onVideoCompleted();
            callback.onRewarded();
        }

        @Override
        public void onEndcardShow(String s, String s1) {
            // For video formats, the end card appearing is what gets reported as the ad being
            // displayed.
            callback.onDisplayed("mintegral");
        }

        @Override
        public void onAdCloseWithIVReward(boolean b, int i) {

        }
    }

}
