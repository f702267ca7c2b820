package com.sylelix.innocommon.config;

/**
 * Settings shared by every event of the SDK.
 */
public class SdkConfig {
    /**
     * Written into every event as @_tag.
     */
    public static String eventTag = "";
    /**
     * Next event sequence number. ContextHolder.init restores it from the "@_seq" preference.
     */
    public static long eventSeq = 1;
}
