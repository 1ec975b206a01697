/*
 * Mutable pair of two String fields, c and m, each with a getter and a setter; DanmuListEntry
 * holds a list of these.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class DanMuEntry implements Serializable {

    private String c;
    private String m;

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }
}
