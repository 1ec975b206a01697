/*
 * Converts JSON text to objects with one shared Gson instance.
 */
package com.aldano.library.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * <p>Gson 工具</p>
 */
public class GsonUtils {

    private static final Gson gson = new Gson();

    /**
     * JSON 数组转列表
     */
    public static <T> ArrayList<T> jsonToList(String json, Class<T> clazz) {
        ArrayList<T> list = new ArrayList<>();
        // Parses the text as a tree and converts each array element separately to the given class.
        // Input that is not a JSON array makes getAsJsonArray throw, and malformed text makes the
        // parse throw.
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (JsonElement element : array) {
            list.add(gson.fromJson(element, clazz));
        }
        return list;
    }

    /**
     * JSON 对象转实体
     */
    public static <T> T json2Bean(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
