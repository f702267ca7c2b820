/*
 * Builds one OkHttp request from a URL and a body and hands it with a callback to
 * HttpClient.enqueue. A non-empty body makes it a POST of octet-stream content with headers for
 * the app id, app key, a timestamp, the uid and a Crc32.sign value over the body. An empty body
 * leaves the builder's default GET.
 */
package com.cmcm.cmgame.net;

import android.text.TextUtils;

import com.cmcm.cmgame.utils.AppConfig;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ApiRequest {

    private String url;
    private String body = "";

    public ApiRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public ApiRequest setBody(String body) {
        this.body = body;
        return this;
    }

    public void execute(ResponseCallback callback) {
        HttpClient.enqueue(buildRequest(), callback);
    }

    private String currentTimestamp() {
        // Unix time in whole seconds, sent as X-CF-Ts.
        long timeSeconds = System.currentTimeMillis() / 1000;
        return "" + timeSeconds;
    }

    private Request buildRequest() {
        Request.Builder requestBuilder = new Request.Builder();
        if (!TextUtils.isEmpty(body)) {
            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/octet-stream"), body);

            requestBuilder
                    .post(requestBody)
                    .addHeader("X-CF-Secret", Crc32.sign(body, "YOUR_SIGN_KEY"))
                    .addHeader("X-CF-Appid", AppConfig.getAppId())
                    .addHeader("X-CF-Appkey", "YOUR_APP_KEY")
                    .addHeader("X-CF-Ts", currentTimestamp())
                    .addHeader("X-Cf-Uid", Long.toString(AppConfig.getUid()));
        }
        // setUrl must have been called before execute, because Request.Builder.build throws when
        // no URL is set.
        return requestBuilder.url(url).build();
    }
}
