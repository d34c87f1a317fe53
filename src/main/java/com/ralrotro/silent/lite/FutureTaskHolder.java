/*
 * Tracks one task through its run and its cancellation. The reference moves from null to the
 * executor's Future, then to FINISHED after a run or to DISPOSED on dispose. runTask records the
 * running thread, so a dispose made from inside the task does not interrupt that thread.
 */
package com.ralrotro.silent.lite;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A task handed to an executor together with the Future the executor returned for it. Disposing
 * cancels the Future; FINISHED and DISPOSED mark the end, so a Future set late is cancelled or
 * dropped.
 */
abstract class FutureTaskHolder extends AtomicReference<Future<?>> implements Disposable {
    private static final long serialVersionUID = 1811839108042568751L;

    /**
     * Neither sentinel is ever run; both are only compared by identity.
     */
    static final Future<?> FINISHED = new FutureTask<Void>(EmptyRunnable.INSTANCE, null);

    static final Future<?> DISPOSED = new FutureTask<Void>(EmptyRunnable.INSTANCE, null);

    final Runnable runnable;

    volatile Thread runner;

    FutureTaskHolder(Runnable runnable) {
        this.runnable = runnable;
    }

    public void setFuture(Future<?> future) {
        for (; ; ) {
            Future<?> f = get();
            if (f == FINISHED) {
                return;
            }
            if (f == DISPOSED) {
                // The executor's thread is interrupted only when the caller is not that thread, so
                // a task that disposes itself while running is not interrupted.
                future.cancel(runner != Thread.currentThread());
                return;
            }
            // Fails only when another thread changed the state in between; the loop then reads it
            // again.
            if (compareAndSet(f, future)) {
                return;
            }
        }
    }

    @Override
    public void dispose() {
        cancelFuture();
    }

    /**
     * Returns true for the call that moved the task to DISPOSED.
     */
    final boolean cancelFuture() {
        for (; ; ) {
            Future<?> f = get();
            // A finished task counts as disposed, so this returns false and cancels nothing.
            if (f == FINISHED || f == DISPOSED) {
                return false;
            }
            if (compareAndSet(f, DISPOSED)) {
                if (f != null) {
                    f.cancel(runner != Thread.currentThread());
                }
                return true;
            }
        }
    }

    @Override
    public boolean isDisposed() {
        Future<?> f = get();
        return f == FINISHED || f == DISPOSED;
    }

    /**
     * Runs the task unless disposed; a failure is reported and gives false.
     */
    final boolean runTask() {
        if (get() == DISPOSED) {
            return false;
        }
        // Read by cancel calls on other threads to decide whether to interrupt.
        runner = Thread.currentThread();
        try {
            runnable.run();
            return true;
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            PluginHooks.onError(ex);
            return false;
        } finally {
            runner = null;
        }
    }

    final void finish() {
        for (; ; ) {
            Future<?> f = get();
            // A dispose that already won keeps DISPOSED; otherwise the state becomes FINISHED,
            // whatever Future it held.
            if (f == DISPOSED || compareAndSet(f, FINISHED)) {
                return;
            }
        }
    }
}
