/*
 * Holds coins and money as Strings, so both balances keep the text form they arrived in and must
 * be parsed before any arithmetic.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class DiamondOrNineBean implements Serializable {

    private String coins;
    private String money;

    public String getCoins() {
        return coins;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
