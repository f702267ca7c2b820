package com.garvera.winner.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.garvera.winner.common.AnalyticsTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A class to monitor whether we have any foreground activities.
 *
 */
public class ForegroundMonitor implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = ForegroundMonitor.class.getName();

    /**
     * One instance per process. init registers it with the Application only when creating it, so
     * repeated init calls never add the callbacks twice.
     */
    private static ForegroundMonitor instance;
    private boolean inForeground = false;
    private boolean paused = true;
    /**
     * Bound to the looper of the thread that first calls init, which must have one. The delayed
     * background check runs on that thread.
     */
    private Handler mainHandler = new Handler();
    /**
     * Copy-on-write, so a listener can add or remove listeners during a callback without
     * disturbing the loop that is running.
     */
    private List<ForegroundListener> listeners = new CopyOnWriteArrayList<>();
    private Runnable pendingBackgroundTask;
    private boolean resumedOnce = false;
    private boolean activityActive = true;
    /**
     * Static, so it survives repeated init calls. Use time is measured from this value in whole
     * seconds.
     */
    private static long lastResumeTime = 0;
    private boolean activityChanged = false;
    private boolean lastActivityDestroyed = false;
    private Map<String, String> activeActivities = new HashMap<>();

    private String currentActivityName;

    /**
     * Initialises the monitor and registers it for the application's activity lifecycle callbacks.
     *
     * @param app Application object.
     */
    public static ForegroundMonitor init(Application app) {
        // Every init call resets the use-time start and resumedOnce, even when the instance
        // already exists.
        lastResumeTime = System.currentTimeMillis();
        if (instance == null) {
            instance = new ForegroundMonitor();
            app.registerActivityLifecycleCallbacks(instance);
        }
        instance.resumedOnce = false;
        return instance;
    }

    /**
     * As with init, for convenience.
     *
     * @param app Application object.
     */
    public static ForegroundMonitor getInstance(Application app) {
        if (instance == null) {
            init(app);
        }
        return instance;
    }

    /**
     * Convenience method - as with {@link #getInstance(Application)} but doesn't require you to type cast the context to a {@link Application}.
     */
    public static ForegroundMonitor getInstance(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            if (appContext instanceof Application) {
                init((Application) appContext);
            } else {
                throw new IllegalStateException("Foreground is not initialised and cannot obtain the Application object");
            }
        }
        return instance;
    }

    /**
     * Returns the initialised instance; throws if the monitor has not been initialised yet.
     */
    public static ForegroundMonitor get() {
        if (instance == null) {
            throw new IllegalStateException("Foreground is not initialised - invoke at least once with parameterised init/get");
        }
        return instance;
    }

    /**
     * @return true if the app is in the foreground. This means that an activity has been
     * resumed and the app has not gone to the background since then.
     * <p>
     * Note that this is the opposite of isInBackground.
     */
    public boolean isInForeground() {
        return inForeground;
    }

    /**
     * The opposite of isInForeground.
     */
    public boolean isInBackground() {
        return !inForeground;
    }

    /**
     * @return True if any activity in this app has been resumed since the monitor was last initialised.
     */
    public boolean hasResumed() {
        return resumedOnce;
    }

    /**
     * Add a listener to observe foreground and background events.
     *
     * @param listener listener to add.
     */
    public void addListener(ForegroundListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ForegroundListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityResumed(Activity ignored) {
        // Cleared before the pending check is cancelled, so a background check that still runs
        // sees the app as active.
        this.paused = false;

        boolean wasBackground = !inForeground;

        inForeground = true;
        resumedOnce = true;

        // Cancels the background check posted by the previous pause, so switching between
        // activities never reports background.
        if (pendingBackgroundTask != null) {
            mainHandler.removeCallbacks(pendingBackgroundTask);
        }

        // onForeground fires only on a background-to-foreground transition. A resume within 500 ms
        // of a pause fires nothing.
        if (wasBackground) {
            Log.i(TAG, "went foreground");

            for (ForegroundListener listener : listeners) {
                try {
                    listener.onForeground();
                } catch (Exception exc) {
                    Log.e(TAG, "Listener threw exception!", exc);
                }
            }
        } else {
            Log.i(TAG, "still foreground");
        }

        //Analytics
        if (!ignored.getClass().getSimpleName().equals(this.currentActivityName)) {
            activityChanged = true;
        } else {
            activityChanged = false;
        }
        currentActivityName = ignored.getClass().getSimpleName();
        // Restarts the use-time clock only after a stop or after the last activity was destroyed.
        // This way each recorded time covers one continuous visible span.
        if (!activityActive || lastActivityDestroyed) {
            lastActivityDestroyed = false;
            lastResumeTime = System.currentTimeMillis();
            LogUtils.debug("app_use_time: resume " + lastResumeTime);
            activityActive = true;
        }
    }

    @Override
    public void onActivityPaused(Activity ignored) {
        this.paused = true;

        if (pendingBackgroundTask != null) {
            mainHandler.removeCallbacks(pendingBackgroundTask);
        }

        // Background is decided 500 ms after a pause, so an activity switch, where a pause is
        // quickly followed by another resume, does not count.
        mainHandler.postDelayed(pendingBackgroundTask = new Runnable() {
            @Override
            public void run() {
                // Both flags are checked again because a resume after posting may have changed
                // them.
                if (inForeground && paused) {
                    inForeground = false;
                    Log.i(TAG, "went background");

                    for (ForegroundListener listener : listeners) {
                        try {
                            listener.onBackground();
                        } catch (Exception exc) {
                            Log.e(TAG, "Listener threw exception!", exc);
                        }
                    }

                } else {
                    Log.i(TAG, "still foreground");
                }
            }
        }, 500);
    }

    @Override
    public void onActivitySaveInstanceState(Activity ignored, Bundle paramBundle) {
    }

    @Override
    public void onActivityStopped(Activity ignored) {
        // Only the activity last created or resumed records time; stopping an activity underneath
        // it records nothing. Relies on an earlier create or resume having set
        // currentActivityName.
        if (currentActivityName.equals(ignored.getClass().getSimpleName())) {
            // Truncated to whole seconds: 2,999 ms records 2.
            long timePassed = (System.currentTimeMillis() - lastResumeTime) / 1000;
            AnalyticsTracker.recordUseTime(timePassed);
            activityActive = false;
        }
    }

    @Override
    public void onActivityCreated(Activity ignored, Bundle paramBundle) {
        this.currentActivityName = ignored.getClass().getSimpleName();
        // Keyed by simple class name, so two live instances of one activity class count once, and
        // destroying either one removes the entry.
        activeActivities.put(currentActivityName, currentActivityName);
        activityActive = true;
        activityChanged = false;
    }

    @Override
    public void onActivityDestroyed(Activity ignored) {
        activeActivities.remove(ignored.getClass().getSimpleName());
        // Last activity gone: record the time since the last resume, unless a stop already
        // recorded it and cleared activityActive.
        if (activeActivities.size() == 0) {
            if (activityActive) {
                long timePassed = (System.currentTimeMillis() - lastResumeTime) / 1000;
                AnalyticsTracker.recordUseTime(timePassed);
            }
        }
        activityActive = false;
        // onActivityCreated sets activityActive again. This flag makes the next resume restart the
        // use-time clock even so.
        if (activeActivities.size() == 0) {
            lastActivityDestroyed = true;
        }
    }

    @Override
    public void onActivityStarted(Activity ignored) {
    }

    /**
     * An exception thrown by a listener is logged and does not stop later listeners. onBackground
     * runs on mainHandler's thread.
     */
    public interface ForegroundListener {

        /**
         * Called whenever the app becomes foreground
         */
        void onForeground();

        /**
         * Called whenever the app becomes background
         * <p>
         * This is invoked about half a second after the last activity has been paused, if no
         * activity has been resumed in the meantime.
         */
        void onBackground();
    }
}
