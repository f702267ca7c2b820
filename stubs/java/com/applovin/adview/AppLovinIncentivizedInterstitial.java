// Stand-in for AppLovin's AppLovinIncentivizedInterstitial: preload succeeds; show reports shown, rewarded, closed.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Collections;

public class AppLovinIncentivizedInterstitial {
    private final String zoneId;

    private AppLovinIncentivizedInterstitial(String zoneId) {
        this.zoneId = zoneId;
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId);
    }

    public void preload(AppLovinAdLoadListener listener) {
        AppLovinAd ad = () -> zoneId;
        // The ad is received at once on the main thread; unlike AppLovin, preload never fails
        // here, so failedToReceiveAd is never called.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.adReceived(ad);
        });
    }

    public void show(Context context, AppLovinAdRewardListener rewardListener,
                     AppLovinAdVideoPlaybackListener playbackListener,
                     AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        AppLovinAd ad = () -> zoneId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (displayListener != null) displayListener.adDisplayed(ad);
            if (playbackListener != null) {
                playbackListener.videoPlaybackBegan(ad);
                playbackListener.videoPlaybackEnded(ad, 100, true);
            }
            // The reward is reported as verified with an empty response map, without the server
            // check AppLovin makes.
            if (rewardListener != null) rewardListener.userRewardVerified(ad, Collections.emptyMap());
            if (displayListener != null) displayListener.adHidden(ad);
        });
    }

    public String getZoneId() {
        return zoneId;
    }
}
