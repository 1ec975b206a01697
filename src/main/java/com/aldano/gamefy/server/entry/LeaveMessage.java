/*
 * Message record with content, an int ctime, a like count, a head picture, a string id, a nickname
 * and a praise flag. Only goodCount and approvalStatus have setters; the praise flag and every
 * other field stay as first filled.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class LeaveMessage implements Serializable {

    private String content;
    private int ctime;
    private int goodCount;
    private String headpic;
    private String id;
    private String nickName;
    private boolean praise;
    private int approvalStatus;

    public String getContent() {
        return content;
    }

    public int getCtime() {
        return ctime;
    }

    public int getGoodCount() {
        return goodCount;
    }

    /**
     * Writes the count as given, without checking the praise flag, so the two can disagree after a
     * call.
     */
    public void setGoodCount(int goodCount) {
        this.goodCount = goodCount;
    }

    public String getHeadpic() {
        return headpic;
    }

    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setApprovalStatus(int approvalStatus) {
        this.approvalStatus = approvalStatus;
    }
}
