// Stand-in for Unity Ads 3.x's UnityAds: initialises at once; every placement is ready; a show reports start, then a completed finish, after which the placement is ready again.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class UnityAds {
    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED, INTERNAL_ERROR
    }

    private static boolean initialized;
    private static final Set<IUnityAdsListener> listeners = new LinkedHashSet<>();
    private static final Set<String> showing = new HashSet<>();

    public static void initialize(Activity activity, String gameId) {
        // Initialises at once and tells no listener, whereas the real Unity Ads loads placements
        // in the background and reports each one through onUnityAdsReady.
        initialized = true;
    }

    public static void addListener(IUnityAdsListener listener) {
        if (listener != null) listeners.add(listener);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady(String placementId) {
        return initialized && !showing.contains(placementId);
    }

    public static void show(Activity activity, String placementId) {
        if (!isReady(placementId)) return;
        showing.add(placementId);
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            for (IUnityAdsListener l : listeners.toArray(new IUnityAdsListener[0])) {
                l.onUnityAdsStart(placementId);
                // This always finishes COMPLETED, whereas a real show can also end SKIPPED or
                // ERROR.
                l.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
        main.post(() -> {
            showing.remove(placementId);
            for (IUnityAdsListener l : listeners.toArray(new IUnityAdsListener[0])) {
                l.onUnityAdsReady(placementId);
            }
        });
    }
}
