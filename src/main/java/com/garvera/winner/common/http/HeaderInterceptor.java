/*
 * Copies each entry of HeaderStore's current map onto every outgoing request as a header, then
 * passes it down the chain.
 */
package com.garvera.winner.common.http;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        Map<String, String> headers = HeaderStore.getHeaders();
        // A null or empty map leaves the request as is; addHeader appends, so a name already set
        // on the request is sent twice.
        if (headers != null && headers.size() > 0) {
            Set<String> keys = headers.keySet();
            for (String headerKey : keys) {
                builder.addHeader(headerKey, headers.get(headerKey)).build();
            }
        }
        return chain.proceed(builder.build());
    }
}
