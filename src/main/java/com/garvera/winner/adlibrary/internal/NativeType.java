package com.garvera.winner.adlibrary.internal;

public enum NativeType {
    NATIVE,
    NATIVE_BANNER,
    NATIVE_INT,
    NATIVE_REWARD;

    /**
     * Matches exact lowercase strings. Any other value, including different casing, falls back to
     * NATIVE, and a null argument throws NullPointerException.
     */
    public static NativeType fromString(String ad_type) {
        if (ad_type.equals("native")) {
            return NATIVE;
        } else if (ad_type.equals("nativebanner")) {
            return NATIVE_BANNER;
        } else if (ad_type.equals("nativeint")) {
            return NATIVE_INT;
        } else if (ad_type.equals("nativereward")) {
            return NATIVE_REWARD;
        }
        return NATIVE;
    }
}
