/*
 * Gives every ad format a default that fails at once: each load method calls the callback's
 * onFailed with AdFailure.NOT_IMPLEMENTED and loads nothing. A subclass overrides only the formats
 * its network supports, and a request for any other format fails straight away.
 */
package com.garvera.winner.adlibrary.internal.adapter;

import android.app.Activity;
import android.content.Context;

import com.garvera.winner.adlibrary.AdFailure;
import com.garvera.winner.adlibrary.AdSize;
import com.garvera.winner.adlibrary.internal.AdDisplayConfig;
import com.garvera.winner.adlibrary.internal.NativeType;

public abstract class BaseAdapter {

    /**
     * None of these methods returns a result. The outcome comes only through callback, and here it
     * arrives before the call returns.
     */
    public void loadBanner(Context context, String adId, AdSize adSize, AdCallback callback){
        callback.onFailed(AdFailure.NOT_IMPLEMENTED);
    }

    public void loadMrec(Context context, String adId, AdSize adSize, NativeType nativeType, AdDisplayConfig adDisplayConfig, AdCallback callback){
        callback.onFailed(AdFailure.NOT_IMPLEMENTED);
    }

    public void loadInterstitial(Context context, String adId, AdCallback callback){
        callback.onFailed(AdFailure.NOT_IMPLEMENTED);
    }

    public void loadRewardedVideo(Activity activity, String adId, AdCallback callback){
        callback.onFailed(AdFailure.NOT_IMPLEMENTED);
    }

    public void loadNative(Context context, String platformId, AdDisplayConfig adDisplayConfig, AdCallback callback){
        callback.onFailed(AdFailure.NOT_IMPLEMENTED);
    }

    /**
     * Full-screen ad shown at app launch (type "splash").
     */
    public void loadSplash(Context context, String adId, AdDisplayConfig adDisplayConfig, AdCallback callback){
        callback.onFailed(AdFailure.NOT_IMPLEMENTED);
    }

}
