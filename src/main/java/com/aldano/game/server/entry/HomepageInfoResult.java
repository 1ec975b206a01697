/*
 * Wraps one response payload on top of ResponseResult: data holds an Item with a start time
 * string, two numbers and a list of VideoItem entries. VideoItem gathers room, anchor, video and
 * live-stream fields, mostly URLs and counters, with int constants for the focus flag, the content
 * kind and the live state. Every member is a plain field reached through setters that store values
 * unchecked, so the types here only define what a parsed response can hold.
 */
package com.aldano.game.server.entry;

import com.aldano.gamefy.server.entry.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class HomepageInfoResult extends ResponseResult {
    private static final long serialVersionUID = 1326065642238874795L;
    /**
     * Null until setData is called; consumers must check it before reading the list.
     */
    private Item data;

    public Item getData() {
        return data;
    }

    public void setData(Item data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without an outer HomepageInfoResult, unlike the inner
     * classes in several other entry types.
     */
    public static class Item implements Serializable{
        /**
         * Kept as a String here while VideoItem.startTime is a long, so the two cannot be compared
         * without parsing.
         */
        private String startTime;
        /**
         * May be null; nothing initializes it.
         */
        private List<VideoItem> list;
        /**
         * Stored as given; nothing here ties recoNum to the size of list, so the two can disagree.
         */
        private int recoNum;
        private int templateType;

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public List<VideoItem> getList() {
            return list;
        }

        public void setList(List<VideoItem> list) {
            this.list = list;
        }

        public int getRecoNum() {
            return recoNum;
        }

        public void setRecoNum(int recoNum) {
            this.recoNum = recoNum;
        }

        public int getTemplateType() {
            return templateType;
        }

        public void setTemplateType(int templateType) {
            this.templateType = templateType;
        }

        public static class VideoItem implements Serializable{
            /**
             * Values for isfocuson, whose field starts at UN_FOCUSED.
             */
            public static final int FOCUSED = 1;
            public static final int UN_FOCUSED = 0;
            /**
             * Values for rtype and liveStatus; TYPE_LIVE and STATE_LIVE are both 1, so a bare 1
             * only has meaning together with the field it came from, and neither setter rejects
             * other values.
             */
            public static final int TYPE_LIVE = 1;
            public static final int TYPE_DOMAND = 2;
            public static final int STATE_LIVE = 1;
            public static final int STATE_UNSTART = 2;
            public static final int STATE_FINISH = 3;

            /**
             * Fields fall into blank-line groups: ids and title; room fields; the anchor's uid,
             * pictures and name; duration, subtitle and three URLs; counters; and stream and
             * status data. None is derived from another, so callers fill each one they need.
             */
            private String mid;
            private String title;
            private String vid;


            private String roomid;
            private int rtype;
            private String name;
            private String rdesc;

            private String uid;
            private String headpic;
            private String headpicthumb;
            private String actorname;

            /**
             * duration is text, not a number, so summing or comparing durations needs parsing
             * first.
             */
            private String duration;
            private String subtitle;
            private String sprUrl;
            private String stnUrl;
            private String hgtUrl;


            /**
             * clickNum is an int while hotNum is a String, so the two counters cannot be added
             * directly.
             */
            private int clickNum;
            /**
             * Starts as "0" rather than null, so an unset item still reads as a numeric string;
             * setHotNum(null) removes that guarantee.
             */
            private String hotNum = "0";

            private String anchorposter;
            /**
             * The two live-stream addresses are held side by side and set independently, so either
             * may be null while the other is present.
             */
            private String rtmpliveurl;
            private String hlsliveurl;
            private int grade;
            private int fansNum;
            /**
             * Starts at 0, equal to UN_FOCUSED; setIsfocuson stores any int, so 2 would be neither
             * FOCUSED nor UN_FOCUSED.
             */
            private int isfocuson=0;
            /**
             * topLimit is an int while onlineNum is a long; nothing here compares them or caps
             * onlineNum at topLimit.
             */
            private int topLimit;
            private long onlineNum;
            /**
             * The unit of this long is not fixed by this class; an unset item reports 0.
             */
            private long startTime;
            /**
             * Starts at 0, which matches none of STATE_LIVE, STATE_UNSTART or STATE_FINISH;
             * setLiveStatus accepts any int.
             */
            private int liveStatus;

            public String getMid() {
                return mid;
            }

            public void setMid(String mid) {
                this.mid = mid;
            }

            public String getHgtUrl() {
                return hgtUrl;
            }

            public void setHgtUrl(String hgtUrl) {
                this.hgtUrl = hgtUrl;
            }

            public String getVid() {
                return vid;
            }

            public void setVid(String vid) {
                this.vid = vid;
            }

            public String getRoomid() {
                return roomid;
            }

            public void setRoomid(String roomid) {
                this.roomid = roomid;
            }

            public int getRtype() {
                return rtype;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getRdesc() {
                return rdesc;
            }

            public void setRdesc(String rdesc) {
                this.rdesc = rdesc;
            }

            public void setRtype(int rtype) {
                this.rtype = rtype;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getDuration() {
                return duration;
            }

            public void setDuration(String duration) {
                this.duration = duration;
            }

            public String getSubtitle() {
                return subtitle;
            }

            public void setSubtitle(String subtitle) {
                this.subtitle = subtitle;
            }

            public String getSprUrl() {
                return sprUrl;
            }

            public void setSprUrl(String sprUrl) {
                this.sprUrl = sprUrl;
            }

            public String getStnUrl() {
                return stnUrl;
            }

            public void setStnUrl(String stnUrl) {
                this.stnUrl = stnUrl;
            }

            public int getClickNum() {
                return clickNum;
            }

            public void setClickNum(int clickNum) {
                this.clickNum = clickNum;
            }

            public String getHotNum() {
                return hotNum;
            }

            public void setHotNum(String hotNum) {
                this.hotNum = hotNum;
            }

            public String getActorname() {
                return actorname;
            }

            public void setActorname(String actorname) {
                this.actorname = actorname;
            }

            public String getHeadpicthumb() {
                return headpicthumb;
            }

            public void setHeadpicthumb(String headpicthumb) {
                this.headpicthumb = headpicthumb;
            }

            public String getHeadpic() {
                return headpic;
            }

            public void setHeadpic(String headpic) {
                this.headpic = headpic;
            }

            public int getGrade() {
                return grade;
            }

            public void setGrade(int grade) {
                this.grade = grade;
            }

            public int getFansNum() {
                return fansNum;
            }

            public void setFansNum(int fansNum) {
                this.fansNum = fansNum;
            }

            public int getIsfocuson() {
                return isfocuson;
            }

            public void setIsfocuson(int isfocuson) {
                this.isfocuson = isfocuson;
            }

            public int getTopLimit() {
                return topLimit;
            }

            public void setTopLimit(int topLimit) {
                this.topLimit = topLimit;
            }

            public long getOnlineNum() {
                return onlineNum;
            }

            public void setOnlineNum(long onlineNum) {
                this.onlineNum = onlineNum;
            }

            public long getStartTime() {
                return startTime;
            }

            public void setStartTime(long startTime) {
                this.startTime = startTime;
            }

            public int getLiveStatus() {
                return liveStatus;
            }

            public void setLiveStatus(int liveStatus) {
                this.liveStatus = liveStatus;
            }

            public String getRtmpliveurl() {
                return rtmpliveurl;
            }

            public void setRtmpliveurl(String rtmpliveurl) {
                this.rtmpliveurl = rtmpliveurl;
            }

            public String getHlsliveurl() {
                return hlsliveurl;
            }

            public void setHlsliveurl(String hlsliveurl) {
                this.hlsliveurl = hlsliveurl;
            }

            public String getAnchorposter() {
                return anchorposter;
            }

            public void setAnchorposter(String anchorposter) {
                this.anchorposter = anchorposter;
            }
        }
    }
}
