/*
 * Mapping function that may throw a checked exception.
 */
package com.ralrotro.silent.lite;

/**
 * A function from T to R, as LiveQuery.map applies it to each value; may fail with any exception.
 */
public interface Function<T, R> {

    R apply(T t) throws Exception;
}
