/*
 * Base of the JSON models: subclasses override readFromJson and writeToJson to map their own
 * fields, and both hooks do nothing here.
 */
package com.ralrotro.silent.lite;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Root of the JSON models. It holds no field of its own, so two models are equal by value when
 * they are of the same class; subclasses add their fields to equals and hashCode.
 */
public class BaseModel {

    public void readFromJson(JSONObject json) throws JSONException {
    }

    /**
     * Writes the fields as keys of the object the stringer has open.
     */
    public void writeToJson(JSONStringer stringer) throws JSONException {
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o != null && getClass() == o.getClass());
    }

    @Override
    public int hashCode() {
        // Hashing the class name keeps hashCode consistent with equals: same class, same hash.
        return getClass().getName().hashCode();
    }
}
