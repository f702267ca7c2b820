/*
 * Connects the Pangle ad SDK to the library's AdCallback contract for feed (MREC), full-screen
 * interstitial and rewarded video ads. Each load method gets a TTAdNative from
 * TTAdSdk.getAdManager(), the SDK that initSdk configures, builds an AdSlot from the unit id and
 * starts an asynchronous request. A successful load is wrapped in PangleFeedAd,
 * PangleInterstitialAd or PangleRewardedAd and passed to onLoaded, while SDK errors and setup
 * exceptions become an AdFailure through onFailed. Feed ads go through buildFeedView, which picks
 * a layout, fills a view holder and calls bindAdViews to register click areas. Later show, click,
 * close, completion and reward events are relayed from SDK listeners to the same callback.
 */
package com.garvera.winner.adlibrary.internal.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.garvera.winner.adlibrary.AdFailure;
import com.garvera.winner.adlibrary.AdManager;
import com.garvera.winner.adlibrary.AdSize;
import com.garvera.winner.adlibrary.R;
import com.garvera.winner.adlibrary.internal.AdDisplayConfig;
import com.garvera.winner.adlibrary.internal.AdLog;
import com.garvera.winner.adlibrary.internal.NativeType;
import com.garvera.winner.adlibrary.internal.ads.PangleFeedAd;
import com.garvera.winner.adlibrary.internal.ads.PangleInterstitialAd;
import com.garvera.winner.adlibrary.internal.ads.PangleRewardedAd;
import com.garvera.winner.common.AppFlags;

import java.util.ArrayList;
import java.util.List;

public class PangleAdapter extends BaseAdapter {
    /**
     * Process-wide flag, shared by every adapter instance, and set only by initSdk.
     */
    private static boolean initialized = false;
    /**
     * Sets up the SDK for the whole process with a fixed app id and app name. Debug output follows
     * AppFlags.DEBUG, 0 is passed for the COPPA and GDPR settings, and multi-process support is
     * turned off.
     */
    public static void initSdk(Context context) {
        TTAdSdk.init(context,
                new TTAdConfig.Builder()
                        .appId("YOUR_PANGLE_APP_ID")
                        .useTextureView(false)
                        .appName("Lucky Time")
                        .titleBarTheme(1)
                        .allowShowPageWhenScreenLock(true)
                        .debug(AppFlags.DEBUG)
                        .coppa(0)
                        .setGDPR(0)
                        .supportMultiProcess(false)
                        .build());

        // This line runs only after TTAdSdk.init returns. If init throws, the exception reaches
        // the caller and the flag stays false.
        initialized = true;
    }


    /**
     * Loads a feed ad for an MREC slot. The view is built and bound inside the load callback,
     * before onLoaded, so the PangleFeedAd the caller receives already holds a rendered view with
     * interaction registered. adSize2 chooses the layout family and displayConfig the clickable
     * area.
     */
    @Override
    public void loadMrec(
            final Context context,
            final String unitId,
            AdSize adSize2,
            NativeType nativeType,
            final AdDisplayConfig displayConfig,
            final AdCallback callback) {

        try {
            final TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
            // Asks for up to two ads, accepts 640x320 images and allows deep links. Only the first
            // ad returned is ever used.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(unitId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(640, 320)
                    .setAdCount(2)
                    .build();
            // The listener runs asynchronously. The surrounding try/catch therefore does not cover
            // anything inside it.
            mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    callback.onFailed(new AdFailure(errorCode, errorMsg));
                }

                @Override
                public void onFeedAdLoad(final List<TTFeedAd> ads) {
                    // A null or empty result is reported to the caller as a failure.
                    if (ads == null || ads.size() <= 0) {
                        callback.onFailed(new AdFailure(-1, "no ads returned"));
                        return;
                    }
                    // When the SDK returns two ads, the second is dropped.
                    TTFeedAd ad = ads.get(0);
                    // Video playback events are wired before the view is built. Errors go to
                    // onFailed and completion goes to onVideoCompleted. Start, pause and resume
                    // are only logged.
                    ad.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                        @Override
                        public void onVideoLoad(TTFeedAd ad) {
                            // A loaded video is not yet shown: onAdShow in bindAdViews reports
                            // the display.
                        }

                        @Override
                        public void onVideoError(int errorCode, int extraCode) {
                            // The extra code becomes the failure message text. For example,
                            // errorCode 3 with extraCode 10 yields AdFailure(3, "10").
                            callback.onFailed(new AdFailure(errorCode, String.valueOf(extraCode)));
                        }

                        @Override
                        public void onVideoAdStartPlay(TTFeedAd ad) {
                            if (ad != null) {
                                AdLog.debug("ad", "Start Video");
                            }
                        }

                        @Override
                        public void onVideoAdPaused(TTFeedAd ad) {
                            if (ad != null) {
                                AdLog.debug("ad", "Pause Video");
                            }
                        }

                        @Override
                        public void onVideoAdContinuePlay(TTFeedAd ad) {
                            if (ad != null) {
                                AdLog.debug("ad", "ContinuePla Video");
                            }
                        }

                        @Override
                        public void onProgressUpdate(long current, long duration) {
                        }

                        @Override
                        public void onVideoAdComplete(TTFeedAd ad) {
                            callback.onVideoCompleted();
                        }
                    });
                    View feedView = buildFeedView(context, ad, displayConfig, adSize2, callback);
                    // The unit id travels with the wrapper together with the bound view and the
                    // SDK ad object.
                    callback.onLoaded(new PangleFeedAd(feedView, ad, unitId));
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while the request is being set up land here. They are logged,
            // and the callback is notified of the failure. Errors reported later by the SDK go
            // through onError instead.
            AdLog.error("pangle error:", e.toString());
            callback.onFailed(new AdFailure(-1, e.toString()));
        }
    }

    @Override
    public void loadBanner(Context context, String unitId, AdSize adSize2, AdCallback callback) {
    }

    /**
     * Interstitials use Pangle's full-screen video format in non-express mode and accept 1080x1920
     * images. The interaction listener is attached before onLoaded, so show, click, close and
     * completion events reach the callback whenever the wrapper is shown. A skip is only logged.
     */
    @Override
    public void loadInterstitial(Context context, final String unitId, final AdCallback callback) {
        try {
            final TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(unitId)
                    .setSupportDeepLink(true)
                    .isExpressAd(false)
                    .setImageAcceptedSize(1080, 1920)
                    .build();
            // onLoaded fires from onFullScreenVideoAdLoad. The separate cached notification below
            // triggers nothing.
            mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int errorCode, String message) {
                    callback.onFailed(new AdFailure(errorCode, message));
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                    ad.setFullScreenVideoAdInteractionListener(
                            new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                                @Override
                                public void onAdShow() {
                                    callback.onDisplayed("pangle");
                                }

                                @Override
                                public void onAdVideoBarClick() {
                                    callback.onClicked();
                                }

                                @Override
                                public void onAdClose() {
                                    callback.onClosed();
                                }

                                @Override
                                public void onVideoComplete() {
                                    callback.onVideoCompleted();

                                }

                                @Override
                                public void onSkippedVideo() {
                                    AdLog.debug("PangleAdapter", "ad skip ");
                                }
                            });
                    // The wrapper keeps both the unit id and the SDK ad.
                    callback.onLoaded(new PangleInterstitialAd(unitId, ad));

                }


                @Override
                public void onFullScreenVideoCached() {
                }
            });
        } catch (Exception e) {
            // Only the localized message is logged. The failure itself carries e.toString(), which
            // also includes the exception class name.
            AdLog.error("pangle error:", e.getLocalizedMessage());
            callback.onFailed(new AdFailure(-1, e.toString()));
        }
    }

    /**
     * Rewarded videos are loaded against an Activity, and the slot carries the current user id
     * from AdManager. Load results and all later events go through RewardVideoLoader, which
     * attaches a RewardAdListener to each loaded ad.
     */
    @Override
    public void loadRewardedVideo(Activity activity, String unitId, AdCallback callback) {
        try {
            TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(unitId)
                    .setSupportDeepLink(true)
                    .isExpressAd(false)
                    .setImageAcceptedSize(1080, 1920)
                    .setUserID(AdManager.getInstance().getUserId())
                    .build();
            mTTAdNative.loadRewardVideoAd(adSlot, new RewardVideoLoader(callback, unitId));
        } catch (Exception e) {
            AdLog.error("pangle error:", e.getLocalizedMessage());
            callback.onFailed(new AdFailure(-1, e.toString()));
        }

    }

    /**
     * Native ads have no Pangle-specific path here and use BaseAdapter's behaviour.
     */
    @Override
    public void loadNative(Context context, String unitId, AdDisplayConfig displayConfig, AdCallback callback) {
        super.loadNative(context, unitId, displayConfig, callback);
    }

    /**
     * The requested size is checked before the image mode. For example, LARGE_BANNER with image
     * mode 5 still gets the small-picture layout, because the size check returns first. Modes
     * outside 2 to 5 fall through to buildNormalView.
     */
    private View buildFeedView(
            Context context,
            TTFeedAd ad,
            AdDisplayConfig displayConfig,
            AdSize adSize2,
            AdCallback callback) {

        // banner
        if (adSize2.equals(AdSize.LARGE_BANNER) || adSize2.equals(AdSize.SMART_BANNER)) {
            return buildSmallPicView(context, ad, displayConfig, callback);
        }

        // Pangle image modes: 2 small picture, 3 large picture, 4 picture group, 5 video
        int imageMode = ad.getImageMode();
        switch (imageMode) {
            case 5:
                return buildLargeVideoView(context, ad, displayConfig, callback);
            case 2:
                return buildSmallPicView(context, ad, displayConfig, callback);
            case 3:
                return buildLargePicView(context, ad, displayConfig, callback);
            case 4:
                return buildGroupPicView(context, ad, displayConfig, callback);
        }
        // Reached for any image mode the switch does not list, such as 0 or 1.
        return buildNormalView(context, ad, displayConfig, callback);
    }

    /**
     * This is the fallback layout. NormalViewHolder does not extend AdViewHolder, so bindAdViews
     * cannot be used with it, and the ad is neither registered for interaction nor filled in here.
     */
    private View buildNormalView(
            Context context,
            TTFeedAd ad,
            AdDisplayConfig displayConfig,
            AdCallback callback) {
        NormalViewHolder holder = new NormalViewHolder();
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_normal, null, false);
        holder.idleText = view.findViewById(R.id.text_idle);
        return view;
    }

    /**
     * 3-Picture Ad. several advertising pictures are dynamically displayed together.
     */
    private View buildGroupPicView(
            Context context,
            TTFeedAd ad,
            AdDisplayConfig displayConfig,
            AdCallback callback) {

        View view = LayoutInflater.from(context).inflate(R.layout.listitem_ad_group_pic, null, false);
        GroupPicViewHolder holder = new GroupPicViewHolder();

        holder.titleView = view.findViewById(R.id.tv_listitem_ad_title);
        holder.sourceView = view.findViewById(R.id.tv_listitem_ad_source);
        holder.imageGroupLayout = view.findViewById(R.id.layout_image_group);
        holder.descView = view.findViewById(R.id.tv_listitem_ad_desc);
        holder.image1View = view.findViewById(R.id.iv_listitem_image1);
        holder.image2View = view.findViewById(R.id.iv_listitem_image2);
        holder.image3View = view.findViewById(R.id.iv_listitem_image3);
        holder.iconView = view.findViewById(R.id.iv_listitem_icon);
        holder.dislikeView = view.findViewById(R.id.iv_listitem_dislike);
        holder.creativeButton = view.findViewById(R.id.tt_creative_btn);
        holder.logoLayout = view.findViewById(R.id.tt_ad_logo);
        // The three image views form the click list given to registerViewForInteraction.
        // imageGroupLayout is added only through bindAdViews, and only when clickableArea is
        // "content".
        List<View> clickViews = new ArrayList<>();
        clickViews.add(holder.image1View);
        clickViews.add(holder.image2View);
        clickViews.add(holder.image3View);
        // Binding runs before the images are requested. Glide loads asynchronously, so text, icon
        // and button are set before the pictures appear.
        bindAdViews(context, view, holder, clickViews, ad, displayConfig, callback);
        // With fewer than three images, all three image views stay empty. Any images after the
        // third are ignored.
        if (ad.getImageList() != null && ad.getImageList().size() >= 3) {
            TTImage image1 = ad.getImageList().get(0);
            TTImage image2 = ad.getImageList().get(1);
            TTImage image3 = ad.getImageList().get(2);
            if (image1 != null && image1.isValid()) {
                Glide.with(context)
                        .load(image1.getImageUrl())
                        .into(holder.image1View);
            }
            if (image2 != null && image2.isValid()) {
                Glide.with(context)
                        .load(image2.getImageUrl())
                        .into(holder.image2View);
            }
            if (image3 != null && image3.isValid()) {
                Glide.with(context)
                        .load(image3.getImageUrl())
                        .into(holder.image3View);
            }
        }

        return view;
    }

    // 1-app炫图 Picture Ad.
    private View buildLargePicView(
            Context context,
            TTFeedAd ad,
            AdDisplayConfig displayConfig,
            AdCallback callback) {

        View view = LayoutInflater.from(context).inflate(R.layout.listitem_ad_large_pic_layout, null, false);
        LargePicViewHolder holder = new LargePicViewHolder();

        holder.titleView = view.findViewById(R.id.tv_listitem_ad_title);
        holder.descView = view.findViewById(R.id.tv_listitem_ad_desc);
        holder.sourceView = view.findViewById(R.id.tv_listitem_ad_source);
        holder.imageView = view.findViewById(R.id.iv_listitem_large_image);
        holder.iconView = view.findViewById(R.id.iv_listitem_icon);
        holder.dislikeView = view.findViewById(R.id.iv_listitem_dislike);
        holder.creativeButton = view.findViewById(R.id.tt_creative_btn);
        // The cast expects getAdLogoView to return an ImageView, and a different view type throws
        // ClassCastException. A null result just skips the logo.
        ImageView logoView = (ImageView) ad.getAdLogoView();
        holder.logoLayout = view.findViewById(R.id.tt_ad_logo);
        attachAdLogo(holder.logoLayout, logoView);


        List<View> clickViews = new ArrayList<>();
        clickViews.add(holder.imageView);
        bindAdViews(context, view, holder, clickViews, ad, displayConfig, callback);
        // Only the first image of the list is shown, and only when it reports itself valid.
        if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
            TTImage image = ad.getImageList().get(0);
            if (image != null && image.isValid()) {
                Glide.with(context)
                        .load(image.getImageUrl())
                        .into(holder.imageView);

            }
        }

        return view;
    }

    // Small picture ad.
    private View buildSmallPicView(
            Context context,
            TTFeedAd ad,
            AdDisplayConfig displayConfig,
            AdCallback callback) {
        // The same layout also serves LARGE_BANNER and SMART_BANNER requests, whatever the image
        // mode.
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_ad_small_pic, null, false);
        SmallPicViewHolder holder = new SmallPicViewHolder();

        holder.titleView = view.findViewById(R.id.tv_listitem_ad_title);
        holder.sourceView = view.findViewById(R.id.tv_listitem_ad_source);
        holder.descView = view.findViewById(R.id.tv_listitem_ad_desc);
        holder.imageView = view.findViewById(R.id.iv_listitem_small_image);
        holder.iconView = view.findViewById(R.id.iv_listitem_icon);
        holder.dislikeView = view.findViewById(R.id.iv_listitem_dislike);
        holder.creativeButton = view.findViewById(R.id.tt_creative_btn);

        ImageView logoView = (ImageView) ad.getAdLogoView();
        holder.logoLayout = view.findViewById(R.id.tt_ad_logo);
        attachAdLogo(holder.logoLayout, logoView);

        List<View> clickViews = new ArrayList<>();
        clickViews.add(holder.imageView);
        bindAdViews(context, view, holder, clickViews, ad, displayConfig, callback);
        if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
            TTImage image = ad.getImageList().get(0);
            if (image != null && image.isValid()) {
                Glide.with(context)
                        .load(image.getImageUrl())
                        .into(holder.imageView);
            }
        }

        return view;
    }

    // 1-App Video Advertising.
    private View buildLargeVideoView(
            Context context,
            TTFeedAd ad,
            AdDisplayConfig displayConfig,
            AdCallback callback) {

        // The video itself comes from ad.getAdView() and is placed into the FrameLayout container
        // after binding.
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_ad_large_video, null, false);
        LargeVideoViewHolder holder = new LargeVideoViewHolder();

        holder.titleView = view.findViewById(R.id.tv_listitem_ad_title);
        holder.descView = view.findViewById(R.id.tv_listitem_ad_desc);
        holder.sourceView = view.findViewById(R.id.tv_listitem_ad_source);
        holder.videoContainer = view.findViewById(R.id.iv_listitem_video);
        holder.iconView = view.findViewById(R.id.iv_listitem_icon);
        holder.dislikeView = view.findViewById(R.id.iv_listitem_dislike);
        holder.creativeButton = view.findViewById(R.id.tt_creative_btn);
        ImageView logoView = (ImageView) ad.getAdLogoView();
        holder.logoLayout = view.findViewById(R.id.tt_ad_logo);
        attachAdLogo(holder.logoLayout, logoView);
        // Logs the duration at error level through android.util.Log, not through AdLog.
        Log.e("VideoAdListener", "video ad duration:" + ad.getVideoDuration());


        List<View> clickViews = new ArrayList<>();
        // The video container is the only click view for this layout.
        clickViews.add(holder.videoContainer);
        bindAdViews(context, view, holder, clickViews, ad, displayConfig, callback);

        if (holder.videoContainer != null) {
            View videoView = ad.getAdView();
            // A View can have only one parent, and adding a parented view throws
            // IllegalStateException. When the SDK view is already attached elsewhere, the
            // container is left as is.
            if (videoView != null && videoView.getParent() == null) {
                // Clearing first ensures the container holds at most this one video view.
                holder.videoContainer.removeAllViews();
                holder.videoContainer.addView(videoView);
            }
        }
        return view;
    }

    /**
     * Does nothing when either the layout or the logo is null. Otherwise the logo is stretched to
     * fill the layout.
     */
    private void attachAdLogo(RelativeLayout logoLayout, ImageView logoImage) {
        //   AdView logo
        if (logoLayout != null) {
            if (logoImage != null) {
                //同时设置宽高为MATCH_PARENT
                RelativeLayout.LayoutParams adLogoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                logoLayout.addView(logoImage, adLogoParams);
            }
        }
    }

    /**
     * Registers the ad's interaction areas with the SDK and fills the fields shared by all
     * bindable layouts. imageViews is the second argument. The third list depends on
     * displayConfig.clickableArea: "all" gives the whole feed view, "content" gives the layout's
     * main media view, and any other value gives an empty list. General clicks reach onClicked.
     * Creative-button clicks are only logged, and onAdShow always reports onDisplayed("pangle").
     */
    private void bindAdViews(
            Context context,
            View feedView,
            AdViewHolder holder,
            List<View> imageViews,
            TTFeedAd ad,
            AdDisplayConfig displayConfig,
            final AdCallback callback) {

        List<View> outImageViews = new ArrayList<>();
        // Calling equals on the literal keeps a null clickableArea from throwing; it simply
        // selects the empty-list case.
        if ("all".equals(displayConfig.clickableArea)) {
            outImageViews.add(feedView);
        } else if ("content".equals(displayConfig.clickableArea)) {
            // Only the four image or video holder types add a view. Any other AdViewHolder subtype
            // leaves the list empty under "content".
            if (holder instanceof LargePicViewHolder) {
                outImageViews.add(((LargePicViewHolder) holder).imageView);
            } else if (holder instanceof LargeVideoViewHolder) {
                outImageViews.add(((LargeVideoViewHolder) holder).videoContainer);
            } else if (holder instanceof SmallPicViewHolder) {
                outImageViews.add(((SmallPicViewHolder) holder).imageView);
            } else if (holder instanceof GroupPicViewHolder) {
                outImageViews.add(((GroupPicViewHolder) holder).imageGroupLayout);
            }
        }

        List<View> creativeViews = new ArrayList<>();
        // The call-to-action button is passed to the SDK as a separate list from the image views.
        creativeViews.add(holder.creativeButton);

        // Every layout's root must be a ViewGroup, or this cast throws ClassCastException.
        ad.registerViewForInteraction((ViewGroup) feedView, imageViews, outImageViews, creativeViews, holder.dislikeView, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                // A click is forwarded only when the SDK supplies the ad. A null ad makes the
                // click a no-op.
                if (ad != null) {
                    AdLog.debug("PangleAdapter", "ad" + ad.getTitle() + "clicked");
                    callback.onClicked();
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (ad != null) {
                    AdLog.debug("PangleAdapter", "ad" + ad.getTitle() + "button clicked");
                }
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                if (ad != null) {
                    AdLog.debug("PangleAdapter", "ad" + ad.getTitle() + "showed");
                }
                // Runs outside the null check, so a show is reported even when the SDK passes a
                // null ad.
                callback.onDisplayed("pangle");
            }
        });

        // Each inflated layout must contain the title, description, source and button ids. A
        // missing view leaves a holder field null and fails with NullPointerException here or at
        // the button below.
        holder.titleView.setText(ad.getTitle());
        holder.descView.setText(ad.getDescription());

        // With a null context, literal English defaults replace the string resources. The same
        // applies to the button labels below.
        String sourceDefVal = context != null ? context.getString(R.string.tt_ad_source) : "Ad Source";
        // A null source from the ad falls back to the default label. An empty string is shown as
        // is.
        holder.sourceView.setText(ad.getSource() != null ? ad.getSource() : sourceDefVal);
        TTImage icon = ad.getIcon();
        if (icon != null && icon.isValid()) {
            Glide.with(context)
                    .load(icon.getImageUrl())
                    .into(holder.iconView);
        }


        Button ctaButton = holder.creativeButton;
        // Interaction type picks the button label. 4 shows download, 5 shows call, 2 and 3 show
        // view, and any other value hides the button. For example, type 3 makes the button visible
        // with the tt_native_banner_view text.
        switch (ad.getInteractionType()) {
            case 4:
                ctaButton.setVisibility(View.VISIBLE);
                ctaButton.setText(context != null ? context.getString(R.string.tt_native_banner_download) : "Download");
                break;
            case 5:
                ctaButton.setVisibility(View.VISIBLE);
                ctaButton.setText(context != null ? context.getString(R.string.tt_native_banner_call) : "call");
                break;
            case 2:
            case 3:
                ctaButton.setVisibility(View.VISIBLE);
                ctaButton.setText(context != null ? context.getString(R.string.tt_native_banner_view) : "view");
                break;
            default:
                // GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
                ctaButton.setVisibility(View.GONE);
        }
    }

    /**
     * Holds only the text view of the fallback layout and shares no fields with AdViewHolder.
     */
    private static class NormalViewHolder {
        TextView idleText;
    }

    /**
     * Fields that bindAdViews reads for every bindable layout. logoLayout is filled by the
     * builders, which attach the SDK logo to it.
     */
    private static class AdViewHolder {
        TextView titleView;
        TextView descView;
        TextView sourceView;
        ImageView iconView;
        ImageView dislikeView;
        Button creativeButton;

        RelativeLayout logoLayout;
    }

    /**
     * The extra imageView is what bindAdViews registers when clickableArea is "content". The same
     * holds for each sibling holder.
     */
    private static class SmallPicViewHolder extends AdViewHolder {
        ImageView imageView;
    }

    private static class LargePicViewHolder extends AdViewHolder {
        ImageView imageView;
    }

    private static class LargeVideoViewHolder extends AdViewHolder {
        /**
         * Receives the SDK video view and also serves as the click area for the video layout.
         */
        FrameLayout videoContainer;
    }

    private static class GroupPicViewHolder extends AdViewHolder {
        /**
         * The whole group container, not the single images, becomes the "content" click area for
         * three-picture ads.
         */
        RelativeLayout imageGroupLayout;
        ImageView image1View;
        ImageView image2View;
        ImageView image3View;
    }

    /**
     * Maps rewarded-video events onto the callback. A static nested class holds no adapter
     * reference, only the callback and unit id. Video errors and skips are received but not
     * forwarded.
     */
    private static class RewardAdListener implements TTRewardVideoAd.RewardAdInteractionListener {

        protected AdCallback callback;
        protected String codeId;

        public RewardAdListener(AdCallback callback, String codeId) {
            this.callback = callback;
            this.codeId = codeId;
        }

        @Override
        public void onAdShow() {
            callback.onDisplayed("pangle");
        }

        @Override
        public void onAdVideoBarClick() {
            callback.onClicked();
        }

        @Override
        public void onAdClose() {
            callback.onClosed();
        }

        @Override
        public void onVideoComplete() {
            callback.onVideoCompleted();
        }

        @Override
        public void onVideoError() {
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
            // Only a verified reward triggers onRewarded. The amount and name are ignored, so a
            // verified reward of 10 coins and one of 1 coin produce the same call.
            if (rewardVerify) {
                callback.onRewarded();
            }
        }

        @Override
        public void onSkippedVideo() {
        }

    }

    /**
     * Handles the rewarded-video load result. On success it attaches a RewardAdListener to the ad
     * before calling onLoaded, so display, close and reward events are wired before the caller can
     * show the ad. The cached notification triggers nothing.
     */
    private class RewardVideoLoader implements TTAdNative.RewardVideoAdListener {
        protected AdCallback callback;
        protected String codeId;

        public RewardVideoLoader(AdCallback callback, String codeId) {
            this.callback = callback;
            this.codeId = codeId;
        }

        @Override
        public void onError(int code, String msg) {
            callback.onFailed(new AdFailure(code, msg));
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            // A new listener is created for each loaded ad, with the same callback and unit id as
            // the loader.
            ad.setRewardAdInteractionListener(new RewardAdListener(callback, codeId));
            callback.onLoaded(new PangleRewardedAd(ad, codeId));
        }

        @Override
        public void onRewardVideoCached() {
        }
    }
}
