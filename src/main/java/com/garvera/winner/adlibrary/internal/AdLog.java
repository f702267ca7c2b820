/*
 * Logging facade that writes under the tag "AdLog". All output is off until setEnabled(true) is
 * called, because the flag starts false. The overloads that take format arguments still run
 * String.format before the flag is checked.
 */
package com.garvera.winner.adlibrary.internal;

import android.util.Log;

public class AdLog {

    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        AdLog.enabled = enabled;
    }

    public static void debug(String message) {
        if (enabled) {
            Log.d("AdLog", message);
        }
    }

    public static void debug(String message, Object... args) {
        debug(String.format(message, args));
    }

    public static void error(String message) {
        if (enabled) {
            Log.e("AdLog", message);
        }
    }

    public static void error(String message, Throwable t) {
        if (enabled) {
            Log.e("AdLog", message, t);
        }
    }

    /**
     * A call that passes a single Throwable binds to error(String, Throwable) as the more specific
     * overload, not to this one.
     */
    public static void error(String message, Object... args) {
        error(String.format(message, args));
    }

    public static void info(String message) {
        if (enabled) {
            Log.i("AdLog", message);
        }
    }

    public static void info(String message, Object... args) {
        info(String.format(message, args));
    }
}
