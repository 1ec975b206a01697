package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class Recharge implements Serializable {

    public String diamond;
    public int money;
    private String name;
    private long waresid;

    public String getDiamond() {
        return diamond;
    }

    public int getMoney() {
        return money;
    }

    public String getName() {
        return name;
    }

    public long getWaresid() {
        return waresid;
    }
}
