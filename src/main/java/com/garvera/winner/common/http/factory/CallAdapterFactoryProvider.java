/*
 * Retrofit asks this factory about each ApiService method's return type: DownloadRequest gets an
 * adapter whose response type is the raw ResponseBody, ApiCall<T> gets one that asks the
 * converters for T, and any other type is declined.
 */
package com.garvera.winner.common.http.factory;

import com.garvera.winner.common.http.ApiCall;
import com.garvera.winner.common.http.DownloadRequest;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * Lets ApiService methods return ApiCall&lt;T&gt; (T read by the converter) and DownloadRequest
 * (the raw streamed body).
 */
public class CallAdapterFactoryProvider {
    private CallAdapterFactoryProvider() {
    }

    public static CallAdapter.Factory create() {
        return new Factory();
    }

    static class Factory extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            Class<?> raw = getRawType(returnType);
            if (raw == DownloadRequest.class) {
                return new CallAdapter<ResponseBody, DownloadRequest>() {
                    @Override
                    public Type responseType() {
                        // With ResponseBody as the response type, the body reaches DownloadRequest
                        // unconverted.
                        return ResponseBody.class;
                    }

                    @Override
                    public DownloadRequest adapt(Call<ResponseBody> call) {
                        return new DownloadRequest(call);
                    }
                };
            }
            // Returning null tells Retrofit to try its next call adapter factory.
            if (raw != ApiCall.class) {
                return null;
            }
            // A raw ApiCall gives no bean type for the converter to produce, so the method is
            // rejected when Retrofit builds its adapter.
            if (!(returnType instanceof ParameterizedType)) {
                throw new IllegalStateException("ApiCall must be declared as ApiCall<Bean>");
            }
            // getParameterUpperBound resolves wildcards, so ApiCall<? extends Bean> asks the
            // converter for Bean.
            final Type dataType = getParameterUpperBound(0, (ParameterizedType) returnType);
            return new CallAdapter<Object, ApiCall<?>>() {
                @Override
                public Type responseType() {
                    return dataType;
                }

                @Override
                public ApiCall<?> adapt(Call<Object> call) {
                    return new ApiCall<>(call);
                }
            };
        }
    }
}
