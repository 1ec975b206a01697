/*
 * Serializable message whose Item body carries the grade, text, type, sender uid, username and
 * msgType.
 */
package com.aldano.gamefy.chat;

import java.io.Serializable;

public class FirstSendFreeGiftMessage extends MessageCoatiner implements Serializable {

    private Item body;

    public Item getBody() {
        return body;
    }

    public void setBody(Item body) {
        this.body = body;
    }

    public static class Item implements Serializable {

        private int grade;
        private String msg;
        private int type;
        private String uid;
        /**
         * Named username here, while the chat and danmu bodies use uname.
         */
        private String username;
        /**
         * msgType is the only Item field with a setter.
         */
        private int msgType;

        public int getGrade() {
            return grade;
        }

        public String getMsg() {
            return msg;
        }

        public int getType() {
            return type;
        }

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public int getMsgType() {
            return msgType;
        }

        public void setMsgType(int msgType) {
            this.msgType = msgType;
        }
    }
}
