/*
 * Keeps one app-wide countdown of the time left, ticking once per second through an Android
 * CountDownTimer. It stores the latest remaining milliseconds in a shared field. Each tick and the
 * finish post a sticky EventBus string event, and subscribers then read getRemainingMillis or
 * getFormattedTime to show the time.
 */
package com.garvera.winner.common.datetime;

import android.os.CountDownTimer;

import com.garvera.winner.common.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class AdCountdownManager {
    private TickCountdown timer;
    /**
     * Updated on each tick and set to 0 on finish; start reads it to decide whether the old timer
     * must be cancelled.
     */
    private long remainingMillis = 0L;
    String timeFormat;

    private AdCountdownManager() {

    }

    public static AdCountdownManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * A new countdown starts only when no timer is held, so while a previous one still has time
     * left the call is ignored and the old remaining time is kept. Once the remaining time has
     * reached 0, the old timer is cancelled first so that a fresh one can start.
     */
    public void start(long remainingMillis) {
        timeFormat = "%s";

        if (this.remainingMillis == 0L) {
            cancel();
        }
        if (timer == null) {
            this.remainingMillis = remainingMillis;
            timer = new TickCountdown(remainingMillis, 1000L);
            timer.start();
        }
    }

    public long getRemainingMillis() {
        return remainingMillis;
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            this.timer = null;
        }
    }

    /**
     * Relies on start having run, since timeFormat is only assigned there.
     */
    public String getFormattedTime() {
        long totalSeconds = remainingMillis / 1000L;
        return String.format(timeFormat, formatDuration(totalSeconds));
    }


    /**
     * Example: 3725 seconds gives 1 h, 2 min and 5 s, so "01:02:05". 125 seconds has no hour part
     * and gives "02:05".
     */
    private String formatDuration(long totalSeconds) {

        long hour = totalSeconds / 3600;
        long minute = (totalSeconds % 3600) / 60;
        long second = totalSeconds % 60;
        StringBuilder builder = new StringBuilder();
        String hourStr = hour < 10 ? (hour == 0 ? "" : "0" + hour) : String.valueOf(hour);
        if (!"".equals(hourStr)) {
            builder.append(hourStr);
            builder.append(":");
        }
        String minuteStr = minute < 10 ? (minute == 0 ? "00" : "0" + minute) : String.valueOf(minute);
        builder.append(minuteStr);
        builder.append(":");

        String secondStr = second < 10 ? (second == 0 ? "00" : "0" + second) : String.valueOf(second);
        builder.append(secondStr);
        return builder.toString();
    }

    private static class SingletonHolder {
        private static AdCountdownManager instance = new AdCountdownManager();
    }


    private class TickCountdown extends CountDownTimer {
        public TickCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            remainingMillis = millisUntilFinished;
            LogUtils.debugTagged("WatchAdTimeCountDown", "onTick millisUntilFinished : " + millisUntilFinished);
            // Sticky, so a subscriber registered after this post still receives the latest tick.
            EventBus.getDefault().postSticky("watch_ad_onTick");
        }

        @Override
        public void onFinish() {
            remainingMillis = 0L;
            EventBus.getDefault().postSticky("watch_ad_onFinish");
        }
    }
}
