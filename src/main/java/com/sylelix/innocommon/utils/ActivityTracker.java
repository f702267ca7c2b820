/*
 * Follows every activity through the Android lifecycle callbacks, keeping a static count of live
 * activities and reporting page and app-level events through EventReporter. Create and destroy
 * move the count, and the destroy that drops it below 1 reports the app exit. Start posts a
 * one-second delayed task that clears the static stopped flag, reports the page start and may open
 * a new session. Stop sets that flag and schedules a two-second check that reports app_stop with
 * the session length if nothing cleared the flag meanwhile. Page names come from
 * GlobalState.pageAliases, falling back to the class name with "Activity" removed, and each
 * callback except destroy is forwarded to the optional listener.
 */
package com.sylelix.innocommon.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.sylelix.innocommon.config.GlobalState;
import com.sylelix.innocommon.listener.ActivityLifecycleListener;
import com.sylelix.innocommon.report.EventReporter;
import com.sylelix.innocommon.utils.upload.UploadScheduler;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static boolean resumed;
    /**
     * Static, so the count is shared by every tracker instance and read by the delayed start task
     * when it runs.
     */
    private static int activityCount;
    private ActivityLifecycleListener callback;
    /**
     * Simple class name of the activity last stopped without a configuration change, or null;
     * reportAppResume compares a newly started activity against it.
     */
    private String lastActivityName;
    /**
     * Set by every stop and cleared by the delayed start task, so moving from one activity to
     * another clears it before the two-second app_stop check runs.
     */
    private static boolean stopped;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        try {
            // Incremented on create and decremented on destroy. The app exit is reported once the
            // count drops below 1, except while the activity is being recreated.
            activityCount++;
            onActivityEvent(activity);
            if (callback != null) callback.onCreated(activity, savedInstanceState);
            String activityAlias = getActivityAlias(activity);
            // The count is sent after the increment, so the first activity reports "1".
            EventReporter.pageCreated(TextUtils.isEmpty(activityAlias) ? getTrimmedActivityName(activity) : activityAlias,String.valueOf(activityCount));

        } catch (Exception e) {
            CommonUtils.discard(e);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        try {
            activityCount--;
            if (!activity.isChangingConfigurations()) reportAppExit();
            // Runs on every destroy, not only the one that brings the count below 1.
            NetworkConnectChangedReceiver.unregister();
        } catch (Exception e) {
            CommonUtils.discard(e);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        try {
            String activityAlias = getActivityAlias(activity);
            // Records the page being left; onActivityStopped later overwrites it with the same
            // resolved name.
            GlobalState.lastPage = TextUtils.isEmpty(activityAlias) ? getTrimmedActivityName(activity) : activityAlias;
            if (callback != null) callback.onPaused(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        try {
            String activityAlias = getActivityAlias(activity);
            GlobalState.currentPage = TextUtils.isEmpty(activityAlias) ? getTrimmedActivityName(activity) : activityAlias;
            if (callback != null) callback.onResumed(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        try {
            if (callback != null) callback.onSaveInstanceState(activity, outState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        try {
            // new Handler() binds to the calling thread's looper, which is the main thread for
            // lifecycle callbacks; the task runs one second after the start.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // A stop posts its app_stop check with a two-second delay, so clearing the
                    // flag here within one second suppresses that report when another activity
                    // comes up.
                    stopped = false;
                    String activityAlias = getActivityAlias(activity);
                    String activityAliasAfterFilter = TextUtils.isEmpty(activityAlias) ? getTrimmedActivityName(activity) : activityAlias;
                    GlobalState.pageStartCount++;
                    // activityCount is read when the task runs, so it can differ from the count at
                    // the moment of the start.
                    EventReporter.pageStarted(activityAliasAfterFilter,String.valueOf(activityCount));
                    onActivityEvent(activity);
                    reportAppResume(activity);
                }
            }, 1000);
            if (callback != null) callback.onStarted(activity);
        } catch (Exception e) {
            CommonUtils.discard(e);
        }

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // After a configuration change the name is cleared, so the recreated activity's start is
        // not taken as a return from the background.
        lastActivityName = activity.isChangingConfigurations() ? null : activity.getClass().getSimpleName();
        ActivityTracker.stopped = true;

        try {
            String activityAlias = getActivityAlias(activity);
            String activityAliasAfterFilter = TextUtils.isEmpty(activityAlias) ? getTrimmedActivityName(activity) : activityAlias;
            EventReporter.pageStopped(activityAliasAfterFilter,String.valueOf(activityCount));
            GlobalState.lastPage = activityAliasAfterFilter;
            reportAppStop();
            if (callback != null) callback.onStopped(activity);
        } catch (Exception e) {
            CommonUtils.discard(e);
        }
    }

    /**
     * Looks up the simple class name in GlobalState.pageAliases and returns "" if the lookup
     * throws; callers test the result with TextUtils.isEmpty, so a null or empty alias falls back
     * to the trimmed class name.
     */
    public String getActivityAlias(Activity activity) {
        String activityAlias;
        try {
            String simpleName = activity.getClass().getSimpleName();
            activityAlias = GlobalState.pageAliases.get(simpleName);
        } catch (Exception e) {
            e.printStackTrace();
            activityAlias = "";
        }
        return activityAlias;
    }

    /**
     * Removes every "Activity" from the simple class name, or every "activity" if that form is
     * absent, e.g. MainActivity gives "Main"; a name containing neither yields "" rather than the
     * class name.
     */
    public String getTrimmedActivityName(Activity activity) {
        String activityName = "";
        try {
            String simpleName = activity.getClass().getSimpleName();
            if (simpleName.contains("Activity")) {
                activityName = simpleName.replace("Activity", "").trim();
            } else if (simpleName.contains("activity")) {
                activityName = simpleName.replace("activity", "").trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activityName;
    }

    /**
     * A start counts as a return only when it is the same class that was last stopped, e.g. A
     * stops and A starts again. Going from A to B, or back from B to A after B has stopped, does
     * not match, so no new session starts then.
     */
    public void reportAppResume(Activity activity) {
        try {
            if (null != lastActivityName && activity.getClass().getSimpleName().equals(lastActivityName)) {
                GlobalState.sessionStartTime = SystemClock.elapsedRealtime();
                GlobalState.sessionId = CommonUtils.randomString(32);
                EventReporter.trackEvent("app_resume",null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two seconds after a stop, app_stop is reported with the milliseconds since session start.
     * For example, a start at 10000 and a check at 70000 report "60000", and an unset start time
     * or a negative difference reports "0".
     */
    public void reportAppStop() {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (stopped) {
                        long timeDiff = 0;
                        if (GlobalState.sessionStartTime != 0)
                            timeDiff = SystemClock.elapsedRealtime() - GlobalState.sessionStartTime;
                        if (timeDiff < 0) {
                            timeDiff = 0;
                        }
                        EventReporter.trackDurationEvent("app_stop",String.valueOf(timeDiff),null);
                    }
                }
            }, 2 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Besides the exit event, it marks the reporter inactive and releases the upload scheduler.
     */
    private void reportAppExit() {
        try {
            if (activityCount < 1) {
                EventReporter.trackEvent("app_exit",null);
                EventReporter.active = false;
                UploadScheduler.getInstance().release();
            }
        } catch (Exception e) {
            CommonUtils.discard(e);
        }
    }

    public int getActivityCount() {
        return activityCount;
    }


    // Hook for subclasses; does nothing by default.
    public void onActivityEvent(Activity activity) {
    }



}
