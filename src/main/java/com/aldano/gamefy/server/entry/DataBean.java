/*
 * Holds one statistics response: a status string plus a list of DataEntity rows, each a flat
 * record of player, team, season and match figures. All state is reached through plain getters and
 * setters. No method computes, validates or converts a value, so every figure is exactly what a
 * caller or a data mapper put there. Both the outer bean and each row implement Serializable, so
 * they can go through Java serialization as long as the List implementation stored in data is
 * serializable too.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class DataBean implements Serializable{


    /**
     * Kept as the raw string it was given. Nothing here interprets or checks it, and it is null
     * until setStatus is called.
     */
    private String status;

    /**
     * Null until setData is called. The setter stores the caller's list reference and getData
     * returns that same reference, so a change made through either side shows in both.
     */
    private List<DataEntity> data;


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    /**
     * When a field is never set, it keeps its default: 0 for int fields, 0.0 for double fields and
     * null for String fields. A 0 read from a row can therefore mean a real zero or a value that
     * never arrived.
     */
    public static class DataEntity implements Serializable {
        private int id;
        /**
         * Getter and setter names keep the underscores of their fields, so a mapper that works
         * through accessors sees the same names, such as player_name, as one that reads the fields
         * directly.
         */
        private String player_name;

        public int getWin() {
            return win;
        }

        public void setWin(int win) {
            this.win = win;
        }

        public int getLose() {
            return lose;
        }

        public void setLose(int lose) {
            this.lose = lose;
        }

        private String player_logo;
        private int player_status;
        private int team_id;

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

        /**
         * average_death is stored apart from avg_death. They are independent doubles with their
         * own accessors, and nothing here keeps them in step.
         */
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

        private String team_name;
        private String team_logo;
        /**
         * avg_moneye is a double and is separate from the int field avg_money declared further
         * down. Setting one leaves the other untouched, and int avg_money cannot hold a fractional
         * value.
         */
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

        /**
         * win and lose are independent counters. No total or ratio is derived from them here, so
         * any rate has to be computed by the caller, guarding against win plus lose being 0.
         */
        private int win;
        private int lose;

        private double avg_kill;
        private double avg_death;
        private double avg_ass;
        private double avg_last_hit;

        private double devour;


        private double kda;
        private double avg_moneye;
        private double dpm;

        public double getDpm() {
            return dpm;
        }

        public void setDpm(double dpm) {
            this.dpm = dpm;
        }

        /**
         * fb_rate is held as text rather than a number, like attend_rate and avg_game_time. Any
         * arithmetic on these needs parsing by the caller, and a null or non-numeric string has to
         * be handled there.
         */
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

        private String fb_rate;

        public int getAvg_money() {
            return avg_money;
        }

        public void setAvg_money(int avg_money) {
            this.avg_money = avg_money;
        }

        private String avg_game_time;
        private int avg_money;

        public double getMpm() {
            return mpm;
        }

        public void setMpm(double mpm) {
            this.mpm = mpm;
        }

        private double mpm;
        private double average_death;
        private double field_pricking;
        /**
         * season_id and game_type are bare ints with no range checks or named constants here, so
         * any int value is accepted.
         */
        private int season_id;
        private int game_type;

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

        private int team_rank;
        private int team_status;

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

        /**
         * ctime is an int copied in and out unchanged. No unit conversion or date handling happens
         * in this class.
         */
        public int getCtime() {
            return ctime;
        }

        public void setCtime(int ctime) {
            this.ctime = ctime;
        }

        private String countries;
        private int ctime;


        public int getSeason_id() {
            return season_id;
        }

        public void setSeason_id(int season_id) {
            this.season_id = season_id;
        }

        public int getG_money() {
            return g_money;
        }

        public void setG_money(int g_money) {
            this.g_money = g_money;
        }

        private int g_money;
        public String getPlayer_name() {
            return player_name;
        }

        public void setPlayer_name(String player_name) {
            this.player_name = player_name;
        }

        public String getPlayer_logo() {
            return player_logo;
        }

        public void setPlayer_logo(String player_logo) {
            this.player_logo = player_logo;
        }

        public int getPlayer_status() {
            return player_status;
        }

        public void setPlayer_status(int player_status) {
            this.player_status = player_status;
        }

        public int getTeam_id() {
            return team_id;
        }

        public void setTeam_id(int team_id) {
            this.team_id = team_id;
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

        /**
         * most_kill and most_death are doubles, not ints, so a value read from them may carry a
         * fractional part even though the other per-match counters here are ints.
         */
        public double getMost_kill() {
            return most_kill;
        }

        public void setMost_kill(double most_kill) {
            this.most_kill = most_kill;
        }

        public double getMost_death() {
            return most_death;
        }

        public void setMost_death(double most_death) {
            this.most_death = most_death;
        }

        private int appear_times;
        private String attend_rate;
        private double most_kill;
        private double most_death;

        public double getAvg_ass() {
            return avg_ass;
        }

        public void setAvg_ass(double avg_ass) {
            this.avg_ass = avg_ass;
        }
    }
}
