/*
 * Holds an already-built banner or native view together with the network ad object behind it,
 * typed as Object. Facebook ads (Ad) and Mintegral banners (MTGBannerView) get network-specific
 * cleanup in destroy(). Only Facebook ads can report being used, through invalidation.
 * setVisibility() actually receives a height in dp and resizes the media container of a Facebook
 * native ad to fit it.
 */
package com.garvera.winner.adlibrary.internal.ads;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.garvera.winner.adlibrary.AdInstance;
import com.garvera.winner.adlibrary.AdManager;
import com.garvera.winner.adlibrary.R;
import com.garvera.winner.adlibrary.internal.AdLog;
import com.garvera.winner.adlibrary.util.AdUtils;
import com.mintegral.msdk.out.MTGBannerView;

public class NativeBannerAd implements AdInstance {
    private String networkName;
    private String placementId;
    /**
     * Either a Facebook Ad, an MTGBannerView, or another type that destroy() and isUsed() treat as
     * needing no cleanup and never used.
     */
    private Object ad;
    private View view;

    public NativeBannerAd(View view, Object ad, String network, String placementId) {
        this.view = view;
        this.ad = ad;
        this.networkName = network;
        this.placementId = placementId;
    }

    @Override
    public void destroy() {
        if (ad == null) return;
        if (ad instanceof Ad) {
            ((Ad) ad).destroy();
            if (ad instanceof NativeAdBase) {
                ((NativeAdBase) ad).setAdListener(null);
            }
            if (ad instanceof AdView) {
                ((AdView) ad).setAdListener(null);
            }
        } else if (ad instanceof MTGBannerView) {
            ((MTGBannerView) ad).release();
        }
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public String getPlatform() {
        return networkName;
    }

    @Override
    public boolean isUsed() {
        // A missing ad counts as used; Facebook ads are used once invalidated, and every other
        // type reports unused.
        if (ad == null) return true;
        if (ad instanceof Ad) {
            return ((Ad) ad).isAdInvalidated();
        }

        return false;
    }

    @Override
    public String getAdId() {
        return placementId;
    }

    /**
     * The parameter is the available height in dp. The view must contain native_ad_media_container
     * with RelativeLayout layout params for Facebook native ads.
     */
    @Override
    public void setVisibility(int height) {
        if (ad == null) return;
        // Below 150 dp nothing is resized, which keeps the computed media height (height minus
        // 100) at 50 dp or more.
        if (height < 150) return;
        if (ad instanceof NativeAd) {
            View mediaView = view.findViewById(R.id.native_ad_media_container);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mediaView.getLayoutParams();
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            NativeAd ad2 = (NativeAd) ad;
            // Example: height 300 gives a 200 dp media area, converted to pixels with the
            // manager's context.
            params.height = AdUtils.dpToPx(AdManager.getInstance().getContext(), height - 100);
            if (ad2.getAdCoverImage() != null) {
                int coverImageHeight = ad2.getAdCoverImage().getHeight();
                AdLog.debug("facebook cover image height:%d, type:%d", coverImageHeight, ad2.getAdCreativeType().ordinal());
                if (ad2.getAdCreativeType() == NativeAd.AdCreativeType.IMAGE) {
                    // Image creatives are capped at the cover image's own height; for example, a
                    // 300 px image caps a larger computed height at 300.
                    if (params.height > coverImageHeight) {
                        params.height = coverImageHeight;
                    }
                } else if (ad2.getAdCreativeType() == NativeAd.AdCreativeType.CAROUSEL) {
                    // Carousels reserve 20 dp more, so height 300 gives 180 dp. Other creative
                    // types, or ads without a cover image, keep the height minus 100 value.
                    params.height = AdUtils.dpToPx(AdManager.getInstance().getContext(), height - 120);
                }
            }

            // Reapplies the params, since changing the params object does not take effect on its
            // own.
            mediaView.setLayoutParams(params);
        }
    }

    @Override
    public void show(Activity activity) {

    }
}
