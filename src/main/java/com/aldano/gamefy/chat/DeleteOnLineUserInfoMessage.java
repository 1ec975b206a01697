/*
 * Carries the data for removing one user from a room's online-user list. It combines the inherited
 * MessageCoatiner fields (roomId, msg_type, biz_type, cat_type) with an Item body holding the user
 * id, exit type, admin flag, avatar thumbnail, list index and ruid. Both the outer message and
 * Item are Serializable, and every field is reached only through plain getters and setters.
 */
package com.aldano.gamefy.chat;

import java.io.Serializable;

public class DeleteOnLineUserInfoMessage extends MessageCoatiner implements Serializable{

    public Item getBody() {
        return body;
    }

    public void setBody(Item body) {
        this.body = body;
    }

    private Item body;

    public static class Item implements Serializable{
        private String uid;//用户ID
        /**
         * The setter does no checking, so values outside 1 to 3 are stored as given.
         */
        private int type;//退出类型：1主播退出，2管理员退出，3用户退出
        private int isadmin;//是否是管理员，0否 ，1是
        private String headpicthumb;//头像
        /**
         * The index is stored as given, so a stale or negative value passes through unchanged.
         */
        private int index;//在线用户所在集合的索引
        private String ruid;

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

        public int getIsadmin() {
            return isadmin;
        }

        public void setIsadmin(int isadmin) {
            this.isadmin = isadmin;
        }

        public String getHeadpicthumb() {
            return headpicthumb;
        }

        public void setHeadpicthumb(String headpicthumb) {
            this.headpicthumb = headpicthumb;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getRuid() {
            return ruid;
        }

        public void setRuid(String ruid) {
            this.ruid = ruid;
        }
    }
}
