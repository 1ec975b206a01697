/*
 * Carries a snapshot of a live room's statistics and anchor details. It combines the inherited
 * MessageCoatiner fields with a Serializable Item holding online, heat, coin and fan counts, live
 * status, anchor name, avatar, duration, text and uid. All counts and the duration are Strings, so
 * any parsing or formatting happens outside this class.
 */
package com.aldano.gamefy.chat;

import java.io.Serializable;

public class StatemetnMessage extends MessageCoatiner implements Serializable{

    public Item getBody() {
        return body;
    }

    public void setBody(Item body) {
        this.body = body;
    }

    /**
     * Null until setBody is called.
     */
    private Item body;

    public static class Item implements Serializable{
        /**
         * The counts are held as Strings rather than numbers, so a non-numeric value is accepted
         * as given and only fails when a reader parses it.
         */
        private String onlineNum;//在线人数
        private String hotNum;//热度
        private String coinNum;//本场贡献
        private String fansNum;//粉丝数
        /**
         * liveStatus is the only int field, and any int is accepted since the setter does no range
         * check.
         */
        private int liveStatus;//直播状态
        private String actorName;//主播昵称
        private String headpicthumb;//头像
        /**
         * dutation is a free-form String, and this class sets no unit or format for it.
         */
        private String dutation;//直播时长
        private String msg;
        private String uid;

        public String getOnlineNum() {
            return onlineNum;
        }

        public void setOnlineNum(String onlineNum) {
            this.onlineNum = onlineNum;
        }

        public String getHotNum() {
            return hotNum;
        }

        public void setHotNum(String hotNum) {
            this.hotNum = hotNum;
        }

        public String getCoinNum() {
            return coinNum;
        }

        public void setCoinNum(String coinNum) {
            this.coinNum = coinNum;
        }

        public String getFansNum() {
            return fansNum;
        }

        public void setFansNum(String fansNum) {
            this.fansNum = fansNum;
        }

        public int getLiveStatus() {
            return liveStatus;
        }

        public void setLiveStatus(int liveStatus) {
            this.liveStatus = liveStatus;
        }

        public String getActorName() {
            return actorName;
        }

        public void setActorName(String actorName) {
            this.actorName = actorName;
        }

        public String getHeadpicthumb() {
            return headpicthumb;
        }

        public void setHeadpicthumb(String headpicthumb) {
            this.headpicthumb = headpicthumb;
        }

        public String getDutation() {
            return dutation;
        }

        public void setDutation(String dutation) {
            this.dutation = dutation;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
