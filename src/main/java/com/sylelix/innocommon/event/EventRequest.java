/*
 * Holds one analytics event and turns it into the JSON object that is uploaded. The constructor
 * copies the caller's params. Time, session id and current page are captured when the object is
 * built. Sequence and tag can be set afterwards, and toJson reads all of these into fixed "@_"
 * keys plus a nested "params" object.
 */
package com.sylelix.innocommon.event;

import com.sylelix.innocommon.config.GlobalState;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One event as queued for upload.
 */
public class EventRequest {
    private final String eventType;
    private final String eventName;
    private final Map<String, Object> params = new HashMap<>();
    /**
     * Time, session and page are read once at construction, so an event queued just before a page
     * change still carries the earlier page.
     */
    private final long time = System.currentTimeMillis();
    private final String sessionId = GlobalState.sessionId;
    private final String page = GlobalState.currentPage;
    private String content;
    /**
     * Sequence and tag start as empty strings, so toJson always writes both keys even when no
     * setter was called.
     */
    private String seq = "";
    private String eventTag = "";

    public EventRequest(String eventType, String eventName, Map<String, ?> params) {
        this.eventType = eventType;
        this.eventName = eventName;
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                // Entries with a null key are dropped; entries with a null value are kept and
                // later become JSON null.
                if (e.getKey() != null) this.params.put(e.getKey(), e.getValue());
            }
        }
    }

    public String getEventType() {
        return eventType;
    }

    /**
     * Free text of a "sensitive" event, filtered before upload.
     */
    public String getContent() {
        return content;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public void setEventTag(String eventTag) {
        this.eventTag = eventTag;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject ob = new JSONObject();
        ob.put("@_type", eventType);
        ob.put("@_event", eventName);
        ob.put("@_time", time);
        ob.put("@_seq", seq);
        ob.put("@_tag", eventTag);
        ob.put("@_session", sessionId);
        ob.put("@_page", page);
        // The content key is written only when content is non-null, so most events carry no
        // "@_content" at all.
        if (content != null) ob.put("@_content", content);
        JSONObject attrs = new JSONObject();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            // Every non-null value is sent as its string form; for example an Integer 5 becomes
            // "5" and a Boolean true becomes "true".
            attrs.put(e.getKey(), e.getValue() == null ? JSONObject.NULL : String.valueOf(e.getValue()));
        }
        ob.put("params", attrs);
        return ob;
    }
}
