/*
 * Sends one blocking HTTP request through HttpURLConnection and reports the result to a callback.
 * The shared instance only builds Request objects. Request.execute opens the connection, applies
 * timeouts, the method, headers and an optional UTF-8 body, then picks exactly one callback method
 * from the status code or a thrown exception.
 */
package com.sylelix.innocommon.http;

import android.text.TextUtils;

import com.sylelix.innocommon.http.callback.RequestCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Plain HttpURLConnection requests, run on the calling thread (the upload executor).
 */
public class HttpManager {
    /**
     * Eagerly created single instance; it holds no state, so sharing it across threads needs no
     * locking.
     */
    private static final HttpManager instance = new HttpManager();

    public static HttpManager getInstance() {
        return instance;
    }

    public Request request(String url, String method, String body, Map<String, String> headers) {
        return new Request(url, method, body, headers);
    }

    public static class Request {
        private final String url;
        private final String method;
        private final String body;
        private final Map<String, String> headers;

        Request(String url, String method, String body, Map<String, String> headers) {
            this.url = url;
            this.method = method;
            this.body = body;
            this.headers = headers;
        }

        /**
         * 2xx: onSuccess(response body); other status: onFailure(status); no url or an
         * exception: onComplete(message).
         */
        public void execute(RequestCallback<String> callback) {
            if (TextUtils.isEmpty(url)) {
                if (callback != null) callback.onComplete("no upload url");
                return;
            }
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                // A null method falls back to POST, the verb the upload path uses.
                conn.setRequestMethod(method == null ? "POST" : method);
                // Set before the caller's headers, so a "Content-Type" entry in the header map
                // replaces this default.
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                if (headers != null) {
                    for (Map.Entry<String, String> e : headers.entrySet()) {
                        conn.setRequestProperty(e.getKey(), e.getValue());
                    }
                }
                // With no body the output stream is never opened, so a GET request goes out
                // without a request body.
                if (body != null) {
                    conn.setDoOutput(true);
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                // Reading the status code sends the request and waits for the reply, bounded by
                // the 15-second timeouts.
                int code = conn.getResponseCode();
                // Any 2xx counts as success; a 204 reaches onSuccess with an empty string.
                if (code >= 200 && code < 300) {
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    try (InputStream in = conn.getInputStream()) {
                        byte[] b = new byte[4096];
                        int n;
                        while ((n = in.read(b)) > 0) buf.write(b, 0, n);
                    }
                    if (callback != null) callback.onSuccess(buf.toString("UTF-8"));
                } else if (callback != null) {
                    // The status goes out as text, for example "404" or "500"; the error body is
                    // not read.
                    callback.onFailure(String.valueOf(code));
                }
            } catch (Exception e) {
                // A null exception message is passed on as the string "null" rather than a null
                // value.
                if (callback != null) callback.onComplete(String.valueOf(e.getMessage()));
            } finally {
                // Disconnect runs on every path once a connection exists, including after a
                // callback throws.
                if (conn != null) conn.disconnect();
            }
        }
    }
}
