/*
 * Holds one day's record: status and counter ints, date strings, and two String-keyed maps, one to
 * Integer values and one to lists of GiftNew. Some fields are public and some private, yet every
 * field also has a getter and setter, so reading a public field directly and calling its getter
 * give the same value.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * -------------------------------------------------
 * <p>
 * 类名：SignDataNew
 * <p>
 * 描述：签到数据New
 * <p>
 * --------------------------------------------------
 */
public class SignDataNew implements Serializable {
    private static final long serialVersionUID = 1L;

    private int chestStatus;

    public int getChestStatus() {
        return chestStatus;
    }

    public void setChestStatus(int chestStatus) {
        this.chestStatus = chestStatus;
    }

    public int repSignMoney;

    /**
     * 领取条件
     */
    public int get;

    public int getRepSignMoney() {
        return repSignMoney;
    }

    public void setRepSignMoney(int repSignMoney) {
        this.repSignMoney = repSignMoney;
    }

    /**
     * 等级
     */
    public int level;

    /**
     * 签到状态
     */
    private int signStatus;

    /**
     * 连续签到天数
     */
    private int continueDay;

    /**
     * 日期
     */
    public String date;

    /**
     * 星期
     */
    public String week;

    /**
     * 月日
     */
    public String monthDay;

    /**
     * 礼物签到条件
     */
    public Map<String, Integer> list;

    /**
     * 礼物列表
     */
    public Map<String, ArrayList<GiftNew>> awardList;

    public int getGet() {
        return get;
    }

    public void setGet(int get) {
        this.get = get;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(int signStatus) {
        this.signStatus = signStatus;
    }

    public int getContinueDay() {
        return continueDay;
    }

    public void setContinueDay(int continueDay) {
        this.continueDay = continueDay;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getMonthDay() {
        return monthDay;
    }

    public void setMonthDay(String monthDay) {
        this.monthDay = monthDay;
    }

    /**
     * Returns the map itself, or null when unset; list.get on a missing key yields null, and
     * unboxing that into an int throws NullPointerException, so check containsKey or the null
     * result first.
     */
    public Map<String, Integer> getList() {
        return list;
    }

    public void setList(Map<String, Integer> list) {
        this.list = list;
    }

    /**
     * Returns the stored map without copying; a key absent from it gives null rather than an empty
     * ArrayList.
     */
    public Map<String, ArrayList<GiftNew>> getAwardList() {
        return awardList;
    }

    public void setAwardList(Map<String, ArrayList<GiftNew>> awardList) {
        this.awardList = awardList;
    }
}
