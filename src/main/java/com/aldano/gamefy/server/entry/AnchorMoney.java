package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class AnchorMoney implements Serializable {

    private boolean list;
    private int platform_fee;
    private int receivedCoins;
    private String taxes_fee;
    private int withdrawCoins;

    public boolean getList() {
        return list;
    }

    public int getPlatform_fee() {
        return platform_fee;
    }

    public int getReceivedCoins() {
        return receivedCoins;
    }

    public String getTaxes_fee() {
        return taxes_fee;
    }

    public int getWithdrawCoins() {
        return withdrawCoins;
    }
}
