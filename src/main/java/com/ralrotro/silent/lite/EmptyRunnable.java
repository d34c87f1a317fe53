/*
 * A shared Runnable that does nothing, used for example by the sentinel futures of
 * FutureTaskHolder.
 */
package com.ralrotro.silent.lite;

public enum EmptyRunnable implements Runnable {
    INSTANCE;

    @Override
    public void run() {
    }
}
