package com.aldano.sdk.util;

import android.content.Context;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class AppMetaUtils {

    /**
     * The key/value pairs of a properties file in the app's assets; a missing file gives an empty map.
     */
    public static Map<String, Object> loadAssetProperties(Context context, String fileName) {
        Map<String, Object> values = new HashMap<>();
        try (InputStream in = context.getAssets().open(fileName)) {
            Properties properties = new Properties();
            properties.load(in);
            for (String key : properties.stringPropertyNames()) {
                values.put(key, properties.getProperty(key));
            }
        } catch (Exception e) {
            LogUtils.warn("no " + fileName);
        }
        return values;
    }
}
