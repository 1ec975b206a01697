package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class DanmuGift implements Serializable {

    private String giftId;
    private String price;

    public String getGiftId() {
        return giftId;
    }

    public String getPrice() {
        return price;
    }
}
