package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class Video implements Serializable {

    private List<Category> categoryList;
    private int collectNum;
    private int collectStatus;
    private int commentNum;
    private String comments;
    private String coverPic;
    private int ctime;
    private int duration;
    private int focusS;
    private int focusStatus;
    private int fraction;
    private int goodNum;
    private int goodStatus;
    private String harPic;
    private String headpic;
    private String itemType;
    private String nick;
    private String nickname;
    private int nogoodNum;
    private int nogoodStatus;
    private int playNum;
    private String playUrl;
    private int position;
    private Programme programme;
    private String roomid;
    private String smallLogo;
    private String tags;
    private long time;
    private String title;
    private String uid;
    private String userId;
    private String vdesc;
    private int vid;
    private String videoId;
    private String videoTitle;
    private boolean collect;
    private boolean follow;
    private boolean hasLine;
    private boolean praise;
    public static final int ITEM_TYPE_MORE = 0;
    public static final int ITEM_TYPE_TITLE = 1;
    public static final int ITEM_TYPE_VIDEO = 2;

    public List<Category> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<Category> categoryList) {
        this.categoryList = categoryList;
    }

    public int getCollectNum() {
        return collectNum;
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

    public String getComments() {
        return comments;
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

    public String getItemType() {
        return itemType;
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

    public int getNogoodStatus() {
        return nogoodStatus;
    }

    public void setNogoodStatus(int nogoodStatus) {
        this.nogoodStatus = nogoodStatus;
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

    public String getUid() {
        return uid;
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

    public String getVideoId() {
        return videoId;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public boolean isCollect() {
        return collect;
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
}
