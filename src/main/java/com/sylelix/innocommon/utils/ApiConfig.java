package com.sylelix.innocommon.utils;

/**
 * Endpoint of the event collector: "event/upload" on the app's API server, set like ApiClient's
 * base URL by the system property winner.api.url. Empty means no upload: batches stay in SQLite.
 */
public class ApiConfig {
    public static String uploadUrl = System.getProperty("winner.api.url", "").isEmpty() ? "" : System.getProperty("winner.api.url") + "event/upload";
}
