/*
 * Base source class: the final subscribe sends every subscriber to the subclass's subscribeActual.
 */
package com.ralrotro.silent.lite;

/**
 * Base of the reactive sources: subscribe hands the subscriber on to subscribeActual.
 */
public abstract class Flowable<T> implements FlowableSource<T> {

    @Override
    public final void subscribe(Subscriber<? super T> s) {
        subscribeActual(s);
    }

    protected abstract void subscribeActual(Subscriber<? super T> s);
}
