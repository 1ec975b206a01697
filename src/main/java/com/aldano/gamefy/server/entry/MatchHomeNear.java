/*
 * Holds the data for a recent-matches listing as a plain serializable object tree with no
 * behaviour beyond getters and setters. A MatchHomeNear owns one list of MSCountEntity records.
 * Each record carries scalar fields, many in pairs (team_id and to_teamid, combat and to_combat,
 * host_score and away_score, a_money and b_money), plus two nested objects of types TimeInfoEntity
 * and ToTimeInfoEntity whose fields are identical. Every setter stores its argument as given and
 * every getter returns it unchanged, so values are never checked, derived or copied here. Unset
 * numbers read as 0 or 0.0 and unset objects as null.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

/**
 赛事模块 近期赛事
 */

public class MatchHomeNear implements Serializable{

    /**
     * Null until setMSCount is called, so code iterating getMSCount must check for null. For Java
     * serialization to succeed, the List implementation passed in and every element must be
     * serializable; MSCountEntity implements Serializable, and java.util.ArrayList does as well.
     * No serialVersionUID is declared in any class here, so the JVM derives one from each class's
     * shape, and adding, removing or retyping a field makes earlier serialized bytes fail to load
     * with InvalidClassException.
     */
    private List<MSCountEntity> MSCount;

    /**
     * Returns the stored list itself, not a copy, so adding or removing elements through the
     * result changes this object. Because the name after get starts with two capitals, JavaBeans
     * introspection keeps it as the property MSCount rather than lowering it to mSCount.
     */
    public List<MSCountEntity> getMSCount() {
        return MSCount;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here; null is accepted and simply clears the field.
     */
    public void setMSCount(List<MSCountEntity> MSCount) {
        this.MSCount = MSCount;
    }

    /**
     * One record of the listing; being static, it has a no-argument constructor that can be used
     * without an enclosing MatchHomeNear instance, both when code builds it and when it is
     * deserialized on its own.
     */
    public static class MSCountEntity implements Serializable{

        /**
         * All int fields start at 0 when nothing sets them, so a record that never received a
         * value cannot be told apart from one that received 0.
         */
        private int id;
        private int season_id;
        private int team_id;
        /**
         * start_time and end_time are plain ints with no ordering check, so end_time may be
         * smaller than start_time; an int holds at most 2147483647.
         */
        private int start_time;
        private int end_time;
        /**
         * combat pairs with to_combat and team_id with to_teamid; the two sides are stored
         * independently and nothing checks that they differ or belong together.
         */
        private String combat;
        private int to_teamid;
        private String to_combat;
        /**
         * Scores are stored as given and no winner or difference is computed, so a caller wanting
         * the margin subtracts itself, for example host_score 3 and away_score 1 give 2.
         */
        private int host_score;
        private int away_score;
        /**
         * Typed Object, so any value fits and callers must test with instanceof before casting.
         * When the record is written with Java serialization, the runtime value must itself be
         * serializable or writing fails with NotSerializableException; the same holds for leagueid
         * and venues.
         */
        private Object match_url;
        /**
         * is_live, state, status and is_online are ints rather than booleans or enums, so any int
         * is accepted and the meaning of each value is left to the code that reads it.
         */
        private int is_live;
        private String live_url;
        private int look_number;
        private int state;
        private int match_type;
        private int game_id;
        /**
         * money is not derived from a_money and b_money; setting a_money to 3 and b_money to 4
         * leaves money at whatever it was, 0 if never set.
         */
        private int a_money;
        private int b_money;
        private String en_name;
        private String sponsor;
        private String area;
        private String logo;
        /**
         * The establish times are separate from start_time and end_time and are never compared
         * with them.
         */
        private int establish_start_time;
        private int establish_end_time;
        private int match_gid;
        /**
         * id, match_id and match_gid are three independent ints; setting one never updates
         * another.
         */
        private int match_id;
        private int status;
        private int is_online;
        /**
         * utime is not refreshed when other setters run; it changes only through setUtime.
         */
        private int ctime;
        private int utime;
        private Object leagueid;
        private String level;
        private int money;
        private String background;
        private Object venues;
        /**
         * peopImage, introPic and the later fields use camel case while most earlier fields use
         * underscores; bean property names follow the getters exactly, so getPeopImage yields
         * peopImage and getSeason_id yields season_id.
         */
        private String peopImage;
        private String introPic;
        private String des;
        /**
         * Three fixed picture fields rather than a list; a fourth picture would need a new field
         * with its own accessors.
         */
        private String pic1;
        private String pic2;
        private String pic3;
        private int heat;
        /**
         * timeInfo and toTimeInfo have different classes with identical fields, so one cannot be
         * assigned to the other and copying between them has to go field by field. Both are null
         * until set.
         */
        private TimeInfoEntity timeInfo;
        private ToTimeInfoEntity toTimeInfo;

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

        public int getEnd_time() {
            return end_time;
        }

        public void setEnd_time(int end_time) {
            this.end_time = end_time;
        }

        public String getCombat() {
            return combat;
        }

        public void setCombat(String combat) {
            this.combat = combat;
        }

        public int getTo_teamid() {
            return to_teamid;
        }

        public void setTo_teamid(int to_teamid) {
            this.to_teamid = to_teamid;
        }

        public String getTo_combat() {
            return to_combat;
        }

        public void setTo_combat(String to_combat) {
            this.to_combat = to_combat;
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

        public Object getMatch_url() {
            return match_url;
        }

        public void setMatch_url(Object match_url) {
            this.match_url = match_url;
        }

        public int getIs_live() {
            return is_live;
        }

        public void setIs_live(int is_live) {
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

        public int getA_money() {
            return a_money;
        }

        public void setA_money(int a_money) {
            this.a_money = a_money;
        }

        public int getB_money() {
            return b_money;
        }

        public void setB_money(int b_money) {
            this.b_money = b_money;
        }

        public String getEn_name() {
            return en_name;
        }

        public void setEn_name(String en_name) {
            this.en_name = en_name;
        }

        public String getSponsor() {
            return sponsor;
        }

        public void setSponsor(String sponsor) {
            this.sponsor = sponsor;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public int getEstablish_start_time() {
            return establish_start_time;
        }

        public void setEstablish_start_time(int establish_start_time) {
            this.establish_start_time = establish_start_time;
        }

        public int getEstablish_end_time() {
            return establish_end_time;
        }

        public void setEstablish_end_time(int establish_end_time) {
            this.establish_end_time = establish_end_time;
        }

        public int getMatch_gid() {
            return match_gid;
        }

        public void setMatch_gid(int match_gid) {
            this.match_gid = match_gid;
        }

        public int getMatch_id() {
            return match_id;
        }

        public void setMatch_id(int match_id) {
            this.match_id = match_id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getIs_online() {
            return is_online;
        }

        public void setIs_online(int is_online) {
            this.is_online = is_online;
        }

        public int getCtime() {
            return ctime;
        }

        public void setCtime(int ctime) {
            this.ctime = ctime;
        }

        public int getUtime() {
            return utime;
        }

        public void setUtime(int utime) {
            this.utime = utime;
        }

        public Object getLeagueid() {
            return leagueid;
        }

        public void setLeagueid(Object leagueid) {
            this.leagueid = leagueid;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public Object getVenues() {
            return venues;
        }

        public void setVenues(Object venues) {
            this.venues = venues;
        }

        public String getPeopImage() {
            return peopImage;
        }

        public void setPeopImage(String peopImage) {
            this.peopImage = peopImage;
        }

        public String getIntroPic() {
            return introPic;
        }

        public void setIntroPic(String introPic) {
            this.introPic = introPic;
        }

        public String getDes() {
            return des;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public String getPic1() {
            return pic1;
        }

        public void setPic1(String pic1) {
            this.pic1 = pic1;
        }

        public String getPic2() {
            return pic2;
        }

        public void setPic2(String pic2) {
            this.pic2 = pic2;
        }

        public String getPic3() {
            return pic3;
        }

        public void setPic3(String pic3) {
            this.pic3 = pic3;
        }

        public int getHeat() {
            return heat;
        }

        public void setHeat(int heat) {
            this.heat = heat;
        }

        /**
         * Returns the nested object itself, so changing its fields through the result changes this
         * record; null when no timeInfo was set.
         */
        public TimeInfoEntity getTimeInfo() {
            return timeInfo;
        }

        public void setTimeInfo(TimeInfoEntity timeInfo) {
            this.timeInfo = timeInfo;
        }

        /**
         * Same sharing and null rule as getTimeInfo, for the other side of the record.
         */
        public ToTimeInfoEntity getToTimeInfo() {
            return toTimeInfo;
        }

        /**
         * Stores the reference, so one ToTimeInfoEntity may be shared by several records, and a
         * change made to it is then seen by all of them.
         */
        public void setToTimeInfo(ToTimeInfoEntity toTimeInfo) {
            this.toTimeInfo = toTimeInfo;
        }

        /**
         * Static nested record of per-side figures held in MSCountEntity.timeInfo. Its fields and
         * accessors match ToTimeInfoEntity one for one, yet the two types are unrelated, so code
         * that handles both needs separate handling or its own conversion.
         */
        public static class TimeInfoEntity implements Serializable{

            private int id;
            private String team_name;
            private String team_logo;
            /**
             * sort is typed Object, unlike the int sort in the tab entries, so callers must check
             * its type; it must be serializable at runtime for Java serialization of the record to
             * succeed.
             */
            private Object sort;
            private int game_type;
            /**
             * team_rank is held as text and ranking as an int; the two are not kept in step and
             * neither is derived from the other.
             */
            private String team_rank;
            private int team_status;
            private String countries;
            private String countries_logo;
            private int ctime;
            private int appear_times;
            private int delete_eyes;
            private int add_eyes;
            private int ranking;
            private int fans;
            /**
             * win and lose are counts stored separately with no total or rate computed, so for 6
             * wins and 2 losses a caller computes 6 / (6 + 2) = 0.75 itself, casting to double
             * first since integer division gives 0.
             */
            private int win;
            private int lose;
            private String describe;
            /**
             * kda, avg_kill and avg_death are doubles that default to 0.0 and are stored as given,
             * with no rounding.
             */
            private double kda;
            private double avg_kill;
            private double avg_death;
            private int dpm;
            /**
             * fb_rate and avg_game_time are Strings, so sorting or arithmetic on them needs
             * parsing first; text order differs from numeric order, for example "10" sorts before
             * "9".
             */
            private String fb_rate;
            private String avg_game_time;
            /**
             * avg_money, mpm and avg_last_hit are ints, so a fractional average cannot be held and
             * must be rounded or truncated before it is set.
             */
            private int avg_money;
            private int mpm;
            private int avg_last_hit;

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

            public Object getSort() {
                return sort;
            }

            public void setSort(Object sort) {
                this.sort = sort;
            }

            public int getGame_type() {
                return game_type;
            }

            public void setGame_type(int game_type) {
                this.game_type = game_type;
            }

            public String getTeam_rank() {
                return team_rank;
            }

            public void setTeam_rank(String team_rank) {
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

            public String getCountries_logo() {
                return countries_logo;
            }

            public void setCountries_logo(String countries_logo) {
                this.countries_logo = countries_logo;
            }

            public int getCtime() {
                return ctime;
            }

            public void setCtime(int ctime) {
                this.ctime = ctime;
            }

            public int getAppear_times() {
                return appear_times;
            }

            public void setAppear_times(int appear_times) {
                this.appear_times = appear_times;
            }

            public int getDelete_eyes() {
                return delete_eyes;
            }

            public void setDelete_eyes(int delete_eyes) {
                this.delete_eyes = delete_eyes;
            }

            public int getAdd_eyes() {
                return add_eyes;
            }

            public void setAdd_eyes(int add_eyes) {
                this.add_eyes = add_eyes;
            }

            public int getRanking() {
                return ranking;
            }

            public void setRanking(int ranking) {
                this.ranking = ranking;
            }

            public int getFans() {
                return fans;
            }

            public void setFans(int fans) {
                this.fans = fans;
            }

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

            public String getDescribe() {
                return describe;
            }

            public void setDescribe(String describe) {
                this.describe = describe;
            }

            public double getKda() {
                return kda;
            }

            public void setKda(double kda) {
                this.kda = kda;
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
        }

        /**
         * Counterpart held in MSCountEntity.toTimeInfo. Its fields mirror TimeInfoEntity exactly;
         * a field added to one class must be added to the other by hand to keep both sides of a
         * record alike.
         */
        public static class ToTimeInfoEntity implements Serializable{

            private int id;
            private String team_name;
            private String team_logo;
            /**
             * Object-typed like sort in TimeInfoEntity; the same type check and serializability
             * rule apply.
             */
            private Object sort;
            private int game_type;
            private String team_rank;
            private int team_status;
            private String countries;
            private String countries_logo;
            private int ctime;
            private int appear_times;
            private int delete_eyes;
            private int add_eyes;
            private int ranking;
            private int fans;
            /**
             * win and lose behave as in TimeInfoEntity: stored apart, with no derived total or
             * rate.
             */
            private int win;
            private int lose;
            private String describe;
            private double kda;
            private double avg_kill;
            private double avg_death;
            private int dpm;
            private String fb_rate;
            private String avg_game_time;
            private int avg_money;
            private int mpm;
            private int avg_last_hit;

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

            public Object getSort() {
                return sort;
            }

            public void setSort(Object sort) {
                this.sort = sort;
            }

            public int getGame_type() {
                return game_type;
            }

            public void setGame_type(int game_type) {
                this.game_type = game_type;
            }

            public String getTeam_rank() {
                return team_rank;
            }

            public void setTeam_rank(String team_rank) {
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

            public String getCountries_logo() {
                return countries_logo;
            }

            public void setCountries_logo(String countries_logo) {
                this.countries_logo = countries_logo;
            }

            public int getCtime() {
                return ctime;
            }

            public void setCtime(int ctime) {
                this.ctime = ctime;
            }

            public int getAppear_times() {
                return appear_times;
            }

            public void setAppear_times(int appear_times) {
                this.appear_times = appear_times;
            }

            public int getDelete_eyes() {
                return delete_eyes;
            }

            public void setDelete_eyes(int delete_eyes) {
                this.delete_eyes = delete_eyes;
            }

            public int getAdd_eyes() {
                return add_eyes;
            }

            public void setAdd_eyes(int add_eyes) {
                this.add_eyes = add_eyes;
            }

            public int getRanking() {
                return ranking;
            }

            public void setRanking(int ranking) {
                this.ranking = ranking;
            }

            public int getFans() {
                return fans;
            }

            public void setFans(int fans) {
                this.fans = fans;
            }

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

            public String getDescribe() {
                return describe;
            }

            public void setDescribe(String describe) {
                this.describe = describe;
            }

            /**
             * kda is returned exactly as set; no rounding happens here, so display precision is
             * chosen wherever the value is read.
             */
            public double getKda() {
                return kda;
            }

            public void setKda(double kda) {
                this.kda = kda;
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

            /**
             * Like every setter in these classes, setAvg_last_hit stores its value without
             * validation, so negative numbers are kept as given.
             */
            public int getAvg_last_hit() {
                return avg_last_hit;
            }

            public void setAvg_last_hit(int avg_last_hit) {
                this.avg_last_hit = avg_last_hit;
            }
        }
    }
}
