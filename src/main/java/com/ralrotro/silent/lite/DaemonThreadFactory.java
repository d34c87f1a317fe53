/*
 * Creates daemon threads named prefix-1, prefix-2 and so on.
 */
package com.ralrotro.silent.lite;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Numbered daemon threads, so the schedulers' pools never keep the process alive.
 */
final class DaemonThreadFactory implements ThreadFactory {

    private final String prefix;

    private final AtomicInteger count = new AtomicInteger();

    DaemonThreadFactory(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        // incrementAndGet starts the numbering at 1 and keeps numbers distinct when several
        // threads create threads at the same time.
        Thread t = new Thread(r, prefix + "-" + count.incrementAndGet());
        t.setDaemon(true);
        return t;
    }
}
