package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class MatchDanMu implements Serializable {

    private Object watchVideoDetail;

    public Object getWatchVideoDetail() {
        return watchVideoDetail;
    }
}
