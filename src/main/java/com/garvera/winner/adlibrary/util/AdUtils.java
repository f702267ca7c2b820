package com.garvera.winner.adlibrary.util;

import android.content.Context;

public class AdUtils {

    /**
     * Converts dp to pixels with the display density of the context, rounded. For example, 10 dp
     * at density 2.75 gives 28 px.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
