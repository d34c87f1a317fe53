/*
 * Each InnerSubscriber reports its items, error and completion to its owner through these methods,
 * and drain processes what is queued.
 */
package com.ralrotro.silent.lite;

/**
 * The consumer that owns InnerSubscribers and drains their queues.
 */
public interface PrefetchParent<T> {

    void innerNext(InnerSubscriber<T> inner, T value);

    void innerError(InnerSubscriber<T> inner, Throwable e);

    void innerComplete(InnerSubscriber<T> inner);

    void drain();
}
