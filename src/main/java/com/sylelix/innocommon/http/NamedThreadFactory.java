/*
 * Thread factory for executors that gives each new thread a numbered name and marks it as a
 * daemon.
 */
package com.sylelix.innocommon.http;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names threads "name-1", "name-2", ...
 */
public class NamedThreadFactory implements ThreadFactory {
    private final String name;
    /**
     * Starts at zero and is incremented before use, so the first thread is "name-1".
     */
    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
        // Daemon threads do not keep the process alive once all other threads have finished.
        thread.setDaemon(true);
        return thread;
    }
}
