/*
 * A serializable record of stealthCard, uid, nickname, carId and carName, each reached through a
 * plain getter and setter.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class LiveCar implements Serializable {

    /**
     * stealthCard is an int rather than a boolean, so its values are not limited to two; it reads
     * 0 when unset.
     */
    private int stealthCard;
    /**
     * uid is a long here, unlike the string uid in GuardItem, so matching the two needs a
     * conversion.
     */
    private long uid;

    public int getStealthCard() {
        return stealthCard;
    }

    public void setStealthCard(int stealthCard) {
        this.stealthCard = stealthCard;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    private int carId;
    private String carName;

    public int getCarId() {
        return carId;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }
}
