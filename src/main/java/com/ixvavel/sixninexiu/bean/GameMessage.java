/*
 * Splits a message into two parts. The head carries an int msgid. The body carries result, status,
 * lessTime, a time String, inner and outer ids and names, and a list of GameUserInfo. Both parts
 * are nested Serializable classes, so the message serializes as one object graph.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class GameMessage implements Serializable {

    private Msgbody msgbody;
    private Msghead msghead;

    public Msgbody getMsgbody() {
        return msgbody;
    }

    public void setMsgbody(Msgbody msgbody) {
        this.msgbody = msgbody;
    }

    public Msghead getMsghead() {
        return msghead;
    }

    public void setMsghead(Msghead msghead) {
        this.msghead = msghead;
    }

    public static class Msghead implements Serializable {

        private int msgid;

        public int getMsgid() {
            return msgid;
        }

        public void setMsgid(int msgid) {
            this.msgid = msgid;
        }
    }

    /**
     * Has getters only, so its fields get values only through reflection or deserialization; until
     * then, the ints read 0 and the time, names and users read null.
     */
    public static class Msgbody implements Serializable {

        private int result;
        private int status;
        /**
         * lessTime is an int while time is a String, so the two cannot be compared without
         * converting one.
         */
        private int lessTime;
        private String time;
        private int inner_id;
        private String inner_name;
        private int outer_id;
        private String outer_name;
        private List<GameUserInfo> users;

        public int getResult() {
            return result;
        }

        public int getStatus() {
            return status;
        }

        public int getLessTime() {
            return lessTime;
        }

        public String getTime() {
            return time;
        }

        public int getInner_id() {
            return inner_id;
        }

        public String getInner_name() {
            return inner_name;
        }

        public int getOuter_id() {
            return outer_id;
        }

        public String getOuter_name() {
            return outer_name;
        }

        public List<GameUserInfo> getUsers() {
            return users;
        }
    }
}
