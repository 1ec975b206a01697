/*
 * Mutable danmu record that combines text, gift and sender fields and declares DANMU_COLOR and
 * DANMU_TYPE constants at its end. The setters for colorType and type store any int without
 * checking it against those constants. live and self are plain flags with no logic attached.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class Danmu implements Serializable {

    private int colorType;
    private String content;
    private int giftId;
    private int giftNum;
    private String nickname;
    private String noble;
    private int type;
    private String uid;
    private boolean live;
    private boolean self;
    /**
     * giftName has a setter but no getter, so nothing outside the class reads it directly.
     */
    private String giftName;

    public int getColorType() {
        return colorType;
    }

    public void setColorType(int colorType) {
        this.colorType = colorType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNoble() {
        return noble;
    }

    public void setNoble(String noble) {
        this.noble = noble;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    /** 弹幕颜色，与聊天服务的弹幕类别一致：1 蓝色，2 黄色，3 红色 */
    public static final int DANMU_COLOR_BLUE = 1;
    /**
     * The color codes start at 1, so a colorType left at its default 0 matches none of them.
     */
    public static final int DANMU_COLOR_YELLOW = 2;
    public static final int DANMU_COLOR_RED = 3;

    /** 弹幕类型：普通文字、彩色、礼物、贵族 */
    public static final int DANMU_TYPE_TEXT = 0;
    /**
     * DANMU_TYPE_TEXT, declared just above, is 0, the default of an unset int, so a Danmu whose
     * setType is never called reads as text.
     */
    public static final int DANMU_TYPE_COLOR = 1;
    public static final int DANMU_TYPE_GIFT = 2;
    public static final int DANMU_TYPE_NOBLE = 3;
}
