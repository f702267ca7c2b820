/*
 * Chooses and applies the app's UI language. A saved index under the "language" preference wins;
 * without one, the device locale is mapped to an index. An index selects an entry of the
 * local_languages string array. changeLanguage and applySavedLanguage turn that entry into a
 * Locale, set it as the process default and write it into the resources' configuration.
 * changeLanguage then relaunches the main tab screen in a cleared task, so screens are rebuilt in
 * the new language.
 */
package com.garvera.winner.common.datetime;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import com.garvera.winner.R;
import com.garvera.winner.common.AppGlobals;
import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.common.utils.StringUtils;
import com.garvera.winner.common.utils.LogUtils;
import com.garvera.winner.ui.main.MainTabActivity;
import com.safedk.android.utils.Logger;

import java.util.Locale;

public class LanguageHelper {
    /**
     * Returns the saved index when one is stored (any value 0 or above). Otherwise it maps the
     * device's primary language code to an index from 0 to 9; for example, a German device gives
     * 1, and an unlisted language such as Italian falls back to 0. The mapped value is not saved.
     */
    public static int getLanguageIndex() {
        int i = AppPreferences.getInstance().getInt("language", -1);
        if(i>=0) {
            return i;
        }
        i = 0;
        Locale locale;
        // From Android 7.0 the configuration holds a locale list whose first entry is the user's
        // top choice; older versions expose a single locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 7.0
            locale = AppGlobals.getApplication().getResources().getConfiguration().getLocales().get(0);
        } else {
            // 7.0之前
            locale = AppGlobals.getApplication().getResources().getConfiguration().locale;
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }
        if (locale != null) {// 英,德,西,法,印尼,日,葡,俄,泰语,越语
            String languageStr = locale.getLanguage();
            if ("en".equalsIgnoreCase(languageStr)) {
                i = 0;
            } else if ("de".equalsIgnoreCase(languageStr)) {
                i = 1;
            } else if ("es".equalsIgnoreCase(languageStr)) {
                i = 2;
            }else if ("fr".equalsIgnoreCase(languageStr)) {
                i = 3;
            }else if ("in".equalsIgnoreCase(languageStr)) {
                i = 4;
            }else if ("ja".equalsIgnoreCase(languageStr)) {
                i = 5;
            }else if ("pt".equalsIgnoreCase(languageStr)) {
                i = 6;
            }else if ("ru".equalsIgnoreCase(languageStr)) {
                i = 7;
            }else if ("th".equalsIgnoreCase(languageStr)) {
                i = 8;
            }else if ("vi".equalsIgnoreCase(languageStr)) {
                i = 9;
            }
        }
        LogUtils.debugTagged("language", "data=index"+i);
        return i;
    }


    /**
     * An index at or past the array's end yields an empty string, which both apply methods treat
     * as nothing to do.
     */
    public static String getLanguageName(Context context, int index) {
        String languageName = "";
        String [] languageNames = context.getResources().getStringArray(R.array.local_languages);
        if (languageNames != null && index < languageNames.length) {
            languageName = languageNames[index];
        }
        LogUtils.debugTagged("getLanguage", languageName);
        return languageName;
    }

    /**
     * Applies the language and restarts the main screen. It does not save the index. An empty name
     * does nothing, and any Throwable is logged; the change may be left half applied.
     */
    public static void changeLanguage(Context context, int languageIndex) {
        try {
            String languageName = getLanguageName(context, languageIndex);
            if (!StringUtils.isEmpty(languageName)) {
                new WebView(context).destroy();
                Resources resources = context.getResources();
                DisplayMetrics dm = resources.getDisplayMetrics();
                Configuration configuration = resources.getConfiguration();
                configuration.locale = new Locale(languageName);
                Locale.setDefault(configuration.locale);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    LocaleList.setDefault(new LocaleList(configuration.locale));
                }
                resources.updateConfiguration(configuration, dm);
                restartMainTab(context);
            }
        } catch (Throwable ex) {
            LogUtils.errorWithThrowable("LanguageHelper", "changeLanguage failed for index " + languageIndex, ex);
        }
    }

    /**
     * Same steps as changeLanguage, but without the relaunch and only when an index has been
     * saved; with no saved choice, the device locale is left in place.
     */
    public static void applySavedLanguage(Context context) {
        try {
            int index = AppPreferences.getInstance().getInt("language", -1);
            if(index >= 0) {
                String languageName = getLanguageName(context, index);
                if (!StringUtils.isEmpty(languageName)) {
                    new WebView(context).destroy();
                    Resources resources = context.getResources();
                    DisplayMetrics dm = resources.getDisplayMetrics();
                    Configuration configuration = resources.getConfiguration();
                    configuration.locale = new Locale(languageName);
                    Locale.setDefault(configuration.locale);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        LocaleList.setDefault(new LocaleList(configuration.locale));
                    }
                    resources.updateConfiguration(configuration, dm);
                }
            }
        } catch (Throwable ex) {
            LogUtils.errorWithThrowable("LanguageHelper", "applySavedLanguage failed", ex);
        }
    }

    /**
     * Returns the array entry for a saved index, or else the device locale's language code, such
     * as "en". With a saved index, the value depends on the array's contents rather than on the
     * locale.
     */
    public static String getCurrentLanguage() {
        String languageName = "";
        int index = AppPreferences.getInstance().getInt("language", -1);
        if(index >= 0) {
            languageName = getLanguageName(AppGlobals.getApplication(), index);
        } else {

            Locale locale = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 7.0
                locale = AppGlobals.getApplication().getResources().getConfiguration().getLocales().get(0);
            } else {
                // 7.0之前
                locale = AppGlobals.getApplication().getResources().getConfiguration().locale;
            }
            if (locale == null) {
                locale = Locale.getDefault();
            }
            languageName = locale.getLanguage();
        }
        return languageName;
    }
    public static void restartMainTab(Context context) {
        Intent mIntent = new Intent(context, MainTabActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity of the existing task, so the
        // main tab screen starts alone and nothing built with the old language stays on the back
        // stack. NEW_TASK also allows starting from a non-activity context.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivitySafely(context, mIntent);
    }

    /**
     * Logs a fixed marker line, then starts the intent; a null intent is ignored after the log.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        
        context.startActivity(intent);
    }
}
