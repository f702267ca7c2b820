/*
 * Shows short or long toasts through SafeToast, using the application context. The post variants
 * queue the toast on the main handler, so any thread can call them. The show variants build and
 * show the toast straight away on the calling thread.
 */
package com.garvera.winner.common.utils;

import android.widget.Toast;

import com.garvera.winner.common.AppGlobals;
import com.toast.safe.widget.SafeToast;

public class ToastUtils {

    /**
     * 让Toast显示在UI线程中
     */
    public static void postShortToast(int resId) {
        // Returns at once. The toast appears when the main looper runs the posted lambda.
        AppGlobals.getMainHandler().post(() -> {
            showShortToastOnUi(resId);
        });

    }

    private static void showShortToastOnUi(int resId) {
        SafeToast.makeText(AppGlobals.getApplication(), resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 让Toast显示在UI线程中
     */
    public static void postShortToast(CharSequence csq) {
        AppGlobals.getMainHandler().post(() -> {
            showShortToastOnUi(csq);
        });

    }

    private static void showShortToastOnUi(CharSequence csq) {
        SafeToast.makeText(AppGlobals.getApplication(), csq, Toast.LENGTH_SHORT).show();
    }


    /**
     * Unlike postShortToast, this makes no hop to the main thread.
     */
    public static void showShortToast(int resId) {
      SafeToast.makeText(AppGlobals.getApplication(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(CharSequence csq) {
        SafeToast.makeText(AppGlobals.getApplication(), csq, Toast.LENGTH_SHORT).show();

    }
    /**
     * Same as the short variants but with Toast.LENGTH_LONG.
     */
    public static void showLongToast(CharSequence csq) {
        SafeToast.makeText(AppGlobals.getApplication(), csq, Toast.LENGTH_LONG).show();

    }
    public static void showLongToast(int resId) {
        SafeToast.makeText(AppGlobals.getApplication(), resId, Toast.LENGTH_LONG).show();

    }

    /**
     * Does the same as showShortToast(CharSequence).
     */
    public static void showToastShort(CharSequence csq) {
        SafeToast.makeText(AppGlobals.getApplication(), csq, Toast.LENGTH_SHORT).show();
    }

    public static void showToastShort(int resId) {
        SafeToast.makeText(AppGlobals.getApplication(), resId, Toast.LENGTH_SHORT).show();
    }
}
