/*
 * supports tells callers whether serialize accepts a value's class.
 */
package com.ralrotro.silent.lite;

/**
 * Turns a value of a supported class into its stored form.
 */
public interface Serializer {

    Object serialize(Object obj);

    boolean supports(Class<?> clazz);
}
