/*
 * Holds one team's record as a tree of plain Serializable beans. The outer object wraps a single
 * MSCountEntity, which pairs a TeamInfoEntity with a list of SitInfoEntity rows, and each row in
 * turn carries a TeamIdEntity and a ToTeamIdEntity. No method computes anything: each field has a
 * getter that returns it and a setter that stores what it is given, so the tree can be filled in
 * any order. Unset parts keep Java defaults (null for objects and lists, 0 for numbers, false for
 * booleans), and none of these types declares a serialVersionUID, so the serialization runtime
 * derives one from each class's shape.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

/**
 * Root of the tree. Because the serialVersionUID is derived, adding, removing or renaming a field
 * or non-private method here or in any nested type changes it, and bytes written under the old
 * shape then fail to load with InvalidClassException.
 */
public class TeamWar implements Serializable {

    /**
     * Null until setMSCount is called, so code walking down the tree must check it before reading
     * teamInfo or SitInfo. Java serialization records this field under the exact name MSCount,
     * capital letters included.
     */
    private MSCountEntity MSCount;

    public MSCountEntity getMSCount() {
        return MSCount;
    }

    /**
     * Stores the reference as given. Passing null is accepted and detaches the whole subtree.
     */
    public void setMSCount(MSCountEntity MSCount) {
        this.MSCount = MSCount;
    }


    /**
     * Pairs one team's summary (teamInfo) with its rows (SitInfo). The two are set independently,
     * so any match between a row's team_id and teamInfo.id depends on the code that fills them.
     */
    public static class MSCountEntity implements Serializable{

        private TeamInfoEntity teamInfo;
        /**
         * For this object to serialize, the list implementation and every element in it must be
         * Serializable. ArrayList and the element type here both qualify, but a list type that is
         * not Serializable makes writing throw NotSerializableException.
         */
        private List<SitInfoEntity> SitInfo;

        public TeamInfoEntity getTeamInfo() {
            return teamInfo;
        }

        /**
         * Null until set. Readers of the team summary must check for null before calling its
         * getters.
         */
        public void setTeamInfo(TeamInfoEntity teamInfo) {
            this.teamInfo = teamInfo;
        }

        /**
         * Returns the stored list itself, not a copy, so adding to or clearing the returned list
         * changes this object's rows.
         */
        public List<SitInfoEntity> getSitInfo() {
            return SitInfo;
        }

        /**
         * Keeps the caller's list, so later changes the caller makes to it show up here. Null
         * leaves the object with no list at all, which readers must tell apart from an empty list.
         */
        public void setSitInfo(List<SitInfoEntity> SitInfo) {
            this.SitInfo = SitInfo;
        }

        /**
         * Per-team summary figures. Numeric fields are primitives, so a value that was never set
         * reads as 0 and cannot be told apart from a real 0. The String fields dpm, fb_rate,
         * avg_game_time and winrate hold text rather than numbers, so callers must parse them
         * before doing arithmetic.
         */
        public static class TeamInfoEntity implements Serializable {

            private int id;
            private String team_name;
            private String team_logo;
            private int kda;
            private int devour;
            private int average_death;
            /**
             * A double here, while TeamIdEntity and ToTeamIdEntity declare field_pricking as int.
             * Moving a value across needs a cast that drops the fraction: 12.7 becomes 12.
             */
            private double field_pricking;
            /**
             * avg_moneye and avg_money further down are separate fields with separate accessors,
             * so setting one leaves the other unchanged.
             */
            private int avg_moneye;
            private int avg_kill;
            private int avg_death;
            /**
             * Text here, whereas TeamWarQq's TeamInfoEntity declares dpm as int, so the two types
             * cannot share a value without parsing or formatting it.
             */
            private String dpm;
            private String fb_rate;
            private String avg_game_time;
            private int avg_money;
            private int mpm;
            private String countries;
            /**
             * A 32-bit int holds at most 2147483647, so a larger value cannot be stored here
             * without changing the type and every accessor with it.
             */
            private int ctime;
            private int game_type;
            private int avg_last_hit;
            private int team_rank;
            private int team_status;
            private int season_id;
            private int ap_times;
            private String winrate;

            public double getField_pricking() {
                return field_pricking;
            }

            public void setField_pricking(double field_pricking) {
                this.field_pricking = field_pricking;
            }

            /**
             * Because winrate is a String, sorting teams by it compares text, not numbers: "9"
             * sorts after "10". Parse it first if numeric order is needed.
             */
            public String getWinrate() {
                return winrate;
            }

            public void setWinrate(String winrate) {
                this.winrate = winrate;
            }

            public int getAp_times() {
                return ap_times;
            }

            public void setAp_times(int ap_times) {
                this.ap_times = ap_times;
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
         * One row of the SitInfo list. It carries both the plain ids (team_id, to_teamid) and the
         * nested teamId and toTeamId objects. These are separate fields, so setting one leaves the
         * other unchanged and the two can disagree.
         */
        public static class SitInfoEntity implements Serializable{

            private int id;
            private int season_id;
            private int team_id;
            /**
             * start_time is a primitive int, so a row that was never given one reads 0. end_time,
             * by contrast, is an Object and reads null.
             */
            private int start_time;
            /**
             * Typed Object, so it can hold a number, a string or null, and readers must check its
             * runtime type before casting. Whatever is stored must itself be Serializable, or
             * serializing the row fails.
             */
            private Object end_time;
            private int to_teamid;
            private int host_score;
            private int game_id;
            private int away_score;
            private boolean is_live;
            /**
             * live_url and look_number are also Object and follow the same rules as end_time:
             * check the type before casting, and store only Serializable values.
             */
            private Object live_url;
            private Object look_number;
            private int state;
            private int match_type;
            /**
             * Stored on its own rather than computed from host_score and away_score. A row can
             * hold host_score 1, away_score 3 and winLose true, so edits to the scores must update
             * this flag too.
             */
            private boolean winLose;
            private String seasonName;
            /**
             * Null until set, even when team_id has a value. Callers reading a team name through
             * getTeamId() must check for null first.
             */
            private TeamIdEntity teamId;
            private ToTeamIdEntity toTeamId;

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

            public Object getEnd_time() {
                return end_time;
            }

            /**
             * Accepts any object, including null. Store only Serializable values such as a Long or
             * a String, or writing the enclosing tree fails.
             */
            public void setEnd_time(Object end_time) {
                this.end_time = end_time;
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
             * Named isIs_live because JavaBeans boolean getters put the is prefix before the
             * capitalized field name. Tools that find properties through bean getters therefore
             * see a property called is_live.
             */
            public boolean isIs_live() {
                return is_live;
            }

            public void setIs_live(boolean is_live) {
                this.is_live = is_live;
            }

            /**
             * Returns whatever was stored, so a cast must match it: (String) getLive_url() throws
             * ClassCastException if a Long was stored.
             */
            public Object getLive_url() {
                return live_url;
            }

            public void setLive_url(Object live_url) {
                this.live_url = live_url;
            }

            public Object getLook_number() {
                return look_number;
            }

            public void setLook_number(Object look_number) {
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

            public boolean isWinLose() {
                return winLose;
            }

            public void setWinLose(boolean winLose) {
                this.winLose = winLose;
            }

            public String getSeasonName() {
                return seasonName;
            }

            public void setSeasonName(String seasonName) {
                this.seasonName = seasonName;
            }

            public TeamIdEntity getTeamId() {
                return teamId;
            }

            /**
             * Stores the reference, not a copy. If two rows are given the same TeamIdEntity, a
             * change through one row shows in the other.
             */
            public void setTeamId(TeamIdEntity teamId) {
                this.teamId = teamId;
            }

            public ToTeamIdEntity getToTeamId() {
                return toTeamId;
            }

            public void setToTeamId(ToTeamIdEntity toTeamId) {
                this.toTeamId = toTeamId;
            }

            /**
             * Has the same fields as ToTeamIdEntity but is a separate type, so an instance of one
             * cannot be assigned to the other. Compared with TeamInfoEntity it has no ap_times or
             * winrate, and it holds field_pricking as int.
             */
            public static class TeamIdEntity implements Serializable {

                private int id;
                /**
                 * Starts as an empty string, unlike ToTeamIdEntity's team_name, which starts null,
                 * so a fresh TeamIdEntity returns a non-null name. setTeam_name(null), or a
                 * serialized copy that held null, still puts null back.
                 */
                private String team_name="";
                private String team_logo;
                private int kda;
                private int devour;
                private int average_death;
                /**
                 * An int here, while TeamInfoEntity uses double, so a summary value copied in
                 * loses its fraction.
                 */
                private int field_pricking;
                private int avg_moneye;
                private int avg_kill;
                private int avg_death;
                private String dpm;
                private String fb_rate;
                private String avg_game_time;
                private int avg_money;
                private int mpm;
                private String countries;
                private int ctime;
                private int game_type;
                private int avg_last_hit;
                private int team_rank;
                private int team_status;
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
             * Mirrors TeamIdEntity field for field, with one difference: team_name has no
             * initializer and reads null until set. Code that handles both sides of a row must
             * allow for a null name here but not on a fresh TeamIdEntity.
             */
            public static class ToTeamIdEntity implements Serializable {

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
                private String dpm;
                private String fb_rate;
                private String avg_game_time;
                private int avg_money;
                private int mpm;
                private String countries;
                private int ctime;
                private int game_type;
                private int avg_last_hit;
                private int team_rank;
                private int team_status;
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
        }
    }
}
