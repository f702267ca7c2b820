// Stand-in for Pangle's TTNativeAd.
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface TTNativeAd {
    interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    String getTitle();

    String getDescription();

    String getSource();

    TTImage getIcon();

    List<TTImage> getImageList();

    int getImageMode();

    int getInteractionType();

    View getAdLogoView();

    void registerViewForInteraction(ViewGroup container, List<View> imageViews, List<View> clickViews,
                                    List<View> creativeViews, View dislikeView, AdInteractionListener listener);
}
