package com.garvera.winner.callback;

/**
 * 广告点击 listener.
 */
public interface AdClickListener {

    /**
     * 广告被点击时回调
     */
    void onAdClick();
}
