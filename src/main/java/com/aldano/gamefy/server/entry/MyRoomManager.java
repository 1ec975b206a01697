package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class MyRoomManager implements Serializable {

    private List<String> map;

    public List<String> getMap() {
        return map;
    }
}
