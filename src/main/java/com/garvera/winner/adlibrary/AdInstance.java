/*
 * A loaded ad that can be shown in an activity or placed as a view, and that reports its platform
 * and ad id.
 */
package com.garvera.winner.adlibrary;

import android.app.Activity;
import android.view.View;

public interface AdInstance {
    void destroy();

    void show(Activity activity);

    View getView();

    void setVisibility(int visibility);

    boolean isUsed();

    String getPlatform();

    String getAdId();
}
