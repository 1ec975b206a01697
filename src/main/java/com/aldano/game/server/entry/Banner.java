/*
 * Describes one banner entry with an image, a title, a numeric target kind btype and a string
 * bvalue, built either empty or from a JSON object.
 */
package com.aldano.game.server.entry;

import java.io.Serializable;

import org.json.JSONObject;

public class Banner implements Serializable{
    private static final long serialVersionUID = 5025483648692925473L;
    /**
     * Known btype values 1 through 6; the JSON constructor copies btype as given without checking
     * it against these.
     */
    public static final int BANNER_GOTO_MATCH = 1;
    public static final int BANNER_GOTO_VIDEO = 2;
    public static final int BANNER_GOTO_INFO = 3;
    public static final int BANNER_GOTO_H5 = 4;
    public static final int BANNER_GOTO_CIRCLE = 5;
    public static final int BANNER_GOTO_RED_PACKET = 6;

    private int bid;
    private String imgUrl;
    private String title;
    private int btype;
    private String bvalue;

    /**
     * Never read by the JSON constructor, so it stays null unless setObj is called.
     */
    private String obj;

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getBtype() {
        return btype;
    }

    public void setBtype(int btype) {
        this.btype = btype;
    }

    public String getBvalue() {
        return bvalue;
    }

    public void setBvalue(String bvalue) {
        this.bvalue = bvalue;
    }

    public String getObj() {
        return obj;
    }

    public void setObj(String obj) {
        this.obj = obj;
    }

    public Banner(){}
    /**
     * A null json leaves every field at its default; otherwise missing keys give 0 for the ints
     * and an empty string for the Strings, so {"bid":7} yields bid 7, btype 0 and empty imgUrl,
     * title and bvalue.
     */
    public Banner(JSONObject json){
        if(json!=null){
            bid = json.optInt("bid",0);
            imgUrl = json.optString("imgUrl");
            title = json.optString("title");
            btype = json.optInt("btype",0);
            bvalue = json.optString("bvalue");
        }
    }
}
