package com.ralrotro.silent.lite;

/**
 * A one-argument function as Kotlin sees it (kotlin.jvm.functions.Function1), so Java-written
 * callbacks can be passed where Kotlin expects {@code (P1) -> R}.
 */
public interface Function1<P1, R> extends kotlin.jvm.functions.Function1<P1, R> {
}
