/*
 * Bundles a boolean flag, a KwLibBin, a list of RoomSystemMessage and a list of chat strings into
 * one Serializable object, each reached through a plain getter and setter with no logic between
 * them.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * -------------------------------------------------
 * <p>
 * 类名：RoomSystemMsgResult
 * <p>
 * --------------------------------------------------
 */
public class RoomSystemMsgResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean doupic;

    private KwLibBin faceTrack;

    public boolean isDoupic() {
        return doupic;
    }

    public void setDoupic(boolean doupic) {
        this.doupic = doupic;
    }

    /**
     * Static, so it returns the class constant 1 and reads no instance state.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public KwLibBin getFaceTrack() {
        return faceTrack;
    }

    public void setFaceTrack(KwLibBin faceTrack) {
        this.faceTrack = faceTrack;
    }

    /**
     * 主播系统私信
     */
    private List<RoomSystemMessage> priv;

    /**
     * Null until set; getChatWord hands back that same list, not a copy.
     */
    private List<String> chatWord;

    public List<RoomSystemMessage> getPriv() {
        return priv;
    }

    public void setPriv(List<RoomSystemMessage> priv) {
        this.priv = priv;
    }

    public List<String> getChatWord() {
        return chatWord;
    }

    public void setChatWord(List<String> chatWord) {
        this.chatWord = chatWord;
    }
}
