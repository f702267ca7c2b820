/*
 * Funnels every logging overload into send, which drops events with a null or empty name, puts the
 * page under "page", copies the extra parameters with non-null keys, writes a debug log and hands
 * the map to EventReporter.trackEvent. The overloads differ only in which parameter keys they
 * build through params, and params drops null values. sendPair decides at run time whether two
 * strings mean page and event, or event and label. Page timing lives in a weak map keyed by the
 * page object: onPageStart stores elapsedRealtime, and onPageEnd removes that entry and reports
 * the difference, so an end with no matching start reports nothing.
 */
package com.garvera.winner.common;

import android.app.Application;
import android.os.SystemClock;

import com.garvera.winner.common.utils.LogUtils;
import com.sylelix.innocommon.core.ContextHolder;
import com.sylelix.innocommon.report.EventReporter;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The app's analytics: every screen, click and ad event goes through here into the event
 * library (EventReporter), which batches it for upload and keeps it in its SQLite store until sent.
 *
 * Events carry the page they happened on ("page", e.g. ga_pv_task) and their own name (e.g.
 * ga_ad_show_taskreward). Ad events add platform, ad_id, cached, code and message.
 */
public class AnalyticsTracker {

    /**
     * Start times of the pages reported with onPageStart / onPageShow.
     */
    private static final Map<Object, Long> pageStartTimes = new WeakHashMap<>();

    /**
     * Each one-argument method sends the bare event name with no page and no parameters; a null or
     * empty name sends nothing.
     */
    public static void logAction(String event) {
        send(null, event, null);
    }

    public static void logClick(String event) {
        send(null, event, null);
    }

    public static void logCountEvent(String event) {
        send(null, event, null);
    }

    public static void logEvent(String event) {
        send(null, event, null);
    }

    public static void logEventSimple(String event) {
        send(null, event, null);
    }

    public static void logEventWithLabel(String event) {
        send(null, event, null);
    }

    public static void logGamePlay(String event) {
        send(null, event, null);
    }

    public static void logImpression(String event) {
        send(null, event, null);
    }

    public static void logPageView(String event) {
        send(null, event, null);
    }

    public static void logPlay(String event) {
        send(null, event, null);
    }

    public static void logSimpleEvent(String event) {
        send(null, event, null);
    }

    public static void logSingleEvent(String event) {
        send(null, event, null);
    }

    public static void logTap(String event) {
        send(null, event, null);
    }

    public static void logTaskEvent(String event) {
        send(null, event, null);
    }

    public static void reportPageView(String event) {
        send(null, event, null);
    }

    public static void track(String event) {
        send(null, event, null);
    }

    public static void trackClick(String event) {
        send(null, event, null);
    }

    public static void trackEvent(String event) {
        send(null, event, null);
    }

    public static void trackGamePlay(String event) {
        send(null, event, null);
    }

    public static void trackPage(String event) {
        send(null, event, null);
    }

    public static void trackScreen(String event) {
        send(null, event, null);
    }

    /**
     * These put the second argument under "label"; a null label leaves the parameter map empty,
     * but the event is still sent.
     */
    public static void logClickEvent(String event, String label) {
        send(null, event, params("label", label));
    }

    public static void logCountEvent(String event, String label) {
        send(null, event, params("label", label));
    }

    public static void logEventWithLabel(String event, String label) {
        send(null, event, params("label", label));
    }

    public static void logEventWithParam(String event, String label) {
        send(null, event, params("label", label));
    }

    public static void logEventWithValue(String event, String label) {
        send(null, event, params("label", label));
    }

    public static void logLabeledEvent(String event, String label) {
        send(null, event, params("label", label));
    }

    public static void logSimpleEvent(String event, String label) {
        send(null, event, params("label", label));
    }

    public static void logValue(String event, String label) {
        send(null, event, params("label", label));
    }

    public static void trackButtonClick(String event, String label) {
        send(null, event, params("label", label));
    }

    public static void trackClick(String event, String label) {
        send(null, event, params("label", label));
    }

    public static void trackEventWithLabel(String event, String label) {
        send(null, event, params("label", label));
    }

    public static void trackEventWithValue(String event, String label) {
        send(null, event, params("label", label));
    }

    public static void trackWithLabel(String event, String label) {
        send(null, event, params("label", label));
    }

    public static void trackWithValue(String event, String label) {
        send(null, event, params("label", label));
    }

    /**
     * These send the first argument as the page and the second as the event name, with no
     * parameters.
     */
    public static void logEventOnPage(String page, String event) {
        send(page, event, null);
    }

    public static void logPageEvent(String page, String event) {
        send(page, event, null);
    }

    public static void trackPageEvent(String page, String event) {
        send(page, event, null);
    }

    public static void trackWithCategory(String page, String event) {
        send(page, event, null);
    }

    /**
     * These four leave it to sendPair to decide whether the first string is a page or an event.
     */
    public static void logEvent(String first, String second) {
        sendPair(first, second);
    }

    public static void track(String first, String second) {
        sendPair(first, second);
    }

    public static void trackEvent(String first, String second) {
        sendPair(first, second);
    }

    public static void trackEventNew(String first, String second) {
        sendPair(first, second);
    }

    /**
     * A call with a String first argument resolves to this overload, not to logPageView(Object,
     * String), so no "screen" parameter is added.
     */
    public static void logPageView(String page, String event) {
        send(page, event, null);
    }

    public static void trackPageView(String page, String event) {
        send(page, event, null);
    }

    /**
     * These pass through pageView, which uses the page string as both page and event name and adds
     * the host's simple class name.
     */
    public static void logPageView(Object host, String page) {
        pageView(host, page);
    }

    public static void logScreen(Object host, String page) {
        pageView(host, page);
    }

    public static void track(Object host, String page) {
        pageView(host, page);
    }

    public static void trackPageView(Object host, String page) {
        pageView(host, page);
    }

    public static void logEvent(String event, Object params) {
        // A Map is sent as the parameters themselves; any other non-null value goes under "label".
        // A String second argument resolves to logEvent(String, String) instead, unless its static
        // type is Object.
        send(null, event, params instanceof Map ? (Map<?, ?>) params : params("label", params));
    }

    /**
     * The caller's map goes straight to send, which copies it into a new map; here null values are
     * kept, unlike the maps built by params.
     */
    public static void logEventWithParams(String event, Map<String, ?> params) {
        send(null, event, params);
    }

    public static void logMapEvent(String event, Map<String, ?> params) {
        send(null, event, params);
    }

    public static void logParamsEvent(String event, Map<String, ?> params) {
        send(null, event, params);
    }

    public static void trackEvent(String event, Map<String, ?> params) {
        send(null, event, params);
    }

    public static void track(String event, Map<String, ?> params) {
        send(null, event, params);
    }

    public static void trackWithParams(String event, Map<String, ?> params) {
        send(null, event, params);
    }

    public static void logEventWithParams(String event, String type, String value) {
        // "type" and "value" are each left out when null; the event still goes out.
        send(null, event, params("type", type, "value", value));
    }

    public static void logEventWithValues(String event, String type, String value) {
        send(null, event, params("type", type, "value", value));
    }

    public static void logValueEvent(String event, String type, String value) {
        send(null, event, params("type", type, "value", value));
    }

    public static void trackEvent(String event, String type, String value) {
        send(null, event, params("type", type, "value", value));
    }

    public static void trackWithValues(String event, String type, String value) {
        send(null, event, params("type", type, "value", value));
    }

    /**
     * The same pattern, with the first extra under "source"; logReferEvent puts its second extra
     * under "package".
     */
    public static void trackWithSource(String event, String source, String value) {
        send(null, event, params("source", source, "value", value));
    }

    public static void logReferEvent(String event, String source, String pkName) {
        send(null, event, params("source", source, "package", pkName));
    }

    public static void logAdEvent(String page, String event, String platform, String adId) {
        // Ad events carry their page together with "platform" and "ad_id"; a null platform or id
        // is left out.
        send(page, event, params("platform", platform, "ad_id", adId));
    }

    public static void logEvent(String page, String event, String platform, String adId) {
        send(page, event, params("platform", platform, "ad_id", adId));
    }

    public static void track(String page, String event, String platform, String adId) {
        send(page, event, params("platform", platform, "ad_id", adId));
    }

    public static void trackAdEvent(String page, String event, String platform, String adId) {
        send(page, event, params("platform", platform, "ad_id", adId));
    }

    public static void trackEvent(String page, String event, String platform, String adId) {
        send(page, event, params("platform", platform, "ad_id", adId));
    }

    public static void logAdEvent(String page, String event, String platform, String adId, boolean cached) {
        // The boolean is boxed by params, so "cached" is never null and is always sent.
        send(page, event, params("platform", platform, "ad_id", adId, "cached", cached));
    }

    public static void logAdShowEvent(String page, String event, String platform, String adId, boolean cached) {
        send(page, event, params("platform", platform, "ad_id", adId, "cached", cached));
    }

    public static void logEvent(String page, String event, String platform, String adId, boolean cached) {
        send(page, event, params("platform", platform, "ad_id", adId, "cached", cached));
    }

    public static void track(String page, String event, String platform, String adId, boolean cached) {
        send(page, event, params("platform", platform, "ad_id", adId, "cached", cached));
    }

    public static void trackAdEvent(String page, String event, String platform, String adId, boolean cached) {
        send(page, event, params("platform", platform, "ad_id", adId, "cached", cached));
    }

    public static void trackAdShowEvent(String page, String event, String platform, String adId, boolean cached) {
        send(page, event, params("platform", platform, "ad_id", adId, "cached", cached));
    }

    public static void trackEvent(String page, String event, String platform, String adId, boolean cached) {
        send(page, event, params("platform", platform, "ad_id", adId, "cached", cached));
    }

    public static void logAdEvent(String page, String event, String platform, String adId, int code, String message) {
        // Failure variant: the boxed code is always sent, and the message only when it is not
        // null.
        send(page, event, params("platform", platform, "ad_id", adId, "code", code, "message", message));
    }

    public static void logAdFailEvent(String page, String event, String platform, String adId, int code, String message) {
        send(page, event, params("platform", platform, "ad_id", adId, "code", code, "message", message));
    }

    public static void logEvent(String page, String event, String platform, String adId, int code, String message) {
        send(page, event, params("platform", platform, "ad_id", adId, "code", code, "message", message));
    }

    public static void track(String page, String event, String platform, String adId, int code, String message) {
        send(page, event, params("platform", platform, "ad_id", adId, "code", code, "message", message));
    }

    public static void trackAdEvent(String page, String event, String platform, String adId, int code, String message) {
        send(page, event, params("platform", platform, "ad_id", adId, "code", code, "message", message));
    }

    public static void trackEvent(String page, String event, String platform, String adId, int code, String message) {
        send(page, event, params("platform", platform, "ad_id", adId, "code", code, "message", message));
    }
    public static void onPageStart(Object page) {
        synchronized (pageStartTimes) {
            // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes; a
            // second start for the same page overwrites the first, and the weak map drops the
            // entry once the page object is collected.
            pageStartTimes.put(page, SystemClock.elapsedRealtime());
        }
    }

    public static void onPageShow(Object page) {
        onPageStart(page);
    }

    /**
     * Reports how long the page was shown, in milliseconds, as "page_duration".
     */
    public static void onPageEnd(Object page) {
        Long start;
        synchronized (pageStartTimes) {
            // Removing under the lock means each start is reported at most once: a second
            // onPageEnd finds nothing and returns.
            start = pageStartTimes.remove(page);
        }
        if (start == null || page == null) return;
        ensureInit();
        // A page started at 10,000 ms and ended at 13,500 ms is reported as "3500", with the
        // object's simple class name as its page.
        long duration = SystemClock.elapsedRealtime() - start;
        EventReporter.trackDurationEvent("page_duration", String.valueOf(duration), params("page", page.getClass().getSimpleName()));
    }

    public static void onPageHide(Object page) {
        onPageEnd(page);
    }

    /**
     * Foreground time of one visit, in seconds.
     */
    public static void recordUseTime(long seconds) {
        // Zero or negative durations are dropped; 95 seconds goes out as "95" with no parameters.
        if (seconds <= 0) return;
        ensureInit();
        EventReporter.trackDurationEvent("ga_app_use_time", String.valueOf(seconds), null);
    }

    /**
     * A page view; the host (activity or fragment) adds its class name.
     */
    private static void pageView(Object host, String page) {
        // A null page string makes send drop the event, while a null host only leaves out
        // "screen".
        send(page, page, host == null ? null : params("screen", host.getClass().getSimpleName()));
    }

    /**
     * Two names: when the second is an event name ("ga_..."), the first is its page; otherwise
     * the first is the event and the second its label.
     */
    private static void sendPair(String first, String second) {
        // ("ga_pv_task", "ga_ad_show_taskreward") sends event ga_ad_show_taskreward on page
        // ga_pv_task, and ("home_btn", "top") sends event home_btn with label top. Equal strings
        // fall to the else branch, and a null second string sends no label.
        if (second != null && second.startsWith("ga_") && first != null && !first.equals(second)) {
            send(first, second, null);
        } else {
            send(null, first, params("label", second));
        }
    }

    private static Map<String, Object> params(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        // Reads key, value pairs in turn: a trailing key with no value is ignored, a pair with a
        // null value is skipped, and keys become strings through String.valueOf.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) map.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
        }
        return map;
    }

    private static void send(String page, String event, Map<?, ?> extra) {
        if (event == null || event.isEmpty()) return;
        // A fresh map is built on every call, so the caller's map is neither kept nor changed;
        // extra is copied after the page, so a "page" key in extra replaces the page argument.
        Map<String, Object> map = new HashMap<>();
        if (page != null && !page.isEmpty()) map.put("page", page);
        if (extra != null) {
            for (Map.Entry<?, ?> e : extra.entrySet()) {
                if (e.getKey() != null) map.put(String.valueOf(e.getKey()), e.getValue());
            }
        }
        LogUtils.debug("analytics " + event + " " + map);
        // The report is made even when no application is available to initialise ContextHolder.
        ensureInit();
        EventReporter.trackEvent(event, map);
    }

    private static void ensureInit() {
        // ContextHolder is set only while it has no context, so a context set elsewhere, such as
        // in the Application, stays in place.
        if (ContextHolder.getContext() == null) {
            Application app = AppGlobals.getApplication();
            if (app != null) ContextHolder.init(app);
        }
    }
}
