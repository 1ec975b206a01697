package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class DataList implements Serializable {

    private List<String> seasonInfo;

    public List<String> getSeasonInfo() {
        return seasonInfo;
    }
}
