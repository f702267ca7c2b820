/*
 * Every public method branches on debugEnabled. When it is on, printLog prefixes the caller's file
 * and line, appends any stack trace and writes the message under the given tag. When it is off,
 * info and error calls go straight to Log under the fixed tag LuckyLog, and debug calls are
 * dropped.
 */
package com.garvera.winner.common.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

/*
 * Logging utilities. Debug messages are only written when debug logging is enabled; long messages
 * are split into chunks for logcat.
 */
public class LogUtils {
    /**
     * False until setDebugEnabled runs, even when AppFlags.DEBUG is set.
     */
    private static boolean debugEnabled;

    public static void setDebugEnabled(boolean debugEnabled) {
        // ORing in DebugFlag.isDebug() means a debug build cannot turn debug logging off; passing
        // false only takes effect when that flag is off.
        LogUtils.debugEnabled = debugEnabled || DebugFlag.isDebug();
    }

    public static void info(Object message) {
        if (debugEnabled) {
            printLog("LuckyLog", String.valueOf(message), null, Log.INFO);
        } else {
            Log.i("LuckyLog", String.valueOf(message));
        }
    }

    public static void debug(Object message) {
        if (debugEnabled) {
            printLog("LuckyLog", String.valueOf(message), null, Log.DEBUG);
        }
    }

    public static void error(Object message) {
        if (debugEnabled) {
            printLog("LuckyLog", String.valueOf(message), null, Log.ERROR);
        } else {
            Log.e("LuckyLog", String.valueOf(message));
        }
    }

    public static void debugTagged(String tag, Object message) {
        if (debugEnabled) {
            printLog(tag, String.valueOf(message), null, Log.DEBUG);
        }
    }

    public static void errorWithThrowable(String tag, Object message, Throwable throwable) {
        if (debugEnabled) {
            printLog(tag, String.valueOf(message), throwable, Log.ERROR);
        } else {
            // Outside debug mode the given tag is ignored; the message and throwable go out under
            // LuckyLog.
            Log.e("LuckyLog", String.valueOf(message), throwable);
        }
    }

    public static void infoTagged(String tag, Object message) {
        if (debugEnabled) {
            printLog(tag, String.valueOf(message), null, Log.INFO);
        } else {
            Log.i("LuckyLog", String.valueOf(message));
        }
    }

    public static void errorTagged(String tag, Object message) {
        if (debugEnabled) {
            printLog(tag, String.valueOf(message), null, Log.ERROR);
        } else {
            Log.e("LuckyLog", String.valueOf(message));
        }
    }

    public static void debugFormatted(String tag, Object format, Object... args) {
        if (debugEnabled) {
            printLog(tag, formatMessage(format, args), null, Log.DEBUG);
        }
    }

    /**
     * Locale.US keeps number formatting independent of the device locale. If formatting throws, or
     * leaves the text unchanged because it has no placeholders, the arguments are appended with
     * spaces. For example, ("count", 3) gives "count 3", while ("%d items", 3) gives "3 items".
     */
    private static String formatMessage(Object format, Object... args) {
        StringBuilder fmt = new StringBuilder(String.valueOf(format));

        try {
            fmt = new StringBuilder(String.format(Locale.US, String.valueOf(format), args));
        } catch (Exception e) {
            //ignore errors when parsing arguments
        }

        if (String.valueOf(format).equals(fmt.toString())) {
            for (Object arg : args) {
                fmt.append(" ");
                fmt.append(arg);
            }
        }

        return fmt.toString();
    }

    @SuppressWarnings("SameParameterValue")
    private static void printLog(String tag, String message, Throwable throwable, int priority) {
        StringBuilder stringMessage = new StringBuilder();
        // Index 5 counts past the frames for callerLocation, printLog and the public logging
        // method. Adding or removing a wrapper layer changes which location is printed.
        stringMessage.append(callerLocation(5));
        stringMessage.append(": ");
        if (!TextUtils.isEmpty(message)) {
            stringMessage.append(message);
        }
        if (throwable != null) {
            if (!TextUtils.isEmpty(message)) {
                stringMessage.append("\n");
            }
            stringMessage.append(stackTraceToString(throwable));
        }
        String currentMessage = stringMessage.toString();
        // The location prefix makes the text non-empty, so at least one chunk is written. Chunks
        // are 4000 characters: a 9000-character message goes out as 4000, 4000 and 1000.
        while (currentMessage.length() > 0) {
            String temp = "";
            if (currentMessage.length() >= 4000) {
                temp = currentMessage.substring(0, 4000);
                currentMessage = currentMessage.substring(4000);
            } else {
                temp = currentMessage;
                currentMessage = "";
            }
            // A priority outside these five cases writes nothing, but the loop still consumes the
            // whole message.
            switch (priority) {
                case Log.VERBOSE:
                    Log.v(tag, temp);
                    break;
                case Log.DEBUG:
                    Log.d(tag, temp);
                    break;
                case Log.INFO:
                    Log.i(tag, temp);
                    break;
                case Log.WARN:
                    Log.w(tag, temp);
                    break;
                case Log.ERROR:
                    Log.e(tag, temp);
                    break;
            }
        }
    }

    public static String stackTraceToString(Throwable throwable) {
        StringWriter sw = new StringWriter();
        throwable.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    /**
     * A negative line number, which marks an unknown or native frame, is dropped and only the file
     * name is shown.
     */
    private static String callerLocation(int i) {
        StackTraceElement ste = Thread.currentThread().getStackTrace()[i];
        if (ste.getFileName() != null && ste.getLineNumber() >= 0) {
            return "(" + ste.getFileName() + ":" + ste.getLineNumber() + ")";
        } else if (ste.getFileName() != null) {
            return "(" + ste.getFileName() + ")";
        } else {
            return "(Unknown Source)";
        }
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }
}
