/*
 * Groups one team record and its list of player records under a single MSCount holder. Everything
 * moves through direct getters and setters, which keep the passed references without copying or
 * validation. Most team and player statistics are stored as Strings, while ids, counts, ranks and
 * times stay ints, so arithmetic on a statistic first needs parsing. Nothing ties a player's
 * team_id or season_id to the team's fields, and the holder, team and player list are each null
 * until set.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so a field change in this class or its nested classes changes
 * the computed id.
 */
public class TeamInfo implements Serializable {

    /**
     * null until setMSCount is called, and every read of team or players goes through it.
     */
    private MSCountEntity MSCount;

    public MSCountEntity getMSCount() {
        return MSCount;
    }

    public void setMSCount(MSCountEntity MSCount) {
        this.MSCount = MSCount;
    }

    /**
     * Holds one team and its players. The players list is not filtered or sorted here, so order
     * and membership are whatever the caller supplied.
     */
    public static class MSCountEntity implements Serializable {
        private TeamEntity team;
        /**
         * An ArrayList of PlayersEntity. It may contain duplicates or players whose team_id
         * differs from team.id, because nothing here checks membership.
         */
        private ArrayList<PlayersEntity> players;

        public TeamEntity getTeam() {
            return team;
        }

        public void setTeam(TeamEntity team) {
            this.team = team;
        }

        /**
         * Returns the held list itself, not a copy, and the result is null before setPlayers is
         * called.
         */
        public ArrayList<PlayersEntity> getPlayers() {
            return players;
        }

        public void setPlayers(ArrayList<PlayersEntity> players) {
            this.players = players;
        }

        /**
         * Team record where the averaged statistics are Strings rather than numbers. Converting
         * one with Double.parseDouble throws NullPointerException when the field is unset, and
         * NumberFormatException on text that is not a number.
         */
        public static class TeamEntity implements Serializable {

            private int id;
            private String team_name;
            private String team_logo;
            /**
             * kda, avg_kill, avg_death and dpm are Strings here but doubles in TakeTeam's
             * TeamEntity, so moving data between the two types needs explicit conversion.
             */
            private String kda;
            private String avg_kill;
            private String avg_death;
            private String dpm;
            private String field_pricking;
            private String devour;
            private String average_death;
            private String avg_moneye;
            private String fb_rate;
            private String avg_game_time;
            private String avg_money;
            private String mpm;
            /**
             * avg_last_hit is an int here, while the neighbouring averages are Strings, so a
             * fractional source value must be truncated or rounded before it is stored.
             */
            private int avg_last_hit;
            private int game_type;
            /**
             * team_rank is an int, and this class has no real_rank, unlike the TeamEntity in
             * TakeTeam.
             */
            private int team_rank;
            private int team_status;
            private String countries;
            private int ctime;
            private int season_id;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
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

            /**
             * Returns the text unparsed; numeric comparison needs a parse step and a plan for
             * null.
             */
            public String getKda() {
                return kda;
            }

            public void setKda(String kda) {
                this.kda = kda;
            }


            /**
             * Returns devour exactly as stored; it is not derived from the other statistics.
             */
            public String getDevour() {
                return devour;
            }

            public void setDevour(String devour) {
                this.devour = devour;
            }

            public String getAverage_death() {
                return average_death;
            }

            public void setAverage_death(String average_death) {
                this.average_death = average_death;
            }

            public String getField_pricking() {
                return field_pricking;
            }

            public void setField_pricking(String field_pricking) {
                this.field_pricking = field_pricking;
            }

            public String getAvg_moneye() {
                return avg_moneye;
            }

            public void setAvg_moneye(String avg_moneye) {
                this.avg_moneye = avg_moneye;
            }

            public String getAvg_kill() {
                return avg_kill;
            }

            public void setAvg_kill(String avg_kill) {
                this.avg_kill = avg_kill;
            }

            public String getAvg_death() {
                return avg_death;
            }

            public void setAvg_death(String avg_death) {
                this.avg_death = avg_death;
            }

            public String getDpm() {
                return dpm;
            }

            public void setDpm(String dpm) {
                this.dpm = dpm;
            }

            public String getFb_rate() {
                return fb_rate;
            }

            public void setFb_rate(String fb_rate) {
                this.fb_rate = fb_rate;
            }

            public String getAvg_game_time() {
                return avg_game_time;
            }

            public void setAvg_game_time(String avg_game_time) {
                this.avg_game_time = avg_game_time;
            }

            /**
             * avg_money and avg_moneye are separate String fields; each getter returns only its
             * own value.
             */
            public String getAvg_money() {
                return avg_money;
            }

            public void setAvg_money(String avg_money) {
                this.avg_money = avg_money;
            }

            public String getMpm() {
                return mpm;
            }

            public void setMpm(String mpm) {
                this.mpm = mpm;
            }

            /**
             * Returns an int; unlike the String statistics, an unset value reads as 0 rather than
             * null.
             */
            public int getAvg_last_hit() {
                return avg_last_hit;
            }

            public void setAvg_last_hit(int avg_last_hit) {
                this.avg_last_hit = avg_last_hit;
            }

            public int getGame_type() {
                return game_type;
            }

            public void setGame_type(int game_type) {
                this.game_type = game_type;
            }

            public int getTeam_rank() {
                return team_rank;
            }

            public void setTeam_rank(int team_rank) {
                this.team_rank = team_rank;
            }

            public int getTeam_status() {
                return team_status;
            }

            public void setTeam_status(int team_status) {
                this.team_status = team_status;
            }

            public String getCountries() {
                return countries;
            }

            public void setCountries(String countries) {
                this.countries = countries;
            }

            public int getCtime() {
                return ctime;
            }

            public void setCtime(int ctime) {
                this.ctime = ctime;
            }

            public int getSeason_id() {
                return season_id;
            }

            public void setSeason_id(int season_id) {
                this.season_id = season_id;
            }
        }

        /**
         * One player's record. Statistics are Strings, while the id, appearance count, team and
         * season links and status are ints.
         */
        public static class PlayersEntity implements Serializable {

            private int id;
            private String player_name;
            private String kda;
            /**
             * appear_times is the one count kept as an int, so it defaults to 0 rather than null.
             */
            private int appear_times;
            private String attend_rate;
            private String avg_kill;
            /**
             * most_kill and most_death are Strings, so ordering players by them needs parsing;
             * comparing the raw text orders "9" after "10".
             */
            private String most_kill;
            private String avg_death;
            private String most_death;
            private String field_pricking;
            private String devour;
            private String avg_ass;
            private String player_logo;
            /**
             * team_id is a plain int. Nothing keeps it equal to the id of the team in the same
             * MSCountEntity.
             */
            private int team_id;
            private int player_status;
            /**
             * season_id is stored independently of the team's season_id.
             */
            private int season_id;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getPlayer_name() {
                return player_name;
            }

            public void setPlayer_name(String player_name) {
                this.player_name = player_name;
            }

            public String getKda() {
                return kda;
            }

            public void setKda(String kda) {
                this.kda = kda;
            }

            public int getAppear_times() {
                return appear_times;
            }

            public void setAppear_times(int appear_times) {
                this.appear_times = appear_times;
            }

            /**
             * attend_rate is text, and no range or format check is applied.
             */
            public String getAttend_rate() {
                return attend_rate;
            }

            public void setAttend_rate(String attend_rate) {
                this.attend_rate = attend_rate;
            }

            public String getAvg_kill() {
                return avg_kill;
            }

            public void setAvg_kill(String avg_kill) {
                this.avg_kill = avg_kill;
            }

            public String getMost_kill() {
                return most_kill;
            }

            public void setMost_kill(String most_kill) {
                this.most_kill = most_kill;
            }

            public String getAvg_death() {
                return avg_death;
            }

            public void setAvg_death(String avg_death) {
                this.avg_death = avg_death;
            }

            public String getMost_death() {
                return most_death;
            }

            public void setMost_death(String most_death) {
                this.most_death = most_death;
            }

            public String getField_pricking() {
                return field_pricking;
            }

            public void setField_pricking(String field_pricking) {
                this.field_pricking = field_pricking;
            }

            public String getDevour() {
                return devour;
            }

            public void setDevour(String devour) {
                this.devour = devour;
            }

            public String getAvg_ass() {
                return avg_ass;
            }

            public void setAvg_ass(String avg_ass) {
                this.avg_ass = avg_ass;
            }

            public String getPlayer_logo() {
                return player_logo;
            }

            public void setPlayer_logo(String player_logo) {
                this.player_logo = player_logo;
            }

            /**
             * Returns the stored team id, or 0 if it was never set.
             */
            public int getTeam_id() {
                return team_id;
            }

            public void setTeam_id(int team_id) {
                this.team_id = team_id;
            }

            public int getPlayer_status() {
                return player_status;
            }

            public void setPlayer_status(int player_status) {
                this.player_status = player_status;
            }

            public int getSeason_id() {
                return season_id;
            }

            /**
             * Stores the season id as given; like every setter here it accepts any int.
             */
            public void setSeason_id(int season_id) {
                this.season_id = season_id;
            }
        }
    }
}
