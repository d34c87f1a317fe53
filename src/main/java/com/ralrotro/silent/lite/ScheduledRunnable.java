/*
 * FutureTaskHolder variant owned by a DisposableContainer. run executes the task, calls finish and
 * removes itself from parent. call only delegates to run, so executors that take either form work.
 */
package com.ralrotro.silent.lite;

import java.util.concurrent.Callable;

/**
 * A delayed task of a worker. It leaves its parent container once it has run or was disposed.
 */
public final class ScheduledRunnable extends FutureTaskHolder implements Runnable, Callable<Object> {
    private static final long serialVersionUID = 1811839108042568754L;

    final DisposableContainer parent;

    public ScheduledRunnable(Runnable actual, DisposableContainer parent) {
        super(actual);
        this.parent = parent;
    }

    @Override
    public void run() {
        runTask();
        finish();
        if (parent != null) {
            parent.delete(this);
        }
    }

    @Override
    public Object call() {
        run();
        return null;
    }

    @Override
    public void dispose() {
        // Removal follows only when cancelFuture returns true; otherwise the container is left
        // untouched.
        if (cancelFuture() && parent != null) {
            parent.delete(this);
        }
    }
}
