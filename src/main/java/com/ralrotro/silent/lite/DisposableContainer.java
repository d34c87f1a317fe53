package com.ralrotro.silent.lite;

/**
 * A group of Disposables that a member can leave.
 */
public interface DisposableContainer {

    /**
     * Removes d without disposing it.
     */
    boolean delete(Disposable d);
}
