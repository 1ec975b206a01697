/*
 * Mutable holder for a signed-in user's account, two tokens, phone and three int values.
 * UserSession.loadUser fills it from stored preferences, and nothing here validates what is set.
 */
package com.aldano.sdk.user;

public class UserModel {
    private String account;
    private String actoken;
    /**
     * The snake-case fields user_type and safe_level are reached only through camel-case accessors
     * such as setUserType and getSafeLevel.
     */
    private int user_type;
    private String phone;
    private String token;
    private int safe_level;
    private int fcm;

    public String getAccount() {
        return account;
    }

    public void setUserType(int type) {
        this.user_type = type;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getUserType() {
        return user_type;
    }

    public void setSafeLevel(int level) {
        this.safe_level = level;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setFcm(int fcm) {
        this.fcm = fcm;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setActoken(String actoken) {
        this.actoken = actoken;
    }

    public String getActoken() {
        return actoken;
    }

    public int getSafeLevel() {
        return safe_level;
    }

    public int getFcm() {
        return fcm;
    }

    /**
     * The "AldaNoUserModel" label is fixed text. safe_level is printed inside quotes although it
     * is an int, e.g. safe_level='2'.
     */
    @Override
    public String toString() {
        return "AldaNoUserModel{" +
                "account='" + account + '\'' +
                ", actoken='" + actoken + '\'' +
                ", user_type=" + user_type +
                ", phone='" + phone + '\'' +
                ", token='" + token + '\'' +
                ", safe_level='" + safe_level + '\'' +
                ", fcm=" + fcm +
                '}';
    }
}
