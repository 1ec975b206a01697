package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class LiveEvent implements Serializable {

    private String data;
    private String status;

    public String getData() {
        return data;
    }

    public String getStatus() {
        return status;
    }
}
