/*
 * Serializable model of one live room, filled either through setters or from a JSON object. The
 * JSON constructor maps only a few keys and forces the beauty category. It leaves the play URL,
 * user ids, nickname, heat, gid and screen type null or 0 for setters to fill. The int constants
 * give the meanings of screenType and the room category.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;

import org.json.JSONObject;

//直播数据类
public class Live implements Serializable {
    private static final long serialVersionUID = -8283557380054202566L;
    public static final int SCREEN_PORTRAIT = 1;//竖屏
    public static final int SCREEN_LANDSCAPE = 2;//横屏

    /**
     * Category codes; the JSON constructor stores LIVE_BEAUTY in roomType, while liveType keeps
     * the raw room_type number.
     */
    public static final int LIVE_MATCH = 1;//赛事直播
    public static final int LIVE_GAME = 2;//游戏直播
    public static final int LIVE_TV = 3;//TV直播
    public static final int LIVE_BEAUTY = 4;//美女直播


    private int resultid;
    private String rtmpPlayUrl;//直播房间的播放地址
    private String coverImage;//封面图片
    private String roomid;//房间id
    private String title;//标题
    private int roomType;
    private int status;
    private String vid;
    private String buid;
    private String uid;
    private int totalHot;
    private String headpic;
    private String nickname;
    private int onlinenum;
    private int gid;
    private int screenType; // 1:竖屏  2:横屏
    private int liveType;
    /**
     * Leaves every field null or 0; callers fill it through the setters.
     */
    public Live() {
        super();
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public int getResultid() {
        return resultid;
    }

    public void setResultid(int resultid) {
        this.resultid = resultid;
    }

    public String getBuid() {
        return buid;
    }

    public void setBuid(String buid) {
        this.buid = buid;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getRtmpPlayUrl() {
        return rtmpPlayUrl;
    }

    public void setRtmpPlayUrl(String rtmpPlayUrl) {
        this.rtmpPlayUrl = rtmpPlayUrl;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public int getTotalHot() {
        return totalHot;
    }

    public void setTotalHot(int totalHot) {
        this.totalHot = totalHot;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getOnlinenum() {
        return onlinenum;
    }

    public void setOnlinenum(int onlinenum) {
        this.onlinenum = onlinenum;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public int getScreenType() {
        return screenType;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLiveType() {
        return liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    /**
     * A null obj yields the same empty state as the no-arg constructor, including roomType 0
     * rather than LIVE_BEAUTY.
     */
    public Live(JSONObject obj) {
        if (obj != null) {
            roomType = Live.LIVE_BEAUTY;
            // rid is read as an int and turned into text, so a missing or non-numeric rid becomes
            // "0" rather than null.
            roomid = String.valueOf(obj.optInt("rid", 0));
            // title is taken from the nickname key and headpic from avatar; the nickname field
            // itself is not set here.
            title = obj.optString("nickname");
            headpic = obj.optString("avatar");
            coverImage = obj.optString("phonehallposter");
            // With no default given, a missing status reads as 0, the same as the explicit
            // defaults on the lines below.
            status = obj.optInt("status");

            // Kept apart from roomType: roomType is fixed above, while this holds whatever number
            // the server sent as room_type.
            liveType = obj.optInt("room_type", 0);
            onlinenum = obj.optInt("number", 0);
        }
    }
}
