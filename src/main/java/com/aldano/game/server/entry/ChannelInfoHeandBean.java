/*
 * Plain bean with four String properties: id, name, desc and pic. Each is read and written only
 * through its getter and setter, and each is null until set.
 */
package com.aldano.game.server.entry;

import java.io.Serializable;

public class ChannelInfoHeandBean implements Serializable {
    /**
     * id is a String, not a number, so comparisons must use equals rather than ==.
     */
    private String id;
    private String name;
    private String desc;
    private String pic;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
