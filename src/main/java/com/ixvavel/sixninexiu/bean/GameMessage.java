package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class GameMessage implements Serializable {

    private List<GameUserInfo> msgbody;
    private Msghead msghead;

    public List<GameUserInfo> getMsgbody() {
        return msgbody;
    }

    public void setMsgbody(List<GameUserInfo> msgbody) {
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
}
