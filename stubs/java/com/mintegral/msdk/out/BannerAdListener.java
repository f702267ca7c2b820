// Stand-in for Mintegral's BannerAdListener.
package com.mintegral.msdk.out;

public interface BannerAdListener {
    void onLoadFailed(String message);

    void onLoadSuccessed();

    void onLogImpression();

    void onClick();

    void closeFullScreen();

    void showFullScreen();

    void onLeaveApp();

    void onCloseBanner();
}
