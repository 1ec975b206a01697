/*
 * Serializable bean for one programme entry: an id and name, a host id and name, a description,
 * two icons plus a selected icon, a background image, a time-range string, vote figures and a
 * checked flag. The accessors store and return values with no validation and nothing derived.
 * voteNum, voteTotal and isUserVote are therefore never recomputed from one another here, and
 * whoever sets them keeps them consistent.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;

public class Programme implements Serializable {
    /**
     * The fixed serialVersionUID lets previously serialized instances load after compatible field
     * changes; altering the value breaks them.
     */
    private static final long serialVersionUID = -5623454082991181724L;

    private int id;                // 节目ID
    private String name;            // 节目名
    private String compereId;     // 主持人ID
    private String compereName; // 主持人名
    private String des;         // 描述
    private String icon;            //图标
    private String icon2;
    private String select_pic;   //选中的icon
    private int voteNum;         //投票数  grade
    /**
     * Stored as an int, not a boolean, so values other than 0 and 1 are accepted unchecked; an
     * unset instance reads as 0.
     */
    private int isUserVote;     //用户是否对其投票 字段名 state  0表示没投票 1表示已经投票
    private int voteTotal;          // 投票总数
    private String backimg;
    /**
     * The isChecked/setChecked pair gives a bean property named checked, which defaults to false.
     */
    private boolean isChecked;
    /**
     * Kept as one unparsed string; nothing splits or validates the range.
     */
    private String time_range;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompereId() {
        return compereId;
    }

    public void setCompereId(String compereId) {
        this.compereId = compereId;
    }

    public String getCompereName() {
        return compereName;
    }

    public void setCompereName(String compereName) {
        this.compereName = compereName;
    }

    public int getVoteNum() {
        return voteNum;
    }

    public void setVoteNum(int voteNum) {
        this.voteNum = voteNum;
    }

    public int getIsUserVote() {
        return isUserVote;
    }

    public void setIsUserVote(int isUserVote) {
        this.isUserVote = isUserVote;
    }

    public int getVoteTotal() {
        return voteTotal;
    }

    public void setVoteTotal(int voteTotal) {
        this.voteTotal = voteTotal;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSelect_pic() {
        return select_pic;
    }

    public void setSelect_pic(String select_pic) {
        this.select_pic = select_pic;
    }

    public String getBackimg() {
        return backimg;
    }

    public void setBackimg(String backimg) {
        this.backimg = backimg;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getTime_range() {
        return time_range;
    }

    public void setTime_range(String time_range) {
        this.time_range = time_range;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getIcon2() {
        return icon2;
    }

    public void setIcon2(String icon2) {
        this.icon2 = icon2;
    }
}
