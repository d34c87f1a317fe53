/*
 * Type annotation kept at runtime. Every member has a default (k is 1 and the arrays are empty),
 * so it can be written with no arguments.
 */
package com.ralrotro.silent.lite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kotlin class metadata kept on classes that were written from Kotlin: kind, versions and the
 * encoded declarations. Only carried, never read.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface KotlinMetadata {
    int k() default 1;

    int[] mv() default {};

    int[] bv() default {};

    String[] d1() default {};

    String[] d2() default {};
}
