/*
 * Models a serializable schedule: a list of WatchlistEntity groups, each with its own timing,
 * images and season data, plus an ArrayList of InfoEntity rows. Data moves in and out only through
 * the field accessors, which store and return references unchanged. start_time and end_time are
 * long here, unlike the int start_time in the other entry classes, so these values can exceed
 * 2,147,483,647 without wrapping.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MatchSchedu implements Serializable {

    /**
     * The field name starts with a capital, but introspection on getWatchlist lowercases the name
     * to the property "watchlist". Accessor-based and field-based mapping therefore see this key
     * with different case.
     */
    private List<WatchlistEntity> Watchlist;

    public List<WatchlistEntity> getWatchlist() {
        return Watchlist;
    }

    public void setWatchlist(List<WatchlistEntity> Watchlist) {
        this.Watchlist = Watchlist;
    }

    /**
     * Static and public, so instances can be built without an enclosing MatchSchedu; nothing ties
     * a WatchlistEntity back to its parent list.
     */
    public static class WatchlistEntity implements Serializable{
        private int gameId;
        private int opening_state;
        /**
         * Nothing here checks that end_time is at or after start_time; both default to 0 when
         * unset.
         */
        private long start_time;
        private long end_time;
        private String logo;
        private String peopImage;
        private int seasonId;
        private String background;
        private String en_name;

        /**
         * Stays null until set, so iterating getInfo() without a check throws
         * NullPointerException.
         */
        private ArrayList<InfoEntity> info;

        public int getGameId() {
            return gameId;
        }

        public void setGameId(int gameId) {
            this.gameId = gameId;
        }

        public int getOpening_state() {
            return opening_state;
        }

        public void setOpening_state(int opening_state) {
            this.opening_state = opening_state;
        }

        public long getStart_time() {
            return start_time;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public long getEnd_time() {
            return end_time;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getPeopImage() {
            return peopImage;
        }

        public void setPeopImage(String peopImage) {
            this.peopImage = peopImage;
        }

        public int getSeasonId() {
            return seasonId;
        }

        public void setSeasonId(int seasonId) {
            this.seasonId = seasonId;
        }

        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public String getEn_name() {
            return en_name;
        }

        public void setEn_name(String en_name) {
            this.en_name = en_name;
        }

        public ArrayList<InfoEntity> getInfo() {
            return info;
        }

        public void setInfo(ArrayList<InfoEntity> info) {
            this.info = info;
        }

        public static class InfoEntity implements Serializable{
            private long start_time;
            /**
             * roomId is text here, while MatchNormalListBean.MapEntity stores roomid as an int.
             */
            private String roomId;
            private int id;
            /**
             * Team ranks are Strings here but the int team_rank in MatchLiveInfo's team entities,
             * so moving a rank across needs Integer.parseInt or String.valueOf.
             */
            private String to_Team_rank;
            private String to_Team_name;
            private String to_Team_logo;
            /**
             * These three fields start with a capital, yet introspection on getTeam_logo,
             * getTeam_rank and getTeam_name lowercases the property names to "team_logo",
             * "team_rank" and "team_name". The to_Team_ fields keep matching names because they
             * already start lower case.
             */
            private String Team_logo;
            private String Team_rank;
            private String Team_name;
            private int host_score;
            /**
             * Spelled to_team_id here but to_teamid in MatchLiveInfo.WatchEntity and
             * MatchNormalListBean.MapEntity, so code matching fields by name must handle both
             * spellings.
             */
            private int to_team_id;
            private int resultId;
            private int away_score;
            private int team_id;
            private boolean is_live;
            private String live_url;

            private String play_url;//回放的url
            /**
             * An int here, defaulting to 0, while the field of the same name in MapEntity is a
             * String that defaults to null.
             */
            private int vid;

            /**
             * Has its own accessors and is independent of live_url; setting one leaves the other
             * unchanged.
             */
            private int to_Live_url;


            public String getPlay_url() {
                return play_url;
            }

            public void setPlay_url(String play_url) {
                this.play_url = play_url;
            }

            public int getVid() {
                return vid;
            }

            public void setVid(int vid) {
                this.vid = vid;
            }

            public long getStart_time() {
                return start_time;
            }

            public void setStart_time(long start_time) {
                this.start_time = start_time;
            }

            public String getRoomId() {
                return roomId;
            }

            public void setRoomId(String roomId) {
                this.roomId = roomId;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTo_Team_rank() {
                return to_Team_rank;
            }

            public void setTo_Team_rank(String to_Team_rank) {
                this.to_Team_rank = to_Team_rank;
            }

            public String getTo_Team_name() {
                return to_Team_name;
            }

            public void setTo_Team_name(String to_Team_name) {
                this.to_Team_name = to_Team_name;
            }

            public String getTo_Team_logo() {
                return to_Team_logo;
            }

            public void setTo_Team_logo(String to_Team_logo) {
                this.to_Team_logo = to_Team_logo;
            }

            public String getTeam_logo() {
                return Team_logo;
            }

            public void setTeam_logo(String Team_logo) {
                this.Team_logo = Team_logo;
            }

            public String getTeam_rank() {
                return Team_rank;
            }

            public void setTeam_rank(String Team_rank) {
                this.Team_rank = Team_rank;
            }

            public String getTeam_name() {
                return Team_name;
            }

            public void setTeam_name(String Team_name) {
                this.Team_name = Team_name;
            }

            public int getHost_score() {
                return host_score;
            }

            public void setHost_score(int host_score) {
                this.host_score = host_score;
            }

            public int getTo_team_id() {
                return to_team_id;
            }

            public void setTo_team_id(int to_team_id) {
                this.to_team_id = to_team_id;
            }

            public int getResultId() {
                return resultId;
            }

            public void setResultId(int resultId) {
                this.resultId = resultId;
            }

            public int getAway_score() {
                return away_score;
            }

            public void setAway_score(int away_score) {
                this.away_score = away_score;
            }

            public int getTeam_id() {
                return team_id;
            }

            public void setTeam_id(int team_id) {
                this.team_id = team_id;
            }

            public boolean isIs_live() {
                return is_live;
            }

            public void setIs_live(boolean is_live) {
                this.is_live = is_live;
            }

            public String getLive_url() {
                return live_url;
            }

            public void setLive_url(String live_url) {
                this.live_url = live_url;
            }

            public int getTo_Live_url() {
                return to_Live_url;
            }

            /**
             * Overwrites the stored int.
             */
            public void setTo_Live_url(int to_Live_url) {
                this.to_Live_url = to_Live_url;
            }
        }
    }
}
