package com.ralrotro.silent.lite;

/**
 * Gives access to the source a sharing Flowable connects to.
 */
public interface HasDownstream<T> {

    FlowableSource<T> getDownstream();
}
