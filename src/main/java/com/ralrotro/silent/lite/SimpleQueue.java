/*
 * A minimal queue contract; implementations such as MpscLinkedQueue set the threading rules.
 */
package com.ralrotro.silent.lite;

/**
 * A queue of non-null values; poll returns null when it is empty.
 */
public interface SimpleQueue<T> {

    boolean offer(T value);

    T poll();

    boolean isEmpty();

    void clear();
}
