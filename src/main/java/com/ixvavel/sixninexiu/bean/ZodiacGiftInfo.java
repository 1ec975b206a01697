package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class ZodiacGiftInfo implements Serializable {

    private String gid;
    private gameMessag[...]ame() message;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public gameMessag[...]ame() getMessage() {
        return message;
    }

    public void setMessage(gameMessag[...]ame() message) {
        this.message = message;
    }
}
