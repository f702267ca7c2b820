/*
 * Drains the shared event queue into one upload request on an executor thread. It polls up to 500
 * JSON events, wraps them with the common parameters and posts them. On failure or completion it
 * passes the batch string to the handler as message 2, where UploadHandler stores it in SQLite. An
 * instance works for one run only, because uploadBatch clears its queue and handler when it ends.
 */
package com.sylelix.innocommon.utils.upload;

import android.os.Handler;
import android.os.Message;

import com.sylelix.innocommon.core.ContextHolder;
import com.sylelix.innocommon.http.HttpManager;
import com.sylelix.innocommon.http.callback.RequestCallback;
import com.sylelix.innocommon.utils.ApiConfig;
import com.sylelix.innocommon.utils.CommonParams;
import com.sylelix.innocommon.utils.captcha.LogUtil;

import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class BatchUploadTask implements Runnable {
    private static final String TAG = BatchUploadTask.class.getSimpleName();
    private LinkedBlockingQueue<JSONObject> queue;
    private Handler handler;

    public BatchUploadTask(LinkedBlockingQueue<JSONObject> queue, Handler handler) {
        this.queue = queue;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            uploadBatch();
        } catch (Exception e) {
            LogUtil.log(TAG, "Exception=" + e.getMessage());
            e.printStackTrace();
        }
    }

    private void uploadBatch() {
        try {
            JSONArray events = new JSONArray();
            int count = 0;
            JSONObject event;
            // poll does not block, so the loop stops at 500 events or as soon as the queue is
            // empty. With 730 queued, it takes 500 and leaves 230 for a later task.
            while ((count < 500) && (event = queue.poll()) != null) {
                events.put(event);
                count++;
            }
            // An empty queue sends no request; this happens when no event has been put since the
            // last drain.
            if (events.length() > 0) {
                Map<String, String> commParams = CommonParams.getCommonParams(ContextHolder.getContext());
                JSONObject batchData = new JSONObject();
                // The body has the shape {"common": {...}, "events": [...]}, and UploadHandler
                // later parses it to pull out the events array.
                batchData.put("common", new JSONObject(commParams));
                batchData.put("events", events);
                String data = batchData.toString();
                LogUtil.log(TAG, "UPLOAD DATA:" + events.length() + "===" + data);
                sendBatch(data);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            queue = null;
            handler = null;
        }
    }

    private void sendBatch(final String batch) {
        // onSuccess drops the batch, while both onFailure and onComplete route it to the handler
        // to be stored.
        HttpManager.getInstance().request(ApiConfig.uploadUrl, "POST", batch, null).execute(new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
            }


            @Override
            public void onFailure(String result) {
                LogUtil.log(TAG, "sendData DATA fail:" + batch);
                sendToHandler(batch);
            }

            @Override
            public void onComplete(String result) {
                LogUtil.log(TAG, "sendData DATA error:" + batch);
                sendToHandler(batch);
            }
        });
    }

    private void sendToHandler(String data) {
        try {
            if (handler == null) return;
            Message msg = Message.obtain();
            // UploadHandler treats what 2 as a batch to save into SQLite.
            msg.what = 2;
            msg.obj = data;
            handler.sendMessage(msg);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
