/*
 * Contract for a source that can be subscribed to.
 */
package com.ralrotro.silent.lite;

/**
 * Anything a Subscriber can subscribe to.
 */
public interface FlowableSource<T> {

    void subscribe(Subscriber<? super T> s);
}
