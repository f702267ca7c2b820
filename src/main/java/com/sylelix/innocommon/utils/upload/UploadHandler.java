/*
 * Runs on the scheduler's HandlerThread and moves event batches between SQLite and the upload
 * endpoint. Message 2 stores a failed batch's events as one row. Message 1 fetches pending rows,
 * adds the common parameters marked with @_delayed and posts each row, recording its id in
 * UploadScheduler.uploadingIds under a hash of its text. The HTTP callbacks find that id again by
 * rehashing the events array, then delete the row on success or reset it to pending otherwise.
 */
package com.sylelix.innocommon.utils.upload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sylelix.innocommon.core.ContextHolder;
import com.sylelix.innocommon.http.HttpManager;
import com.sylelix.innocommon.http.callback.RequestCallback;
import com.sylelix.innocommon.utils.ApiConfig;
import com.sylelix.innocommon.utils.CommonParams;
import com.sylelix.innocommon.utils.HashUtils;
import com.sylelix.innocommon.utils.captcha.LogUtil;
import com.sylelix.innocommon.utils.db.EventRecord;
import com.sylelix.innocommon.utils.db.EventStore;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadHandler extends Handler {
    private static final String TAG = UploadHandler.class.getSimpleName();
    /**
     * Starts true so the first message 1 checks the database. It is cleared when a fetch finds no
     * pending rows, and set again whenever message 2 stores a batch.
     */
    private boolean uploadEnabled = true;

    public UploadHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                uploadLocalEvents();
                break;
            case 2:
                try {
                    uploadEnabled = true;
                    String data = (String) msg.obj;
                    // Only the events array is kept; the common parameters are rebuilt with
                    // @_delayed when the row is resent.
                    JSONArray array = new JSONObject(data).getJSONArray("events");
                    EventStore.getInstance(ContextHolder.getContext()).insertEvent(array.toString());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void uploadLocalEvents() {
        if (!uploadEnabled) return;

        // 从数据库中读取
        ArrayList<EventRecord> events = EventStore.getInstance(ContextHolder.getContext()).fetchPendingEvents();
        if (events != null && events.size() > 0) {
            try {
                for (EventRecord event : events) {
                    Map<String, String> commParams = CommonParams.getCommonParams(ContextHolder.getContext());
                    // @_delayed set to "1" marks these events as resent from local storage, a flag
                    // BatchUploadTask does not add.
                    commParams.put("@_delayed", "1");
                    JSONObject ob = new JSONObject();
                    ob.put("common", new JSONObject(commParams));

                    String eventText = event.getEventText();
                    long eventId = event.getEventId();
                    String tag = HashUtils.hash(eventText);

                    // A text already waiting for a response is not posted a second time; rows with
                    // identical text share one key.
                    if (UploadScheduler.uploadingIds.containsKey(tag)) {
                        continue;
                    }
                    UploadScheduler.uploadingIds.put(tag, eventId);
                    JSONArray array = new JSONArray(eventText);
                    ob.put("events", array);
                    final String data = ob.toString();
                    LogUtil.log(TAG, "UploadSPDataRunnable DATA:" + array.length() + "==" + data);
                    uploadEvents(data);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            uploadEnabled = false;
        }
    }

    private void uploadEvents(final String data) {
        HttpManager.getInstance().request(ApiConfig.uploadUrl, "POST", data, null).execute(new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleUploadSuccess(data);
            }

            @Override
            public void onFailure(String result) {
                handleUploadFailure(data);
            }

            @Override
            public void onComplete(String result) {
                handleUploadFailure(data);
            }
        });
    }

    private void handleUploadFailure(String data) {
        try {
            JSONArray array = new JSONObject(data).getJSONArray("events");
            // Rehashing array.toString() reproduces the stored key because message 2 wrote the row
            // text with JSONArray.toString too.
            final String tag = HashUtils.hash(array.toString());
            // remove returns null when the key is absent, for example after release cleared the
            // map; in that case no row is changed.
            Long id = UploadScheduler.uploadingIds.remove(tag);

            LogUtil.log(TAG, "saveEventDataWhenUploadFail:" + id);
            if (id != null) {
                EventStore.getInstance(ContextHolder.getContext()).resetEventState(id);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void handleUploadSuccess(String data) {
        try {
            JSONArray array = new JSONObject(data).getJSONArray("events");
            LogUtil.log(TAG, "deleteEventDataWhenUploadSuccess:" + array.toString());
            final String tag = HashUtils.hash(array.toString());
            // A matched id is deleted, so those events are not fetched again.
            Long id = UploadScheduler.uploadingIds.remove(tag);
            if (id != null) {
                EventStore.getInstance(ContextHolder.getContext()).deleteEvent(id);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
