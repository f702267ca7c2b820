/*
 * A Facebook native ad that is itself the NativeAd, shown as a full-screen interstitial by
 * launching NativeIntAdActivity. show stores this instance in AdCache under its placement id and
 * sends that same id as the "adid" extra, together with the clickable area and close-button size
 * from the display config. An InterstitialAdListener is held here for callers to set and read. The
 * activity is started through a helper that first passes the intent to SafeDK's brand-safety
 * detector.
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
import com.garvera.winner.adlibrary.internal.AdLog;
import com.garvera.winner.adlibrary.internal.activity.NativeIntAdActivity;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.utils.Logger;

public class FacebookNativeAdapter extends NativeAd implements AdInstance {
    private InterstitialAdListener listener;
    private boolean shown = false;
    private AdDisplayConfig displayConfig;

    public FacebookNativeAdapter(Context context, String placementId, AdDisplayConfig displayConfig) {
        super(context, placementId);
        this.displayConfig = displayConfig;
    }

    @Override
    public void show(Activity activity) {
        // Marked as shown before the activity starts, so isUsed reports true even if the launch
        // does not go through.
        shown = true;
        // The cache key is the placement id, so two adapters for the same placement replace each
        // other's entry.
        AdCache.getInstance().put(getAdId(), this);
        Intent intent = new Intent(activity, NativeIntAdActivity.class);
        intent.putExtra("adid", getAdId());
        // displayConfig is dereferenced here without a check, so it must be non-null when show
        // runs.
        intent.putExtra("clickable_area", displayConfig.clickableArea);
        intent.putExtra("closebutton_size", displayConfig.closeButtonSize);

        startActivityWithSafeDk(activity, intent);
    }

    public void setListener(InterstitialAdListener listener) {

        this.listener = listener;
    }

    public InterstitialAdListener getListener() {

        return listener;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void setVisibility(int gone) {

    }

    @Override
    public void destroy() {
        super.destroy();
        // The listener is cleared after the NativeAd is destroyed, so getListener returns null
        // afterwards.
        listener = null;
    }

    @Override
    public boolean isUsed() {
        // The two boolean values are concatenated without a separator, e.g.
        // "isInvalidatedtruefalse".
        AdLog.debug("isInvalidated" + shown + super.isAdInvalidated());
        return shown || super.isAdInvalidated();
    }

    @Override
    public String getAdId() {
        return getPlacementId();
    }

    // SafeDK hook: reports the launch before starting the activity
    public static void startActivityWithSafeDk(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // A null intent returns without launching anything; show always builds one just above.
        if (intent == null) {
            return;
        }
        // The intent is handed to SafeDK's brand-safety detector under the Facebook SDK package
        // name before the activity starts.
        BrandSafetyUtils.detectAdClick(intent, "com.facebook.ads");
        activity.startActivity(intent);
    }

    @Override
    public String getPlatform() {
        return "facebook";
    }
}
