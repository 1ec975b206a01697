/*
 * Pairs a display name with an int tid, both read-only after filling.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class UnLike implements Serializable {

    private String name;
    private int tid;

    public String getName() {
        return name;
    }

    public int getTid() {
        return tid;
    }
}
