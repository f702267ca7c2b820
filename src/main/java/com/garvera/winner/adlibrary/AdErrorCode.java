/*
 * Enumerates ad error categories, each carrying a message string; toString returns that string,
 * which for every constant here is the same as the constant's own name.
 */
package com.garvera.winner.adlibrary;

public enum AdErrorCode {
    CONFIG_ERROR("CONFIG_ERROR"),
    NO_FILL("NO_FILL"),
    INTERNAL_ERROR("INTERNAL_ERROR"),
    NETWORK_ERROR("NETWORK_ERROR"),
    SERVER_ERROR("SERVER_ERROR"),
    LOAD_TOO_FREQUENTLY("LOAD_TOO_FREQUENTLY"),
    MEDIATION_ERROR("MEDIATION_ERROR"),
    UNSPECIFIED_ERROR("UNSPECIFIED_ERROR"),
    AD_PROTECTED("AD_PROTECTED"),
    AD_CACHE_BANNER("AD_CACHE_BANNER");

    /**
     * Set once in the constructor and exposed only through toString.
     */
    private final String message;

    AdErrorCode(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
