// Stand-in for InMobi's Logger: log lines go to logcat.
package com.inmobi.media;

import android.util.Log;

public class Logger {
    public static void log(int level, String tag, String message) {
        Log.println(level == 1 ? Log.ERROR : level == 2 ? Log.DEBUG : Log.VERBOSE, tag, message);
    }
}
