package com.garvera.winner;

/**
 * Build switches. Both are off in a normal build; a debug or test run turns them on with the
 * system properties winner.debug / winner.testMode.
 */
public final class BuildFlags {
    public static final boolean debug = Boolean.getBoolean("winner.debug");
    public static final boolean testMode = Boolean.getBoolean("winner.testMode");

    private BuildFlags() {
    }
}
