/*
 * Holds a Unity banner view for display by the caller; the banner never counts as used.
 */
package com.garvera.winner.adlibrary.internal.ads;

import android.app.Activity;
import android.view.View;

import com.garvera.winner.adlibrary.AdInstance;
import com.unity3d.services.banners.UnityBanners;

public class UnityBannerAd  implements AdInstance {

    private View banner;
    private String placementId;


    public UnityBannerAd(String placementId, View banner) {
        this.placementId = placementId;
        this.banner = banner;
    }

    @Override
    public View getView() {
        return banner;
    }

    @Override
    public void destroy() {
        // The listener is static on UnityBanners, so destroying one instance clears it for every
        // Unity banner.
        UnityBanners.setBannerListener(null);
    }

    @Override
    public String getAdId() {
        return placementId;
    }

    @Override
    public void setVisibility(int visibility) {

    }

    @Override
    public void show(Activity activity) {

    }

    @Override
    public String getPlatform() {
        return  "unity";
    }

    @Override
    public boolean isUsed() {
        // Always false, so the same banner can be handed out repeatedly.
        return false;
    }
}
