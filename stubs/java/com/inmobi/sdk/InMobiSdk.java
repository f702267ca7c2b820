// Stand-in for InMobi's InMobiSdk (obfuscated names as the app calls them): a(LogLevel) sets the log level, a(Context, accountId, consent, listener) initialises and reports success (a null error) on the main thread.
package com.inmobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class InMobiSdk {
    public enum LogLevel {
        DEBUG, ERROR
    }

    /** Told when initialisation ends; the error is null on success. */
    public interface SdkInitializationListener {
        void onInitializationComplete(Error error);
    }

    public static void a(LogLevel logLevel) {
    }

    public static void a(Context context, String accountId, JSONObject consent, SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onInitializationComplete(null);
        });
    }
}
