/*
 * Builds one Retrofit-backed ApiService on first use and hands it out to every caller through a
 * static accessor. The OkHttp client behind it gets fixed timeouts, optional request logging, a
 * custom DNS resolver and a header-adding interceptor.
 */
package com.garvera.winner.common.http;

import com.garvera.winner.common.AppGlobals;
import com.garvera.winner.common.http.factory.CallAdapterFactoryProvider;
import com.garvera.winner.common.http.factory.ConverterFactoryProvider;
import com.garvera.winner.common.utils.LogUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public class ApiClient {
    private ApiService apiService;

    // Lazily initialised singleton holder
    private static class InstanceHolder {
        private static final ApiClient instance = new ApiClient();
    }

    public static ApiService getApiService() {
        return InstanceHolder.instance.apiService;
    }

    private ApiClient() {
        createRetrofit();
    }

    private void createRetrofit() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        if (LogUtils.isDebugEnabled()) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            builder.addInterceptor(interceptor);
        }
        builder.dns(HostDnsProvider.create(AppGlobals.getApplication()));
        builder.addInterceptor(new HeaderInterceptor());
        // The base URL comes from the winner.api.url system property when set, else the default;
        // Retrofit rejects a base URL whose path does not end in a slash.
        Retrofit retrofit =
                new Retrofit.Builder().client(builder.build())
                        .addConverterFactory(ConverterFactoryProvider.create())
                        .addCallAdapterFactory(CallAdapterFactoryProvider.create())
                        .baseUrl(System.getProperty("winner.api.url", "https://api.rewards-service.example/"))
                        .build();
        apiService = retrofit.create(ApiService.class);
    }
}
