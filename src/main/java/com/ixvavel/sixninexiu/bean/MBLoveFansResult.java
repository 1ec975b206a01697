package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class MBLoveFansResult implements Serializable {

    private Anchor anchor;
    private String love_rank;
    private User user;

    public Anchor getAnchor() {
        return anchor;
    }

    public void setAnchor(Anchor anchor) {
        this.anchor = anchor;
    }

    public String getLove_rank() {
        return love_rank;
    }

    public void setLove_rank(String love_rank) {
        this.love_rank = love_rank;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public static class Anchor implements Serializable {

    }

    public static class User implements Serializable {

    }
}
