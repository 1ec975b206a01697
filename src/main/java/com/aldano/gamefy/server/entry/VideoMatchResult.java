package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class VideoMatchResult implements Serializable {

    private List<String> mSCount;

    public List<String> getMSCount() {
        return mSCount;
    }
}
