/*
 * Describes a failed ad request as a numeric code plus a message, with shared preset instances for
 * common causes; instances reach listeners through AdListener.onAdFailed.
 */
package com.garvera.winner.adlibrary;

public class AdFailure {
    public int code;
    public String message;

    public AdFailure(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Codes are not unique across presets (1 covers both load timeout and no fill, 2 covers both
     * internal and ad id errors), so only the message tells those apart.
     */
    public static AdFailure UNIT_DISABLED = new AdFailure(0, "unit disabled");
    public static AdFailure LOAD_TIMEOUT = new AdFailure(1, "load timeout");
    public static AdFailure NO_FILL = new AdFailure(1, "no fill");
    public static AdFailure INTERNAL_ERROR = new AdFailure(2, "internal error");
    public static AdFailure AD_ID_ERROR = new AdFailure(2, "ad id error");
    public static AdFailure NOT_INITIALIZED = new AdFailure(3, "not initialized");
    public static AdFailure NOT_IMPLEMENTED = new AdFailure(4, "not implemented");
    public static AdFailure MINTEGRAL = new AdFailure(5, "Mintegral");
    public static AdFailure SMAATO = new AdFailure(6, "smaato");
    public static AdFailure CHARTBOOST = new AdFailure(7, "chartboost");
    public static AdFailure CONTEXT_REQUIRED = new AdFailure(8, "context required");

}
