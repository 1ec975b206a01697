package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class MyManagerCenter implements Serializable {

    private Object map;

    public Object getMap() {
        return map;
    }
}
