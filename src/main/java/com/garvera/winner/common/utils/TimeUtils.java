/*
 * Static helpers for time values: formatting a seconds timestamp and a duration as text, comparing
 * calendar days, counting whole days between two millisecond instants, and converting days, hours
 * or minutes to milliseconds.
 */
package com.garvera.winner.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * The stamp is in seconds and is scaled to milliseconds. The text uses the device's default
     * time zone and a 24-hour clock.
     */
    public static String formatDateTime(long timeStamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);
        return format.format(new Date(timeStamp * 1000));
    }

    /**
     * Both stamps are milliseconds. Two stamps count as the same day when year and day-of-year
     * agree in the default time zone.
     */
    public static boolean isSameDay(long timeStamp1, long timeStamp2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(timeStamp1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(timeStamp2);

        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }

    public static int daysBetween(Long register,Long login){
        // Counts whole days by truncating division of the millisecond gap. A 36-hour gap of
        // 129600000 gives 1, and a login earlier than register gives a negative count. Null
        // arguments fail on unboxing.
        int data =(int)((login-register)/(1000*60*60*24));
        LogUtils.debugTagged("TimeUtils","data="+data);
        return data;
    }


    public static String formatDuration(int seconds) {
        if (seconds <= 0) {
            return "00:00:00";
        }
        // For 3725 seconds, hours is 1 and the remainder 125 gives minutes 2. Then 3725 % 60 gives
        // seconds 5, so the result is 01:02:05. Hours are not wrapped at 24.
        int hours = seconds / 3600;
        int remainingSeconds = seconds % 3600;
        int minutes = remainingSeconds / 60;
        int remainingMinutes = seconds % 60;

        return String.format("%02d:%02d:%02d", hours, minutes, remainingMinutes);
    }

    //天转为毫秒
    public static long daysToMillis(float days) {
        final float MILLIS_PER_DAY = 24 * 60 * 60 * 1000F;
        // The product is a float, so 1.5 days gives 129600000.
        return (long) (days * MILLIS_PER_DAY);
    }

    //小时转为毫秒（转Long类型）
    public static long hoursToMillis(float hours) {
        final long MILLIS_PER_HOUR = 60 * 60 * 1000L;
        // The long constant is promoted to float, so 0.5 hours gives 1800000.
        return (long) (hours * MILLIS_PER_HOUR);
    }

    //分钟转为毫秒（转Long类型）
    public static long minutesToMillis(float minutes) {
        final long MILLIS_PER_MINUTE = 60 * 1000L;
        return (long) (minutes * MILLIS_PER_MINUTE);
    }

    /**
     * Whole-number forms for Kotlin callers, which do not widen Int or Long to Float.
     */
    public static long hoursToMillis(int hours) {
        // For example, 2 hours gives 7200000.
        return hours * 60 * 60 * 1000L;
    }

    public static long hoursToMillis(long hours) {
        return hours * 60 * 60 * 1000L;
    }

    public static long minutesToMillis(int minutes) {
        // For example, 3 minutes gives 180000.
        return minutes * 60 * 1000L;
    }

    public static long minutesToMillis(long minutes) {
        return minutes * 60 * 1000L;
    }
}
