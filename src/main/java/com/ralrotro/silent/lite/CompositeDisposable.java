/*
 * Collects Disposables so they can be released together. add and delete change the set under the
 * instance lock, and dispose empties it exactly once. After that, add disposes its argument and
 * returns false.
 */
package com.ralrotro.silent.lite;

import java.util.HashSet;
import java.util.Set;

/**
 * A set of Disposables disposed together. Once disposed, anything added is disposed at once.
 */
public final class CompositeDisposable implements Disposable, DisposableContainer {

    private Set<Disposable> resources = new HashSet<>();

    private volatile boolean disposed;

    public boolean add(Disposable d) {
        // Checked outside and again inside the lock, so the common case after dispose takes no
        // lock.
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    resources.add(d);
                    return true;
                }
            }
        }
        d.dispose();
        return false;
    }

    @Override
    public boolean delete(Disposable d) {
        if (disposed) {
            return false;
        }
        synchronized (this) {
            // The disposed test inside the lock also keeps remove away from the set that dispose
            // has nulled.
            return !disposed && resources.remove(d);
        }
    }

    @Override
    public void dispose() {
        Set<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
            set = resources;
            resources = null;
        }
        // The members are disposed outside the lock, and a failing dispose is reported without
        // stopping the rest.
        for (Disposable d : set) {
            try {
                d.dispose();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                PluginHooks.onError(ex);
            }
        }
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}
