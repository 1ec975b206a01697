/*
 * Models a payload of nested match, team and video records as serializable beans with no logic
 * beyond getters and setters. The outer object holds four lists. livingList and reviewList both
 * use LivingListEntity rows, while reviewTop3DayList and subscribeList both use
 * ReviewTop3DayListEntity, which groups MatchEntity items under a day string. Each match or row
 * carries a team list whose element class depends on where it sits, and several of those team
 * classes share identical field sets while remaining distinct types. Setters store references as
 * given and getters hand the same references back, so lists are shared rather than copied.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GgameHome implements Serializable{

    /**
     * livingList and reviewList share the element type LivingListEntity. A row in either list
     * therefore exposes both the live fields (live_url, room_id, start_time) and the video fields
     * (vid, play_url, har_pic), and whatever a source does not fill stays 0 or null.
     */
    private List<LivingListEntity> livingList;
    private List<LivingListEntity> reviewList;

    /**
     * Both this field and subscribeList hold ReviewTop3DayListEntity elements. The declared type,
     * not the field name, decides what can be stored, so values for subscribeList must also be
     * ReviewTop3DayListEntity day groups.
     */
    private List<ReviewTop3DayListEntity> reviewTop3DayList;

    private List<ReviewTop3DayListEntity> subscribeList;

    /**
     * Each accessor pair on this class returns or replaces the stored list reference. A getter
     * returns null if its setter was never called, so callers iterating these lists need a null
     * check.
     */
    public List<LivingListEntity> getReviewList() {
        return reviewList;
    }

    /**
     * setReviewList takes the same element type as setLivingList, so a LivingListEntity list can
     * be placed in either field; nothing here tells the two apart.
     */
    public void setReviewList(List<LivingListEntity> reviewList) {
        this.reviewList = reviewList;
    }

    public List<ReviewTop3DayListEntity> getSubscribeList() {
        return subscribeList;
    }

    /**
     * setSubscribeList takes List<ReviewTop3DayListEntity>, the same type as setReviewTop3DayList.
     * Passing a List<SubscribeListEntity> here does not compile.
     */
    public void setSubscribeList(List<ReviewTop3DayListEntity> subscribeList) {
        this.subscribeList = subscribeList;
    }

    public List<LivingListEntity> getLivingList() {
        return livingList;
    }

    public void setLivingList(List<LivingListEntity> livingList) {
        this.livingList = livingList;
    }

    public List<ReviewTop3DayListEntity> getReviewTop3DayList() {
        return reviewTop3DayList;
    }

    public void setReviewTop3DayList(List<ReviewTop3DayListEntity> reviewTop3DayList) {
        this.reviewTop3DayList = reviewTop3DayList;
    }

    /**
     * Groups matches under one day string. sday is kept as text with no date parsing, and the
     * matches for that day sit in match_info.
     */
    public static class ReviewTop3DayListEntity implements Serializable{

        private String sday;
        /**
         * Declared as ArrayList rather than List. setMatch therefore accepts only an ArrayList or
         * a subclass of it, and a mapper filling this field must produce one.
         */
        private ArrayList<MatchEntity> match_info;

        public String getSday() {
            return sday;
        }

        public void setSday(String sday) {
            this.sday = sday;
        }

        /**
         * The accessor pair is named getMatch and setMatch while the field is match_info. A mapper
         * working through accessors sees a property called match, whereas one reading fields
         * directly sees match_info, so renaming either side changes which name gets bound.
         */
        public ArrayList<MatchEntity> getMatch() {
            return match_info;
        }

        public void setMatch(ArrayList<MatchEntity> match_info) {
            this.match_info = match_info;
        }

        /**
         * One match with its room, rule text and display names, plus three child lists:
         * team_score, team_info and video_info. No code relates these lists to each other, so
         * their lengths and ordering need not agree.
         */
        public static class MatchEntity implements Serializable{

            private int id;
            private String live_url;
            private String pic;
            private String rules;
            /**
             * room_id is a String even though id is an int, so it is kept as text and is not
             * constrained to digits.
             */
            private String room_id;
            private String en_name;
            private String course_name;

            public List<TeamInfoEntity> getTeam_info() {
                return team_info;
            }

            /**
             * Stores the given list as is. The team_score list, set separately, is not checked
             * against it.
             */
            public void setTeam_info(List<TeamInfoEntity> team_info) {
                this.team_info = team_info;
            }

            private List<TeamScoreEntity> team_score;
            private List<TeamInfoEntity> team_info;
            private List<VideoInfoEntity> video_info;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getLive_url() {
                return live_url;
            }

            public void setLive_url(String live_url) {
                this.live_url = live_url;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getRules() {
                return rules;
            }

            public void setRules(String rules) {
                this.rules = rules;
            }

            public String getRoom_id() {
                return room_id;
            }

            public void setRoom_id(String room_id) {
                this.room_id = room_id;
            }

            public String getEn_name() {
                return en_name;
            }

            public void setEn_name(String en_name) {
                this.en_name = en_name;
            }

            public String getCourse_name() {
                return course_name;
            }

            public void setCourse_name(String course_name) {
                this.course_name = course_name;
            }

            public List<TeamScoreEntity> getTeam_score() {
                return team_score;
            }

            public void setTeam_score(List<TeamScoreEntity> team_score) {
                this.team_score = team_score;
            }

            public List<VideoInfoEntity> getVideo_info() {
                return video_info;
            }

            /**
             * Stored as given, so a null passed here is kept and getVideo_info then returns null
             * rather than an empty list.
             */
            public void setVideo_info(List<VideoInfoEntity> video_info) {
                this.video_info = video_info;
            }


            /**
             * One video entry under a match. Its ints (vid, result_id, gid, match_num, ctime) are
             * independent values, with no link to the parent MatchEntity or its teams enforced
             * here.
             */
            public static class VideoInfoEntity implements Serializable{

                private int vid;
                private String play_url;
                private String har_pic;
                private int result_id;
                private int gid;
                private int match_num;
                /**
                 * ctime is an int, the same form as the field commented as a timestamp on
                 * LivingListEntity, and it passes through without conversion.
                 */
                private int ctime;

                public int getVid() {
                    return vid;
                }

                public void setVid(int vid) {
                    this.vid = vid;
                }

                public String getPlay_url() {
                    return play_url;
                }

                public void setPlay_url(String play_url) {
                    this.play_url = play_url;
                }

                public String getHar_pic() {
                    return har_pic;
                }

                public void setHar_pic(String har_pic) {
                    this.har_pic = har_pic;
                }

                public int getResult_id() {
                    return result_id;
                }

                public void setResult_id(int result_id) {
                    this.result_id = result_id;
                }

                public int getGid() {
                    return gid;
                }

                public void setGid(int gid) {
                    this.gid = gid;
                }

                public int getMatch_num() {
                    return match_num;
                }

                public void setMatch_num(int match_num) {
                    this.match_num = match_num;
                }

                public int getCtime() {
                    return ctime;
                }

                public void setCtime(int ctime) {
                    this.ctime = ctime;
                }
            }

            /**
             * Per-team score line holding nine fields: the five team identity fields of
             * TeamInfoEntity plus score, win_status, bet_status and match_number. It is a separate
             * class, so moving data between the two means copying field by field.
             */
            public static class TeamScoreEntity implements Serializable{

                private int score;

                public int getScore() {
                    return score;
                }

                public void setScore(int score) {
                    this.score = score;
                }

                public int getWin_status() {
                    return win_status;
                }

                public void setWin_status(int win_status) {
                    this.win_status = win_status;
                }

                public int getBet_status() {
                    return bet_status;
                }

                public void setBet_status(int bet_status) {
                    this.bet_status = bet_status;
                }

                /**
                 * win_status and bet_status are bare ints. No constants or checks here restrict
                 * their values, and unset ones read as 0.
                 */
                private int win_status;
                private int bet_status;
                private int result_id;
                private int team_id;
                private int team_rank;
                private String team_name;
                private String team_logo;
                private int match_number;

                public int getResult_id() {
                    return result_id;
                }

                public void setResult_id(int result_id) {
                    this.result_id = result_id;
                }

                public int getTeam_id() {
                    return team_id;
                }

                public void setTeam_id(int team_id) {
                    this.team_id = team_id;
                }

                public int getTeam_rank() {
                    return team_rank;
                }

                public void setTeam_rank(int team_rank) {
                    this.team_rank = team_rank;
                }

                public String getTeam_name() {
                    return team_name;
                }

                public void setTeam_name(String team_name) {
                    this.team_name = team_name;
                }

                public String getTeam_logo() {
                    return team_logo;
                }

                public void setTeam_logo(String team_logo) {
                    this.team_logo = team_logo;
                }

                public int getMatch_number() {
                    return match_number;
                }

                public void setMatch_number(int match_number) {
                    this.match_number = match_number;
                }
            }

            /**
             * Team identity only: id, result, name, logo and rank. ReviewListEntity declares
             * another class with the same simple name TeamInfoEntity but more fields, so imports
             * or qualified names must pick the intended one.
             */
            public static class TeamInfoEntity implements Serializable{
                private int team_id;

                public int getTeam_id() {
                    return team_id;
                }

                public void setTeam_id(int team_id) {
                    this.team_id = team_id;
                }

                private int result_id;
                private String team_name;
                private String team_logo;
                private int team_rank;

                public int getResult_id() {
                    return result_id;
                }

                public void setResult_id(int result_id) {
                    this.result_id = result_id;
                }

                public String getTeam_name() {
                    return team_name;
                }

                public void setTeam_name(String team_name) {
                    this.team_name = team_name;
                }

                public String getTeam_logo() {
                    return team_logo;
                }

                public void setTeam_logo(String team_logo) {
                    this.team_logo = team_logo;
                }

                public int getTeam_rank() {
                    return team_rank;
                }

                public void setTeam_rank(int team_rank) {
                    this.team_rank = team_rank;
                }
            }
        }
    }

    /**
     * One row of livingList or reviewList. It combines match fields (id, season_id, course_id,
     * start_time, live_url, pic, rules, room_id) with video fields (vid, match_num, play_url,
     * har_pic, result_id, gid) in one flat object, and team_info holds its TeamInfoEntityXX
     * entries.
     */
    public static class LivingListEntity implements Serializable {


        private int ctime;   //时间戳
        private String course_name;  //中文名
        private int course_id;    //游戏id
        private String en_name;  //英文名

        public int getVid() {
            return vid;
        }

        public void setVid(int vid) {
            this.vid = vid;
        }
        private int vid;
        public int getMatch_num() {
            return match_num;
        }

        public void setMatch_num(int match_num) {
            this.match_num = match_num;
        }

        private int match_num;
        private List<TeamInfoEntityXX> team_info;


        public String getPlay_url() {
            return play_url;
        }

        public void setPlay_url(String play_url) {
            this.play_url = play_url;
        }

        private String play_url;

        public String getHar_pic() {
            return har_pic;
        }

        public void setHar_pic(String har_pic) {
            this.har_pic = har_pic;
        }

        private String har_pic;
        public int getResult_id() {
            return result_id;
        }

        public void setResult_id(int result_id) {
            this.result_id = result_id;
        }

        private int result_id;

        public int getCtime() {
            return ctime;
        }

        public void setCtime(int ctime) {
            this.ctime = ctime;
        }

        /**
         * id, vid, gid, result_id, course_id and season_id are separate ints in this row. None is
         * derived from another, so each has to be set on its own.
         */
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getSeason_id() {
            return season_id;
        }

        public void setSeason_id(int season_id) {
            this.season_id = season_id;
        }

        private int id;

        public int getCourse_id() {
            return course_id;
        }

        public void setCourse_id(int course_id) {
            this.course_id = course_id;
        }

        public int getGid() {
            return gid;
        }

        public void setGid(int gid) {
            this.gid = gid;
        }

        private int season_id;

        private int gid;

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        /**
         * start_time is a String while ctime is an int, so the two time values are stored in
         * different forms. Nothing here converts one into the other or keeps them consistent.
         */
        private String start_time;
        private String live_url;
        private String pic;
        private String rules;
        private String room_id;

        public String getLive_url() {
            return live_url;
        }

        public void setLive_url(String live_url) {
            this.live_url = live_url;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getRules() {
            return rules;
        }

        public void setRules(String rules) {
            this.rules = rules;
        }

        public String getRoom_id() {
            return room_id;
        }

        public void setRoom_id(String room_id) {
            this.room_id = room_id;
        }

        public String getEn_name() {
            return en_name;
        }

        public void setEn_name(String en_name) {
            this.en_name = en_name;
        }

        public String getCourse_name() {
            return course_name;
        }

        public void setCourse_name(String course_name) {
            this.course_name = course_name;
        }

        public List<TeamInfoEntityXX> getTeam_info() {
            return team_info;
        }

        /**
         * Replaces the team list reference. Entries must be TeamInfoEntityXX, so TeamScoreEntity
         * or other team objects with the same fields cannot be stored here without copying.
         */
        public void setTeam_info(List<TeamInfoEntityXX> team_info) {
            this.team_info = team_info;
        }

        /**
         * Team entry for a LivingListEntity. It holds the same nine fields as TeamScoreEntity and
         * ReviewListEntity.TeamInfoEntity but is its own class, so instances are not assignable
         * between them.
         */
        public static class TeamInfoEntityXX implements Serializable {
            private int team_id;
            private int result_id;

            public int getTeam_id() {
                return team_id;
            }

            public void setTeam_id(int team_id) {
                this.team_id = team_id;
            }

            public int getResult_id() {
                return result_id;
            }

            public void setResult_id(int result_id) {
                this.result_id = result_id;
            }

            public String getTeam_name() {
                return team_name;
            }

            public void setTeam_name(String team_name) {
                this.team_name = team_name;
            }

            private String team_name;

            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }

            /**
             * score defaults to 0, so an entry whose score was never set reads the same as a team
             * that scored zero.
             */
            private int score;
            public int getMatch_number() {
                return match_number;
            }

            public void setMatch_number(int match_number) {
                this.match_number = match_number;
            }

            private int match_number;

            public int getWin_status() {
                return win_status;
            }

            public void setWin_status(int win_status) {
                this.win_status = win_status;
            }

            public int getBet_status() {
                return bet_status;
            }

            public void setBet_status(int bet_status) {
                this.bet_status = bet_status;
            }

            private int win_status;
            private int bet_status;

            public String getTeam_logo() {
                return team_logo;
            }

            public void setTeam_logo(String team_logo) {
                this.team_logo = team_logo;
            }

            public int getTeam_rank() {
                return team_rank;
            }

            public void setTeam_rank(int team_rank) {
                this.team_rank = team_rank;
            }

            private String team_logo;
            private int team_rank;
        }
    }

    /**
     * Day group whose match_info is a List<MatchInfoEntity> rather than an ArrayList, with
     * accessors getMatch_info and setMatch_info matching the field name. Its shape parallels
     * ReviewTop3DayListEntity, but the two classes are not interchangeable.
     */
    public static class SubscribeListEntity  implements Serializable {

        private String sday;
        private List<MatchInfoEntity> match_info;

        public String getSday() {
            return sday;
        }

        public void setSday(String sday) {
            this.sday = sday;
        }

        public List<MatchInfoEntity> getMatch_info() {
            return match_info;
        }

        public void setMatch_info(List<MatchInfoEntity> match_info) {
            this.match_info = match_info;
        }

        /**
         * Carries the same match fields as MatchEntity (id, live_url, pic, rules, room_id,
         * en_name, course_name) but only a team_info list, with no team_score or video_info.
         */
        public static class MatchInfoEntity implements Serializable {

            private int id;
            private String live_url;
            private String pic;
            private String rules;
            private String room_id;
            private String en_name;
            private String course_name;

            private List<TeamInfoEntityX> team_info;
            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getLive_url() {
                return live_url;
            }

            public void setLive_url(String live_url) {
                this.live_url = live_url;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getRules() {
                return rules;
            }

            public void setRules(String rules) {
                this.rules = rules;
            }

            public String getRoom_id() {
                return room_id;
            }

            public void setRoom_id(String room_id) {
                this.room_id = room_id;
            }

            public String getEn_name() {
                return en_name;
            }

            public void setEn_name(String en_name) {
                this.en_name = en_name;
            }

            public String getCourse_name() {
                return course_name;
            }

            public void setCourse_name(String course_name) {
                this.course_name = course_name;
            }

            public List<TeamInfoEntityX> getTeam_info() {
                return team_info;
            }

            public void setTeam_info(List<TeamInfoEntityX> team_info) {
                this.team_info = team_info;
            }

            /**
             * Carries the same five fields as MatchEntity.TeamInfoEntity, without score, status or
             * match_number. Unset values read as 0 or null.
             */
            public static class TeamInfoEntityX  implements Serializable {

                private int team_id;
                private int result_id;
                private String team_name;
                private String team_logo;
                private int team_rank;

                public int getTeam_id() {
                    return team_id;
                }

                public void setTeam_id(int team_id) {
                    this.team_id = team_id;
                }

                public int getResult_id() {
                    return result_id;
                }

                public void setResult_id(int result_id) {
                    this.result_id = result_id;
                }

                public String getTeam_name() {
                    return team_name;
                }

                public void setTeam_name(String team_name) {
                    this.team_name = team_name;
                }

                public String getTeam_logo() {
                    return team_logo;
                }

                public void setTeam_logo(String team_logo) {
                    this.team_logo = team_logo;
                }

                public int getTeam_rank() {
                    return team_rank;
                }

                public void setTeam_rank(int team_rank) {
                    this.team_rank = team_rank;
                }
            }
        }
    }

    /**
     * A flat video row (vid, play_url, har_pic, match_num, result_id, gid, ctime) with course and
     * English names. Its team_info list uses the TeamInfoEntity nested inside this class, not the
     * class of the same simple name inside MatchEntity.
     */
    public static class ReviewListEntity implements Serializable {

        private int vid;
        private String play_url;
        private String har_pic;
        private int match_num;

        public String getCourse_name() {
            return course_name;
        }

        public void setCourse_name(String course_name) {
            this.course_name = course_name;
        }

        private String course_name;
        private int result_id;


        private int ctime;

        public String getEn_name() {
            return en_name;
        }

        public void setEn_name(String en_name) {
            this.en_name = en_name;
        }

        private String en_name;

        private int gid;
        /**
         * Inside this class the simple name TeamInfoEntity resolves to the class nested below.
         */
        private List<TeamInfoEntity> team_info;

        public int getVid() {
            return vid;
        }

        public void setVid(int vid) {
            this.vid = vid;
        }

        public int getMatch_num() {
            return match_num;
        }

        public void setMatch_num(int match_num) {
            this.match_num = match_num;
        }

        public int getGid() {
            return gid;
        }

        public void setGid(int gid) {
            this.gid = gid;
        }

        public String getPlay_url() {
            return play_url;
        }

        public void setPlay_url(String play_url) {
            this.play_url = play_url;
        }

        public String getHar_pic() {
            return har_pic;
        }

        public void setHar_pic(String har_pic) {
            this.har_pic = har_pic;
        }

        public int getResult_id() {
            return result_id;
        }

        public void setResult_id(int result_id) {
            this.result_id = result_id;
        }

        public int getCtime() {
            return ctime;
        }

        public void setCtime(int ctime) {
            this.ctime = ctime;
        }

        public List<TeamInfoEntity> getTeam_info() {
            return team_info;
        }

        public void setTeam_info(List<TeamInfoEntity> team_info) {
            this.team_info = team_info;
        }

        /**
         * Holds the same nine fields as TeamInfoEntityXX, including score, win_status, bet_status
         * and match_number, each defaulting to 0 or null when absent.
         */
        public static class TeamInfoEntity  implements Serializable {

            private int team_id;
            private String team_logo;
            private String team_name;
            private int result_id;
            private int match_number;

            public int getTeam_rank() {
                return team_rank;
            }

            public void setTeam_rank(int team_rank) {
                this.team_rank = team_rank;
            }

            private int team_rank;

            private int score;
            private int win_status;
            private int bet_status;

            public int getTeam_id() {
                return team_id;
            }

            public void setTeam_id(int team_id) {
                this.team_id = team_id;
            }

            public int getResult_id() {
                return result_id;
            }

            public void setResult_id(int result_id) {
                this.result_id = result_id;
            }

            public String getTeam_name() {
                return team_name;
            }

            public void setTeam_name(String team_name) {
                this.team_name = team_name;
            }

            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public int getMatch_number() {
                return match_number;
            }

            public void setMatch_number(int match_number) {
                this.match_number = match_number;
            }

            public int getWin_status() {
                return win_status;
            }

            public void setWin_status(int win_status) {
                this.win_status = win_status;
            }

            public int getBet_status() {
                return bet_status;
            }

            public void setBet_status(int bet_status) {
                this.bet_status = bet_status;
            }

            public String getTeam_logo() {
                return team_logo;
            }

            public void setTeam_logo(String team_logo) {
                this.team_logo = team_logo;
            }
        }
    }
}
