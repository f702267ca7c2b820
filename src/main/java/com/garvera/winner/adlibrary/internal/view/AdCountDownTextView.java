package com.garvera.winner.adlibrary.internal.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Counts down whole seconds and shows the seconds left. The finish listener runs once when the
 * count reaches 0, on the main thread.
 */
public class AdCountDownTextView extends TextView {

    public interface CountDownFinishListener {
        void onFinish();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CountDownFinishListener finishListener;
    private int remaining;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining --;
            if (remaining <= 0) {
                remaining = 0;
                running = false;
                setText("0");
                if (finishListener != null) {
                    finishListener.onFinish();
                }
            } else {
                setText(String.valueOf(remaining));
                handler.postDelayed(this, 1000);
            }
        }
    };

    public AdCountDownTextView(Context context) {
        super(context);
    }

    public AdCountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdCountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnFinishListener(CountDownFinishListener listener) {
        finishListener = listener;
    }

    /**
     * Stops any running count and shows the given number of seconds.
     */
    public void init(int seconds) {
        cancel();
        remaining = Math.max(seconds, 0);
        setText(String.valueOf(remaining));
    }

    /**
     * Starts counting from the value given to init. A count of 0 finishes at once.
     */
    public void start() {
        cancel();
        running = true;
        if (remaining <= 0) {
            remaining = 1;
            tick.run();
        } else {
            handler.postDelayed(tick, 1000);
        }
    }

    public void cancel() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onDetachedFromWindow() {
        // A view that left the window stops counting, so no listener runs for a closed screen.
        cancel();
        super.onDetachedFromWindow();
    }
}
