/*
 * Declares only subscribe, which accepts a FlowableSubscriber of any supertype of T.
 */
package com.ralrotro.silent.lite;

/**
 * A source with back-pressure: it emits only what its subscriber requested.
 */
public interface Publisher<T> {

    void subscribe(FlowableSubscriber<? super T> s);
}
