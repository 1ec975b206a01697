/*
 * Serializable bean describing one anchor: profile text, avatar and poster images, counters,
 * relation flags, room and stream fields, and a list of GuardEntity entries of the kind
 * GuardListAdapter3 shows. Each field has a getter and setter that only store or return it.
 * Numbers therefore default to 0, and strings and the list to null, until set. Without a declared
 * serialVersionUID, changing the field set changes the derived one and stops older serialized
 * copies from loading.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class AnchorInfo implements Serializable {

    private String addtime;
    private String city;
    /**
     * credit is text while creditLevel is a separate int; neither is derived from the other here.
     */
    private String credit;
    private int creditLevel;
    private int dan;
    private int fanscount;
    private int grade;
    /**
     * The setter keeps the caller's list reference, so later changes to that list show through
     * getGuardList.
     */
    private List<GuardEntity> guardList;
    private String headimage;
    /**
     * Two avatar URL fields kept independently; setting one leaves the other unchanged.
     */
    private String headimage120;
    /**
     * is_black, is_love and isfollow are int flags, not booleans, so any value can be stored; the
     * getters keep the underscored spelling.
     */
    private int is_black;
    private int is_love;
    private int isfollow;
    private int label;
    private String mobileliveimg;
    private String mobilelivetitle;
    private String nickname;
    private String phonehallposter;
    private String province;
    private String publicnotice;
    private int remindStatus;
    private String rid;
    /**
     * roomType and status are ints here, while AdviseAnchorInfo keeps room_type and status as
     * Strings.
     */
    private int roomType;
    private int status;
    /**
     * A long, unlike the int counters, so values past Integer.MAX_VALUE fit; this class fixes no
     * unit.
     */
    private long timeLength;
    private String uid;
    /**
     * usercount is a String, unlike the int fanscount, so it must be parsed before any arithmetic.
     */
    private String usercount;
    /**
     * video_domain and video_flow are stored separately; nothing here joins them into one address.
     */
    private String video_domain;
    private String video_flow;

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public int getCreditLevel() {
        return creditLevel;
    }

    public void setCreditLevel(int creditLevel) {
        this.creditLevel = creditLevel;
    }

    public int getDan() {
        return dan;
    }

    public void setDan(int dan) {
        this.dan = dan;
    }

    public int getFanscount() {
        return fanscount;
    }

    public void setFanscount(int fanscount) {
        this.fanscount = fanscount;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public List<GuardEntity> getGuardList() {
        return guardList;
    }

    public void setGuardList(List<GuardEntity> guardList) {
        this.guardList = guardList;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public String getHeadimage120() {
        return headimage120;
    }

    public void setHeadimage120(String headimage120) {
        this.headimage120 = headimage120;
    }

    public int getIs_black() {
        return is_black;
    }

    public void setIs_black(int is_black) {
        this.is_black = is_black;
    }

    public int getIs_love() {
        return is_love;
    }

    public void setIs_love(int is_love) {
        this.is_love = is_love;
    }

    public int getIsfollow() {
        return isfollow;
    }

    public void setIsfollow(int isfollow) {
        this.isfollow = isfollow;
    }

    public int getLabel() {
        return label;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    public String getMobileliveimg() {
        return mobileliveimg;
    }

    public void setMobileliveimg(String mobileliveimg) {
        this.mobileliveimg = mobileliveimg;
    }

    public String getMobilelivetitle() {
        return mobilelivetitle;
    }

    public void setMobilelivetitle(String mobilelivetitle) {
        this.mobilelivetitle = mobilelivetitle;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhonehallposter() {
        return phonehallposter;
    }

    public void setPhonehallposter(String phonehallposter) {
        this.phonehallposter = phonehallposter;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getPublicnotice() {
        return publicnotice;
    }

    public void setPublicnotice(String publicnotice) {
        this.publicnotice = publicnotice;
    }

    public int getRemindStatus() {
        return remindStatus;
    }

    public void setRemindStatus(int remindStatus) {
        this.remindStatus = remindStatus;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(long timeLength) {
        this.timeLength = timeLength;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsercount() {
        return usercount;
    }

    public void setUsercount(String usercount) {
        this.usercount = usercount;
    }

    public String getVideo_domain() {
        return video_domain;
    }

    public void setVideo_domain(String video_domain) {
        this.video_domain = video_domain;
    }

    public String getVideo_flow() {
        return video_flow;
    }

    public void setVideo_flow(String video_flow) {
        this.video_flow = video_flow;
    }
}
