/*
 * Callback contract with four signals: subscription, item, error and completion.
 */
package com.ralrotro.silent.lite;

/**
 * Receives the signals of a Publisher, which sends no more items than were requested.
 */
public interface FlowableSubscriber<T> {

    void onSubscribe(Subscription s);

    void onNext(T t);

    void onError(Throwable t);

    void onComplete();
}
