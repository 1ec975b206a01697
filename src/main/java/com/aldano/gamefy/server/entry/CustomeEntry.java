package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class CustomeEntry implements Serializable {

    private Object chongzhi;
    private Object dashang;
    private Object gift;
    private Object guizu;
    private int type;

    public Object getChongzhi() {
        return chongzhi;
    }

    public Object getDashang() {
        return dashang;
    }

    public Object getGift() {
        return gift;
    }

    public Object getGuizu() {
        return guizu;
    }

    public void setType(int type) {
        this.type = type;
    }
}
