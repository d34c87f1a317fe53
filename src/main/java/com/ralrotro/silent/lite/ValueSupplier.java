/*
 * Generic single-method interface that supplies a value of type T on each get call.
 */
package com.ralrotro.silent.lite;

public interface ValueSupplier<T> {

    T get();
}
