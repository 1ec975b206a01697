/*
 * Read-only banner record with an image URL, a name, a title, two int codes and a String value; it
 * has no setters.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class Banner implements Serializable {

    /**
     * btype and bvalue are kept separate from type, and the class does not interpret any of them,
     * so their meaning lies with the callers.
     */
    private int btype;
    private String bvalue;
    private String imgUrl;
    private String name;
    private String title;
    private int type;

    public int getBtype() {
        return btype;
    }

    public String getBvalue() {
        return bvalue;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
