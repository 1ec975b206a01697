package com.sylario.sdk.net.module;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of every reply: rt is true on success, else error_code and message say why.
 */
public class SimpleResponse {
    private boolean rt;
    @SerializedName("error_code")
    private int errorCode;
    private String message;

    public boolean isRt() {
        return rt;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
