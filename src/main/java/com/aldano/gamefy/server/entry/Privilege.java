/*
 * Describes a privilege with two icons, an intro text, a short name and an int valid value. It has
 * only getters, so it is read-only after filling.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class Privilege implements Serializable {

    private String icon1;
    private String icon2;
    private String intro;
    private String short_name;
    private int valid;

    public String getIcon1() {
        return icon1;
    }

    public String getIcon2() {
        return icon2;
    }

    public String getIntro() {
        return intro;
    }

    public String getShort_name() {
        return short_name;
    }

    public int getValid() {
        return valid;
    }
}
