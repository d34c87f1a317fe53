package com.ralrotro.silent.lite;

/**
 * A Flowable whose upstream starts only when connect is called.
 */
public abstract class AbstractFlowable<T> extends Flowable<T> {

    /**
     * Starts the upstream if needed; the consumer gets the connection, which disposes it.
     */
    public abstract void connect(Consumer<? super Disposable> connection);
}
