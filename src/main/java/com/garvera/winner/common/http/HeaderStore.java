package com.garvera.winner.common.http;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.garvera.winner.common.AppGlobals;
import com.garvera.winner.common.bean.TokenBean;
import com.garvera.winner.common.utils.AppPreferences;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * The headers HeaderInterceptor adds to every request: the login token and user id once there is
 * one, and the device fields the server reads. Built fresh on each call, so a new token applies
 * to the next request.
 */
public class HeaderStore {
    private static String versionName;
    private static int versionCode = -1;

    private HeaderStore() {
    }

    public static Map<String, String> getHeaders() {
        Map<String, String> headers = new LinkedHashMap<>();
        Application app = AppGlobals.getApplication();
        if (app != null) {
            TokenBean token = null;
            try {
                token = AppPreferences.getInstance().getToken();
            } catch (Exception ignored) {
                // A malformed stored token is sent as no token.
            }
            if (token != null) {
                put(headers, "token", token.getToken());
                put(headers, "user_id", token.getUser_id());
            }
            readVersion(app);
            put(headers, "pkg", app.getPackageName());
            put(headers, "app_version", String.valueOf(versionCode));
            put(headers, "app_version_name", versionName);
        }
        put(headers, "os", "android");
        put(headers, "os_version", Build.VERSION.RELEASE);
        put(headers, "sdk_int", String.valueOf(Build.VERSION.SDK_INT));
        put(headers, "model", Build.MODEL);
        put(headers, "brand", Build.BRAND);
        put(headers, "language", AppGlobals.getLanguage());
        put(headers, "time_zone", TimeZone.getDefault().getID());
        return headers;
    }

    private static synchronized void readVersion(Application app) {
        if (versionCode != -1) {
            return;
        }
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            versionCode = info.versionCode;
            versionName = info.versionName;
        } catch (Exception e) {
            versionCode = 0;
        }
    }

    /**
     * Null or empty values are left out; characters OkHttp refuses in a header value are replaced.
     */
    private static void put(Map<String, String> headers, String key, String value) {
        if (value == null || value.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            sb.append((c == '\t' || (c >= 0x20 && c < 0x7f)) ? c : '_');
        }
        headers.put(key, sb.toString());
    }
}
