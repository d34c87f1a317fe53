package com.ralrotro.silent.lite;

/**
 * A Subscription whose source can also be polled directly as a queue (fusion).
 */
public interface QueueSubscription<T> extends SimpleQueue<T>, Subscription {

    /**
     * Asks for a fusion mode (0 none, 1 synchronous, 2 asynchronous, 3 any) and returns the
     * mode granted.
     */
    int requestFusion(int mode);
}
