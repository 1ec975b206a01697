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

        private String danmuType;
        private int grade;
        private String msg;
        private String noble;
        private int type;
        private String uid;
        private String uname;
        private boolean admin;

        public String getDanmuType() {
            return danmuType;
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

        public String getUid() {
            return uid;
        }

        public String getUname() {
            return uname;
        }

        public boolean isAdmin() {
            return admin;
        }
    }
}
