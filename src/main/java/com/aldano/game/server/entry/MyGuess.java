/*
 * Serializable bean for one guess record: id, title, option, coins, status and ctime, each with an
 * unchecked getter and setter.
 */
package com.aldano.game.server.entry;

import java.io.Serializable;

public class MyGuess implements Serializable {
    private int id;
    private String title;
    private String option;
    private int coins;
    /**
     * Status is a bare int; no allowed values are defined in this class.
     */
    private int status;
    /**
     * The class gives ctime no unit, so writers and readers must agree on one.
     */
    private long ctime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }
}
