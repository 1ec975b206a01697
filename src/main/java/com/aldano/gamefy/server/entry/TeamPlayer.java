/*
 * Holds a list of player records as serializable data objects: TeamPlayer owns one ArrayList of
 * WatchlistEntity, and each entry stores player figures set by a caller. Several figures are typed
 * Object, so readers must test the runtime type before use.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.ArrayList;

public class TeamPlayer implements Serializable {
    /**
     * Declared as the concrete ArrayList, which is serializable; the field is null until set, and
     * the getter returns the stored list itself rather than a copy.
     */
    private ArrayList<WatchlistEntity> Watchlist;

    public ArrayList<WatchlistEntity> getWatchlist() {
        return Watchlist;
    }

    public void setWatchlist(ArrayList<WatchlistEntity> Watchlist) {
        this.Watchlist = Watchlist;
    }

    /**
     * Carries the same fields as TeamInfoQq's PlayersEntity except devour and field_pricking, with
     * four of them typed Object instead of int, double or String.
     */
    public static class WatchlistEntity implements Serializable {

        private int id;
        private String player_name;
        private double kda;
        /**
         * These Object fields accept any value; a reader needs an instanceof check before casting
         * to avoid ClassCastException, and serializing the entry fails with
         * NotSerializableException if a stored value's class is not serializable.
         */
        private Object appear_times;
        private Object attend_rate;
        private double avg_kill;
        private Object most_kill;
        private double avg_death;
        private Object most_death;
        private double avg_ass;
        private String player_logo;
        private int team_id;
        private int player_status;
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

        public double getKda() {
            return kda;
        }

        public void setKda(double kda) {
            this.kda = kda;
        }

        /**
         * Returns whatever was set; for example, after setAppear_times(Integer.valueOf(12)) a
         * caller gets back an Object and must cast it to Integer or Number to read 12.
         */
        public Object getAppear_times() {
            return appear_times;
        }

        public void setAppear_times(Object appear_times) {
            this.appear_times = appear_times;
        }

        public Object getAttend_rate() {
            return attend_rate;
        }

        public void setAttend_rate(Object attend_rate) {
            this.attend_rate = attend_rate;
        }

        public double getAvg_kill() {
            return avg_kill;
        }

        public void setAvg_kill(double avg_kill) {
            this.avg_kill = avg_kill;
        }

        public Object getMost_kill() {
            return most_kill;
        }

        public void setMost_kill(Object most_kill) {
            this.most_kill = most_kill;
        }

        public double getAvg_death() {
            return avg_death;
        }

        public void setAvg_death(double avg_death) {
            this.avg_death = avg_death;
        }

        public Object getMost_death() {
            return most_death;
        }

        public void setMost_death(Object most_death) {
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

        public int getSeason_id() {
            return season_id;
        }

        public void setSeason_id(int season_id) {
            this.season_id = season_id;
        }
    }
}
