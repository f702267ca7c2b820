/*
 * Keeps records as one growing string in preferences under a single key. Reads and appends are
 * synchronized on the class, so an append cannot interleave with another append.
 */
package com.sylelix.innocommon.store;

import android.content.Context;

import com.sylelix.innocommon.core.ContextHolder;
import com.sylelix.innocommon.utils.CommonUtils;

/**
 * Battery records, appended to one preference string ("@_records").
 */
public class RecordStore {
    private static final String KEY = "@_records";

    public static synchronized String getRecords() {
        Context c = ContextHolder.getContext();
        return c == null ? "" : CommonUtils.getPreference(c, KEY);
    }

    public static synchronized void addRecord(String record) {
        Context c = ContextHolder.getContext();
        if (c == null || record == null) return;
        // Read-modify-write of the whole string; each record is concatenated exactly as given,
        // with nothing inserted between records.
        CommonUtils.savePreference(c, KEY, getRecords() + record);
    }
}
