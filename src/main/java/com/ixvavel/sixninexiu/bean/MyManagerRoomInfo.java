/*
 * Holds a code, a message and a DataBean whose roomList carries RoomListBean entries. The outer
 * class and DataBean have setters, but RoomListBean has getters only, so its fields cannot be
 * assigned through methods and read 0 or null by default.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class MyManagerRoomInfo implements Serializable {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * getRoomList returns the stored list itself, so callers that change it change this
         * object; it is null until set.
         */
        private List<RoomListBean> roomList;

        public List<RoomListBean> getRoomList() {
            return roomList;
        }

        public void setRoomList(List<RoomListBean> roomList) {
            this.roomList = roomList;
        }

        public static class RoomListBean implements Serializable {
            /**
             * rid is an int here but a string in GuardItem and HtmlUserInfo, so matching rooms
             * across those types needs a conversion; status and timestr are kept as text.
             */
            private int rid;
            private int roomtype;
            private String status;
            private String timestr;
            private int follownum;
            private String headimage;
            private String nickname;
            private int level;

            public int getRid() {
                return rid;
            }

            public int getRoomtype() {
                return roomtype;
            }

            public String getStatus() {
                return status;
            }

            public String getTimestr() {
                return timestr;
            }

            public int getFollownum() {
                return follownum;
            }

            public String getHeadimage() {
                return headimage;
            }

            public String getNickname() {
                return nickname;
            }

            public int getLevel() {
                return level;
            }
        }
    }
}
