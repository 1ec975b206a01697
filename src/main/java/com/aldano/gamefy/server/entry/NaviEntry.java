/*
 * Pairs a display name with an int navi id, both read-only through getters.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class NaviEntry implements Serializable {

    private String name;
    private int naviId;

    public String getName() {
        return name;
    }

    public int getNaviId() {
        return naviId;
    }
}
