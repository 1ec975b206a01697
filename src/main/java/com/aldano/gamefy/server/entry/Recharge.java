package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class Recharge implements Serializable {

    private String diamond;
    private int money;
    private String name;
    private String waresid;
    public String diamond;
    public String money;

    public String getDiamond() {
        return diamond;
    }

    public int getMoney() {
        return money;
    }

    public String getName() {
        return name;
    }

    public String getWaresid() {
        return waresid;
    }
}
