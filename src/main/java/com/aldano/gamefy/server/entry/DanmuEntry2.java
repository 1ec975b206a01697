/*
 * Write-only record with four setters and no getters, so its values are read back only through
 * serialization or reflection.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class DanmuEntry2 implements Serializable {

    private String m;
    /**
     * s and t are boxed Integer, so unlike an int they stay null when never set.
     */
    private Integer s;
    private Integer t;
    private String u;

    public void setM(String m) {
        this.m = m;
    }

    public void setS(Integer s) {
        this.s = s;
    }

    public void setT(Integer t) {
        this.t = t;
    }

    public void setU(String u) {
        this.u = u;
    }
}
