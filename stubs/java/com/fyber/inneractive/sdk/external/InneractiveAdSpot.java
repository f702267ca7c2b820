// Stand-in for Fyber Marketplace's InneractiveAdSpot.
package com.fyber.inneractive.sdk.external;

public interface InneractiveAdSpot {
    interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot spot);

        void onInneractiveFailedAdRequest(InneractiveAdSpot spot, InneractiveErrorCode errorCode);
    }

    void addUnitController(InneractiveUnitController controller);

    void requestAd(InneractiveAdRequest request);

    void setRequestListener(RequestListener listener);

    boolean isReady();

    InneractiveUnitController getSelectedUnitController();

    void destroy();
}
