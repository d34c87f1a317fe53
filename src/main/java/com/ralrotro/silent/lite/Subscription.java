/*
 * SubscriptionHelper.CANCELLED implements this contract as a no-op marker.
 */
package com.ralrotro.silent.lite;

/**
 * The link from a FlowableSubscriber to its Publisher: asks for n more items, or stops.
 */
public interface Subscription {

    void request(long n);

    void cancel();
}
