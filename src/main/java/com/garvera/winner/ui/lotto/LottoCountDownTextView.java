/*
 * Counts down a remaining time in hours and minutes, updating once per minute. init must run
 * before start: it sets the format, cancels any running timer, builds a new CountDownTimer for the
 * given seconds and stores those seconds. Each tick shows the stored seconds through the format
 * and then subtracts 60. The finish callback zeroes the count, clears the text, makes the view
 * clickable and notifies the listener. The displayed value comes from mSeconds, not from the
 * timer's own millisUntilFinished.
 */
package com.garvera.winner.ui.lotto;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;

import com.garvera.winner.widget.CountDownTextView;

public class LottoCountDownTextView extends AppCompatTextView {
    private CountDownTextView.OnFinishListener mListener;
    /**
     * The value the next tick will display, reduced by 60 after each display.
     */
    long mSeconds = 0;
    String TAG = "CountDownTextView";
    /**
     * Format with one %s that receives text such as "1h 2m".
     */
    String mStrFormat;
    HourMinuteCountDownTimer mCountDownTimer;

    private class HourMinuteCountDownTimer extends CountDownTimer {

        public HourMinuteCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // A count of zero or less blanks the text.
            if (mSeconds <= 0) {
                setText("");
            } else {
                Log.e(TAG, "mSeconds=" + mSeconds + "#what_count_down_tick:" +
                        formatHourAndMinute(mSeconds) + "#" + String.format(mStrFormat, formatHourAndMinute(mSeconds)));
                // The text is shown before the minute is subtracted, so the first tick shows the
                // full time. For example, init(3720, …) shows "1h 2m" and then "1h 1m".
                setText((mStrFormat == null) ? formatHourAndMinute(mSeconds) :
                        String.format(mStrFormat, formatHourAndMinute(mSeconds)));
                mSeconds -= 60;
            }
        }

        @Override
        public void onFinish() {
            mSeconds = 0;
            setText("");
            // Clickability is restored only when the countdown completes.
            setClickable(true);
            if (mListener != null) {
                mListener.onFinish();
            }
        }
    }

    public LottoCountDownTextView(Context context) {
        super(context);
    }

    public LottoCountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LottoCountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(long seconds, String strFormat) {
        if (!TextUtils.isEmpty(strFormat)) {
            mStrFormat = strFormat;
        } else {
            // A null or empty format falls back to "%s", which shows the bare "Xh Ym".
            mStrFormat = "%s";
        }
        // Cancels any earlier timer so that two timers never tick against the same mSeconds.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // The 60000 ms interval matches the 60-second step taken in onTick.
        mCountDownTimer = new HourMinuteCountDownTimer(seconds * 1000, 60000);
        mSeconds = seconds;
    }

    public void start() {
        // init is the only place the timer is created, so start must follow it.
        mCountDownTimer.start();
    }

    public long getRemainingSeconds() {
        return mSeconds;
    }

    /**
     * Stops ticking but leaves mSeconds and the current text unchanged.
     */
    public void cancel() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    public void setOnFinishListener(CountDownTextView.OnFinishListener listener) {
        mListener = listener;
    }

    /**
     * Whole hours, then leftover whole minutes, with seconds dropped. For example, 3720 gives "1h
     * 2m", 59 gives "0h 0m", and 300 gives "0h 5m" with no padding.
     */
    public String formatHourAndMinute(long remainTimeSeconds) {
        long hour = remainTimeSeconds / 3600;
        String strHour = hour > 9 ? hour + "" : "" + hour;
        long minute = (remainTimeSeconds % 3600) / 60;
        String strMinute = minute > 9 ? minute + "" : "" + minute;
        return strHour + "h " + strMinute + "m";
    }
}
