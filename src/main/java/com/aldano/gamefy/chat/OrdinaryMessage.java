/*
 * Carries a plain room update: the inherited MessageCoatiner fields and a Serializable Item with
 * text, room heat, online count and uid. The Item keeps its own roomId beside the inherited one,
 * and nothing keeps the two in step.
 */
package com.aldano.gamefy.chat;

import java.io.Serializable;

public class OrdinaryMessage extends MessageCoatiner implements Serializable{

    public Item getBody() {
        return body;
    }

    public void setBody(Item body) {
        this.body = body;
    }

    private Item body;

    public static class Item implements Serializable{
        private String roomId;  //房间号
        private String msg; //消息内容
        /**
         * hotNum and onlineNum are longs here, while StatemetnMessage.Item keeps the same figures
         * as Strings, so moving values between them needs conversion.
         */
        private long hotNum;//房间热度
        private long onlineNum;//在线人数
        private String uid;

        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public long getHotNum() {
            return hotNum;
        }

        public void setHotNum(long hotNum) {
            this.hotNum = hotNum;
        }

        public long getOnlineNum() {
            return onlineNum;
        }

        public void setOnlineNum(long onlineNum) {
            this.onlineNum = onlineNum;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
