/*
 * Has the same two top levels as TeamWar: an outer holder with one MSCountEntity that pairs a
 * TeamInfoEntity with a SitInfo list. These are separate nested types, so instances cannot be
 * passed where TeamWar's types are expected. The list is typed List<?>, so its elements come back
 * as Object, and no row type is defined here. Each field has a plain getter and setter, and unset
 * parts stay null or 0.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape. Adding,
 * removing or renaming a field or non-private method stops earlier serialized bytes from loading.
 */
public class TeamWarQq implements Serializable {

    private MSCountEntity MSCount;

    public MSCountEntity getMSCount() {
        return MSCount;
    }

    public void setMSCount(MSCountEntity MSCount) {
        this.MSCount = MSCount;
    }

    public static class MSCountEntity implements Serializable{

        private TeamInfoEntity teamInfo;
        /**
         * setSitInfo accepts a list of any element type. Through this List<?> reference, reads
         * yield Object and only null can be added, so callers must cast each element back to the
         * type they put in. Serializing also requires the list and its elements to be
         * Serializable.
         */
        private List<?> SitInfo;

        public TeamInfoEntity getTeamInfo() {
            return teamInfo;
        }

        public void setTeamInfo(TeamInfoEntity teamInfo) {
            this.teamInfo = teamInfo;
        }

        public List<?> getSitInfo() {
            return SitInfo;
        }

        public void setSitInfo(List<?> SitInfo) {
            this.SitInfo = SitInfo;
        }

        /**
         * Has the same fields as TeamWar's TeamInfoEntity, but devour is double and dpm is int
         * here, where TeamWar's are int and String. Converting between them needs an explicit cast
         * or parse: a devour of 3.5 cast to int gives 3.
         */
        public static class TeamInfoEntity implements Serializable{

            private int id;
            private String team_name;
            private String team_logo;
            private int kda;
            private double devour;
            private int average_death;
            private double field_pricking;
            private int avg_moneye;
            private int avg_kill;
            private int avg_death;
            private int dpm;
            private String fb_rate;
            private String avg_game_time;
            private int avg_money;
            private int mpm;
            private int game_type;
            private int avg_last_hit;
            private int team_rank;
            private int team_status;
            private String countries;
            private int ctime;
            private int season_id;
            private int ap_times;
            private String winrate;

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

            public int getKda() {
                return kda;
            }

            public void setKda(int kda) {
                this.kda = kda;
            }

            public double getDevour() {
                return devour;
            }

            public void setDevour(double devour) {
                this.devour = devour;
            }

            public int getAverage_death() {
                return average_death;
            }

            public void setAverage_death(int average_death) {
                this.average_death = average_death;
            }

            public double getField_pricking() {
                return field_pricking;
            }

            public void setField_pricking(double field_pricking) {
                this.field_pricking = field_pricking;
            }

            public int getAvg_moneye() {
                return avg_moneye;
            }

            public void setAvg_moneye(int avg_moneye) {
                this.avg_moneye = avg_moneye;
            }

            public int getAvg_kill() {
                return avg_kill;
            }

            public void setAvg_kill(int avg_kill) {
                this.avg_kill = avg_kill;
            }

            public int getAvg_death() {
                return avg_death;
            }

            public void setAvg_death(int avg_death) {
                this.avg_death = avg_death;
            }

            /**
             * Returns an int, whereas TeamWar's dpm is text. Integer.parseInt("150") turns that
             * text into 150, but throws NumberFormatException on "150.5".
             */
            public int getDpm() {
                return dpm;
            }

            public void setDpm(int dpm) {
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

            public int getAvg_money() {
                return avg_money;
            }

            public void setAvg_money(int avg_money) {
                this.avg_money = avg_money;
            }

            public int getMpm() {
                return mpm;
            }

            public void setMpm(int mpm) {
                this.mpm = mpm;
            }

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
    }
}
