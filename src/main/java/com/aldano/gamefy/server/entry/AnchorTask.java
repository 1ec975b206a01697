package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class AnchorTask implements Serializable {

    private String list;

    public String getList() {
        return list;
    }
}
