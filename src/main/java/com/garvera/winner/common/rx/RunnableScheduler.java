/*
 * Runs a Runnable with RxJava, either periodically on the main thread or once on an I/O or main
 * thread.
 */
package com.garvera.winner.common.rx;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class RunnableScheduler {
    public static Disposable schedulePeriodic(Runnable runnable, long period) {
        return schedulePeriodicWithDelay(runnable, period, 0);
    }

    /**
     * Ticks arrive from the interval's timer thread and are moved to the main thread. The first
     * run comes after delay ms and then every period ms, until the returned Disposable is
     * disposed.
     */
    public static Disposable schedulePeriodicWithDelay(Runnable runnable, long period, long delay) {
        return Observable.interval(delay, period, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> runOnTick(runnable, tick));
    }

    private static void runOnTick(Runnable runnable, Long tick) throws Exception {
        runnable.run();
    }

    /**
     * Returns at once. Nothing reports when the runnable finishes.
     */
    public static void runOnIoThread(Runnable runnable) {
        io.reactivex.Completable.fromRunnable(runnable).subscribeOn(Schedulers.io()).subscribe();
    }

    public static void runOnMainThread(Runnable runnable) {
        io.reactivex.Completable.fromRunnable(runnable).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
    }
}
