package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class ActionEntry implements Serializable {

    private int allNums;
    private List<String> comments;
    private String content;
    private int ctime;
    private String tid;
    private String title;

    public int getAllNums() {
        return allNums;
    }

    public void setAllNums(int allNums) {
        this.allNums = allNums;
    }

    public List<String> getComments() {
        return comments;
    }

    public String getContent() {
        return content;
    }

    public int getCtime() {
        return ctime;
    }

    public String getTid() {
        return tid;
    }

    public String getTitle() {
        return title;
    }
}
