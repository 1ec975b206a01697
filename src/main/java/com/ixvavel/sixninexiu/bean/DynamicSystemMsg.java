/*
 * Holds a content String, a level kept as a String, and an int type that defaults to 0; the
 * accessors pass values through with no checks.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class DynamicSystemMsg implements Serializable {

    private String content;
    private String level;
    private int type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
