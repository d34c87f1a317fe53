/*
 * The holder is itself the AtomicReference to the current Disposable, so replace, dispose and
 * isDisposed act on it through DisposableHelper without a lock.
 */
package com.ralrotro.silent.lite;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds one Disposable at a time; replacing it does not dispose the previous one, and disposing
 * the holder disposes the current one and everything put in later.
 */
public final class SequentialDisposable extends AtomicReference<Disposable> implements Disposable {
    private static final long serialVersionUID = -754898800686245608L;

    public SequentialDisposable() {
    }

    public SequentialDisposable(Disposable initial) {
        // lazySet is enough here because the object is not yet shared during construction.
        lazySet(initial);
    }

    public boolean replace(Disposable next) {
        return DisposableHelper.replace(this, next);
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public boolean isDisposed() {
        return DisposableHelper.isDisposed(get());
    }
}
