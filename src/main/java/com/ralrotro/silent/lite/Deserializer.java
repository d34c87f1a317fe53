/*
 * Contract for rebuilding a typed object from stored data.
 */
package com.ralrotro.silent.lite;

import java.lang.reflect.Type;

/**
 * Turns a stored value back into an object of the given type.
 */
public interface Deserializer {

    Object deserialize(Object data, Type type);
}
