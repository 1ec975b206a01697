/*
 * Serializable wrapper around a single list of NavicItem, which is held by reference and is null
 * until setNavi is called.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class Navic implements Serializable{
    private List<NavicItem> navi;

    public List<NavicItem> getNavi() {
        return navi;
    }

    public void setNavi(List<NavicItem> navi) {
        this.navi = navi;
    }
}
