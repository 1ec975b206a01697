/*
 * Wraps a RoomInfo payload with an int code and a message String. getData() returns null until
 * set, so check data for null before using it.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class EnterRoomResultInfo implements Serializable {

    private int code;
    private RoomInfo data;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public RoomInfo getData() {
        return data;
    }

    public void setData(RoomInfo data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
