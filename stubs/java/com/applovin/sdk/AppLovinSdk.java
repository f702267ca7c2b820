// Stand-in for AppLovin's AppLovinSdk: one instance; initialisation succeeds on the main thread.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static final AppLovinSdk INSTANCE = new AppLovinSdk();
    private final AppLovinAdService adService = new AppLovinAdService();

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onSdkInitialized(new AppLovinSdkConfiguration());
        });
    }

    public void setMediationProvider(String provider) {
    }

    public void setUserIdentifier(String userId) {
    }

    /**
     * Empty here; the real SDK opens its mediation debugger screen.
     */
    public void showMediationDebugger() {
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
