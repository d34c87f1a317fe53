/*
 * Static pass-through hooks. onAssembly and onSchedule return their argument unchanged, and
 * onError prints to standard error with a stack trace and never rethrows.
 */
package com.ralrotro.silent.lite;

/**
 * Global hooks of the reactive layer: assembly and scheduling pass through unchanged, and errors
 * that have nowhere to go are reported here.
 */
public final class PluginHooks {

    private PluginHooks() {
    }

    public static <T> AbstractFlowable<T> onAssembly(AbstractFlowable<T> source) {
        return source;
    }

    public static Runnable onSchedule(Runnable run) {
        return run;
    }

    public static void onError(Throwable e) {
        if (e == null) {
            // A null error is replaced, so the report still has a stack trace to print.
            e = new NullPointerException("onError called with null");
        }
        System.err.println("Undeliverable error in the reactive layer:");
        e.printStackTrace();
    }

    public static void onUndeliverableError(Throwable e) {
        onError(e);
    }
}
