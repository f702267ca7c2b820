// Stand-in for AppLovin's AppLovinInterstitialAd: creates the interstitial dialog.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog() {
            private AppLovinAdDisplayListener displayListener;
            private AppLovinAdVideoPlaybackListener playbackListener;

            // The click listener is dropped, unlike AppLovin, which reports ad clicks to it; no
            // click is ever reported here.
            @Override
            public void setAdClickListener(AppLovinAdClickListener listener) {
            }

            @Override
            public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
                displayListener = listener;
            }

            @Override
            public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
                playbackListener = listener;
            }

            // Reports shown, the video played through, then closed.
            @Override
            public void showAndRender(AppLovinAd ad) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (displayListener != null) displayListener.adDisplayed(ad);
                    if (playbackListener != null) {
                        playbackListener.videoPlaybackBegan(ad);
                        playbackListener.videoPlaybackEnded(ad, 100, true);
                    }
                    if (displayListener != null) displayListener.adHidden(ad);
                });
            }
        };
    }
}
