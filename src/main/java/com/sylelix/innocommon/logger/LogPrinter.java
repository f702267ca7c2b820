/*
 * Thin wrapper around android.util.Log that writes debug, warning and error lines under one fixed
 * tag, turning any message into text with String.valueOf.
 */
package com.sylelix.innocommon.logger;

import android.util.Log;

/**
 * Writes messages to logcat under one tag.
 */
public class LogPrinter {
    private final String tag;

    public LogPrinter(String tag) {
        // A null tag falls back to "innocommon", so logcat never receives a null tag.
        this.tag = tag == null ? "innocommon" : tag;
    }

    public void d(Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void w(Object msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public void e(Object msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
