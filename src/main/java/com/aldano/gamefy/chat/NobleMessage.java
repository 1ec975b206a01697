/*
 * Holds a noble notice for a room. It combines the inherited MessageCoatiner fields with a
 * Serializable Item carrying the user and anchor names, the noble and noblename strings, grade,
 * message text, and the needNext and notifyFraction hints. It mirrors the matching fields of
 * GiftMessage.Item but carries no gift or user-id data, and all fields are plain properties.
 */
package com.aldano.gamefy.chat;

import java.io.Serializable;

public class NobleMessage extends MessageCoatiner implements Serializable{

    public Item getBody() {
        return body;
    }

    public void setBody(Item body) {
        this.body = body;
    }

    /**
     * Null until setBody is called, so getBody may return null.
     */
    private Item body;

    public static class Item implements Serializable{
        private int grade;
        private String msg;
        private boolean needNext;//是否需要下面消息处理
        private int notifyFraction;//次序控制
        private String roomid;//房间号
        private String noble;//贵族
        private String username;//用户名
        private String anchorname;//主播名
        /**
         * noblename is a second String alongside noble. Nothing here ties the two together, so
         * callers fill each one separately.
         */
        private String noblename;

        public int getMsgType() {
            return msgType;
        }

        public void setMsgType(int msgType) {
            this.msgType = msgType;
        }

        /**
         * msgType is an int that is separate from the inherited String msg_type.
         */
        private int msgType;//消息类型

        public int getGrade() {
            return grade;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public boolean isNeedNext() {
            return needNext;
        }

        public void setNeedNext(boolean needNext) {
            this.needNext = needNext;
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

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getAnchorname() {
            return anchorname;
        }

        public void setAnchorname(String anchorname) {
            this.anchorname = anchorname;
        }

        public String getNoblename() {
            return noblename;
        }

        public void setNoblename(String noblename) {
            this.noblename = noblename;
        }
    }

}
