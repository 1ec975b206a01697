/*
 * Serializable bean for one item that a Publish holds: text content, an image with its
 * description, two Integer-to-Integer maps, boldMap and spaceMap, and an hr flag.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.HashMap;

public class PublishEntry implements Serializable{
    private String content;
    private String img;
    /**
     * Both maps are concrete HashMaps that stay null until set. Looking up an absent key returns
     * null, which throws NullPointerException if unboxed straight to int.
     */
    private HashMap<Integer,Integer> boldMap;
    private HashMap<Integer,Integer> spaceMap;
    private String imgDes;
    /**
     * As a primitive boolean, this is false unless setHr(true) is called.
     */
    private boolean hr;

    public HashMap<Integer, Integer> getSpaceMap() {
        return spaceMap;
    }

    public void setSpaceMap(HashMap<Integer, Integer> spaceMap) {
        this.spaceMap = spaceMap;
    }

    public boolean isHr() {
        return hr;
    }

    public void setHr(boolean hr) {
        this.hr = hr;
    }

    public HashMap<Integer, Integer> getBoldMap() {
        return boldMap;
    }

    public void setBoldMap(HashMap<Integer, Integer> boldMap) {
        this.boldMap = boldMap;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImgDes() {
        return imgDes;
    }

    public void setImgDes(String imgDes) {
        this.imgDes = imgDes;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
