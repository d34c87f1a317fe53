/*
 * Callable form of FutureTaskHolder for submission to an executor. call runs the task, then calls
 * finish, and returns null because there is no result.
 */
package com.ralrotro.silent.lite;

import java.util.concurrent.Callable;

/**
 * A one-shot task submitted to an ExecutorService; disposing it cancels its Future.
 */
public final class ScheduledDirectTask extends FutureTaskHolder implements Callable<Void> {
    private static final long serialVersionUID = 1811839108042568752L;

    public ScheduledDirectTask(Runnable runnable) {
        super(runnable);
    }

    @Override
    public Void call() {
        runTask();
        finish();
        return null;
    }
}
