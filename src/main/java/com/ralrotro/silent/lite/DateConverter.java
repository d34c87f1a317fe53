/*
 * Converts Date values to and from epoch milliseconds. serialize returns getTime() as a boxed
 * long, and supports accepts Date and any subclass of it.
 */
package com.ralrotro.silent.lite;

import java.lang.reflect.Type;
import java.util.Date;

public final class DateConverter implements Serializer, Deserializer {
    @Override
    public final Object serialize(Object obj) {
        Date date = (Date) obj;
        return date.getTime();
    }

    @Override
    public final boolean supports(Class<?> clazz) {
        return Date.class.isAssignableFrom(clazz);
    }

    @Override
    public final Object deserialize(Object data, Type type) {
        // The cast requires data to be a Long; any other type throws.
        return new Date((long) data);
    }
}
