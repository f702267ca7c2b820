package com.garvera.winner.common.datetime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;

import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.common.AppGlobals;
import com.garvera.winner.common.bean.TokenBean;
import com.garvera.winner.common.utils.AppPreferences;

import java.util.Locale;

/**
 * App facts and ad bookkeeping kept in SharedPreferences ("event_tracker"): first start and
 * install time, per-placement ad chances and shows (counted per day) with the last show time,
 * package and push checks, and the openers of the social apps used by the follow tasks.
 */
public class EventTracker {
    /**
     * Follow tasks on a social app return with this request code and are rewarded only after
     * {@link #canRewardFollow()}.
     */
    public static final int REQUEST_FOLLOW = 1203;
    /**
     * The push task returns from the notification settings with this code.
     */
    public static final int REQUEST_SETTINGS = 1202;
    /**
     * Time the user must stay in the social app before the follow counts.
     */
    private static final long MIN_FOLLOW_TIME = 5000L;

    private static final String KEY_FIRST_START = "first_start_time";
    private static final String KEY_OPEN_COUNT = "app_open_count";
    private static final String KEY_LAST_SHOW = "last_show_time";
    private static final String KEY_FOLLOW_OPEN = "follow_open_time";

    private static SharedPreferences prefs() {
        return AppGlobals.getApplication().getSharedPreferences("event_tracker", Context.MODE_PRIVATE);
    }

    private static String today() {
        return String.valueOf(System.currentTimeMillis() / 86_400_000L);
    }

    private static int increase(String key) {
        SharedPreferences sp = prefs();
        String dayKey = key + "_day";
        int count = today().equals(sp.getString(dayKey, "")) ? sp.getInt(key, 0) + 1 : 1;
        sp.edit().putString(dayKey, today()).putInt(key, count).apply();
        return count;
    }

    // ---------------------------------------------------------------- app start, install, version

    /**
     * Called once per launch of the main screen: keeps the first start time and counts opens.
     */
    public static void trackAppOpen() {
        SharedPreferences sp = prefs();
        SharedPreferences.Editor editor = sp.edit();
        if (sp.getLong(KEY_FIRST_START, 0L) == 0L) {
            editor.putLong(KEY_FIRST_START, System.currentTimeMillis());
        }
        int opens = sp.getInt(KEY_OPEN_COUNT, 0) + 1;
        editor.putInt(KEY_OPEN_COUNT, opens).apply();
        AnalyticsTracker.trackEventWithValue("ga_app_open", String.valueOf(opens));
    }

    /**
     * First time the app was started (the install time until trackAppOpen has run).
     */
    public static long getStartTime() {
        long start = prefs().getLong(KEY_FIRST_START, 0L);
        return start == 0L ? getInstallTime() : start;
    }

    public static long getInstallTime() {
        PackageInfo info = packageInfo();
        return info == null ? System.currentTimeMillis() : info.firstInstallTime;
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo() {
        try {
            Context context = AppGlobals.getApplication();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The logged-in user's id, "" before registration.
     */
    public static String getUserId() {
        TokenBean token = AppPreferences.getInstance().getToken();
        return token == null || token.getUser_id() == null ? "" : token.getUser_id();
    }

    public static String getCurrentLanguage() {
        String language = AppGlobals.getLanguage();
        return TextUtils.isEmpty(language) ? Locale.getDefault().getLanguage() : language;
    }

    /**
     * Lines appended to a feedback mail: app version, device, system, language and user.
     */
    public static String getFeedbackInfo() {
        return "App version: " + getVersionName() + " (" + getVersionCode(AppGlobals.getApplication()) + ")\n"
                + "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
                + "Android: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")\n"
                + "Language: " + getCurrentLanguage() + "\n"
                + "User id: " + getUserId();
    }

    // ---------------------------------------------------------------- ad chances and shows

    /**
     * A chance to show an ad at a placement (the screen reached the ad's place).
     */
    public static void recordRequest(String placement) {
        int count = increase("request_" + placement);
        AnalyticsTracker.trackEventWithValue("ga_ad_chance_" + placement, String.valueOf(count));
    }

    public static void logAdChance(String placement) {
        recordRequest(placement);
    }

    public static void trackAdChance(String placement) {
        recordRequest(placement);
    }

    public static void logAdPlacement(String placement) {
        recordRequest(placement);
    }

    public static void trackAdPlacement(String placement) {
        recordRequest(placement);
    }

    public static void recordPlacementRequest(String placement) {
        recordRequest(placement);
    }

    public static void recordShowRequest(String placement) {
        recordRequest(placement);
    }

    public static void trackAdRequest(String placement) {
        recordRequest(placement);
    }

    public static void track(String placement) {
        recordRequest(placement);
    }

    public static void trackEvent(String placement) {
        recordRequest(placement);
    }

    /**
     * An ad was shown at a placement: counted per day and kept as the last show time.
     */
    public static void recordShow(String placement) {
        long now = System.currentTimeMillis();
        prefs().edit().putLong(KEY_LAST_SHOW, now).putLong(KEY_LAST_SHOW + "_" + placement, now).apply();
        int count = increase("show_" + placement);
        AnalyticsTracker.trackEventWithValue("ga_ad_shown_" + placement, String.valueOf(count));
    }

    public static void logAdShown(String placement) {
        recordShow(placement);
    }

    public static void recordPlacementShown(String placement) {
        recordShow(placement);
    }

    public static void recordAdShown(String placement) {
        recordShow(placement);
    }

    public static void trackAdShow(String placement) {
        recordShow(placement);
    }

    public static void trackAdShown(String placement) {
        recordShow(placement);
    }

    /**
     * Time of the last ad shown at any placement, 0 if none.
     */
    public static long getLastShowTime() {
        return prefs().getLong(KEY_LAST_SHOW, 0L);
    }

    /**
     * A full-screen ad started showing; markShowEnd reports how long it stayed.
     */
    public static void markShowStart(String placement) {
        prefs().edit().putLong("showing_" + placement, System.currentTimeMillis()).apply();
        recordShow(placement);
    }

    public static void markShowEnd(String placement) {
        SharedPreferences sp = prefs();
        long start = sp.getLong("showing_" + placement, 0L);
        if (start == 0L) return;
        sp.edit().remove("showing_" + placement).apply();
        long seconds = (System.currentTimeMillis() - start) / 1000;
        AnalyticsTracker.trackEventWithValue("ga_ad_duration_" + placement, String.valueOf(seconds));
    }

    // ---------------------------------------------------------------- packages, push, follow tasks

    public static boolean isPackageInstalled(String packageName) {
        try {
            AppGlobals.getApplication().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isGooglePlayAvailable() {
        return isPackageInstalled("com.android.vending");
    }

    public static boolean isPushEnabled() {
        return NotificationManagerCompat.from(AppGlobals.getApplication()).areNotificationsEnabled();
    }

    /**
     * True once the user has stayed long enough in the social app opened for a follow task.
     */
    public static boolean canRewardFollow() {
        long opened = prefs().getLong(KEY_FOLLOW_OPEN, 0L);
        return opened > 0 && System.currentTimeMillis() - opened >= MIN_FOLLOW_TIME;
    }

    public static boolean isClickAllowed() {
        return canRewardFollow();
    }

    public static void openFacebook(Fragment fragment) {
        openSocial(fragment, null, "com.facebook.katana", "https://www.facebook.com/");
    }

    public static void openFacebook(Context context) {
        openSocial(null, context, "com.facebook.katana", "https://www.facebook.com/");
    }

    public static void openTwitter(Fragment fragment) {
        openSocial(fragment, null, "com.twitter.android", "https://twitter.com/");
    }

    public static void openTwitter(Context context) {
        openSocial(null, context, "com.twitter.android", "https://twitter.com/");
    }

    public static void openInstagram(Fragment fragment) {
        openSocial(fragment, null, "com.instagram.android", "https://www.instagram.com/");
    }

    public static void openInstagram(Context context) {
        openSocial(null, context, "com.instagram.android", "https://www.instagram.com/");
    }

    public static void openNotificationSettings(Fragment fragment) {
        start(fragment, null, notificationSettings(fragment.requireContext()), REQUEST_SETTINGS);
    }

    public static void openNotificationSettings(Context context) {
        start(null, context, notificationSettings(context), REQUEST_SETTINGS);
    }

    private static Intent notificationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        return intent;
    }

    /**
     * Opens the platform's app when installed, else its web page, and notes the time for
     * canRewardFollow.
     */
    private static void openSocial(Fragment fragment, Context context, String packageName, String webUrl) {
        Context ctx = fragment != null ? fragment.requireContext() : context;
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
        }
        prefs().edit().putLong(KEY_FOLLOW_OPEN, System.currentTimeMillis()).apply();
        start(fragment, ctx, intent, REQUEST_FOLLOW);
    }

    private static void start(Fragment fragment, Context context, Intent intent, int requestCode) {
        try {
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            com.garvera.winner.common.utils.LogUtils.error(e);
        }
    }
}
