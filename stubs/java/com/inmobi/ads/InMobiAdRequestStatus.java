// Stand-in for InMobi's InMobiAdRequestStatus (obfuscated names as the app calls them): a() the status code, b() the message.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    public enum StatusCode {
        NO_ERROR, INTERNAL_ERROR, NO_FILL
    }

    private final StatusCode code;
    private final String message;

    public InMobiAdRequestStatus(StatusCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public StatusCode a() {
        return code;
    }

    public String b() {
        return message;
    }
}
