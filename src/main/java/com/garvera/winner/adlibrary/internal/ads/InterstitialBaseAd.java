/*
 * Default AdInstance for interstitials with no view, platform or id. Subclasses in this package
 * replace show() and set the package-private shown flag themselves.
 */
package com.garvera.winner.adlibrary.internal.ads;

import android.app.Activity;
import android.view.View;

import com.garvera.winner.adlibrary.AdInstance;

/**
 * Base for interstitials. An ad counts as used (isUsed() true) once it is marked shown.
 */
public class InterstitialBaseAd implements AdInstance {
    /**
     * Package-private so subclasses in this package can set it directly in their own show().
     */
    boolean shown = false;

    public void markShown() {
        shown = true;
    }

    @Override
    public void show(Activity activity) {
        // Goes through markShown(), so a subclass that overrides markShown() changes what this
        // default show() records.
        markShown();
    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean isUsed() {
        return shown;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void setVisibility(int visibility) {

    }

    @Override
    public String getPlatform() {
        return "";
    }

    @Override
    public String getAdId() {
        return null;
    }
}
