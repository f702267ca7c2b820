/*
 * Callback contract for activity lifecycle steps from creation through stop, plus state saving; an
 * implementer receives the activity and, where the step has one, its Bundle.
 */
package com.sylelix.innocommon.listener;

import android.app.Activity;
import android.os.Bundle;

/**
 * Lifecycle callbacks forwarded by ActivityTracker to the host.
 */
public interface ActivityLifecycleListener {
    void onCreated(Activity activity, Bundle savedInstanceState);

    void onStarted(Activity activity);

    void onResumed(Activity activity);

    void onPaused(Activity activity);

    void onStopped(Activity activity);

    void onSaveInstanceState(Activity activity, Bundle outState);
}
