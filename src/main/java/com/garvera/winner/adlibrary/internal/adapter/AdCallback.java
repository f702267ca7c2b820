/*
 * Base callback with empty handlers for load, failure, display, click, close, video-completion and
 * reward events, so subclasses override only those they need.
 */
package com.garvera.winner.adlibrary.internal.adapter;

import com.garvera.winner.adlibrary.AdFailure;
import com.garvera.winner.adlibrary.AdInstance;

public class AdCallback {
    public void onLoaded(AdInstance instance) { }
    public void onFailed(AdFailure error) { }
    public void onDisplayed(String platform) { }
    public void onClicked() { }
    public void onClosed() { }
    public void onVideoCompleted() { }
    public void onRewarded() { }
}
