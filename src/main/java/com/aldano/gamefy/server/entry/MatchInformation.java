/*
 * Read-only wrapper around a list of Information entries; the getter returns that list itself.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class MatchInformation implements Serializable {

    private List<Information> list;

    public List<Information> getList() {
        return list;
    }
}
