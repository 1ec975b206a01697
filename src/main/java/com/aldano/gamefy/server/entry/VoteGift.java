package com.aldano.gamefy.server.entry;

import java.io.Serializable;
/**
 * A Serializable bean carrying a single gift id, readable but not settable.
 */
public class VoteGift implements Serializable {

    private int giftId;

    public int getGiftId() {
        return giftId;
    }
}
