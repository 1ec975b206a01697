/*
 * Holds one user's balances and identity strings as a serializable record with plain accessors; no
 * setter validates or converts, so each value is read back exactly as stored.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class GameUserInfo implements Serializable {

    /**
     * The amounts are long, so they can go past the int limit of 2147483647; an unset amount reads
     * 0 and an unset string reads null.
     */
    private long allPrice;
    private long money;
    private String nickname;
    private long tokencoin;
    private String uid;

    public long getAllPrice() {
        return allPrice;
    }

    public void setAllPrice(long allPrice) {
        this.allPrice = allPrice;
    }

    public long getMoney() {
        return money;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getTokencoin() {
        return tokencoin;
    }

    public void setTokencoin(long tokencoin) {
        this.tokencoin = tokencoin;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
