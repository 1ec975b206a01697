package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class Items implements Serializable {

    private List<String> items;
    private String title;

    public List<String> getItems() {
        return items;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
