package com.sylelix.innocommon.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Session and page state read by the trackers and written into events.
 */
public class GlobalState {
    public static final String sdkVersion = "1.0.0";
    public static long sessionStartTime;
    public static String sessionId = "";
    public static String currentPage = "";
    public static String lastPage = "";
    public static int pageStartCount;
    /**
     * Activity simple name to the page name reported for it.
     */
    public static Map<String, String> pageAliases = new HashMap<>();
    /**
     * Extra common params sent with every batch.
     */
    public static Map<String, String> extraParams = new HashMap<>();
}
