/*
 * Page of match entries: a val list plus next_key and pre_key strings. Each ValEntity links two
 * team records and holds string scores for host and away, an int id and room_id, a long start_time
 * and an is_live flag. The two team classes hold the same five fields but are separate types.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class MatchNormalBean implements Serializable {

    private String next_key;
    private String pre_key;
    private List<ValEntity> val;

    public String getNext_key() {
        return next_key;
    }

    public String getPre_key() {
        return pre_key;
    }

    public List<ValEntity> getVal() {
        return val;
    }

    public static class ValEntity implements Serializable {

        private A_team_infoEntity a_team_info;
        /**
         * Scores are strings, so sorting or comparing them as text misorders numbers ("10" sorts
         * before "9"); parse them first.
         */
        private String away_score;
        private B_team_infoEntity b_team_info;
        private String en_name;
        private String host_score;
        private int id;
        private int room_id;
        private long start_time;
        private boolean is_live;

        public A_team_infoEntity getA_team_info() {
            return a_team_info;
        }

        public String getAway_score() {
            return away_score;
        }

        public B_team_infoEntity getB_team_info() {
            return b_team_info;
        }

        public String getEn_name() {
            return en_name;
        }

        public String getHost_score() {
            return host_score;
        }

        public int getId() {
            return id;
        }

        public int getRoom_id() {
            return room_id;
        }

        public long getStart_time() {
            return start_time;
        }

        /**
         * The getter name repeats the is prefix because the boolean field itself is named is_live.
         */
        public boolean isIs_live() {
            return is_live;
        }
    }

    /**
     * A_team_infoEntity and B_team_infoEntity share fields but not a type, so a method written for
     * one cannot accept the other without a common parent.
     */
    public static class A_team_infoEntity implements Serializable {

        private int id;
        private int season_id;
        private String team_logo;
        private String team_name;
        /**
         * team_rank is a string, so ranks compare as text unless parsed.
         */
        private String team_rank;

        public int getId() {
            return id;
        }

        public int getSeason_id() {
            return season_id;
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

    public static class B_team_infoEntity implements Serializable {

        private int id;
        private int season_id;
        private String team_logo;
        private String team_name;
        private String team_rank;

        public int getId() {
            return id;
        }

        public int getSeason_id() {
            return season_id;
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
}
