/*
 * Accessor contract for a sharing Flowable's upstream source.
 */
package com.ralrotro.silent.lite;

/**
 * Gives access to the source a sharing Flowable connects to.
 */
public interface HasUpstream<T> {

    FlowableSource<T> getUpstream();
}
