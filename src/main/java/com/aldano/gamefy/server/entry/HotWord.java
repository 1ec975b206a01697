/*
 * Read-only holder of one name string, with no setter.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class HotWord implements Serializable {

    private String name;

    public String getName() {
        return name;
    }
}
