/*
 * Reads a named group of config items from JSON and looks the items up by name.
 */
package com.ralrotro.silent.lite;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A named group of config items.
 */
public class ConfigGroup extends NamedEntity {

    private final Map<String, ConfigItem> items = new LinkedHashMap<>();

    @Override
    public void readFromJson(JSONObject json) throws JSONException {
        super.readFromJson(json);
        // Clearing first makes a repeated read replace the items instead of merging them.
        items.clear();
        JSONArray array = json.optJSONArray("items");
        // A missing items array gives an empty group. An item whose name repeats replaces the
        // earlier one and keeps that item's first position in the map.
        for (int i = 0; array != null && i < array.length(); i++) {
            ConfigItem item = new ConfigItem();
            item.readFromJson(array.getJSONObject(i));
            items.put(item.getName(), item);
        }
    }

    public ConfigItem getItem(String name) {
        return items.get(name);
    }
}
