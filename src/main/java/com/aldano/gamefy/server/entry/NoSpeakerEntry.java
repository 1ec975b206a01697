package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class NoSpeakerEntry implements Serializable {

    private String map;

    public String getMap() {
        return map;
    }
}
