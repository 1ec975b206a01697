/*
 * Serializable bean for one team: int id, name and logo, each with a plain getter and setter.
 */
package com.aldano.game.server.entry;

import java.io.Serializable;

public class Team implements Serializable {
    private int id;
    private String name;
    private String logo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
