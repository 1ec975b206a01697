/*
 * A serializable record holding a Domain value together with headimage, nickname, rid, totalprice
 * and uid, each behind a plain getter and setter.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class PKAnchorInfo implements Serializable {

    private Domain domain;
    private String headimage;
    private String nickname;
    /**
     * rid is an int while uid and totalprice are strings, so summing totalprice across entries
     * needs parsing first; joined as strings, "1500" plus "200" gives "1500200".
     */
    private int rid;
    private String totalprice;
    private String uid;

    public Domain getDomain() {
        return domain;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(String totalprice) {
        this.totalprice = totalprice;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
