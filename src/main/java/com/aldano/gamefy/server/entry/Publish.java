/*
 * Serializable bean pairing a title with a list of PublishEntry items and an Integer-to-Integer
 * map. The setters keep the references they are given, so the map and the list are shared with the
 * caller.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class Publish implements Serializable {

    /**
     * Keys and values are boxed Integers, so get on a missing key returns null, and unboxing that
     * to int throws NullPointerException.
     */
    private HashMap<Integer,Integer> contentBoldMap;
    private String title;
    private List<PublishEntry> entries;


    public HashMap<Integer, Integer> getContentBoldMap() {
        return contentBoldMap;
    }

    public void setContentBoldMap(HashMap<Integer, Integer> contentBoldMap) {
        this.contentBoldMap = contentBoldMap;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<PublishEntry> getEntries() {
        return entries;
    }

    public void setEntries(List<PublishEntry> entries) {
        this.entries = entries;
    }
}
