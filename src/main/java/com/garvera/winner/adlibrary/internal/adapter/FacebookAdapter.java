/*
 * Loads Facebook SDK ads in several formats: banner, native or medium rectangle, interstitial,
 * rewarded video and splash. Each one reaches an AdCallback wrapped as an AdInstance. Every load
 * method builds the SDK ad object, attaches a FacebookAdListener subclass whose onAdLoaded
 * override wraps the ad, and only then calls loadAd, so the listener is in place before any event
 * can arrive. FacebookAdListener turns SDK events into the AdCallback calls that all formats
 * share. For NATIVE and NATIVE_BANNER ads, inflateNativeAd picks a layout by AdSize, sizes the
 * media area, fills the text views and registers the clickable views.
 */
package com.garvera.winner.adlibrary.internal.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.garvera.winner.adlibrary.AdFailure;
import com.garvera.winner.adlibrary.AdInstance;
import com.garvera.winner.adlibrary.AdManager;
import com.garvera.winner.adlibrary.AdSize;
import com.garvera.winner.adlibrary.R;
import com.garvera.winner.adlibrary.internal.AdDisplayConfig;
import com.garvera.winner.adlibrary.internal.AdLog;
import com.garvera.winner.adlibrary.internal.NativeType;
import com.garvera.winner.adlibrary.internal.ads.FacebookInterstitialAd;
import com.garvera.winner.adlibrary.internal.ads.FacebookInterstitialAdapter;
import com.garvera.winner.adlibrary.internal.ads.FacebookNativeAdapter;
import com.garvera.winner.adlibrary.internal.ads.FacebookRewardedNativeAdapter;
import com.garvera.winner.adlibrary.internal.ads.FacebookRewardedVideoAdapter;
import com.garvera.winner.adlibrary.internal.ads.NativeBannerAd;
import com.garvera.winner.adlibrary.util.AdUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Facebook广告
 */

public class FacebookAdapter extends BaseAdapter {
    /**
     * One class implements the interstitial, native and rewarded listener interfaces, so every
     * format can use it. onAdLoaded is empty here, and each load method overrides it to wrap the
     * loaded ad in its own way.
     */
    public static class FacebookAdListener implements InterstitialAdListener, NativeAdListener, RewardedVideoAdListener {
        protected AdCallback listener = null;

        public FacebookAdListener(AdCallback listener) {
            this.listener = listener;
        }

        @Override
        public void onError(Ad ad, AdError error) {
            // The callback hears of the failure first. Then, only when the default locale's
            // country is not CN, the placement id is attached as user data and the SDK message is
            // posted to Bugly as a caught exception, using the activity held by AdManager as
            // context.
            listener.onFailed(new AdFailure(error.getErrorCode(), error.getErrorMessage()));

            if (!Locale.getDefault().getCountry().equals("CN")) {
                CrashReport.putUserData(AdManager.getInstance().getActivity(), "adid", ad.getPlacementId());
                CrashReport.postCatchedException(new Throwable("Facebook: " + error.getErrorMessage()));
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            listener.onClicked();
        }

        /**
         * A finished rewarded video fires both onVideoCompleted and onRewarded, in that order; no
         * other event here grants the reward.
         */
        @Override
        public void onRewardedVideoCompleted() {
            listener.onVideoCompleted();
            listener.onRewarded();
        }

        /**
         * The SDK's impression log is what counts as displayed. onInterstitialDisplayed below is
         * empty, so in this listener an interstitial reports display only through this method.
         */
        @Override
        public void onLoggingImpression(Ad ad) {
            listener.onDisplayed("facebook");
        }

        @Override
        public void onAdLoaded(Ad ad) {
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }

        /**
         * The interstitial dismissal and the rewarded video close both map to the same onClosed
         * callback.
         */
        @Override
        public void onInterstitialDismissed(Ad ad) {
            listener.onClosed();
        }

        @Override
        public void onMediaDownloaded(Ad ad) {
        }

        @Override
        public void onRewardedVideoClosed() {
            listener.onClosed();
        }
    }

    @Override
    public void loadBanner(final Context context, String placementId, final AdSize size, final AdCallback callback) {
        // Named sizes map to fixed SDK sizes through toAdSize. Any other size is passed on as a
        // custom width and height.
        com.facebook.ads.AdSize adSize = toAdSize(size);
        final AdView adView = new AdView(context, placementId, adSize);
        adView.setAdListener(new FacebookAdListener(callback) {
            @Override
            public void onAdLoaded(Ad ad) {
                // The AdView itself is the view handed to the caller. The SDK Ad and its placement
                // id travel with it under the "facebook" network tag.
                NativeBannerAd nativeAd = new NativeBannerAd(adView, ad, "facebook", ad.getPlacementId());
                listener.onLoaded(nativeAd);
            }
        });
        adView.loadAd();
    }

    @Override
    public void loadMrec(final Context context, String placementId, final AdSize size, final NativeType type, final AdDisplayConfig displayConfig, final AdCallback callback) {
        FacebookAdListener listener = new FacebookAdListener(callback) {
            @Override
            public void onAdLoaded(Ad ad) {
                // For NATIVE and NATIVE_BANNER the SDK delivers a bare native ad, so a view is
                // built for it first. For the other types the delivered ad object is cast straight
                // to AdInstance.
                if (type == NativeType.NATIVE || type == NativeType.NATIVE_BANNER) {
                    // displayConfig.clickableArea decides which views inside the inflated layout
                    // take clicks.
                    NativeAdLayout nativeAdLayout = inflateNativeAd(context, (NativeAdBase) ad, size, displayConfig.clickableArea);
                    NativeBannerAd nativeAd = new NativeBannerAd(nativeAdLayout, ad, "facebook", ad.getPlacementId());
                    listener.onLoaded(nativeAd);
                } else {
                    listener.onLoaded((AdInstance) ad);
                }
            }
        };

        NativeAdBase ad;
        // The SDK class is chosen by NativeType. The two library adapters also get the listener
        // through setListener, on top of the setAdListener call that follows.
        switch (type) {
            case NATIVE:
                ad = new NativeAd(context, placementId);
                break;
            case NATIVE_BANNER:
                ad = new com.facebook.ads.NativeBannerAd(context, placementId);
                break;
            case NATIVE_INT:
                ad = new FacebookNativeAdapter(context, placementId, displayConfig);
                ((FacebookNativeAdapter)ad).setListener(listener);
                break;
            case NATIVE_REWARD:
                ad = new FacebookRewardedNativeAdapter(context, placementId);
                ((FacebookRewardedNativeAdapter)ad).setListener(listener);
                break;
            default:
                ad = new NativeAd(context, placementId);
                break;
        }

        // The listener is set after the switch so every branch shares it, and before loadAd so
        // that onAdLoaded is ready when the load finishes.
        ad.setAdListener(listener);

        ad.loadAd();
    }

    @Override
    public void loadInterstitial(Context context, String placementId, final AdCallback callback) {
        final InterstitialAd interstitialAd = new InterstitialAd(context, placementId);
        interstitialAd.setAdListener(new FacebookAdListener(callback) {
            @Override
            public void onAdLoaded(Ad ad) {
                // The captured interstitialAd is wrapped rather than the ad argument, so the
                // wrapper keeps the exact object that was loaded.
                FacebookInterstitialAdapter myAd = new FacebookInterstitialAdapter(interstitialAd);
                listener.onLoaded(myAd);
            }
        });
        interstitialAd.loadAd();
    }

    @Override
    public void loadRewardedVideo(Activity activity, String placementId, final AdCallback callback) {
        RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(activity, placementId);
        rewardedVideoAd.setAdListener(new FacebookAdListener(callback) {
            @Override
            public void onAdLoaded(Ad ad) {
                // Here the ad argument is cast back to RewardedVideoAd, since the listener belongs
                // to that one object.
                FacebookRewardedVideoAdapter myAd = new FacebookRewardedVideoAdapter((RewardedVideoAd)ad);
                listener.onLoaded(myAd);
            }
        });

        rewardedVideoAd.loadAd();
    }

    @Override
    public void loadSplash(Context context, String placementId, AdDisplayConfig displayConfig, final AdCallback callback) {
        FacebookAdListener listener = new FacebookAdListener(callback) {
            @Override
            public void onAdLoaded(Ad ad) {
                listener.onLoaded((AdInstance) ad);
            }
        };
        // The same listener goes in through both setListener and setAdListener. Its onAdLoaded
        // casts the delivered ad directly to AdInstance.
        FacebookInterstitialAd interstitialAd = new FacebookInterstitialAd(context, placementId, displayConfig);
        interstitialAd.setListener(listener);
        interstitialAd.setAdListener(listener);
        interstitialAd.loadAd();

    }

    /**
     * BANNER, LARGE_BANNER and SMART_BANNER all become BANNER_HEIGHT_50, and MEDIUM_RECTANGLE and
     * FLUID become RECTANGLE_HEIGHT_250. Any other size becomes a custom SDK size, so a 300 by 600
     * request turns into new AdSize(300, 600).
     */
    private com.facebook.ads.AdSize toAdSize(AdSize size) {
        if (size.equals(AdSize.BANNER))
            return com.facebook.ads.AdSize.BANNER_HEIGHT_50;
        else if (size.equals(AdSize.LARGE_BANNER))
            return com.facebook.ads.AdSize.BANNER_HEIGHT_50;
        else if (size.equals(AdSize.SMART_BANNER))
            return com.facebook.ads.AdSize.BANNER_HEIGHT_50;
        else if (size.equals(AdSize.MEDIUM_RECTANGLE) || size.equals(AdSize.FLUID))
            return com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250;
        else
            return new com.facebook.ads.AdSize(size.width, size.height);
    }

    /**
     * Builds the view for a loaded native ad: it inflates a layout chosen by size, adds the
     * AdChoices view, sizes the media container, fills the text and registers the clickable views.
     * It returns the NativeAdLayout found in the inflated tree, which is what the caller wraps.
     */
    private NativeAdLayout inflateNativeAd(Context context, NativeAdBase nativeAd, AdSize size, String clickableArea) {
        // Clearing any earlier registration first lets the registerViewForInteraction call at the
        // end bind to this freshly inflated layout.
        nativeAd.unregisterView();
        AdLog.debug("load native ad size(%d, %d)", size.width, size.height);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflate the Ad view.
        int layoutResourceId = R.layout.layout_facebook_nativead;
        // LARGE_BANNER and SMART_BANNER use the small layout and BANNER uses the medium one. Every
        // other size keeps the default layout.
        if (size.equals(AdSize.LARGE_BANNER) || size.equals(AdSize.SMART_BANNER)) {
            layoutResourceId = R.layout.layout_facebook_nativead_small;
        } else if (size.equals(AdSize.BANNER)) {
            layoutResourceId = R.layout.layout_facebook_nativead_medium;
        }

        View adView = inflater.inflate(layoutResourceId, null, false);

        // Add the AdChoices icon
        ViewGroup adChoicesContainer = (ViewGroup) adView.findViewById(R.id.ad_choices_container);

        NativeAdLayout adLayout = (NativeAdLayout)adView.findViewById(R.id.nativead_layout);
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, adLayout);

        // Only the small layout shrinks the AdChoices view, to a single icon 10 dp in size.
        if (size.equals(AdSize.LARGE_BANNER) || size.equals(AdSize.SMART_BANNER)) {
            adOptionsView.setSingleIcon(true);
            adOptionsView.setIconSizeDp(10);
        }
        // Emptying the container first leaves this options view as its only child.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        MediaView ivAdIcon = (MediaView) adView.findViewById(R.id.native_ad_icon);
        TextView tvAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        MediaView mediaView = null;
        // A media view is used only for FLUID or a height of at least 150. Below that, mediaView
        // stays null and the icon is the only image. FLUID keeps the container's layout params
        // from the XML.
        if (size.equals(AdSize.FLUID) || size.height >= 150) {
            mediaView = (MediaView) adView.findViewById(R.id.native_ad_media);
            if (size.equals(AdSize.FLUID) == false) {
                View mediaContainer = adView.findViewById(R.id.native_ad_media_container);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mediaContainer.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;;
                // The media area takes the requested height minus the text area, converted to
                // pixels. MEDIUM_RECTANGLE subtracts 150 dp; other sizes subtract 100 dp, so a
                // custom height of 300 gives 200 dp.
                if (size.equals(AdSize.MEDIUM_RECTANGLE)) {
                    lp.height = AdUtils.dpToPx(context, size.height - 150);
                } else {
                    lp.height = AdUtils.dpToPx(context, size.height - 100);
                }
                // For a NativeAd with an IMAGE creative, the height is capped at the cover image
                // height. For example, 600 px against a cover 400 high becomes 400. A CAROUSEL
                // creative is reset to height minus 100 dp, even for MEDIUM_RECTANGLE.
                if (nativeAd instanceof NativeAd) {
                    NativeAd ad = (NativeAd) nativeAd;
                    int coverH = ad.getAdCoverImage().getHeight();
                    NativeAd.AdCreativeType adCreativeType = ad.getAdCreativeType();
                    AdLog.debug("facebook cover image height:%d, type:%d", coverH, adCreativeType.ordinal());
                    if (adCreativeType == NativeAd.AdCreativeType.IMAGE) {
                        if (lp.height > coverH) {
                            lp.height = coverH;
                        }
                    } else if (adCreativeType == NativeAd.AdCreativeType.CAROUSEL) {
                        lp.height = AdUtils.dpToPx(context, size.height - 100);
                    }
                }
                // Changes to lp take effect only once the params are set back on the container.
                mediaContainer.setLayoutParams(lp);
            }
        }
        TextView tvAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
        tvAdBody.requestFocus();
        String content = nativeAd.getAdBodyText();
        // The body text falls back to the social context when it is null or empty.
        if (TextUtils.isEmpty(content)) {
            content = nativeAd.getAdSocialContext();
        }
        tvAdBody.setText(content);

        tvAdTitle.setText(nativeAd.getAdvertiserName());
        TextView tvAdCallToAction = (TextView) adView.findViewById(R.id.native_ad_call_to_action);
        // INVISIBLE keeps the button's space in the layout. The button is still added to the
        // clickable views below.
        tvAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        tvAdCallToAction.setText(nativeAd.getAdCallToAction());

        TextView tvSponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
        // findViewById returns null when the inflated layout lacks this view, so the label is
        // filled only when it is present.
        if (tvSponsoredLabel != null) {
            tvSponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        }

        // The call-to-action is always clickable. The "all" setting adds the body, title and icon.
        ArrayList<View> clickableViews = new ArrayList<>();
        clickableViews.add(tvAdCallToAction);

        AdLog.info("clickable area:" + clickableArea);
        if (clickableArea.equals("all")) {
            clickableViews.add(tvAdBody);
            clickableViews.add(tvAdTitle);
            clickableViews.add(ivAdIcon);
        }

        // Native banner ads register with the icon as their only image and never get a media view.
        // Full native ads add the media view as clickable only for "all" or "content", and only
        // when one exists.
        if (nativeAd instanceof com.facebook.ads.NativeBannerAd) {
            ((com.facebook.ads.NativeBannerAd) nativeAd).registerViewForInteraction(adLayout, ivAdIcon, clickableViews);
        } else {
            if (clickableArea.equals("all") || clickableArea.equals("content")) {
                if (mediaView != null) {
                    clickableViews.add(mediaView);
                }
            }
            // With no media view, the overload without a MediaView is used. Otherwise the media
            // view is passed as the ad's main image.
            if (mediaView == null) {
                ((NativeAd) nativeAd).registerViewForInteraction(adLayout, ivAdIcon, clickableViews);
            } else {
                ((NativeAd) nativeAd).registerViewForInteraction(adLayout, mediaView, ivAdIcon, clickableViews);
            }
        }

        return adLayout;
    }
}
