package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class VoteGift implements Serializable {

    private String giftId;

    public String getGiftId() {
        return giftId;
    }
}
