/*
 * Query reply that adds a last ID, read from the JSON field last_id, and a count to the data list.
 */
package com.sylario.sdk.net.module;

import com.google.gson.annotations.SerializedName;

public class BookmarkResponse extends QueryResponse {
    @SerializedName("last_id")
    private Long lastId;
    private int count;

    public Long getLastId() {
        return lastId;
    }

    public int getCount() {
        return count;
    }
}
