/*
 * Prepares one event on the producer thread and puts it on the queue that BatchUploadTask drains.
 * It stamps the request with its sequence number and the SDK event tag, then converts it to JSON.
 * For events of type sensitive, it replaces @_content with the filter's first value and adds the
 * second as @_rules. The queue reference is cleared afterwards, so each task adds at most one
 * event.
 */
package com.sylelix.innocommon.utils.upload;

import android.util.Pair;

import com.sylelix.innocommon.config.SdkConfig;
import com.sylelix.innocommon.core.ContextHolder;
import com.sylelix.innocommon.event.EventRequest;
import com.sylelix.innocommon.sensitive.SensitiveFilter;
import com.sylelix.innocommon.utils.CommonUtils;
import com.sylelix.innocommon.utils.captcha.LogUtil;

import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

public class ProductTask implements Runnable {
    private static final String TAG = ProductTask.class.getSimpleName();
    private EventRequest request;
    private LinkedBlockingQueue<JSONObject> queue;
    private long seq;

    public ProductTask(EventRequest request, LinkedBlockingQueue<JSONObject> queue, long seq) {
        this.request = request;
        this.queue = queue;
        this.seq = seq;
    }

    /**
     * 数据封装
     * 校验事件
     * 数据存入缓存队列
     */
    @Override
    public void run() {
        if (request != null) {
            try {
                request.setSeq(String.valueOf(seq));
                // The sequence is saved to preferences only on multiples of ten. For example, 30
                // is written, but 31 through 39 are not.
                if (seq % 10 == 0) {
                    CommonUtils.savePreference(ContextHolder.getContext(), "@_seq", String.valueOf(seq));
                }
                request.setEventTag(SdkConfig.eventTag);
                JSONObject ob = request.toJson();
                if ("sensitive".equals(request.getEventType())) {
                    Pair pair = SensitiveFilter.getInstance().filter(request.getContent());
                    ob.put("@_content", pair.first);
                    ob.put("@_rules", pair.second);
                }
                // put blocks only when the queue is full; the scheduler creates the queue without
                // a capacity, so put returns at once.
                queue.put(ob);
                LogUtil.log(TAG, "ProductRunnable DATA :" + ob + ":::thread == " + Thread.currentThread().getName() + "::size=" + queue.size());
            } catch (Throwable e) {
                LogUtil.log(TAG, "ProductRunnable Exception=" + e.getMessage());
                e.printStackTrace();
            } finally {
                queue = null;
            }
        }
    }
}
