package com.sylelix.innocommon.utils;

/**
 * Endpoint of the event collector. Empty means no upload: batches stay in SQLite.
 */
public class ApiConfig {
    public static String uploadUrl = "";
}
