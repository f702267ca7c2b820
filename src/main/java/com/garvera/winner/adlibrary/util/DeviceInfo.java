/*
 * Reads the device's Android release string and formats numbers with digit grouping.
 */
package com.garvera.winner.adlibrary.util;

import java.text.DecimalFormat;

public class DeviceInfo {
    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String formatNumber(long number) {
        // Groups digits in threes with the default locale's separator, e.g. 1234567 becomes
        // "1,234,567" under an English locale.
        return new DecimalFormat(",###").format(number);
    }
}
