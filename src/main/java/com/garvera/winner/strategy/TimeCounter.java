/*
 * Process-wide second counter. start() seeds elapsedTime and schedules tick() through
 * RunnableScheduler every 1000 ms, which adds one per call. stop() disposes the subscription. At
 * most one periodic task lives at a time because scheduling disposes any earlier one first.
 */
package com.garvera.winner.strategy;

import com.garvera.winner.common.rx.RunnableScheduler;

import io.reactivex.disposables.Disposable;

public class TimeCounter {
    private boolean running = false;
    /** 已经过去的时间，单位秒 */
    private long elapsedTime;
    private Disposable timerDisposable;

    private TimeCounter(){}

    public static TimeCounter getInstance(){
        return TimeCounter.SingletonHolder.instance;
    }

    private static class SingletonHolder{
        /**
         * The holder class is initialised by the JVM on the first getInstance() call, which
         * creates the single instance lazily and once.
         */
        private static TimeCounter instance = new TimeCounter();
    }

    public void start(long seconds) {
        elapsedTime = seconds;
        scheduleTick(seconds);
    }

    private void scheduleTick(long seconds) {
        running = true;
        // Disposing the old subscription first keeps a second start() from running two tickers
        // that would add 2 per second.
        if(timerDisposable != null) timerDisposable.dispose();
        timerDisposable = RunnableScheduler.schedulePeriodic(this::tick, 1000L);
    }

    private void tick() {
        elapsedTime++;
    }

    public void stop() {
        // Guarded so stop() before start(), or a second stop(), does nothing. running is cleared
        // only when a timer was actually disposed.
        if(timerDisposable != null){
            timerDisposable.dispose();
            timerDisposable = null;
            running = false;
        }
    }

    public boolean isRunning() {
        return running;
    }
}
