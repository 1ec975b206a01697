/*
 * Holds two lists of review entries, c_review_list and reviewList, which share the
 * CReviewListEntity element type. Each entry carries string fields such as duration, play count
 * and play URL, a list of news items with an int id and a title, and a list of team infos with
 * score, id, logo, name and rank, all as strings. Only vid can be changed after filling.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class TeamVideo implements Serializable {

    /**
     * The two lists are filled separately and share one element type, so either may be null while
     * the other is set. Check each one.
     */
    private List<CReviewListEntity> c_review_list;
    private List<CReviewListEntity> reviewList;

    public List<CReviewListEntity> getC_review_list() {
        return c_review_list;
    }

    public List<CReviewListEntity> getReviewList() {
        return reviewList;
    }

    /**
     * Every field here, team_rank included, is a String, so ordering teams by rank needs parsing
     * first.
     */
    public static class Team_infoEntity implements Serializable {

        private String score;
        private String team_id;
        private String team_logo;
        private String team_name;
        private String team_rank;

        public String getScore() {
            return score;
        }

        public String getTeam_id() {
            return team_id;
        }

        public String getTeam_logo() {
            return team_logo;
        }

        public String getTeam_name() {
            return team_name;
        }

        public String getTeam_rank() {
            return team_rank;
        }
    }

    public static class CReviewListEntity implements Serializable {
        /**
         * duration and play_num are Strings, unlike the int fields in RecordEntry, so numeric use
         * needs parsing.
         */
        private String duration;
        private String en_name;
        private String game_id;
        private String har_pic;
        private String id;
        private List<NewsEntity> news;
        private String play_num;
        private String play_url;
        private String season_id;
        private String subtitle;
        /**
         * Its elements are the static Team_infoEntity type declared above.
         */
        private List<Team_infoEntity> team_info;
        private String vid;

        public String getDuration() {
            return duration;
        }

        public String getEn_name() {
            return en_name;
        }

        public String getGame_id() {
            return game_id;
        }

        public String getHar_pic() {
            return har_pic;
        }

        public String getId() {
            return id;
        }

        public List<NewsEntity> getNews() {
            return news;
        }

        public String getPlay_num() {
            return play_num;
        }

        public String getPlay_url() {
            return play_url;
        }

        public String getSeason_id() {
            return season_id;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public List<Team_infoEntity> getTeam_info() {
            return team_info;
        }

        public String getVid() {
            return vid;
        }

        /**
         * The only mutable field. Changing it edits this entry in place for every holder of it.
         */
        public void setVid(String vid) {
            this.vid = vid;
        }

        /**
         * A static nested class, so deserializers can create it on its own. Its id is an int,
         * while the enclosing entry's id is a String.
         */
        public static class NewsEntity implements Serializable {
            private int id;
            private String title;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
