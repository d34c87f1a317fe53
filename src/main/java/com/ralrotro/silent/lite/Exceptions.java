/*
 * Separates fatal JVM errors, which must propagate, from failures that may be reported and
 * swallowed.
 */
package com.ralrotro.silent.lite;

/**
 * Errors no subscriber may swallow.
 */
public final class Exceptions {

    private Exceptions() {
    }

    /**
     * Rethrows errors the JVM cannot recover from (out of memory, stack overflow, linkage).
     */
    public static void throwIfFatal(Throwable t) {
        // VirtualMachineError covers OutOfMemoryError and StackOverflowError; any other Throwable
        // returns normally so the caller can report it.
        if (t instanceof VirtualMachineError) {
            throw (VirtualMachineError) t;
        } else if (t instanceof LinkageError) {
            throw (LinkageError) t;
        }
    }
}
