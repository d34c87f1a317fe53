/*
 * onSubscribe hands over a Disposable, not a Subscription, so a subscriber can stop the flow but
 * cannot request.
 */
package com.ralrotro.silent.lite;

/**
 * Receives the signals of a Flowable: onSubscribe first, then any onNext, then at most one of
 * onError or onComplete.
 */
public interface Subscriber<T> {

    void onSubscribe(Disposable d);

    void onNext(T t);

    void onError(Throwable e);

    void onComplete();
}
