/*
 * Serializable system notice: a text body tied to a roomId, plus a notice flag on the message
 * itself.
 */
package com.aldano.gamefy.chat;

import java.io.Serializable;

public class SystemMessage extends MessageCoatiner implements Serializable {

    private Item body;

    /** 为 true 时不限房间，所有房间都显示 */
    private boolean notice;

    public boolean isNotice() {
        return notice;
    }

    public void setNotice(boolean notice) {
        this.notice = notice;
    }

    public Item getBody() {
        return body;
    }

    public void setBody(Item body) {
        this.body = body;
    }

    public static class Item implements Serializable {

        private String msg;
        /**
         * roomId only has a getter, while msg and msgType can be set.
         */
        private String roomId;
        private int msgType;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getRoomId() {
            return roomId;
        }

        public int getMsgType() {
            return msgType;
        }

        public void setMsgType(int msgType) {
            this.msgType = msgType;
        }
    }
}
