/*
 * A lazily created singleton whose four string fields start as null and hold whatever their
 * setters last stored. account and password have no getters of their own and are read back through
 * getThirdUid and getThirdSign.
 */
package com.ixvavel.sixninexiu.common;

/**
 * 宿主交来的账号：第三方 uid（account）与签名（password），以及进房时的 uid/sign。
 */
public class UserManager2 {

    /** 弹幕同屏最多条数 */
    private static final int MAX_ITEMS = 30;

    private static UserManager2 instance;

    private String account;
    private String password;
    private String uid;
    private String sign;

    public static UserManager2 getInstance() {
        if (instance == null) {
            instance = new UserManager2();
        }
        return instance;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getThirdUid() {
        return account;
    }

    public String getThirdSign() {
        return password;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Always returns the constant 30, which nothing else in this class uses.
     */
    public int getMaxItems() {
        return MAX_ITEMS;
    }
}
