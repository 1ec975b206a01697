/*
 * Holds isMic, is_pk and remaintime as ints beside a list of PKAnchorInfo under user, all with
 * plain accessors.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class PKData implements Serializable {

    private int isMic;
    private int is_pk;
    private int remaintime;
    /**
     * getUser returns the stored list itself, not a copy, and returns null until set, so callers
     * must check it before iterating.
     */
    private List<PKAnchorInfo> user;

    public int getIsMic() {
        return isMic;
    }

    public void setIsMic(int isMic) {
        this.isMic = isMic;
    }

    public int getIs_pk() {
        return is_pk;
    }

    public void setIs_pk(int is_pk) {
        this.is_pk = is_pk;
    }

    public int getRemaintime() {
        return remaintime;
    }

    public void setRemaintime(int remaintime) {
        this.remaintime = remaintime;
    }

    public List<PKAnchorInfo> getUser() {
        return user;
    }

    public void setUser(List<PKAnchorInfo> user) {
        this.user = user;
    }
}
