/*
 * Lock-free helpers over AtomicReference fields that hold a Subscription. CANCELLED's request and
 * cancel do nothing, so a field holding the marker can be called like any Subscription with no
 * effect.
 */
package com.ralrotro.silent.lite;

import java.util.concurrent.atomic.AtomicReference;

/**
 * CANCELLED marks a Subscription field whose content was cancelled.
 */
public enum SubscriptionHelper implements Subscription {
    CANCELLED;

    @Override
    public void request(long n) {
    }

    @Override
    public void cancel() {
    }

    /**
     * Stores s only into an empty field; otherwise cancels s.
     */
    public static boolean setOnce(AtomicReference<Subscription> field, Subscription s) {
        // compareAndSet against null means a second s, or one that arrives after cancel, is
        // cancelled instead of stored.
        if (!field.compareAndSet(null, s)) {
            s.cancel();
            // Losing to CANCELLED is the ordinary race with cancellation and is not reported;
            // losing to a real Subscription is reported.
            if (field.get() != CANCELLED) {
                PluginHooks.onError(new IllegalStateException("Subscription already set!"));
            }
            return false;
        }
        return true;
    }

    /**
     * Marks the field cancelled and cancels what it held; only the first call does so.
     */
    public static boolean cancel(AtomicReference<Subscription> field) {
        Subscription current = field.get();
        // The plain read skips the atomic swap when the field is already cancelled. The second
        // check covers a concurrent cancel between that read and getAndSet.
        if (current != CANCELLED) {
            current = field.getAndSet(CANCELLED);
            if (current != CANCELLED) {
                if (current != null) {
                    current.cancel();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * True when next may be taken: current is still null. A second one is cancelled and reported.
     */
    public static boolean validate(Subscription current, Subscription next) {
        if (next == null) {
            PluginHooks.onError(new NullPointerException("next is null"));
            return false;
        }
        if (current != null) {
            next.cancel();
            PluginHooks.onError(new IllegalStateException("Subscription already set!"));
            return false;
        }
        return true;
    }
}
