/*
 * Shared helpers: warning logs gated by a flag, a network check, string preferences in a
 * per-package SharedPreferences file, population variance, a permission check, process-name
 * lookup, random strings and MD5 hex digests. Several helpers catch exceptions and return a fixed
 * fallback, such as true, false or null, rather than throw.
 */
package com.sylelix.innocommon.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.sylelix.innocommon.logger.Logger;

import java.security.MessageDigest;
import java.util.List;
import java.util.Random;

public class CommonUtils {
    private static String tag = "common";
    private static final String[] delimiters = new String[]{"_", "", "!", "."};
    private final static char[] digits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
            'U', 'V', 'W', 'X', 'Y', 'Z'};
    /**
     * When false, logWarn returns at once without logging.
     */
    public static boolean enabled = true;
    private static Toast toast;

    static {
        Logger.getLog(tag);
    }



    /**
     * Callers pass caught exceptions here to drop them without logging.
     */
    public static void discard(Object discard) {
    }


    public static void logWarn(Object msg) {
        if (!enabled) {
            return;
        }
        Logger.getLog(tag);


        // Concatenation turns a null message into "null" instead of throwing.
        String info = msg + "";

        Log.w(tag, info);
    }


    /**
     * Returns false when there is no active network or it is unavailable, but true when the lookup
     * itself throws.
     */
    public static boolean isNetworkAvailable(Context activity) {
        try {
            ConnectivityManager cm = (ConnectivityManager) activity.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return false;
            NetworkInfo info = cm.getActiveNetworkInfo();
            boolean active = info != null && info.isAvailable();
            return active;
        } catch (Exception e) {
            discard(e);
        }
        return true;
    }

    public static void savePreference(Context c, String name, String value) {
        Context context = c;
        // The file is named after the package and opened in private mode; apply updates the
        // in-memory copy at once and writes to disk asynchronously.
        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor tmpEditor = settings.edit();
        tmpEditor.putString(name, value);
        tmpEditor.apply();
    }


    public static String getPreference(Context c, String name) {
        // Missing keys read as "".
        return getPreferenceWithDefault(c, name, "");
    }

    public static String getPreferenceWithDefault(Context c, String name, String defaultValue) {
        Context context = c;
        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return settings.getString(name, defaultValue);
    }


    /**
     * Population variance, dividing by size rather than size minus one. For example, [40, 42] has
     * mean 41 and squared deviations 1 and 1, giving 2 / 2 = 1. An empty list gives 0/0, which is
     * NaN.
     */
    public static double variance(List<Double> values) {
        int size = values.size();
        double mean = 0.0D;
        double sum = 0.0D;

        int i;
        for(i = 0; i < size; ++i) {
            mean += values.get(i);
        }

        mean /= (double)size;

        for(i = 0; i < size; ++i) {
            sum += (values.get(i) - mean) * (values.get(i) - mean);
        }

        sum /= size;
        return sum;
    }


    public static boolean hasPermission(Context context, String str) {
        try {
            PackageManager pageManager = context.getPackageManager();
            String name = context.getPackageName();
            if (name == null) return false;
            // The package name passed here is the app's own package name, valid in every
            // process.
            int permission = pageManager.checkPermission(str, name);
            // 0 is PackageManager.PERMISSION_GRANTED.
            return permission == 0;
        } catch (Exception e) {
            discard(e);
        }

        return false;
    }

    /**
     * Like CommonParams.getCurrentProcessName, but any exception, such as a null manager, also
     * yields null.
     */
    public static String getCurrentProcessName(Context context) {
        try {
            int myPid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo process : runningAppProcesses) {
                if (process.pid == myPid) {
                    return process.processName;
                }
            }
        } catch (Exception e) {
            discard(e);
        }

        return null;
    }

    public static String randomString(int length) {
        // The alphabet has 62 characters, and nextInt picks each position independently;
        // ActivityTracker uses length 32 for session ids.
        String chars = "ABCDEFGHIJKLNMOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(chars.length());
            sb.append(chars.charAt(number));
        }
        return sb.toString();
    }

    /**
     * Returns the lowercase hex digest of the string's default-charset bytes, 32 characters long,
     * or null if the digest throws.
     */
    public static String md5(String str) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest(str.getBytes());
            String value = "";
            for (byte var : digest) {
                // Masking with 0xFF maps negative bytes to 0 through 255, e.g. -1 to "ff", and
                // single digits are zero-padded below, e.g. 10 to "0a".
                int digit = var & 0xFF;
                String hexStr = Integer.toHexString(digit);
                if (hexStr.length() == 1) {
                    hexStr = "0" + hexStr;
                }
                value = value + hexStr;
            }
            return value;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
