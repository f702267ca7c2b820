/*
 * A TextView that counts down a number of seconds through an inner CountDownTimer. Each tick
 * rewrites the text as a padded mm:ss, or hh:mm:ss once there are hours, passed through an
 * optional format string. The finish callback clears the text and notifies the listener. One of
 * the init methods must be called before start, because only init creates the timer, and calling
 * init again cancels the previous timer.
 */
package com.garvera.winner.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CountDownTextView extends AppCompatTextView {
    /**
     * Seconds left, set by init and refreshed on each tick; cancel and the finish callback reset
     * it to 0.
     */
    long mSeconds = 0;
    TickCountDownTimer mCountDownTimer;
    private OnFinishListener mListener;
    String mStrFormat;
    String TAG = "CountDownTextView";

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置倒计时
     */
    public void init(long seconds, String strFormat) {
        if (!TextUtils.isEmpty(strFormat)) {
            mStrFormat = strFormat;
        } else {
            // An empty or null format becomes "%s", so the formatted time is shown with nothing
            // added.
            mStrFormat = "%s";
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = new TickCountDownTimer(seconds*1000, 1000);
        mSeconds = seconds;
    }

    /**
     * This overload leaves mStrFormat as it was; if it was never set, onTick shows the bare time
     * string.
     */
    public void init(long seconds, long countDownInterval) {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = new TickCountDownTimer(seconds*1000, countDownInterval);
        mSeconds = seconds;
    }

    public void start() {
        mCountDownTimer.start();
    }

    public long getRemainingSeconds() {
        return mSeconds;
    }

    public void cancel() {
        mSeconds = 0;
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.mListener = listener;
    }

    public interface OnFinishListener {
        void onFinish();
    }

    /**
     * 重写定时器
     */
    private class TickCountDownTimer extends CountDownTimer {
        /**
         * @param  millisInFuture 表示以毫秒为单位 倒计时的总数
         *                        例如 millisInFuture=1000 表示1秒
         *
         * @param  countDownInterval 表示 间隔 多少毫秒 调用一次 onTick 方法
         *                           例如: countDownInterval =1000 ; 表示每1000毫秒调用一次 onTick
         */
        public TickCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Rounds the remaining milliseconds up to whole seconds, e.g. 59001 ms becomes (59001
            // + 999) / 1000 = 60.
            mSeconds = (millisUntilFinished + 999) / 1000;
            if (mSeconds <= 0) {
                setText("");
            } else {
                setText(mStrFormat == null ? second2TimeSecond(mSeconds) : String.format(mStrFormat, second2TimeSecond(mSeconds)));
                // The decrement happens after the text is set, so getRemainingSeconds between
                // ticks returns one less than the number shown.
                mSeconds--;
            }
        }

        @Override
        public void onFinish() {
            mSeconds = 0;
            setText("");
            // The view is made clickable again when the count ends.
            setClickable(true);
            if (mListener != null) {
                mListener.onFinish();
            }
        }
    }

    /**
     * 秒 --> 00:00|00:00:00
     * 调整不足两位的时间显示为两位 如 00:8 -> 00:08, 0:0:3 -> 00:03
     */
    private String second2TimeSecond(long seconds) {
        // Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as "01:02:05"; 65
        // seconds has 0 hours, so the hour part is left out and the result is "01:05".
        long hours = seconds/3600L;
        long minutes = (seconds%3600L)/60;
        long seconds_ = seconds%60;
        StringBuilder strTime = new StringBuilder();
        String strHours = "";
        if (hours < 10) {
            if (hours != 0) {
                strHours = "0" + String.valueOf(hours);
            }
        } else {
            // With 10 or more hours the digits are used as they are, so 100 hours gives three
            // digits.
            strHours = String.valueOf(hours);
        }
        if (!"".equals(strHours)) {
            strTime.append(strHours);
            strTime.append(":");
        }
        String strMinute = "";
        if (minutes < 10) {
            if (minutes == 0) {
                strMinute = "00";
            } else {
                strMinute = "0" + String.valueOf(minutes);
            }
        } else {
            strMinute = String.valueOf(minutes);
        }
        strTime.append(strMinute);
        strTime.append(":");
        String strSecond = "";
        if (seconds_ < 10) {
            if (seconds_ == 0) {
                strSecond = "00";
            } else {
                strSecond = "0" + String.valueOf(seconds_);
            }
        } else {
            strSecond = String.valueOf(seconds_);
        }
        strTime.append(strSecond);
        return strTime.toString();
    }

}
