/*
 * Runs SDK network calls on one shared OkHttpClient and reports each outcome to a
 * ResponseCallback. enqueue calls onStart, then fails fast with -101 when no network is available,
 * and otherwise queues the call through a bridge wrapper. Error responses and transport failures
 * become -100, and an empty body becomes -104. A non-empty body goes to handleResponse. onFinish
 * follows on each of these paths, and every callback call is skipped when the callback is null.
 */
package com.cmcm.cmgame.net;

import android.accounts.NetworkErrorException;

import com.cmcm.cmgame.utils.AppConfig;
import com.cmcm.cmgame.utils.NetworkUtils;
import com.safedk.android.internal.partials.CheetahOrionAdPlatformNetworkBridge;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClient {
    /**
     * Created once at class load and shared by all requests, so calls reuse one connection pool.
     */
    private static OkHttpClient client = createClient();

    private static OkHttpClient createClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        return builder.build();
    }

    /**
     * Starts each request with the common JSON body, so it is sent as a POST unless setBody later
     * clears it.
     */
    public static ApiRequest newRequest() {
        return new ApiRequest().setBody(CommonParams.buildCommonParams());
    }

    static void enqueue(Request request, final ResponseCallback callback) {
        if (callback != null) {
            callback.onStart();
        }

        // Checked before queuing, so an offline device gets -101 without any OkHttp call, followed
        // by onFinish.
        if (!NetworkUtils.isNetworkAvailable(AppConfig.getContext())) {
            if (callback != null) {
                callback.onError(-101, new NetworkErrorException("No network."));
                callback.onFinish();
            }
            return;
        }

        CheetahOrionAdPlatformNetworkBridge.okhttp3CallEnqueue(client.newCall(request), new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response is closed here because its body is never read on this path, which
                // releases the connection.
                if (response == null || !response.isSuccessful()) {
                    if (response != null) {
                        response.close();
                    }
                    handleFailure(callback);

                } else {
                    try {
                        handleResponseBody(response, callback);
                    } catch (IOException e) {
                        // An IOException while reading the body is reported as -100, not -104.
                        if (callback != null) {
                            callback.onError(-100,
                                    new RuntimeException("Response was failure", e));
                        }
                    }
                }

                if (callback != null) {
                    callback.onFinish();
                }
            }

            @Override
            public void onFailure(Call call, IOException t) {
                if (callback != null) {
                    callback.onError(-100,
                            new RuntimeException("Response was failure", t));
                    callback.onFinish();
                }
            }
        });
    }

    private static void handleResponseBody(Response response, ResponseCallback callback) throws IOException {
        String body;
        // A missing body is treated like an empty one and reported as -104.
        if (CheetahOrionAdPlatformNetworkBridge.okhttp3Response_body(response) != null) {
            body = CheetahOrionAdPlatformNetworkBridge.okhttp3Response_body(response).string();
        } else {
            body = "";
        }

        if (body.isEmpty()) {
            if (callback != null) {
                callback.onError(-104, new RuntimeException("Response's body was empty."));
            }
            return;
        }

        if (callback != null) {
            callback.handleResponse(body);
        }
    }

    private static void handleFailure(ResponseCallback callback) {
        if (callback != null) {
            callback.onError(-100, new RuntimeException("Response was failure."));
        }
    }
}
