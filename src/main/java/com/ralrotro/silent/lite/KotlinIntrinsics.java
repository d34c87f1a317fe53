package com.ralrotro.silent.lite;

/**
 * The older names of Kotlin's null checks, handed on to {@link Intrinsics}.
 */
public final class KotlinIntrinsics {

    private KotlinIntrinsics() {
    }

    public static void checkParameterIsNotNull(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    public static void checkExpressionValueIsNotNull(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }
}
