/*
 * Adapts a Disposable to the Future interface: done and cancelled both mean disposed.
 */
package com.ralrotro.silent.lite;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Shows a Disposable as a Future: cancel disposes it.
 */
public final class FutureDisposable implements Future<Object> {

    final Disposable disposable;

    public FutureDisposable(Disposable d) {
        this.disposable = d;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        disposable.dispose();
        // Reports success even when the Disposable was already disposed.
        return true;
    }

    @Override
    public boolean isCancelled() {
        return disposable.isDisposed();
    }

    @Override
    public boolean isDone() {
        return disposable.isDisposed();
    }

    @Override
    public Object get() {
        // Returns null at once without waiting, because there is no result to wait for.
        return null;
    }

    @Override
    public Object get(long timeout, TimeUnit unit) {
        return null;
    }
}
