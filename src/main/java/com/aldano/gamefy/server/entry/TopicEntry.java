package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class TopicEntry implements Serializable {

    private String color;
    private String gameList;
    private String headpic;
    private String hrcolor;
    private String remark;

    public String getColor() {
        return color;
    }

    public String getGameList() {
        return gameList;
    }

    public String getHeadpic() {
        return headpic;
    }

    public String getHrcolor() {
        return hrcolor;
    }

    public String getRemark() {
        return remark;
    }
}
