package com.ralrotro.silent.lite;

/**
 * The null checks that compiled Kotlin calls, handed on to kotlin-stdlib's
 * kotlin.jvm.internal.Intrinsics. h and q are the short names some callers use.
 */
public final class Intrinsics {

    private Intrinsics() {
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkNotNullParameter(Object value, String paramName) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, paramName);
    }

    public static void h(Object value, String expression) {
        checkNotNullExpressionValue(value, expression);
    }

    public static void q(Object value, String paramName) {
        checkNotNullParameter(value, paramName);
    }

    /** Throws the NullPointerException of a failed `!!`. */
    public static void K() {
        kotlin.jvm.internal.Intrinsics.throwNpe();
    }
}
