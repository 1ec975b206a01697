/*
 * A serializable chat message whose body is one Item of loosely typed fields: user id and name,
 * message text, type codes, grade, noble, two admin flags, and separate id and text pairs for the
 * admin, appoint, kick and aga cases. The outer class adds only that body and a join-message flag
 * to what MessageCoatiner holds. OnSingleNickNameClickListener receives the whole message, so
 * callers reach the fields through getBody.
 */
package com.aldano.gamefy.chat;

import java.io.Serializable;

public class SystemSingleMessage extends MessageCoatiner implements  Serializable{


    /**
     * Null until setBody is called, and getBody returns whatever was last set, so readers must
     * handle a missing body.
     */
    private Item body;

    public Item getBody() {
        return body;
    }

    public void setBody(Item body) {
        this.body = body;
    }
    /**
     * Defaults to false, so a message counts as a join message only after setIsJoinMessage(true)
     * has been called.
     */
    private boolean isJoinMessage = false;

    public boolean isJoinMessage() {
        return isJoinMessage;
    }

    public void setIsJoinMessage(boolean isJoinMessage) {
        this.isJoinMessage = isJoinMessage;
    }

    /**
     * Implements Serializable because body is serialized along with the outer message; a
     * non-serializable field type here would make Java serialization of the message fail.
     */
    public static class Item implements Serializable {

        private String uid;
        private int type;
        private String uname;
        private String msg;
        private String admin_user_id;
        private int grade;

        public int getGrade() {
            return grade;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        /**
         * msgType is a second int code beside type; each has its own setter, and nothing here
         * keeps the two consistent.
         */
        public int getMsgType() {
            return msgType;
        }

        public void setMsgType(int msgType) {
            this.msgType = msgType;
        }

        private int msgType;
        private String appoint_msg;
        private String kick_uid;
        private String kick_msg;
        private String aga_uid;
        private String aga_msg;
        /**
         * admin (boolean) and isAdmin (int) are separate fields with separate accessors; setting
         * one never changes the other.
         */
        private boolean admin;
        private String noble;
        private int isAdmin;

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

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getAdmin_user_id() {
            return admin_user_id;
        }

        public void setAdmin_user_id(String admin_user_id) {
            this.admin_user_id = admin_user_id;
        }

        public String getAppoint_msg() {
            return appoint_msg;
        }

        public void setAppoint_msg(String appoint_msg) {
            this.appoint_msg = appoint_msg;
        }

        public String getKick_uid() {
            return kick_uid;
        }

        public void setKick_uid(String kick_uid) {
            this.kick_uid = kick_uid;
        }

        public String getKick_msg() {
            return kick_msg;
        }

        public void setKick_msg(String kick_msg) {
            this.kick_msg = kick_msg;
        }

        public String getAga_uid() {
            return aga_uid;
        }

        public void setAga_uid(String aga_uid) {
            this.aga_uid = aga_uid;
        }

        public String getAga_msg() {
            return aga_msg;
        }

        public void setAga_msg(String aga_msg) {
            this.aga_msg = aga_msg;
        }

        public boolean isAdmin() {
            return admin;
        }

        public void setAdmin(boolean admin) {
            this.admin = admin;
        }

        public String getNoble() {
            return noble;
        }

        public void setNoble(String noble) {
            this.noble = noble;
        }

        public int getIsAdmin() {
            return isAdmin;
        }

        public void setIsAdmin(int isAdmin) {
            this.isAdmin = isAdmin;
        }
    }
}
