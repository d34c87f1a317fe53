/*
 * Base for operators: keeps the upstream source, which subclasses subscribe to when they are
 * subscribed themselves.
 */
package com.ralrotro.silent.lite;

/**
 * A Flowable of U that is made from an upstream source of T.
 */
public abstract class FlowableOperator<T, U> extends Flowable<U> {

    protected final FlowableSource<T> source;

    protected FlowableOperator(FlowableSource<T> source) {
        this.source = source;
    }
}
