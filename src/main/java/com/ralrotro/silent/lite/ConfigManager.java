/*
 * Loads the bundled config.json asset on first use and serves its groups by name. getInstance
 * creates and fills the single instance under the class lock, so the load runs once per process
 * even when it fails. getGroup then only reads the filled map.
 */
package com.ralrotro.silent.lite;

import com.blankj.utilcode.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The config groups read once from the asset config.json that ships with the app.
 */
public class ConfigManager {

    static final String ASSET = "config.json";

    private static ConfigManager instance;

    private final Map<String, ConfigGroup> groups = new LinkedHashMap<>();

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
            instance.load();
        }
        return instance;
    }

    private void load() {
        try (InputStream in = Utils.getApp().getAssets().open(ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop; the buffer size only
            // sets how much is copied per step.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONArray array = new JSONObject(out.toString(StandardCharsets.UTF_8.name()))
                    .getJSONArray("groups");
            for (int i = 0; i < array.length(); i++) {
                ConfigGroup group = new ConfigGroup();
                group.readFromJson(array.getJSONObject(i));
                groups.put(group.getName(), group);
            }
        } catch (Exception e) {
            android.util.Log.w("ConfigManager", "config not read", e);
        }
    }

    public ConfigGroup getGroup(String name) {
        return groups.get(name);
    }
}
