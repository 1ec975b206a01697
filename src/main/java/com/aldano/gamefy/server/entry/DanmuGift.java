/*
 * Read-only pair of a gift id and its int price.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class DanmuGift implements Serializable {

    private int giftId;
    private int price;

    public int getGiftId() {
        return giftId;
    }

    public int getPrice() {
        return price;
    }
}
