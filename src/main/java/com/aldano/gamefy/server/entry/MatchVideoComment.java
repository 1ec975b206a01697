package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class MatchVideoComment implements Serializable {

    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
