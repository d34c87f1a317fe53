/*
 * Lock-free helpers for a Disposable kept in an AtomicReference. Each one reads the field and
 * retries its compare-and-set until it wins or finds DISPOSED. This lets setting, replacing and
 * disposing race between threads without losing a value or leaving one undisposed.
 */
package com.ralrotro.silent.lite;

import java.util.concurrent.atomic.AtomicReference;

/**
 * DISPOSED marks a Disposable field whose content was disposed; the helpers keep later values
 * from slipping into such a field.
 */
public enum DisposableHelper implements Disposable {
    DISPOSED;

    @Override
    public void dispose() {
    }

    @Override
    public boolean isDisposed() {
        return true;
    }

    public static boolean isDisposed(Disposable d) {
        return d == DISPOSED;
    }

    /**
     * Stores d and disposes the value it replaces; if the field is disposed, disposes d instead.
     */
    public static boolean set(AtomicReference<Disposable> field, Disposable d) {
        for (; ; ) {
            // Read again when another thread changed the field between get and compareAndSet.
            Disposable current = field.get();
            if (current == DISPOSED) {
                if (d != null) {
                    d.dispose();
                }
                return false;
            }
            if (field.compareAndSet(current, d)) {
                if (current != null) {
                    // The old value is disposed only after the swap has succeeded, so exactly one
                    // thread disposes it.
                    current.dispose();
                }
                return true;
            }
        }
    }

    /**
     * Stores d only into an empty field; otherwise disposes d.
     */
    public static boolean setOnce(AtomicReference<Disposable> field, Disposable d) {
        // Meant to succeed once per field. If the call loses a race with dispose, the field holds
        // DISPOSED and d is disposed without a report; any other value in the field is reported as
        // a double set.
        if (!field.compareAndSet(null, d)) {
            d.dispose();
            if (field.get() != DISPOSED) {
                PluginHooks.onError(new IllegalStateException("Disposable already set!"));
            }
            return false;
        }
        return true;
    }

    /**
     * Stores next without disposing the value it replaces; if the field is disposed, disposes next.
     */
    public static boolean replace(AtomicReference<Disposable> field, Disposable next) {
        for (; ; ) {
            Disposable current = field.get();
            if (current == DISPOSED) {
                if (next != null) {
                    next.dispose();
                }
                return false;
            }
            // Unlike set, the replaced value is not disposed, so the caller remains responsible
            // for it.
            if (field.compareAndSet(current, next)) {
                return true;
            }
        }
    }

    /**
     * Marks the field disposed and disposes what it held; only the first call does so.
     */
    public static boolean dispose(AtomicReference<Disposable> field) {
        Disposable current = field.get();
        // The plain read first skips the write when the field is already disposed; getAndSet then
        // decides which of several racing callers disposes the old value.
        if (current != DISPOSED) {
            current = field.getAndSet(DISPOSED);
            if (current != DISPOSED) {
                if (current != null) {
                    current.dispose();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * True when next may be taken as the upstream: current is still null. A second upstream is
     * disposed and reported.
     */
    public static boolean validate(Disposable current, Disposable next) {
        // Used in onSubscribe: a null upstream and a second upstream are both reported to
        // PluginHooks, and false tells the caller to ignore the call.
        if (next == null) {
            PluginHooks.onError(new NullPointerException("next is null"));
            return false;
        }
        if (current != null) {
            next.dispose();
            PluginHooks.onError(new IllegalStateException("Disposable already set!"));
            return false;
        }
        return true;
    }
}
