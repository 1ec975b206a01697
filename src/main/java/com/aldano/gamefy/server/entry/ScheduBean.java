package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class ScheduBean implements Serializable {

    private Object watchlist;

    public Object getWatchlist() {
        return watchlist;
    }
}
