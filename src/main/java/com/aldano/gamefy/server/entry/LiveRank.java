package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class LiveRank implements Serializable {

    private String title;
    private int type;

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
