package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class UnLike implements Serializable {

    private String name;
    private String tid;

    public String getName() {
        return name;
    }

    public String getTid() {
        return tid;
    }
}
