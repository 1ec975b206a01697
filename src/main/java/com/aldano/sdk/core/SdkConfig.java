/*
 * Holds SDK settings as a string-keyed map of untyped values, filled first from the properties
 * file and then from InitParams, with typed getters converting values through ValueFormatUtils.
 */
package com.aldano.sdk.core;

import com.aldano.sdk.config.InitParams;
import com.aldano.sdk.util.ValueFormatUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 1.解析开发者配置文档 2.解析init 初始化参数
 */

public class SdkConfig {

    /**
     * Static: each constructor call with a non-null map makes that map the one every instance
     * uses, and the map passed in is used directly, so later put calls write into it.
     */
    private static Map<String, Object> values = new HashMap<>();

    public SdkConfig(Map values) {
        if (values != null) {
            this.values = values;
        }
    }

    public int getInt(String key) {
        return ValueFormatUtils.toInteger(values.get(key));
    }

    /**
     * 开发者设置参数适配
     */
    public void loadFromOptions(InitParams options) {
        // Goes through putIfAbsent, so keys already set by the properties file keep their values.
        // Example: an appID in the file wins over options.getAppId().
        if (options != null) {
            putIfAbsent("key_orientation", options.getOrientation());
            // Derived flag: orientation 1 stores true and any other value stores false.
            putIfAbsent("key_isLandScape", options.getOrientation() == 1);
            putIfAbsent("key_isDebugState", options.isDebug());
            putIfAbsent("appID", options.getAppId());
            putIfAbsent("appKey", options.getAppKey());
            putIfAbsent("appSecret", options.getAppSecret());

        }
    }

    public void putIfAbsent(String key, Object value) {
        if (!values.containsKey(key)) {
            values.put(key, value);
        }
    }

    public double getDouble(String key) {
        return ValueFormatUtils.toDouble(values.get(key));
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public float getFloat(String key) {
        return ValueFormatUtils.toFloat(values.get(key));
    }

    public String getString(String key) {
        return ValueFormatUtils.toText(values.get(key));
    }

    public boolean getBoolean(String key) {
        return ValueFormatUtils.toBoolean(values.get(key));
    }

    public long getLong(String key) {
        return ValueFormatUtils.toLong(values.get(key));
    }

    public boolean hasKey(String key) {
        return values.containsKey(key);
    }

    public Object getObject(String key) {
        return values.get(key);
    }

    public void remove(String key) {
        values.remove(key);
    }
}
