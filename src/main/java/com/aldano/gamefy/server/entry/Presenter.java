/*
 * Holds a presenter card with text and picture fields plus two int counters, hotVal and topVal.
 * Only id, hotVal, topVal and online_status have setters; every other field keeps the value it had
 * when filled.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class Presenter implements Serializable {

    private String des;
    private String headpic;
    private int hotVal;
    private String id;
    private String name;
    private String pic1;
    private String pic2;
    private String title;
    private int topVal;
    private int online_status;

    public String getDes() {
        return des;
    }

    public String getHeadpic() {
        return headpic;
    }

    public int getHotVal() {
        return hotVal;
    }

    /**
     * Changes this instance in place, so any other holder of the same object sees the new value.
     */
    public void setHotVal(int hotVal) {
        this.hotVal = hotVal;
    }

    public String getId() {
        return id;
    }

    /**
     * Replacing the id on a shared instance affects every list that holds this object.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getPic1() {
        return pic1;
    }

    public String getPic2() {
        return pic2;
    }

    public String getTitle() {
        return title;
    }

    public int getTopVal() {
        return topVal;
    }

    /**
     * Stored as given, with no range check against hotVal or any other field.
     */
    public void setTopVal(int topVal) {
        this.topVal = topVal;
    }

    public void setOnline_status(int online_status) {
        this.online_status = online_status;
    }
}
