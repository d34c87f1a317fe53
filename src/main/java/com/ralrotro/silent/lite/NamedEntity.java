/*
 * Adds a name to BaseModel's JSON form and equality: readFromJson and writeToJson handle the
 * superclass fields first and then the name key. equals and hashCode fold the name into the
 * superclass result, with two null names counting as equal.
 */
package com.ralrotro.silent.lite;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public abstract class NamedEntity extends BaseModel {

    private String name;

    @Override
    public void readFromJson(JSONObject json) throws JSONException {
        super.readFromJson(json);
        // getString throws JSONException when the name key is absent, so JSON without it fails to
        // load.
        setName(json.getString("name"));
    }

    @Override
    public void writeToJson(JSONStringer stringer) throws JSONException {
        super.writeToJson(stringer);
        stringer.key("name").value(getName());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        NamedEntity that = (NamedEntity) o;

        if (null != name ? !name.equals(that.name) : null != that.name) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (null != name ? name.hashCode() : 0);
        return result;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
