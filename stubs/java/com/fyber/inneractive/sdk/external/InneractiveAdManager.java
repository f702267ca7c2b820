// Stand-in for Fyber Marketplace's InneractiveAdManager: initialisation succeeds on the main thread.
package com.fyber.inneractive.sdk.external;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InneractiveAdManager {
    public static void setUserId(String userId) {
    }

    /**
     * Always reports SUCCESSFULLY, whereas the real SDK can report a failed status.
     */
    public static void initialize(Context context, String appId, OnFyberMarketplaceInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onFyberMarketplaceInitialized(OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY);
            }
        });
    }
}
