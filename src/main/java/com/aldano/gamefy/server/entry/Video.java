/*
 * A Serializable bean for one video item, built empty or from a JSONObject that is parsed with
 * Gson and copied into this instance field by field. It also implements IVideo, whose short-named
 * methods read and write the same fields as the longer accessors, so changes through either view
 * stay in step. Several similar-looking fields (nick and nickname, roomid and roomId, focusS and
 * focusStatus, collect and collectStatus) are distinct and are never synchronized with each other.
 * Two nested classes turn themselves into a Video by a Gson round trip through JSON text.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class Video implements Serializable, IVideo {

    private List<Category> categoryList;
    private String cid;
    private int collectNum;
    private int collectStatus;
    private int commentNum;
    private String comments;
    private String coverImg;
    private String coverPic;
    /**
     * ctime is an int that getPostTime widens to long; the separate long time field has its own
     * getter and setter and is not involved.
     */
    private int ctime;
    private int duration;
    /**
     * focusS and focusStatus are independent fields; setting one leaves the other unchanged.
     */
    private int focusS;
    private int focusStatus;
    private int fraction;
    private int goodNum;
    private int goodStatus;
    private String harPic;
    private String headpic;
    private String img1;
    private int itemType;
    /**
     * nick and nickname are separate values, each with its own getter and each filled from its own
     * JSON key.
     */
    private String nick;
    private String nickname;
    private int nogoodNum;
    private int nogoodStatus;
    private int objId;
    private int playNum;
    private String playUrl;
    private int position;
    private Programme programme;
    /**
     * The lower-case roomid is what getRoomid and getRoomOfId return; roomId further down is
     * another field, and setRoomId does not change roomid.
     */
    private String roomid;
    private String smallLogo;
    private String stnUrl;
    private String tags;
    private long time;
    private String title;
    private int type;
    private String uid;
    private int urlMode;
    private String userId;
    private String vdesc;
    private int vid;
    private int videoId;
    private String videoTitle;
    /**
     * These boolean flags are separate from the int status fields, so setCollect and setCollectS
     * change different values.
     */
    private boolean checked;
    private boolean collect;
    private boolean follow;
    private boolean hasLine;
    private boolean praise;
    private int areaType;
    private String datetime;
    private String roomId;
    /**
     * itemType is stored as a plain int; nothing in this class checks it against these 0, 1 and 2
     * constants.
     */
    public static final int ITEM_TYPE_MORE = 0;
    public static final int ITEM_TYPE_TITLE = 1;
    public static final int ITEM_TYPE_VIDEO = 2;

    /**
     * Leaves every field at its Java default: null references, 0 numbers and false flags.
     */
    public Video() {
    }

    /** 从接口 JSON 构造，字段与 JSON 同名 */
    public Video(org.json.JSONObject obj) {
        // A null object gives the same all-default Video as the no-arg constructor, instead of an
        // exception.
        if (obj == null) return;
        // Gson matches JSON keys to these fields by their exact Java names, so "roomid" and
        // "roomId" fill different fields and an absent key leaves its default. A value that cannot
        // be converted to its field's type makes fromJson throw, and the exception leaves this
        // constructor.
        Video parsed = new com.google.gson.Gson().fromJson(obj.toString(), Video.class);
        // A constructor cannot replace this, so each field is copied from the parsed instance one
        // by one. A field added to the class must also be copied here, or it stays at its default
        // after parsing.
        this.categoryList = parsed.categoryList;
        this.cid = parsed.cid;
        this.collectNum = parsed.collectNum;
        this.collectStatus = parsed.collectStatus;
        this.commentNum = parsed.commentNum;
        this.comments = parsed.comments;
        this.coverImg = parsed.coverImg;
        this.coverPic = parsed.coverPic;
        this.ctime = parsed.ctime;
        this.duration = parsed.duration;
        this.focusS = parsed.focusS;
        this.focusStatus = parsed.focusStatus;
        this.fraction = parsed.fraction;
        this.goodNum = parsed.goodNum;
        this.goodStatus = parsed.goodStatus;
        this.harPic = parsed.harPic;
        this.headpic = parsed.headpic;
        this.img1 = parsed.img1;
        this.itemType = parsed.itemType;
        this.nick = parsed.nick;
        this.nickname = parsed.nickname;
        this.nogoodNum = parsed.nogoodNum;
        this.nogoodStatus = parsed.nogoodStatus;
        this.objId = parsed.objId;
        this.playNum = parsed.playNum;
        this.playUrl = parsed.playUrl;
        this.position = parsed.position;
        this.programme = parsed.programme;
        this.roomid = parsed.roomid;
        this.smallLogo = parsed.smallLogo;
        this.stnUrl = parsed.stnUrl;
        this.tags = parsed.tags;
        this.time = parsed.time;
        this.title = parsed.title;
        this.type = parsed.type;
        this.uid = parsed.uid;
        this.urlMode = parsed.urlMode;
        this.userId = parsed.userId;
        this.vdesc = parsed.vdesc;
        this.vid = parsed.vid;
        this.videoId = parsed.videoId;
        this.videoTitle = parsed.videoTitle;
        this.checked = parsed.checked;
        this.collect = parsed.collect;
        this.follow = parsed.follow;
        this.hasLine = parsed.hasLine;
        this.praise = parsed.praise;
        this.areaType = parsed.areaType;
        this.datetime = parsed.datetime;
        this.roomId = parsed.roomId;
        // commentStr is declared lower in the class but is copied like the rest, so a "commentStr"
        // key in the JSON is kept.
        this.commentStr = parsed.commentStr;
    }

    public List<Category> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<Category> categoryList) {
        this.categoryList = categoryList;
    }

    public String getCid() {
        return cid;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public int getCollectStatus() {
        return collectStatus;
    }

    public void setCollectStatus(int collectStatus) {
        this.collectStatus = collectStatus;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public String getComments() {
        return comments;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public int getCtime() {
        return ctime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getFocusS() {
        return focusS;
    }

    public void setFocusS(int focusS) {
        this.focusS = focusS;
    }

    public int getFocusStatus() {
        return focusStatus;
    }

    public void setFocusStatus(int focusStatus) {
        this.focusStatus = focusStatus;
    }

    public int getFraction() {
        return fraction;
    }

    public void setFraction(int fraction) {
        this.fraction = fraction;
    }

    public int getGoodNum() {
        return goodNum;
    }

    public void setGoodNum(int goodNum) {
        this.goodNum = goodNum;
    }

    public int getGoodStatus() {
        return goodStatus;
    }

    public void setGoodStatus(int goodStatus) {
        this.goodStatus = goodStatus;
    }

    public String getHarPic() {
        return harPic;
    }

    public void setHarPic(String harPic) {
        this.harPic = harPic;
    }

    public String getHeadpic() {
        return headpic;
    }

    public String getImg1() {
        return img1;
    }

    public void setImg1(String img1) {
        this.img1 = img1;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getNick() {
        return nick;
    }

    public String getNickname() {
        return nickname;
    }

    public int getNogoodNum() {
        return nogoodNum;
    }

    public void setNogoodNum(int nogoodNum) {
        this.nogoodNum = nogoodNum;
    }

    public int getNogoodStatus() {
        return nogoodStatus;
    }

    public void setNogoodStatus(int nogoodStatus) {
        this.nogoodStatus = nogoodStatus;
    }

    public int getObjId() {
        return objId;
    }

    public void setObjId(int objId) {
        this.objId = objId;
    }

    public int getPlayNum() {
        return playNum;
    }

    public void setPlayNum(int playNum) {
        this.playNum = playNum;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Programme getProgramme() {
        return programme;
    }

    public void setProgramme(Programme programme) {
        this.programme = programme;
    }

    public String getRoomid() {
        return roomid;
    }

    public String getSmallLogo() {
        return smallLogo;
    }

    public void setSmallLogo(String smallLogo) {
        this.smallLogo = smallLogo;
    }

    public String getStnUrl() {
        return stnUrl;
    }

    public void setStnUrl(String stnUrl) {
        this.stnUrl = stnUrl;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getUrlMode() {
        return urlMode;
    }

    public void setUrlMode(int urlMode) {
        this.urlMode = urlMode;
    }

    public String getUserId() {
        return userId;
    }

    public String getVdesc() {
        return vdesc;
    }

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public int getVideoId() {
        return videoId;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public boolean isFollow() {
        return follow;
    }

    public boolean isHasLine() {
        return hasLine;
    }

    public void setHasLine(boolean hasLine) {
        this.hasLine = hasLine;
    }

    public boolean isPraise() {
        return praise;
    }

    /**
     * areaType can be set here and by the JSON constructor; this class gives it no getter.
     */
    public void setAreaType(int areaType) {
        this.areaType = areaType;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    /**
     * Writes the camel-case roomId only; getRoomOfId and getRoomid still return the lower-case
     * roomid.
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Filled only by setCommentStr or the JSON constructor, and separate from the comments field
     * that getComments returns.
     */
    private String commentStr;

    /**
     * The IVideo getters getHead, getPlay, getPlayN and getDur return the same fields as
     * getHeadpic, getPlayUrl, getPlayNum and getDuration.
     */
    @Override
    public String getHead() {
        return headpic;
    }

    @Override
    public String getPlay() {
        return playUrl;
    }

    @Override
    public int getPlayN() {
        return playNum;
    }

    @Override
    public int getDur() {
        return duration;
    }

    @Override
    public int getCollectS() {
        return collectStatus;
    }

    /**
     * Writes collectStatus, so getCollectStatus sees the change at once; the boolean collect is
     * left as it was.
     */
    @Override
    public void setCollectS(int collect) {
        this.collectStatus = collect;
    }

    @Override
    public int getCollectN() {
        return collectNum;
    }

    /**
     * Writes collectNum, the same field that getCollectNum and setCollectNum use.
     */
    @Override
    public void setCollectN(int collectn) {
        this.collectNum = collectn;
    }

    @Override
    public int getCommentN() {
        return commentNum;
    }

    /** 1 为普通视频 */
    @Override
    public int getVideoType() {
        // A constant: the stored type field is not read, so every Video reports 1 whatever its
        // type value is.
        return 1;
    }

    @Override
    public void setCommentStr(String commentstr) {
        this.commentStr = commentstr;
    }

    @Override
    public String getCommentStr() {
        return commentStr;
    }

    /**
     * Reads the lower-case roomid, not the value set by setRoomId.
     */
    @Override
    public String getRoomOfId() {
        return roomid;
    }

    /**
     * Widens the int ctime to long; the long time field is not used here.
     */
    @Override
    public long getPostTime() {
        return ctime;
    }

    public static class RelateVideo implements Serializable {

        /** 转为 Video，同名字段照搬 */
        public Video toVideo() {
            // Each call builds a new Gson, writes this object to JSON and reads that text back as
            // a Video. Fields match by Java name, and Video fields with no matching name stay at
            // their defaults.
            com.google.gson.Gson gson = new com.google.gson.Gson();
            return gson.fromJson(gson.toJson(this), Video.class);
        }
    }

    public static class TempVideo implements Serializable {

        /** 转为 Video，同名字段照搬 */
        public Video toVideo() {
            // Same round trip as RelateVideo.toVideo, so both conversions follow the same
            // name-matching rule.
            com.google.gson.Gson gson = new com.google.gson.Gson();
            return gson.fromJson(gson.toJson(this), Video.class);
        }
    }
}
