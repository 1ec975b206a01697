/*
 * A serializable message whose one Item describes an online user: id, list index, thumbnail, an
 * int admin code and a type.
 */
package com.aldano.gamefy.chat;

import java.io.Serializable;

public class UpdateOnLineUserInfoMessage extends MessageCoatiner implements  Serializable{


    private Item body;

    public Item getBody() {
        return body;
    }

    public void setBody(Item body) {
        this.body = body;
    }

    /**
     * Serializable so the body is written and read together with the outer message under Java
     * serialization.
     */
    public static class Item implements Serializable {

        private String uid;
        private int index;
        private String headpicthumb;

        /**
         * Starts at 0, so an Item built without setIsadmin reports 0; index and type are plain
         * ints and also start at 0.
         */
        private int isadmin = 0;
        private int type;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getHeadpicthumb() {
            return headpicthumb;
        }

        public void setHeadpicthumb(String headpicthumb) {
            this.headpicthumb = headpicthumb;
        }

        public int getIsadmin() {
            return isadmin;
        }

        public void setIsadmin(int isadmin) {
            this.isadmin = isadmin;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
