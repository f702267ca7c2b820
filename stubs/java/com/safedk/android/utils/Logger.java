// Stand-in for SafeDK's Logger: the build-time bridges' trace lines go to logcat.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
