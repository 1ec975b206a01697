package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class MatchRecommend implements Serializable {

    private Object mSCount;

    public Object getMSCount() {
        return mSCount;
    }
}
