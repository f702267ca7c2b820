/*
 * Default AdInstance for rewarded ads with no view, platform or id. showDefault() lets callers
 * without an activity show through AdManager's current one.
 */
package com.garvera.winner.adlibrary.internal.ads;

import android.app.Activity;
import android.view.View;

import com.garvera.winner.adlibrary.AdInstance;
import com.garvera.winner.adlibrary.AdManager;

/**
 * Base for rewarded ads. isUsed() is true once show() has run.
 */
public class RewardedBaseAd implements AdInstance {
    /**
     * Protected so subclasses can mark use in their own show(); some set it before showing, others
     * never set it.
     */
    protected boolean shown = false;

    @Override
    public void show(Activity activity) {
        shown = true;
    }

    public void  showDefault() {
        // Delegates to show(), so a subclass that overrides show() gets its own behavior here too.
        show(AdManager.getInstance().getActivity());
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
        return null;
    }

    @Override
    public String getAdId() {
        return null;
    }
}
