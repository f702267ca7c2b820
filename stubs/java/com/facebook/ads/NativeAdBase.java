// Stand-in for Audience Network's NativeAdBase: a native ad with placeholder texts that reports loaded.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public abstract class NativeAdBase implements Ad {
    /** A creative image; the stand-in has none, so its height is 0. */
    public static class Image {
        private final int height;

        public Image(int height) {
            this.height = height;
        }

        public int getHeight() {
            return height;
        }
    }

    private final String placementId;
    private AdListener listener;
    private boolean destroyed;

    public NativeAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    // Takes AdListener (not NativeAdListener) so subclasses may add their own setAdListener overloads.
    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Always reports onAdLoaded and never onError or onMediaDownloaded, unlike Audience Network,
     * whose load can fail.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null && !destroyed) {
                listener.onAdLoaded(this);
            }
        });
    }

    /** Reports the impression once the ad's views are registered. */
    void registered(View view, List<View> clickableViews) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null && !destroyed) {
                listener.onLoggingImpression(this);
            }
        });
        if (clickableViews != null) {
            for (View v : clickableViews) {
                if (v != null) {
                    v.setOnClickListener(c -> {
                        if (listener != null) listener.onAdClicked(this);
                    });
                }
            }
        }
    }

    /**
     * Does nothing in this stub, so the click listeners set in registered stay on the views;
     * Audience Network detaches its interaction tracking here.
     */
    public void unregisterView() {
    }

    /**
     * The ad texts from here down are fixed placeholders, not content from a loaded ad.
     */
    public String getAdBodyText() {
        return "";
    }

    public String getAdSocialContext() {
        return "";
    }

    public String getAdvertiserName() {
        return "Ad";
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    @Override
    public void destroy() {
        destroyed = true;
    }

    @Override
    public boolean isAdInvalidated() {
        return destroyed;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }
}
