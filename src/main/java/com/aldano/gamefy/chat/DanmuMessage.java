/*
 * Serializable danmu message with the same body shape as ChatMessage, plus a danmuType code and a
 * boolean admin flag in place of an int. Item is Serializable, so the body is serialized with the
 * message.
 */
package com.aldano.gamefy.chat;

import java.io.Serializable;

public class DanmuMessage extends MessageCoatiner implements Serializable {

    private Item body;

    public Item getBody() {
        return body;
    }

    public void setBody(Item body) {
        this.body = body;
    }

    public static class Item implements Serializable {

        /**
         * Only danmuType, type and msgType have setters.
         */
        private int danmuType;
        private int grade;
        private String msg;
        private String noble;
        private int type;
        private String uid;
        private String uname;
        /**
         * Read through isAdmin(), a boolean getter, unlike the int flag in ChatMessage.
         */
        private boolean admin;
        private int msgType;

        public int getDanmuType() {
            return danmuType;
        }

        public void setDanmuType(int danmuType) {
            this.danmuType = danmuType;
        }

        public int getGrade() {
            return grade;
        }

        public String getMsg() {
            return msg;
        }

        public String getNoble() {
            return noble;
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

        public String getUname() {
            return uname;
        }

        public boolean isAdmin() {
            return admin;
        }

        public int getMsgType() {
            return msgType;
        }

        public void setMsgType(int msgType) {
            this.msgType = msgType;
        }
    }
}
