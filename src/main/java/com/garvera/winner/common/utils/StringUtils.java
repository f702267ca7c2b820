package com.garvera.winner.common.utils;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Null-safe string checks and clean-up of texts and urls from the server.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }

    /**
     * True when the name is missing (null or blank); callers read the name only when this is
     * false.
     */
    public static boolean isValid(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * Null becomes "" and trailing blanks are dropped.
     */
    public static String normalize(String s) {
        if (s == null) return "";
        int end = s.length();
        while (end > 0 && Character.isWhitespace(s.charAt(end - 1))) end--;
        return s.substring(0, end);
    }

    /**
     * Null becomes ""; a scheme-less "//host/..." gets https; blanks are encoded.
     */
    public static String formatUrl(String url) {
        if (url == null) return "";
        String u = url.trim();
        if (u.startsWith("//")) u = "https:" + u;
        return u.replace(" ", "%20");
    }

    /**
     * A cash-out account: an e-mail address or a phone number of 7 to 15 digits.
     */
    public static boolean isValidAccount(String account) {
        if (isEmpty(account)) return false;
        String a = account.trim();
        return Patterns.EMAIL_ADDRESS.matcher(a).matches() || a.replaceAll("[\\s+()-]", "").matches("\\d{7,15}");
    }
}
