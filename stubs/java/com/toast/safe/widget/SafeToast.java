// Stand-in for SafeToast: makes a real android.widget.Toast (the guarding against window errors is left out).
package com.toast.safe.widget;

import android.content.Context;
import android.widget.Toast;

public final class SafeToast {
    private SafeToast() {
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }
}
