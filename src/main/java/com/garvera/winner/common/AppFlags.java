package com.garvera.winner.common;

/**
 * internal flags in the app
 */
public final class AppFlags {

    /**
     * Parsing the literal "false" gives false, so this flag is off.
     */
    public static final boolean DEBUG = Boolean.parseBoolean("false");

}
