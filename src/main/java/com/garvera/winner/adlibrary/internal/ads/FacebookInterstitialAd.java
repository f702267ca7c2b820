/*
 * Presents a Facebook native ad as a full-screen interstitial. show() marks the ad used and stores
 * it in AdCache under its placement id. It then launches SplashAdActivity with that id plus the
 * clickable-area and close-button settings from the AdDisplayConfig. Load events reach the native
 * ad through setListener, while an InterstitialAdListener is only held here for callers to fetch
 * with getAdListener.
 */
package com.garvera.winner.adlibrary.internal.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.garvera.winner.adlibrary.AdInstance;
import com.garvera.winner.adlibrary.internal.AdCache;
import com.garvera.winner.adlibrary.internal.AdDisplayConfig;
import com.garvera.winner.adlibrary.internal.activity.SplashAdActivity;
import com.garvera.winner.adlibrary.internal.adapter.FacebookAdapter;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.utils.Logger;

public class FacebookInterstitialAd extends NativeAd implements AdInstance {
    /**
     * Only stored and returned by getAdListener(); this class never registers it with the native
     * ad or calls it.
     */
    private InterstitialAdListener adListener;
    /**
     * Combined with the native ad's invalidation in isUsed(); once true it is never reset.
     */
    private boolean shown;
    private AdDisplayConfig config;

    public FacebookInterstitialAd(Context ctx, String placementId, AdDisplayConfig config) {
        super(ctx, placementId);
        this.config = config;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void setVisibility(int visibility) {

    }

    @Override
    public void show(Activity activity) {
        // Set before the cache put and the activity start, so isUsed() reports true even when
        // startAdActivity returns early.
        shown = true;
        // The cache key is the placement id, the same value written as the "adid" extra, so each
        // placement holds at most one cached entry and a later show replaces it.
        AdCache.getInstance().put(getAdId(), this);
        Intent intent = new Intent(activity, SplashAdActivity.class);
        intent.putExtra("adid", getAdId());
        intent.putExtra("clickable_area", config.clickableArea);
        intent.putExtra("closebutton_size", config.closeButtonSize);
        startAdActivity(activity, intent);
    }

    // Reports the ad click to SafeDK before starting the activity.
    public static void startAdActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // A null intent returns after the log line, so no click is reported and no activity
        // starts.
        if (intent == null) {
            return;
        }
        BrandSafetyUtils.detectAdClick(intent, "com.facebook.ads");
        activity.startActivity(intent);
    }

    /**
     * Listener of the underlying native ad load.
     */
    public void setListener(FacebookAdapter.FacebookAdListener listener) {
        // Takes the adapter's listener type and passes it to the native ad's own listener setter,
        // so load callbacks reach the adapter.
        super.setAdListener(listener);
    }

    /**
     * Takes an InterstitialAdListener and only stores it; the native ad's listener is set through
     * setListener instead.
     */
    public void setAdListener(InterstitialAdListener listener) {
        adListener = listener;
    }

    public InterstitialAdListener getAdListener() {
        return adListener;
    }

    @Override
    public String getPlatform() {
        return "facebook";
    }

    @Override
    public boolean isUsed() {
        // True after show() or once the Facebook SDK reports the ad invalidated, so an expired but
        // unshown ad also counts as used.
        return shown ||   super.isAdInvalidated();
    }

    @Override
    public String getAdId() {
        return getPlacementId();
    }

}
