/*
 * Holds a Pangle feed ad with the view built for it; callers display getView(), and this class
 * does no showing, resizing or cleanup itself.
 */
package com.garvera.winner.adlibrary.internal.ads;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.garvera.winner.adlibrary.AdInstance;

public class PangleFeedAd implements AdInstance {
    private View view;
    private TTFeedAd ad;
    private String placementId;

    public PangleFeedAd(View v, TTFeedAd ad, String placementId) {
        this.view = v;
        this.ad = ad;
        this.placementId = placementId;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void destroy() {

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
        return "pangle";
    }

    @Override
    public boolean isUsed() {
        // Always false, so a feed ad is never reported as consumed by this class.
        return false;
    }
}
