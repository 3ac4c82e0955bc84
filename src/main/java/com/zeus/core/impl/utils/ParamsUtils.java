/*
 * Loads the key-value settings file from assets into a static map when init is called, trimming
 * each value. Before init, or after a failed read, getString returns null for every key. getAll
 * hands out a copy, so callers cannot change the settings.
 */
package com.zeus.core.impl.utils;

import android.content.Context;

import com.zeus.log.api.LogUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The SDK's settings, read from the game's assets.
 */
public class ParamsUtils {
    private static final String TAG = ParamsUtils.class.getName();
    private static final String CONFIG_FILE = "zeus_config.properties";
    private static final Map<String, String> sParams = new HashMap<>();

    public static void init(Context context) {
        // Clearing first means a repeated init drops keys that the file lacks, and a failed read
        // leaves no settings at all.
        sParams.clear();
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            properties.load(new InputStreamReader(in, "UTF-8"));
        } catch (Exception e) {
            LogUtils.e(TAG, "[read " + CONFIG_FILE + " failed]", e);
        }
        for (String key : properties.stringPropertyNames()) {
            sParams.put(key, properties.getProperty(key).trim());
        }
    }

    public static String getString(String key) {
        return sParams.get(key);
    }

    public static Map<String, String> getAll() {
        return new HashMap<>(sParams);
    }
}
