/*
 * Two-level Serializable holder: the outer object keeps one InfoEntity under info, and InfoEntity
 * carries the values. These are duration, status, grade, three long experience values, focus as an
 * int, head picture and room id, each with a plain getter and setter.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;

/**
 * No serialVersionUID is declared here, so Java derives it from the class shape, and any field
 * change makes older serialized copies fail to load.
 */
public class AnchorInfo implements Serializable {

    private InfoEntity info;

    public InfoEntity getInfo() {
        return info;
    }

    public void setInfo(InfoEntity info) {
        this.info = info;
    }

    /**
     * Static nested, so an InfoEntity holds no hidden reference to an AnchorInfo and can be built
     * and serialized on its own.
     */
    public static class InfoEntity implements Serializable {
        private int duration;
        private int anchorStatus;
        private long endExp;
        private int grade;
        private long startExp;
        /**
         * focus is an int here, whereas Anchor stores its focus state as a boolean.
         */
        private int focus;
        private long anchorExp;
        private String headPic;
        private int roomid;

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getAnchorStatus() {
            return anchorStatus;
        }

        public void setAnchorStatus(int anchorStatus) {
            this.anchorStatus = anchorStatus;
        }

        public long getEndExp() {
            return endExp;
        }

        public void setEndExp(long endExp) {
            this.endExp = endExp;
        }

        public int getGrade() {
            return grade;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        public long getStartExp() {
            return startExp;
        }

        public void setStartExp(long startExp) {
            this.startExp = startExp;
        }

        public int getFocus() {
            return focus;
        }

        public void setFocus(int focus) {
            this.focus = focus;
        }

        public long getAnchorExp() {
            return anchorExp;
        }

        public void setAnchorExp(long anchorExp) {
            this.anchorExp = anchorExp;
        }

        public String getHeadPic() {
            return headPic;
        }

        public void setHeadPic(String headPic) {
            this.headPic = headPic;
        }

        public int getRoomid() {
            return roomid;
        }

        public void setRoomid(int roomid) {
            this.roomid = roomid;
        }
    }
}
