/*
 * Describes a room operation on a user. It combines the inherited MessageCoatiner fields with a
 * Serializable Item naming the acting user (uid, uname, grade), the affected user (bUid, bUname,
 * btype), the operation type, text and a clickedUid flag. Several accessor names differ from their
 * fields: getBuid/setBuid use bUid, getBname/setBname use bUname, and getUsername/setUsername use
 * uname. As a result, bean-style property names are buid, bname and username, not the field names.
 */
package com.aldano.gamefy.chat;

import java.io.Serializable;

public class SystemGroupMessage extends MessageCoatiner implements Serializable{

    public Item getBody() {
        return body;
    }

    public void setBody(Item body) {
        this.body = body;
    }

    private Item body;

    public static class Item implements Serializable{
        private String uid;
        private int type;//1成为管理员，2取消管理员，3手动禁言，4解除禁言，5被踢出房间，6被拉入到房间黑名单,7房间禁主播
        private String uname;
        private String bUid;//房间被操作的用户ID
        /**
         * btype has no comment or check, and any int is stored as given.
         */
        private int btype;
        private String bUname;//房间被操作的用户昵称
        private String msg;
        /**
         * clickedUid stays false until it is set.
         */
        private boolean clickedUid;//需要点击uid
        private int grade;

        public int getGrade() {
            return grade;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        public int getMsgType() {
            return msgType;
        }

        public void setMsgType(int msgType) {
            this.msgType = msgType;
        }

        /**
         * msgType is an int distinct from the inherited String msg_type.
         */
        private int msgType;//消息类型

        public boolean isClickedUid() {
            return clickedUid;
        }

        public void setClickedUid(boolean clickedUid) {
            this.clickedUid = clickedUid;
        }

        public String getBuid() {
            return bUid;
        }

        public void setBuid(String bUid) {
            this.bUid = bUid;
        }

        public String getBname() {
            return bUname;
        }

        public void setBname(String bUname) {
            this.bUname = bUname;
        }

        public int getBtype() {
            return btype;
        }

        public void setBtype(int btype) {
            this.btype = btype;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUsername() {
            return uname;
        }

        public void setUsername(String uname) {
            this.uname = uname;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }


}
