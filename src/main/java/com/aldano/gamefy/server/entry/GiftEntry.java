/*
 * Read-only holder of a name, a pic string and an integer price; no field has a setter.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class GiftEntry implements Serializable {

    private String name;
    private String pic;
    private int price;

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public int getPrice() {
        return price;
    }
}
