/*
 * Static holders for the Application, a main-thread Handler and the current language code, shared
 * across the process.
 */
package com.garvera.winner.common;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

/**
 * 获取 Application Context .
 */
public class AppGlobals {

    private static Application application;

    /**
     * Created when the class loads and bound to the main Looper, so posted Runnables run on the UI
     * thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static String language = "en";

    public static Application getApplication() {
        return AppGlobals.application;
    }

    /**
     * getApplication returns null until this is called.
     */
    public static void setApplication(Application application) {
        AppGlobals.application = application;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }


    public static void setLanguage(String language) {
        AppGlobals.language = language;
    }

    public static String getLanguage() {
        return language;
    }
}
