package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class UserSign implements Serializable {

    private List<String> signList;

    public List<String> getSignList() {
        return signList;
    }
}
