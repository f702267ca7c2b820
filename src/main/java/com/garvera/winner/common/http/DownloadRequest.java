/*
 * Runs the wrapped Retrofit call synchronously inside an RxJava Observable and copies the body to
 * disk in 8 KB chunks. Disposing the returned Disposable cancels the HTTP call, and an IOException
 * that follows a disposal is dropped instead of reaching onError.
 */
package com.garvera.winner.common.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * A streamed download (ApiService.download). startDownload writes the body to a file on an io
 * thread and reports progress (0..100), success or error on the main thread. A failed download
 * leaves no partial file behind.
 */
public class DownloadRequest {
    private final Call<ResponseBody> call;

    public DownloadRequest(Call<ResponseBody> call) {
        this.call = call;
    }

    public interface DownloadListener {
        void onProgress(int progress);

        void onSuccess();

        void onError(Throwable error);
    }

    public Disposable startDownload(String path, DownloadListener listener) {
        // A Retrofit Call can be executed only once, so a call already run is cloned; this lets
        // startDownload be called again on the same DownloadRequest, for example to retry.
        Call<ResponseBody> request = call.isExecuted() ? call.clone() : call;
        File target = new File(path);
        return io.reactivex.Observable.<Integer>create(emitter -> {
            // Disposal cancels the request, which makes a blocked execute or read fail with an
            // IOException; the isDisposed checks below then end quietly.
            emitter.setCancellable(request::cancel);
            Response<ResponseBody> response;
            try {
                response = request.execute();
            } catch (IOException e) {
                if (emitter.isDisposed()) {
                    return;
                }
                throw e;
            }
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                // A non-2xx status or a missing body ends with HTTP_ERROR before any file is
                // opened, so the target path is left untouched.
                throw new ApiException(ApiException.HTTP_ERROR, "HTTP " + response.code());
            }
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // contentLength is -1 when the server sends no length; then no intermediate progress
            // is emitted.
            long total = body.contentLength();
            long done = 0;
            int last = -1;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // Whole percent, rounded down, sent only when it changes: with total
                        // 20000, the first 8192 bytes give 819200 / 20000 = 40.
                        int progress = (int) (done * 100 / total);
                        if (progress != last) {
                            last = progress;
                            emitter.onNext(progress);
                        }
                    }
                }
            } catch (IOException e) {
                // The half-written file is removed on every read or write failure, whether it came
                // from cancellation or from the network.
                target.delete();
                if (emitter.isDisposed()) {
                    return;
                }
                throw e;
            }
            // Makes sure a final 100 reaches onProgress before onSuccess, also when the length was
            // unknown and nothing was emitted before.
            if (last != 100) {
                emitter.onNext(100);
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener::onProgress, listener::onError, listener::onSuccess);
    }
}
