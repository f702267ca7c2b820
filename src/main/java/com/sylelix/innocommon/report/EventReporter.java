package com.sylelix.innocommon.report;

import com.sylelix.innocommon.core.ContextHolder;
import com.sylelix.innocommon.event.EventRequest;
import com.sylelix.innocommon.utils.captcha.LogUtil;
import com.sylelix.innocommon.utils.upload.UploadScheduler;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point of the event library: builds an event and hands it to the upload scheduler, which
 * sends it in a batch or keeps it in the SQLite event store until it can be sent.
 */
public class EventReporter {
    private static final String TAG = "EventReporter";
    /**
     * Cleared when the last activity is destroyed; set again when a page is created.
     */
    public static volatile boolean active = true;

    public static void trackEvent(String eventName, Map<String, ?> params) {
        report("event", eventName, params);
    }

    /**
     * An event with a duration in milliseconds (or seconds, as the caller counts it).
     */
    public static void trackDurationEvent(String eventName, String duration, Map<String, ?> params) {
        Map<String, Object> p = new HashMap<>();
        if (params != null) p.putAll(params);
        p.put("duration", duration);
        report("duration", eventName, p);
    }

    public static void pageCreated(String page, String activityCount) {
        active = true;
        reportPage("page_create", page, activityCount);
    }

    public static void pageStarted(String page, String activityCount) {
        reportPage("page_start", page, activityCount);
    }

    public static void pageStopped(String page, String activityCount) {
        reportPage("page_stop", page, activityCount);
    }

    private static void reportPage(String eventName, String page, String activityCount) {
        Map<String, Object> p = new HashMap<>();
        p.put("page", page);
        p.put("activity_count", activityCount);
        report("page", eventName, p);
    }

    private static void report(String type, String eventName, Map<String, ?> params) {
        if (!active || eventName == null || ContextHolder.getContext() == null) {
            return;
        }
        LogUtil.log(TAG, type + ":" + eventName + " " + params);
        UploadScheduler.getInstance().enqueue(new EventRequest(type, eventName, params));
    }
}
