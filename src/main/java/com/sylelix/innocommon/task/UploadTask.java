package com.sylelix.innocommon.task;

import com.sylelix.innocommon.event.EventRequest;

import java.util.Map;

/**
 * An event handed to CommonParams.register, queued like any other.
 */
public class UploadTask extends EventRequest {

    public UploadTask(String eventName, Map<String, ?> params) {
        super("event", eventName, params);
    }
}
