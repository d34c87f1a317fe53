/*
 * Holds one config entry read from JSON: text fields, two counts and an on/off flag, exposed
 * through getters.
 */
package com.ralrotro.silent.lite;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One named entry of a config group.
 */
public class ConfigItem extends NamedEntity {

    private String value;
    private String description;
    private String title;
    private String subtitle;
    private String footer;
    private String label;
    private int retryCount;
    private int maxRetries;
    private boolean enabled;

    @Override
    public void readFromJson(JSONObject json) throws JSONException {
        super.readFromJson(json);
        // optString gives an empty string for a missing key and never returns null, so after a
        // read the text getters never return null.
        value = json.optString("value");
        description = json.optString("description");
        title = json.optString("title");
        subtitle = json.optString("subtitle");
        footer = json.optString("footer");
        label = json.optString("label");
        // Absent or unparsable values fall back to 7 and 10; for example, {"retryCount": 3} still
        // leaves maxRetries at 10.
        retryCount = json.optInt("retryCount", 7);
        maxRetries = json.optInt("maxRetries", 10);
        // An item is enabled unless the JSON sets enabled to false.
        enabled = json.optBoolean("enabled", true);
    }

    public String getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getFooter() {
        return footer;
    }

    public String getLabel() {
        return label;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
