/*
 * Pairs an ArrayList of Video items with an int position. Both have setters, so a list and an
 * index can be passed around together.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SmallVideoBean implements Serializable {

    private ArrayList<Video> list;
    /**
     * Not checked against the list size here. A caller must keep it between 0 and size minus one
     * before using it to index list.
     */
    private int position;

    public ArrayList<Video> getList() {
        return list;
    }

    /**
     * Stores the given list itself, so later changes by the caller show through getList.
     */
    public void setList(ArrayList<Video> list) {
        this.list = list;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
