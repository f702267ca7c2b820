/*
 * Every conversion goes through metrics, which picks the given context's display metrics or, for a
 * null context, the system ones. The many dp overloads all end in the float dp2px.
 */
package com.garvera.winner.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

/**
 * dp / sp to pixel conversion and screen size. The overloads without a Context use the system
 * display metrics.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        // applyDimension multiplies dp by the display density and Math.round rounds to nearest, so
        // 10 dp at density 2.75 gives 27.5, returned as 28.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context)));
    }

    public static int dp2px(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    public static int dp2px(float dp) {
        return dp2px(null, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(null, dp);
    }

    public static int spToPx(Context context, float sp) {
        // sp also applies the user's font scale, so the result differs from dp2px whenever that
        // scale is not 1.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context)));
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * Dims (alpha below 1) or restores (1) the activity window behind a popup.
     */
    public static void setBackgroundAlpha(float alpha, Activity activity) {
        if (activity == null || activity.getWindow() == null) return;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // The new alpha takes effect only when the params are handed back through setAttributes.
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    private static DisplayMetrics metrics(Context context) {
        return context == null ? Resources.getSystem().getDisplayMetrics() : context.getResources().getDisplayMetrics();
    }
}
