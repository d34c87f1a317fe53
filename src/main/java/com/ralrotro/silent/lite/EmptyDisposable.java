/*
 * A shared Disposable that holds nothing; it reports itself disposed, so callers treat the work as
 * already over.
 */
package com.ralrotro.silent.lite;

/**
 * Handed out where there is nothing to dispose, e.g. for work that was refused.
 */
public enum EmptyDisposable implements Disposable {
    INSTANCE;

    @Override
    public void dispose() {
    }

    @Override
    public boolean isDisposed() {
        return true;
    }
}
