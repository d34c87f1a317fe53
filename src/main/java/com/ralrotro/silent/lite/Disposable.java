/*
 * Contract for cancelling work or releasing a resource, and for asking whether that has happened.
 */
package com.ralrotro.silent.lite;

/**
 * A resource or a running piece of work that can be released or cancelled once.
 */
public interface Disposable {

    void dispose();

    boolean isDisposed();
}
