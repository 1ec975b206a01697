/*
 * Holds one gift event for a room. It combines the inherited MessageCoatiner fields with an Item
 * body describing the user (uid, name, avatar, grade, noble) and the gift (id, name, count,
 * display type), plus the needNext and notifyFraction hints. The outer message and its Item are
 * both Serializable. Every field is read and written only through plain accessors, with no checks
 * and no defaults beyond Java's zero, false and null.
 */
package com.aldano.gamefy.chat;

import java.io.Serializable;

public class GiftMessage extends MessageCoatiner implements Serializable{

    public Item getBody() {
        return body;
    }

    public void setBody(Item body) {
        this.body = body;
    }

    /**
     * Stays null until setBody is called, so readers of getBody must handle a message built
     * without a body.
     */
    private Item body;

    public static class Item implements Serializable{
        private String headpic;
        private String uid;
        private String uname;
        private int grade;
        /**
         * type is separate from gifttype and from the inherited biz and cat types, and this class
         * attaches no meaning to its value.
         */
        private int type;
        private String giftname;
        private String msg;
        private int giftnum;
        /**
         * Kept as a long, unlike the int fields; this class fixes no unit for it.
         */
        private long sendtime;
        private int giftid;
        private int gifttype;//礼物展示类型
        private boolean needNext;//是否需要下面消息处理
        /**
         * admin is a boolean here, while DeleteOnLineUserInfoMessage.Item carries the same idea as
         * an int isadmin of 0 or 1, so code that maps between them must convert.
         */
        private boolean admin;//是否是管理员，true为是
        private int notifyFraction;//次序控制
        private String roomid;//房间号
        private String noble;//贵族
        private String anchorname;//主播

        public int getMsgType() {
            return msgType;
        }

        public void setMsgType(int msgType) {
            this.msgType = msgType;
        }

        /**
         * msgType sits after its accessors but is an ordinary instance field. It is distinct from
         * the inherited String msg_type, so the two can disagree.
         */
        private int msgType;//消息类型

        public int getGiftid() {
            return giftid;
        }

        public void setGiftid(int giftid) {
            this.giftid = giftid;
        }

        public String getHeadpic() {
            return headpic;
        }

        public void setHeadpic(String headpic) {
            this.headpic = headpic;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public int getGrade() {
            return grade;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getGiftname() {
            return giftname;
        }

        public void setGiftname(String giftname) {
            this.giftname = giftname;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getGiftnum() {
            return giftnum;
        }

        public void setGiftnum(int giftnum) {
            this.giftnum = giftnum;
        }

        public long getSendtime() {
            return sendtime;
        }

        public void setSendtime(long sendtime) {
            this.sendtime = sendtime;
        }

        public int getGifttype() {
            return gifttype;
        }

        public void setGifttype(int gifttype) {
            this.gifttype = gifttype;
        }

        public boolean isNeedNext() {
            return needNext;
        }

        public void setNeedNext(boolean needNext) {
            this.needNext = needNext;
        }

        public boolean isAdmin() {
            return admin;
        }

        public void setAdmin(boolean admin) {
            this.admin = admin;
        }

        public int getNotifyFraction() {
            return notifyFraction;
        }

        public void setNotifyFraction(int notifyFraction) {
            this.notifyFraction = notifyFraction;
        }

        public String getRoomid() {
            return roomid;
        }

        public void setRoomid(String roomid) {
            this.roomid = roomid;
        }

        public String getNoble() {
            return noble;
        }

        public void setNoble(String noble) {
            this.noble = noble;
        }

        public String getAnchorname() {
            return anchorname;
        }

        public void setAnchorname(String anchorname) {
            this.anchorname = anchorname;
        }
    }
}
