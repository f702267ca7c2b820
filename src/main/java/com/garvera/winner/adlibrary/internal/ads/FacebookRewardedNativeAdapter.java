package com.garvera.winner.adlibrary.internal.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.facebook.ads.NativeAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.garvera.winner.adlibrary.AdInstance;
import com.garvera.winner.adlibrary.internal.AdCache;
import com.garvera.winner.adlibrary.internal.activity.NativeRewardAdActivity;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.utils.Logger;

/**
 * A Facebook native ad shown as a rewarded screen by launching NativeRewardAdActivity. show marks
 * it as used, stores this instance in AdCache under its placement id and sends that id as the
 * "adid" extra; unlike the interstitial variant, no display settings are sent. A
 * RewardedVideoAdListener is held here for callers to set and read. It counts as used once shown
 * or invalidated, and the launch passes through the same SafeDK hook first.
 */
public class FacebookRewardedNativeAdapter extends NativeAd implements AdInstance {
    private RewardedVideoAdListener listener;
    private boolean shown = false;


    public FacebookRewardedNativeAdapter(Context context, String placementId) {
        super(context, placementId);
    }

    @Override
    public void show(Activity activity) {
        // Set before the launch, so the ad counts as used even if the activity never opens.
        shown = true;
        // Shares AdCache with FacebookNativeAdapter; both key by placement id, so the same id used
        // for both kinds would collide.
        AdCache.getInstance().put(getAdId(), this);
        Intent intent = new Intent(activity, NativeRewardAdActivity.class);
        intent.putExtra("adid", getAdId());

        startActivityWithSafeDk(activity, intent);
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void setVisibility(int gone) {

    }

    @Override
    public boolean isUsed() {
        return shown || super.isAdInvalidated();
    }

    @Override
    public String getAdId() {
        return getPlacementId();
    }

    public void setListener(RewardedVideoAdListener listener) {

        this.listener = listener;
    }

    public RewardedVideoAdListener getListener() {

        return listener;
    }

    // SafeDK hook: reports the launch before starting the activity
    public static void startActivityWithSafeDk(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // Guard against a null intent; show always passes a freshly built one.
        if (intent == null) {
            return;
        }
        // SafeDK sees the intent under the Facebook SDK package name before the activity is
        // started.
        BrandSafetyUtils.detectAdClick(intent, "com.facebook.ads");
        activity.startActivity(intent);
    }

    @Override
    public String getPlatform() {
        return "facebook";
    }
}
