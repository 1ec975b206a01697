package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class MyFollow implements Serializable {

    private List<String> list;

    public List<String> getList() {
        return list;
    }
}
