// Stand-in for Pangle's ad loader: every load succeeds on the main thread; full-screen shows report shown, (for rewarded videos) rewarded, then closed; a feed ad is a large-image ad with placeholder texts and no images.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Collections;
import java.util.List;

class StandInAdNative implements TTAdNative {
    private static final int IMAGE_MODE_LARGE = 3;
    private static final int INTERACTION_BROWSER = 3;

    private final Context context;

    StandInAdNative(Context context) {
        this.context = context;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * Every load here succeeds with one ad and never calls onError, unlike Pangle, which requests
     * ads over the network and reports failures.
     */
    @Override
    public void loadFeedAd(AdSlot adSlot, FeedAdListener listener) {
        post(() -> listener.onFeedAdLoad(Collections.singletonList(new FeedAd())));
    }

    @Override
    public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
        post(() -> {
            listener.onFullScreenVideoAdLoad(new FullScreenVideoAd());
            listener.onFullScreenVideoCached();
        });
    }

    @Override
    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        post(() -> {
            listener.onRewardVideoAdLoad(new RewardVideoAd());
            listener.onRewardVideoCached();
        });
    }

    private class FeedAd implements TTFeedAd {
        @Override
        public void setVideoAdListener(VideoAdListener listener) {
        }

        @Override
        public double getVideoDuration() {
            return 0;
        }

        @Override
        public View getAdView() {
            return null;
        }

        @Override
        public String getTitle() {
            return "Ad";
        }

        @Override
        public String getDescription() {
            return "";
        }

        @Override
        public String getSource() {
            return null;
        }

        @Override
        public TTImage getIcon() {
            return null;
        }

        @Override
        public List<TTImage> getImageList() {
            return Collections.emptyList();
        }

        @Override
        public int getImageMode() {
            return IMAGE_MODE_LARGE;
        }

        @Override
        public int getInteractionType() {
            return INTERACTION_BROWSER;
        }

        @Override
        public View getAdLogoView() {
            return new ImageView(context);
        }

        /**
         * Here onAdShow is posted right after registration, whatever is on screen; Pangle reports
         * it once the ad is actually seen.
         */
        @Override
        public void registerViewForInteraction(ViewGroup container, List<View> imageViews, List<View> clickViews,
                                               List<View> creativeViews, View dislikeView,
                                               AdInteractionListener listener) {
            if (listener == null) return;
            if (clickViews != null) {
                for (View v : clickViews) {
                    if (v != null) v.setOnClickListener(c -> listener.onAdClicked(c, this));
                }
            }
            if (creativeViews != null) {
                for (View v : creativeViews) {
                    if (v != null) v.setOnClickListener(c -> listener.onAdCreativeClick(c, this));
                }
            }
            post(() -> listener.onAdShow(this));
        }
    }

    private static class FullScreenVideoAd implements TTFullScreenVideoAd {
        private FullScreenVideoAdInteractionListener listener;

        @Override
        public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showFullScreenVideoAd(Activity activity) {
            post(() -> {
                if (listener == null) return;
                listener.onAdShow();
                listener.onVideoComplete();
                listener.onAdClose();
            });
        }
    }

    private static class RewardVideoAd implements TTRewardVideoAd {
        private RewardAdInteractionListener listener;

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        /**
         * Here every show reports completion and a verified reward of 1 at once, with no video;
         * Pangle plays the video and verifies the reward first.
         */
        @Override
        public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scene, String customScene) {
            post(() -> {
                if (listener == null) return;
                listener.onAdShow();
                listener.onVideoComplete();
                listener.onRewardVerify(true, 1, "reward");
                listener.onAdClose();
            });
        }
    }
}
