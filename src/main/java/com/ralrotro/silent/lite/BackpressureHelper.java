/*
 * Small backpressure utilities: turning a prefetch amount into a request, and creating the queue
 * placed between producer and consumer.
 */
package com.ralrotro.silent.lite;

public final class BackpressureHelper {

    private BackpressureHelper() {
    }

    /**
     * Requests prefetch items; a negative prefetch means no limit.
     */
    public static void requestPrefetch(Subscription s, int prefetch) {
        // Example: a prefetch of -1 requests Long.MAX_VALUE, and 16 requests 16.
        s.request(prefetch < 0 ? Long.MAX_VALUE : prefetch);
    }

    public static <T> SimpleQueue<T> newQueue(int capacityHint) {
        return new MpscLinkedQueue<>();
    }
}
