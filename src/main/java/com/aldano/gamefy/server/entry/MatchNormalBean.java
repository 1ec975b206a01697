package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class MatchNormalBean implements Serializable {

    private String next_key;
    private String pre_key;
    private List<String> val;

    public String getNext_key() {
        return next_key;
    }

    public String getPre_key() {
        return pre_key;
    }

    public List<String> getVal() {
        return val;
    }
}
