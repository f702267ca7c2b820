package com.sylelix.innocommon.utils;

/**
 * Key of a stored events text while it is being uploaded.
 */
public class HashUtils {

    public static String hash(String text) {
        return CommonUtils.md5(text == null ? "" : text);
    }
}
