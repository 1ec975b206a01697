/*
 * Reply whose data field Gson fills with a list of raw JSON objects.
 */
package com.sylario.sdk.net.module;

import com.google.gson.JsonObject;

import java.util.List;

public class QueryResponse extends SimpleResponse {
    private List<JsonObject> data;

    public List<JsonObject> getData() {
        return data;
    }
}
