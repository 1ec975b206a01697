/*
 * Serializable chat message: a MessageCoatiner with a body of type Item that holds the text,
 * sender id and name, grade, admin flag, noble value and type codes. Item is Serializable too, so
 * the whole message serializes together with its body.
 */
package com.aldano.gamefy.chat;

import java.io.Serializable;

public class ChatMessage extends MessageCoatiner implements Serializable {

    private Item body;

    public Item getBody() {
        return body;
    }

    public void setBody(Item body) {
        this.body = body;
    }

    public static class Item implements Serializable {

        /**
         * Of the Item fields only chatContent, type and msgType have setters; the rest are only
         * read here.
         */
        private String chatContent;
        private int grade;
        /**
         * isAdmin is an int here, not a boolean as in DanmuMessage.
         */
        private int isAdmin;
        private String msg;
        private String noble;
        private int type;
        private String uid;
        private String uname;
        private int msgType;

        public String getChatContent() {
            return chatContent;
        }

        public void setChatContent(String chatContent) {
            this.chatContent = chatContent;
        }

        public int getGrade() {
            return grade;
        }

        public int getIsAdmin() {
            return isAdmin;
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

        public int getMsgType() {
            return msgType;
        }

        public void setMsgType(int msgType) {
            this.msgType = msgType;
        }
    }
}
