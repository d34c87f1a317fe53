/*
 * Callback receiving one value, as LiveQuery.subscribe uses for items and errors.
 */
package com.ralrotro.silent.lite;

/**
 * Takes one value; may fail with any exception.
 */
public interface Consumer<T> {

    void accept(T t) throws Exception;
}
