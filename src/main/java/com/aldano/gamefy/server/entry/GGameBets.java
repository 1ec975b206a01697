package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class GGameBets implements Serializable {

    private String data;

    public String getData() {
        return data;
    }
}
