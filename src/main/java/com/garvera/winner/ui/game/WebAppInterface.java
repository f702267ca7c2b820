/*
 * Exposes a method to page JavaScript that turns a parameter string into bytes through
 * InnoSecureUtils.secureSo, using the application context and a fixed package string, and hands
 * the bytes back as single-line Base64 text.
 */
package com.garvera.winner.ui.game;

import android.content.Context;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.sylelix.innosecure.InnoSecureUtils;
import com.garvera.winner.common.AppGlobals;
import com.garvera.winner.common.utils.LogUtils;

public class WebAppInterface {

    private Context context = AppGlobals.getApplication();

    @JavascriptInterface
    public String encodeParams(String paramsStr) {
        try {
            byte[] encoded = InnoSecureUtils.secureSo(context, paramsStr, "com.garvera.winner");
            String encodeString = Base64.encodeToString(encoded, Base64.NO_WRAP);
            LogUtils.debugTagged("WebAppInterface", "origin:" + paramsStr);
            LogUtils.debugTagged("WebAppInterface", "encoded:" + encodeString);
            return encodeString;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtils.errorTagged("WebAppInterface", throwable.toString());
        }

        // Any failure, Errors included, ends here, so the page gets an empty string instead of an
        // exception.
        return "";
    }

    @JavascriptInterface
    public void showAd() {
    }
}
