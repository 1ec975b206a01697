/*
 * Holds three Strings, content, name and time, each stored and returned unchanged. Time is not
 * parsed, so its format is whatever the setter received.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class CARDInfo implements Serializable {

    private String content;
    private String name;
    private String time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
