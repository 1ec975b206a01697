package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class LiveRank implements Serializable {

    private String title;
    private String type;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
