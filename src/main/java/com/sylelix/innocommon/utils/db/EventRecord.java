/*
 * Holds one event_table row as read by EventStore: the row id used to delete or reset it, and its
 * stored text.
 */
package com.sylelix.innocommon.utils.db;

public class EventRecord {
    private long eventId;// id
    private String eventText;// 事件

    public EventRecord(long eventId, String eventText) {
        this.eventId = eventId;
        this.eventText = eventText;
    }

    public long getEventId() {
        return eventId;
    }

    public String getEventText() {
        return eventText;
    }
}
