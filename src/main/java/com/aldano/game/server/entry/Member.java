/*
 * Serializable bean for one member: id, tid, gp, name, logo, role and type, each with a plain
 * getter and setter. Setters do no checking, so a new instance holds zeros and nulls until filled.
 */
package com.aldano.game.server.entry;

import java.io.Serializable;

public class Member implements Serializable {
    private int id;
    private int tid;
    private int gp;
    private String name;
    private String logo;
    /**
     * Role and type are bare ints with no range enforced here, so any value set is kept and
     * returned as is.
     */
    private int role;
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public int getGp() {
        return gp;
    }

    public void setGp(int gp) {
        this.gp = gp;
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

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
