package com.ralrotro.silent.lite;

/**
 * Kotlin's Unit for Java callers that return it from a callback.
 */
public final class KotlinUnit {

    public static final kotlin.Unit INSTANCE = kotlin.Unit.INSTANCE;

    private KotlinUnit() {
    }
}
