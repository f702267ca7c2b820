package com.garvera.winner.common.utils;

/**
 * Older name of the app's preferences: both accessors return the AppPreferences singleton.
 */
public class SharedPreferencesUtil {

    public static AppPreferences get() {
        return AppPreferences.getInstance();
    }

    public static AppPreferences getInstance() {
        return AppPreferences.getInstance();
    }
}
