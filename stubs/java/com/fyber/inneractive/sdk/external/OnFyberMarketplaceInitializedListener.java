// Stand-in for Fyber Marketplace's OnFyberMarketplaceInitializedListener.
package com.fyber.inneractive.sdk.external;

public interface OnFyberMarketplaceInitializedListener {
    enum FyberInitStatus {
        /**
         * This has fewer values than the real SDK's enum, which also has INVALID_APP_ID.
         */
        SUCCESSFULLY, FAILED
    }

    void onFyberMarketplaceInitialized(FyberInitStatus status);
}
