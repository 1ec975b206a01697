/*
 * Holds one team's statistics together with a list of its players as plain serializable data
 * objects that do no computation. TeamInfoQq wraps a single MSCountEntity, which pairs one
 * TeamEntity with a List of PlayersEntity. Every class only stores and returns what its setters
 * are given, with no validation, parsing or defaults beyond Java's own (0, 0.0, null). The nested
 * classes are static and Serializable, so the whole tree can go through Java serialization only
 * while each object reachable from it is serializable too.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

/**
 * Until setMSCount is called the wrapped entity is null, so chained reads such as
 * getMSCount().getTeam() must check for null first.
 */
public class TeamInfoQq implements Serializable {

    /**
     * Under JavaBeans naming, the property derived from getMSCount/setMSCount is "MSCount",
     * because names whose first two letters are upper case are not decapitalized; renaming the
     * accessors changes that property name.
     */
    private MSCountEntity MSCount;

    public MSCountEntity getMSCount() {
        return MSCount;
    }

    public void setMSCount(MSCountEntity MSCount) {
        this.MSCount = MSCount;
    }

    /**
     * Groups one team with its players; nothing in this class links the two beyond holding both
     * references.
     */
    public static class MSCountEntity implements Serializable {

        private TeamEntity team;
        /**
         * The setter stores the caller's list and the getter returns that same reference, so
         * changes made through either side are seen here; Java serialization succeeds only if the
         * runtime list class and every element are serializable.
         */
        private List<PlayersEntity> players;

        public TeamEntity getTeam() {
            return team;
        }

        public void setTeam(TeamEntity team) {
            this.team = team;
        }

        public List<PlayersEntity> getPlayers() {
            return players;
        }

        public void setPlayers(List<PlayersEntity> players) {
            this.players = players;
        }

        /**
         * Flat record of team statistics: int and double fields read 0 and 0.0, String fields
         * null, until their setters run, and no setter checks a range.
         */
        public static class TeamEntity implements Serializable{

            private int id;
            /**
             * Accessor names keep the underscore (getTeam_name), so the bean property name equals
             * the field name; renaming a field without its accessors, or the reverse, breaks that
             * match.
             */
            private String team_name;
            private String team_logo;
            private String countries;
            private int team_rank;
            private int game_type;
            private int team_status;
            /**
             * ctime is stored as an int with no conversion, so its unit is whatever the caller
             * supplies.
             */
            private int ctime;
            private double devour;
            /**
             * fb_rate, avg_game_time and winrate are Strings while most other figures are doubles;
             * they are stored as given and never parsed here, so any arithmetic on them needs
             * parsing by the caller.
             */
            private String fb_rate;
            private double average_death;
            private String avg_game_time;
            private double avg_money;
            private double avg_kill;
            private double avg_death;
            private int season_id;
            private double mpm;
            private double dpm;
            private String winrate;
            private double kda;
            /**
             * avg_moneye and avg_money are separate fields with separate accessors; setting one
             * leaves the other unchanged.
             */
            private double avg_moneye;
            private double avg_last_hit;
            private int ap_times;
            private double field_pricking;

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

            public double getKda() {
                return kda;
            }

            public void setKda(double kda) {
                this.kda = kda;
            }

            public double getDevour() {
                return devour;
            }

            public void setDevour(double devour) {
                this.devour = devour;
            }

            public double getAverage_death() {
                return average_death;
            }

            public void setAverage_death(double average_death) {
                this.average_death = average_death;
            }

            public double getField_pricking() {
                return field_pricking;
            }

            public void setField_pricking(double field_pricking) {
                this.field_pricking = field_pricking;
            }

            public double getAvg_moneye() {
                return avg_moneye;
            }

            public void setAvg_moneye(double avg_moneye) {
                this.avg_moneye = avg_moneye;
            }

            public double getAvg_kill() {
                return avg_kill;
            }

            public void setAvg_kill(double avg_kill) {
                this.avg_kill = avg_kill;
            }

            public double getAvg_death() {
                return avg_death;
            }

            public void setAvg_death(double avg_death) {
                this.avg_death = avg_death;
            }

            public double getDpm() {
                return dpm;
            }

            public void setDpm(double dpm) {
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

            public double getAvg_money() {
                return avg_money;
            }

            public void setAvg_money(double avg_money) {
                this.avg_money = avg_money;
            }


            public double getMpm() {
                return mpm;
            }

            public void setMpm(double mpm) {
                this.mpm = mpm;
            }

            public double getAvg_last_hit() {
                return avg_last_hit;
            }

            public void setAvg_last_hit(double avg_last_hit) {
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

            public int getAp_times() {
                return ap_times;
            }

            public void setAp_times(int ap_times) {
                this.ap_times = ap_times;
            }

            public String getWinrate() {
                return winrate;
            }

            public void setWinrate(String winrate) {
                this.winrate = winrate;
            }
        }

        /**
         * Per-player record in the same flat style; team_id is stored as given, and nothing checks
         * it against TeamEntity.id or against the team held by the enclosing MSCountEntity.
         */
        public static class PlayersEntity implements Serializable{

            private int id;
            private String player_name;
            private double kda;
            private int appear_times;
            /**
             * attend_rate is a String although appear_times is an int; both are kept exactly as
             * set.
             */
            private String attend_rate;
            private double avg_kill;
            /**
             * most_kill and most_death are doubles here, whereas TeamPlayer.WatchlistEntity
             * declares the same names as Object, so values cannot be copied between the two types
             * without a conversion.
             */
            private double most_kill;
            private double avg_death;
            private double most_death;
            private double avg_ass;
            private String player_logo;
            private int team_id;
            private int player_status;
            private int season_id;
            /**
             * devour and field_pricking also exist on TeamEntity; the player values are
             * independent of the team ones and are not summed or compared anywhere in this class.
             */
            private double devour;
            private double field_pricking;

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

            public double getKda() {
                return kda;
            }

            public void setKda(double kda) {
                this.kda = kda;
            }

            public int getAppear_times() {
                return appear_times;
            }

            public void setAppear_times(int appear_times) {
                this.appear_times = appear_times;
            }

            public String getAttend_rate() {
                return attend_rate;
            }

            public void setAttend_rate(String attend_rate) {
                this.attend_rate = attend_rate;
            }

            public double getAvg_kill() {
                return avg_kill;
            }

            public void setAvg_kill(double avg_kill) {
                this.avg_kill = avg_kill;
            }

            public double getMost_kill() {
                return most_kill;
            }

            public void setMost_kill(double most_kill) {
                this.most_kill = most_kill;
            }

            public double getAvg_death() {
                return avg_death;
            }

            public void setAvg_death(double avg_death) {
                this.avg_death = avg_death;
            }

            public double getField_pricking() {
                return field_pricking;
            }

            public void setField_pricking(double field_pricking) {
                this.field_pricking = field_pricking;
            }

            public double getDevour() {
                return devour;
            }

            public void setDevour(double devour) {
                this.devour = devour;
            }

            public double getMost_death() {
                return most_death;
            }

            public void setMost_death(double most_death) {
                this.most_death = most_death;
            }

            public double getAvg_ass() {
                return avg_ass;
            }

            public void setAvg_ass(double avg_ass) {
                this.avg_ass = avg_ass;
            }

            public String getPlayer_logo() {
                return player_logo;
            }

            public void setPlayer_logo(String player_logo) {
                this.player_logo = player_logo;
            }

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

            /**
             * season_id is kept per player and is not checked against TeamEntity.season_id, so a
             * player and its team may carry different values.
             */
            public int getSeason_id() {
                return season_id;
            }

            public void setSeason_id(int season_id) {
                this.season_id = season_id;
            }
        }
    }
}
