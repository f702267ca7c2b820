// Stand-in for AppLovin's AppLovinAdService: every zone loads an ad at once.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {
    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        AppLovinAd ad = () -> zoneId;
        new Handler(Looper.getMainLooper()).post(() -> listener.adReceived(ad));
    }
}
