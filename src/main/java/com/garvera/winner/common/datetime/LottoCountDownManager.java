/*
 * Runs one process-wide countdown with a one-minute tick and keeps the remaining time for display.
 * Each tick posts Status(false) on EventBus and the end posts Status(true). The end, and the first
 * tick when requested, also mark home data as loaded and post the integer 1. Each start saves the
 * expected end time in preferences.
 */
package com.garvera.winner.common.datetime;

import android.os.CountDownTimer;

import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.common.utils.LogUtils;
import com.garvera.winner.model.Status;

import org.greenrobot.eventbus.EventBus;

public class LottoCountDownManager {

    private static class InstanceHolder {
        private static LottoCountDownManager INSTANCE = new LottoCountDownManager();
    }

    public static LottoCountDownManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private long remainMillis = 0;
    private CountDownTicker timer;
    private int counter = 0;

    private LottoCountDownManager() {

    }

    /**
     * While a countdown is running, remainMillis is above zero, so this call only updates the
     * saved end time and ignores the new duration. A new timer is made only when none exists or
     * the last one has finished.
     */
    public void start(long duration, boolean isFirstLoad) {
        AppPreferences.getInstance().putLong("LocalOpenTime", System.currentTimeMillis() + duration);
        if (remainMillis == 0) {
            cancel();
        }
        if (timer == null) {
            firstTick = isFirstLoad;
            remainMillis = duration;
            timer = new CountDownTicker(duration, 60000L);
            timer.start();
        }
    }

    public long getRemainMillis() {
        return remainMillis;
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Shared by start and the ticker: it is set from isFirstLoad at start and cleared after the
     * first tick, so the loaded notice goes out once per countdown when requested.
     */
    private boolean firstTick = true;

    private class CountDownTicker extends CountDownTimer {

        public CountDownTicker(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            remainMillis = millisUntilFinished;
            EventBus.getDefault().post(new Status(false));
            if (firstTick) {
                HomeDataManager.getInstance().setLoaded(true);
                EventBus.getDefault().post(1);
                firstTick = false;
            }
            LogUtils.debugTagged("LottoCountDownManager", "onTick millisUntilFinished : " + millisUntilFinished);
        }

        @Override
        public void onFinish() {
            // Resetting to 0 lets the next start cancel this timer and create a new one.
            remainMillis = 0;
            EventBus.getDefault().post(new Status(true));
            LogUtils.debugTagged("LottoCountDownManager", "onFinish mRemainMills : " + remainMillis);
            HomeDataManager.getInstance().setLoaded(true);
            EventBus.getDefault().post(1);
            firstTick = true;
        }
    }

    /**
     * Truncates to whole minutes and does not wrap hours at a day. For example, 5,430,000 ms is
     * 5430 s, which is 1 hour with 1830 s left, giving "1h 30m"; 90,000,000 ms gives "25h 0m".
     */
    public String getRemainText() {
        if (remainMillis <= 0) {
            return "";
        }
        String house = remainMillis / 1000 / 60 / 60 + "";
        String minute = remainMillis / 1000 % 3600 / 60 + "";
        return house + "h" + " " + minute + "m";
    }

}
