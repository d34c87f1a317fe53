/*
 * Turns any Throwable into something a caller can throw without declaring it.
 */
package com.ralrotro.silent.lite;

public final class ExceptionHelper {

    private ExceptionHelper() {
    }

    /**
     * Throws an Error as is; returns a RuntimeException as is and wraps any checked exception.
     */
    public static RuntimeException wrapOrThrow(Throwable t) {
        if (t instanceof Error) {
            throw (Error) t;
        }
        if (t instanceof RuntimeException) {
            return (RuntimeException) t;
        }
        // Example: an IOException comes back as a new RuntimeException with the IOException as its
        // cause.
        return new RuntimeException(t);
    }
}
