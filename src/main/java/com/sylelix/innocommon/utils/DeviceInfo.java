/*
 * Collects device and app facts as strings or numbers for upload, alongside a shared holder of
 * host-set ids. Each getter reads one platform source on demand and caches nothing. Most of them
 * catch failures and return an empty string, "unknown", false or 0 instead of throwing, so a batch
 * can still be built. getLanguage and getResolution have no such guard.
 */
package com.sylelix.innocommon.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * Device facts sent as common params with every batch.
 */
public class DeviceInfo {

    /**
     * Ids the host app sets after login.
     */
    public static class Settings2 {
        /**
         * The three ids default to empty strings, so they are never null until a caller assigns
         * null.
         */
        public String userId = "";
        public String channel = "";
        public String acOpenId = "";
    }

    /**
     * One shared, mutable instance; its fields are public and written and read without
     * synchronization.
     */
    public static final Settings2 settings = new Settings2();

    public static String getAppVersion(Context c) {
        try {
            // Any failure, such as a package lookup error, yields an empty version string.
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Apps cannot read the IMEI since Android 10; the field stays empty.
     */
    public static String getImei(Context c) {
        return "";
    }

    public static String getAndroidId(Context c) {
        try {
            String id = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null id from the system settings is turned into an empty string.
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getNetworkType(Context c) {
        try {
            ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // No active network, or one that is not connected, reports "none".
            if (info == null || !info.isConnected()) return "none";
            // Only Wi-Fi is told apart; every other connected type, including Ethernet, reports
            // "mobile".
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (Exception e) {
            return "unknown";
        }
    }

    public static String getIpAddress(Context c) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    if (!a.isLoopbackAddress() && a instanceof Inet4Address) return a.getHostAddress();
                }
            }
        } catch (Exception e) {
            CommonUtils.discard(e);
        }
        return "";
    }

    public static String getCarrier(Context c) {
        try {
            TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
            // Returns the operator name as the telephony service reports it, which can itself be
            // empty.
            return tm == null ? "" : tm.getNetworkOperatorName();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * True while a VPN network is active.
     */
    public static boolean getVpnStatus() {
        try {
            // Uses the shared application context; if it is null, the NullPointerException below
            // is caught and the result is false.
            Context c = com.sylelix.innocommon.core.ContextHolder.getContext();
            ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
            return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        } catch (Exception e) {
            return false;
        }
    }

    public static String getLanguage(Context c) {
        // Takes the first locale of the configuration; for English in the US this gives "en_US",
        // and a locale with no country gives "en_".
        Locale locale = c.getResources().getConfiguration().getLocales().get(0);
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    /**
     * Total bytes of the data partition.
     */
    public static String getRomCapacity() {
        try {
            StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
            // Bytes are written out as a decimal string, not converted to larger units.
            return String.valueOf(fs.getTotalBytes());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getRomAvailable() {
        try {
            StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
            return String.valueOf(fs.getAvailableBytes());
        } catch (Exception e) {
            return "";
        }
    }

    public static long getTotalRam(Context c) {
        try {
            ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            return mi.totalMem;
        } catch (Exception e) {
            // A failure reports 0 bytes of RAM.
            return 0;
        }
    }

    public static String getResolution() {
        // Uses system display metrics, so the result follows the current orientation, for example
        // "1080x2340" in portrait.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }
}
