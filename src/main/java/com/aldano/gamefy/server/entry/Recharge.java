/*
 * Holds one recharge item: a wares id and name, an int money amount and a long diamond count. It
 * is built through the four-argument constructor or left empty for filling.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class Recharge implements Serializable {

    /**
     * Public, as is money, so both can also be written directly without the constructor or a
     * setter.
     */
    public long diamond;
    public int money;
    private String name;
    private long waresid;

    public long getDiamond() {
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

    /**
     * Leaves every field at null or 0, ready for reflective filling.
     */
    public Recharge() {
    }

    /**
     * The parameter order differs from the field order. For example, new Recharge(1, "a", 6, 60)
     * sets waresid 1, money 6 and diamond 60.
     */
    public Recharge(long waresid, String name, int money, long diamond) {
        this.waresid = waresid;
        this.name = name;
        this.money = money;
        this.diamond = diamond;
    }
}
