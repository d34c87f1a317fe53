/*
 * Creates one ExecutorScheduler over a cached thread pool with DaemonThreadFactory threads when
 * the class loads; io always returns that same instance.
 */
package com.ralrotro.silent.lite;

import java.util.concurrent.Executors;

/**
 * The background scheduler for blocking work (network, database).
 */
public final class Schedulers {

    private static final Scheduler IO =
            new ExecutorScheduler(Executors.newCachedThreadPool(new DaemonThreadFactory("lite-io")), false);

    private Schedulers() {
    }

    /**
     * A pool that grows as needed and reuses idle threads.
     */
    public static Scheduler io() {
        return IO;
    }
}
