/*
 * Owns the threads and queue behind event reporting. enqueue gives each event to a single producer
 * thread that numbers and queues it. When a network is available, it also asks the HandlerThread
 * to retry stored rows. It then submits a BatchUploadTask to a fixed pool to drain the queue. The
 * static state is built by the constructor on the first getInstance and dropped by release, after
 * which getInstance builds a fresh set.
 */
package com.sylelix.innocommon.utils.upload;

import android.os.Handler;
import android.os.HandlerThread;

import com.sylelix.innocommon.config.SdkConfig;
import com.sylelix.innocommon.core.ContextHolder;
import com.sylelix.innocommon.event.EventRequest;
import com.sylelix.innocommon.http.NamedThreadFactory;
import com.sylelix.innocommon.utils.CommonUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

// 上报调度程序
// 1 校验数据 2 分发任务(封装数据、数据存到队列)
// 3 执行上传、失败重传任务
public class UploadScheduler {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * CPU count minus one, held between 2 and 4: 8 cores give 4, 4 cores give 3, and 1 or 2 cores
     * give 2.
     */
    private static final int POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));

    private static ExecutorService productExecutor;
    private static ExecutorService uploadExecutor;
    private static LinkedBlockingQueue<JSONObject> queue;
    private static HandlerThread handlerThread;
    private static Handler handler;

    /**
     * Maps the hash of a stored row's text to its row id while that row's upload is open.
     * UploadHandler fills and empties it from HTTP callbacks on other threads, which is why it is
     * a concurrent map.
     */
    static Map<String, Long> uploadingIds = new ConcurrentHashMap<>();

    private UploadScheduler() {
        queue = new LinkedBlockingQueue<>();
        productExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("ProductEvent"));
        // Core and maximum sizes match, so the pool keeps POOL_SIZE threads and extra batch tasks
        // wait in an unbounded queue.
        uploadExecutor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("UploadEvent"));
        handlerThread = new HandlerThread("UploadSQLite");
        handlerThread.start();
        handler = new UploadHandler(handlerThread.getLooper());
    }

    private static volatile UploadScheduler instance = null;

    public static UploadScheduler getInstance() {
        if (instance == null) {
            synchronized (UploadScheduler.class) {
                if (instance == null) {
                    instance = new UploadScheduler();
                }
            }
        }
        return instance;
    }


    // 事件处理
    // 数据先缓存到 queue
    public void enqueue(EventRequest request) {
        try {
            synchronized (UploadScheduler.class) {
                // The lock makes reading and incrementing eventSeq atomic across callers of
                // enqueue, so each task gets a distinct number.
                productExecutor.execute(new ProductTask(request, queue, SdkConfig.eventSeq++));
            }
            if (CommonUtils.isNetworkAvailable(ContextHolder.getContext())) {
                // Stored rows are retried only while a network is reported; the new event goes to
                // the batch task either way.
                handler.sendEmptyMessage(1);
            }
            // 上传数据 或者 存储sqlite
            uploadExecutor.execute(new BatchUploadTask(queue, handler));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        uploadingIds.clear();
        if (productExecutor != null) {
            // shutdown lets already submitted tasks finish but refuses new ones.
            productExecutor.shutdown();
        }
        if (uploadExecutor != null) {
            uploadExecutor.shutdown();
        }
        if (handlerThread != null) {
            // Quits once the last uploads have handed their failed batches over for storing.
            final ExecutorService uploads = uploadExecutor;
            final HandlerThread thread = handlerThread;
            new Thread(() -> {
                try {
                    uploads.awaitTermination(1, TimeUnit.MINUTES);
                } catch (InterruptedException ignored) {
                }
                thread.quitSafely();
            }).start();
        }
        handlerThread = null;
        productExecutor = null;
        uploadExecutor = null;
        queue = null;
        handler = null;
        instance = null;
    }
}
