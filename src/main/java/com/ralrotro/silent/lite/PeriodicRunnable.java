/*
 * Adapts FutureTaskHolder to Runnable for fixed-rate executors. run calls dispose whenever runTask
 * returns false and otherwise leaves the schedule untouched.
 */
package com.ralrotro.silent.lite;

/**
 * A task run at a fixed rate by a ScheduledExecutorService; a failing run ends the period.
 */
public final class PeriodicRunnable extends FutureTaskHolder implements Runnable {
    private static final long serialVersionUID = 1811839108042568753L;

    public PeriodicRunnable(Runnable runnable) {
        super(runnable);
    }

    @Override
    public void run() {
        if (!runTask()) {
            dispose();
        }
    }
}
