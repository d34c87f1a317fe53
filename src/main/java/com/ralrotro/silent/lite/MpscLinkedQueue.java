/*
 * Adapts a ConcurrentLinkedQueue to SimpleQueue by passing every call straight through, so offers
 * from many threads and polls from the consumer need no extra lock.
 */
package com.ralrotro.silent.lite;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * An unbounded queue that any number of threads may offer to while one thread polls.
 */
public final class MpscLinkedQueue<T> implements SimpleQueue<T> {

    private final ConcurrentLinkedQueue<T> queue = new ConcurrentLinkedQueue<>();

    @Override
    public boolean offer(T value) {
        return queue.offer(value);
    }

    @Override
    public T poll() {
        return queue.poll();
    }

    @Override
    public boolean isEmpty() {
        // The answer is a snapshot that a concurrent offer can make stale at once.
        return queue.isEmpty();
    }

    @Override
    public void clear() {
        queue.clear();
    }
}
