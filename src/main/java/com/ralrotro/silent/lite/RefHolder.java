/*
 * Non-instantiable namespace whose IntRef boxes a plain, unsynchronized int, so lambdas can modify
 * a counter they capture.
 */
package com.ralrotro.silent.lite;

/**
 * Mutable holders for values that several lambdas share.
 */
public final class RefHolder {

    private RefHolder() {
    }

    /** An int that the listeners sharing it read and write. */
    public static final class IntRef {
        public int element;
    }
}
