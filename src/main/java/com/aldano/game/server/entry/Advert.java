/*
 * Serializable holder for one advert: its id, title, picture string and link string, each with a
 * getter and setter.
 */
package com.aldano.game.server.entry;

import java.io.Serializable;

public class Advert implements Serializable {
    private int id;
    private String title;
    /**
     * pic and url stay plain strings; nothing here checks or loads them.
     */
    private String pic;
    private String url;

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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
