/*
 * Exposes the upstream source that a sharing source subscribes to.
 */
package com.ralrotro.silent.lite;

/**
 * A source that shares another one, its upstream.
 */
public interface Connectable<T> {

    FlowableSource<T> source();
}
