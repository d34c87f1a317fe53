/*
 * Lets code reach the Runnable that a decorator wraps.
 */
package com.ralrotro.silent.lite;

/**
 * A Runnable that decorates another one.
 */
public interface RunnableWrapper {

    Runnable getWrappedRunnable();
}
