/*
 * Holds a serializable tree of plain data: a list of MSCountEntity records, each of which bundles
 * one WatchEntity with one TeamEntity and one ToTeamEntity. No method computes anything. Every
 * getter returns its stored field and every setter overwrites it, so the graph is shaped entirely
 * by whoever builds or maps it and is read back unchanged. All these types implement Serializable,
 * so the whole graph can go through Java serialization if the List passed to setMSCount and its
 * elements are serializable too. Fields that are never set keep Java defaults: 0 for int, false
 * for boolean, and null for String, List and nested entities.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class name, fields and
 * methods. Adding, removing or renaming a member changes that value, and bytes written before the
 * change then fail to deserialize with InvalidClassException. The same applies to each nested
 * class.
 */
public class MatchLiveInfo  implements Serializable {

    /**
     * Stays null until setMSCount runs and holds whichever List the caller passed, without copying
     * it.
     */
    private List<MSCountEntity> MSCount;

    /**
     * Returns the very List held in the field, so a caller that adds or removes entries changes
     * this bean's contents. JavaBeans introspection keeps "MSCount" as the property name, because
     * its first two letters are both upper case, so the property name matches the field name
     * exactly.
     */
    public List<MSCountEntity> getMSCount() {
        return MSCount;
    }

    /**
     * Stores the reference as given, including null. For Java serialization to succeed, the list
     * implementation and every element in it must be serializable; ArrayList is, but an arbitrary
     * List need not be.
     */
    public void setMSCount(List<MSCountEntity> MSCount) {
        this.MSCount = MSCount;
    }

    /**
     * A static nested class, so it can be created as new MatchLiveInfo.MSCountEntity() without an
     * enclosing MatchLiveInfo instance. It only groups three references and keeps no rule linking
     * them.
     */
    public static class MSCountEntity implements Serializable {

        /**
         * Each of the three references may be null on its own, independently of the others, so a
         * reader must check each one before dereferencing it.
         */
        private WatchEntity watch;

        private TeamEntity team;

        /**
         * ToTeamEntity is a separate type from TeamEntity even though their fields are identical.
         * One cannot be assigned to the other, and moving data between them means copying field by
         * field.
         */
        private ToTeamEntity toTeam;

        public WatchEntity getWatch() {
            return watch;
        }

        public void setWatch(WatchEntity watch) {
            this.watch = watch;
        }

        public TeamEntity getTeam() {
            return team;
        }

        public void setTeam(TeamEntity team) {
            this.team = team;
        }

        public ToTeamEntity getToTeam() {
            return toTeam;
        }

        public void setToTeam(ToTeamEntity toTeam) {
            this.toTeam = toTeam;
        }

        /**
         * Numeric fields default to 0 and the boolean to false, so an unset value cannot be told
         * apart from a real 0 or false.
         */
        public static class WatchEntity implements Serializable{
            private int id;
            private int team_id;
            /**
             * start_time is an int here but a long in MatchSchedu.WatchlistEntity. Values above
             * 2,147,483,647 fit only the latter, and narrowing a long with (int) silently wraps:
             * for example, (int) 2147483648L gives -2147483648.
             */
            private int start_time;
            private int to_teamid;
            private int host_score;
            private int away_score;
            private boolean is_live;
            /**
             * The only reference-typed field in this class, so it is the only one that reads back
             * as null when unset.
             */
            private String live_url;
            private int look_number;
            private int state;
            private int match_type;
            private int game_id;
            private int season_id;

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

            /**
             * An example of how the underscore accessors map to bean properties: getTeam_id yields
             * "Team_id", which is decapitalized to "team_id" because its second character is not
             * upper case. That matches the field, and the same holds for every accessor in this
             * class.
             */
            public int getTeam_id() {
                return team_id;
            }

            public void setTeam_id(int team_id) {
                this.team_id = team_id;
            }

            public int getStart_time() {
                return start_time;
            }

            public void setStart_time(int start_time) {
                this.start_time = start_time;
            }

            public int getTo_teamid() {
                return to_teamid;
            }

            public void setTo_teamid(int to_teamid) {
                this.to_teamid = to_teamid;
            }

            public int getHost_score() {
                return host_score;
            }

            public void setHost_score(int host_score) {
                this.host_score = host_score;
            }

            public int getAway_score() {
                return away_score;
            }

            public void setAway_score(int away_score) {
                this.away_score = away_score;
            }

            /**
             * Follows the JavaBeans rule for boolean getters with the "is" prefix. Introspector
             * strips the prefix to get "Is_live", then lowercases the first letter, giving the
             * property "is_live", which equals the field name.
             */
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

            public int getLook_number() {
                return look_number;
            }

            public void setLook_number(int look_number) {
                this.look_number = look_number;
            }

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }

            public int getMatch_type() {
                return match_type;
            }

            public void setMatch_type(int match_type) {
                this.match_type = match_type;
            }

            public int getGame_id() {
                return game_id;
            }

            public void setGame_id(int game_id) {
                this.game_id = game_id;
            }
        }

        /**
         * Int fields hold whole numbers only. Storing a computed double needs an explicit cast,
         * which truncates toward zero: (int) 2.9 gives 2 and (int) -2.9 gives -2.
         */
        public static class TeamEntity implements Serializable {
            private int id;
            private String team_name;
            private String team_logo;
            private int kda;
            private int devour;
            private int average_death;
            private int field_pricking;
            /**
             * avg_moneye and avg_money are separate fields with their own accessors; setting one
             * leaves the other unchanged.
             */
            private int avg_moneye;
            private int avg_kill;
            private int avg_death;
            private int dpm;
            /**
             * fb_rate and avg_game_time are kept as text. compareTo on them orders character by
             * character, so "10" sorts before "9". Parse them first for numeric order, and expect
             * NumberFormatException from Integer.parseInt on text that is not a plain integer.
             */
            private String fb_rate;
            private String avg_game_time;
            private int avg_money;
            private int mpm;
            private int avg_last_hit;
            private int game_type;
            private int team_rank;
            private int team_status;
            /**
             * Like team_name and team_logo, this reads back as null when never set, while the int
             * fields read back as 0.
             */
            private String countries;
            /**
             * ctime is an int like start_time and has the same ceiling of 2,147,483,647.
             */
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

            public int getKda() {
                return kda;
            }

            public void setKda(int kda) {
                this.kda = kda;
            }

            public int getDevour() {
                return devour;
            }

            public void setDevour(int devour) {
                this.devour = devour;
            }

            public int getAverage_death() {
                return average_death;
            }

            public void setAverage_death(int average_death) {
                this.average_death = average_death;
            }

            public int getField_pricking() {
                return field_pricking;
            }

            public void setField_pricking(int field_pricking) {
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
        }

        /**
         * Matches TeamEntity field for field but shares no supertype with it other than Object and
         * Serializable. A field added to one is absent from the other unless it is added there
         * too, and code handling both must be written once for each type.
         */
        public static class ToTeamEntity implements Serializable{
            private int id;
            private String team_name;
            private String team_logo;
            private int kda;
            private int devour;
            private int average_death;
            private int field_pricking;
            private int avg_moneye;
            private int avg_kill;
            private int avg_death;
            private int dpm;
            /**
             * Text-typed like the same field in TeamEntity, so the same lexical-ordering caveat
             * applies here.
             */
            private String fb_rate;
            private String avg_game_time;
            private int avg_money;
            private int mpm;
            private int avg_last_hit;
            private int game_type;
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

            public int getKda() {
                return kda;
            }

            public void setKda(int kda) {
                this.kda = kda;
            }

            public int getDevour() {
                return devour;
            }

            public void setDevour(int devour) {
                this.devour = devour;
            }

            public int getAverage_death() {
                return average_death;
            }

            public void setAverage_death(int average_death) {
                this.average_death = average_death;
            }

            public int getField_pricking() {
                return field_pricking;
            }

            public void setField_pricking(int field_pricking) {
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

            /**
             * season_id exists separately in WatchEntity, TeamEntity and ToTeamEntity, and nothing
             * in this code keeps the three values equal.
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
