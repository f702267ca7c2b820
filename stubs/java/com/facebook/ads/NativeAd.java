// Stand-in for Audience Network's NativeAd: a native ad with no cover image content.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * The cover image and creative type are fixed here, whereas Audience Network takes both from the
 * loaded ad.
 */
public class NativeAd extends NativeAdBase {
    public enum AdCreativeType {
        IMAGE, VIDEO, CAROUSEL
    }

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public Image getAdCoverImage() {
        return new Image(0);
    }

    public AdCreativeType getAdCreativeType() {
        return AdCreativeType.VIDEO;
    }

    public void registerViewForInteraction(View view, MediaView adIconView, List<View> clickableViews) {
        registered(view, clickableViews);
    }

    public void registerViewForInteraction(View view, MediaView mediaView, MediaView adIconView,
                                           List<View> clickableViews) {
        registered(view, clickableViews);
    }
}
