/*
 * Wraps a list of watchlist entries, and each entry pairs win and lose counts with one nested team
 * record of numeric statistics. Data moves only through direct getters and setters. The bean keeps
 * and returns the exact ArrayList and objects it was given, with no copying or checks, so changes
 * made through a returned reference show up in the bean. Unset fields stay at Java defaults, so
 * the list is null, not empty, until setWatchlist is called.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so a structural change to this class or its nested types alters
 * the computed one and breaks reading previously serialized data.
 */
public class TakeTeam implements Serializable{

    /**
     * ArrayList is itself Serializable, and every nested element type here implements
     * Serializable, so the whole list can be written with the bean.
     */
    private ArrayList<WatchlistEntity> Watchlist;

    /**
     * Returns the held list itself. Adding or removing through the result changes this bean, and
     * the result is null before any set call, so a loop over it needs a null check.
     */
    public ArrayList<WatchlistEntity> getWatchlist() {
        return Watchlist;
    }

    /**
     * The parameter is lowercase while the field is not, so the unqualified assignment reaches the
     * field without needing this. The list is stored by reference.
     */
    public void setWatchlist(ArrayList<WatchlistEntity> watchlist) {
        Watchlist = watchlist;
    }

    /**
     * One watchlist row: two counters and one team record. Nothing here derives the counters from
     * the team's statistics.
     */
    public static class WatchlistEntity implements Serializable{

        /**
         * lose and win are independent ints that default to 0; a ratio computed from them must
         * handle 0 total games.
         */
        private int lose;
        private int win;
        /**
         * null until setTeam is called, so reading team statistics through getTeam() needs a null
         * check.
         */
        private TeamEntity team;


        public int getLose() {
            return lose;
        }

        public void setLose(int lose) {
            this.lose = lose;
        }

        public int getWin() {
            return win;
        }

        public void setWin(int win) {
            this.win = win;
        }

        public TeamEntity getTeam() {
            return team;
        }

        public void setTeam(TeamEntity team) {
            this.team = team;
        }

        /**
         * Team record with numeric statistics held as doubles. It shares its simple name with
         * TeamInfo.MSCountEntity.TeamEntity, which keeps most of the same statistics as Strings,
         * so code that uses both must qualify the names, and values must be parsed when moving
         * between them.
         */
        public static class TeamEntity implements Serializable{

            private int id;
            private String team_name;
            private String team_logo;
            private double kda;
            /**
             * devour, average_death, field_pricking and avg_moneye sit beside avg_death and
             * avg_money as separate fields. Each setter writes only its own field, so similarly
             * named pairs are never kept in step.
             */
            private double devour;
            private double average_death;
            private double field_pricking;
            private double avg_moneye;
            private double avg_kill;
            private double avg_death;
            private double dpm;
            private String fb_rate;
            private String avg_game_time;
            private double avg_money;
            private double mpm;
            private double avg_last_hit;
            private int game_type;
            /**
             * team_rank and real_rank are two unrelated ints; setting one never updates the other.
             */
            private int team_rank;
            private int real_rank;
            private int team_status;
            private String countries;
            /**
             * int, so the value range ends at 2147483647.
             */
            private int ctime;
            private int season_id;

            /**
             * Returns the stored int without comparing it to team_rank.
             */
            public int getReal_rank() {
                return real_rank;
            }

            public void setReal_rank(int real_rank) {
                this.real_rank = real_rank;
            }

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

            /**
             * Stores the season id as given, with no check against any other season_id in the
             * program.
             */
            public void setSeason_id(int season_id) {
                this.season_id = season_id;
            }
        }
    }
}
