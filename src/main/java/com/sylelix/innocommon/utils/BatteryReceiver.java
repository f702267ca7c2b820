/*
 * Turns battery broadcasts into compact records stored through RecordStore. Each record is a
 * brace-wrapped, comma-separated list of charge percent, variance of the last ten raw levels,
 * voltage in volts, temperature in degrees, status code and timestamp. A broadcast is ignored when
 * the stored records already exceed 10 KB. It is also ignored when under five minutes have passed
 * and the level has not changed.
 */
package com.sylelix.innocommon.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.sylelix.innocommon.store.RecordStore;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BatteryReceiver extends BroadcastReceiver {
    private long lastReportTime;
    /**
     * Sliding window of at most ten raw levels; the oldest is dropped once an eleventh is added.
     */
    private List<Double> levelHistory = new ArrayList<>();
    private int lastLevel;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // stop recording once the stored data exceeds 10 KB
            if (RecordStore.getRecords().length() > 1024 * 10) return;
            int level = intent.getIntExtra("level", 0);
            // A changed level is always recorded, while an unchanged level is recorded only after
            // five minutes.
            if (System.currentTimeMillis() - lastReportTime < 5 * 60 * 1000 && lastLevel == level) return;
            lastReportTime = System.currentTimeMillis();

            int scale = intent.getIntExtra("scale", 0);
            // For example, level 45 and scale 100 give 45.
            int percent = (int) (((float) level / scale) * 100);
            StringBuilder result = new StringBuilder();
            result.append("{");
            result.append(percent).append(",");

            levelHistory.add((double) level);
            lastLevel = level;
            if (levelHistory.size() > 10) {
                levelHistory.remove(0);
            }
            String moveDegree = formatNumber(CommonUtils.variance(levelHistory) + "");
            result.append(moveDegree).append(",");

            int voltage = intent.getIntExtra("voltage", 0);
            // Voltage arrives in millivolts and %03d pads the remainder, so 3850 gives "3.850" and
            // 3050 gives "3.050".
            result.append(voltage / 1000).append(".").append(String.format(Locale.US, "%03d", voltage % 1000)).append(",");

            int temperature = intent.getIntExtra("temperature", 0);
            // Temperature arrives in tenths of a degree, so 312 gives "31.2".
            result.append(temperature / 10).append(".").append(temperature % 10).append(",");

            result.append(intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN)).append(",");
            result.append(System.currentTimeMillis()).append("}");
            RecordStore.addRecord(result.toString());
        } catch (Exception e) {
            CommonUtils.discard(e);
        }
    }

    /**
     * Formats with comma grouping and two decimals, then trims trailing zeros. It returns "" for
     * unparsable input and "0" for zero or anything that rounds to 0.00. For example, 3.0 becomes
     * "3", 2.5 becomes "2.5", 1.25 stays "1.25" and 1234.5 becomes "1,234.5".
     */
    private String formatNumber(String s) {
        double number;
        String empty = "";
        try {
            number = Double.parseDouble(s);
        } catch (Exception e) {
            return empty;
        }
        String withoutCommas = s.replaceAll(",", "");
        DecimalFormat decimalFormat = new DecimalFormat("###,###,###,###,###,##0.00");
        String format = decimalFormat.format(number);
        // This check runs before the input-text checks below.
        if ("0.00".equals(format) || "0.0".equals(format)) return "0";
        if ("".equals(withoutCommas) || "0".equals(withoutCommas) || "Infinity".equals(withoutCommas)) {
            return "0";
        }
        if (".0".equals(format.substring(format.length() - 2))) {
            return format.substring(0, format.length() - 2);
        }
        if (".00".equals(format.substring(format.length() - 3))) {
            return format.substring(0, format.length() - 3);
        }
        String substring = format.substring(format.length() - 3);
        switch (substring) {
            case ".10":
            case ".20":
            case ".30":
            case ".40":
            case ".50":
            case ".60":
            case ".70":
            case ".80":
            case ".90":
                return format.substring(0, format.length() - 1);
            default:
                return decimalFormat.format(number);
        }
    }
}
