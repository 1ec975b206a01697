/*
 * Holds one schedule item as a mutable, serializable value object. It has scalar fields for ids,
 * times, scores, links and counters, plus two nested team records reached through timeInfo and
 * toTimeInfo. Every accessor reads or writes one field directly, with no checks or conversion, so
 * the object keeps whatever a caller or deserializer puts into it. Fields that are never set stay
 * at Java defaults (0, 0L or null). The two nested classes declare the same fields but are
 * separate types, so an instance of one cannot be passed where the other is expected.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class structure. Adding, removing
 * or retyping a field changes that value, and bytes written by the earlier class shape will then
 * fail to read back. Serializing an instance also serializes the objects held in timeInfo and
 * toTimeInfo, which is why both nested types implement Serializable too.
 */
public class ScheduItemBean implements Serializable{

    /**
     * These three codes are plain ints: no constant, enum or range check is attached, so any int
     * value is stored, and 0 is what an unset bean reports.
     */
    private int state;
    private int match_type;
    private int game_id;
    private int id;
    private int season_id;
    private int team_id;
    /**
     * start_time and end_time are independent longs; nothing checks that end_time is at or after
     * start_time, so a caller can store them in either order.
     */
    private long start_time;
    private long end_time;
    /**
     * combat and to_combat are stored exactly as given, including null or an empty string; no
     * trimming or format check happens here.
     */
    private String combat;
    private int to_teamid;
    private String to_combat;
    /**
     * The two scores are separate ints with no link between them. A bean that never had them set
     * reports 0 for both, which looks the same as a real zero score.
     */
    private int host_score;
    private int away_score;
    private String match_url;
    /**
     * is_live is an int flag rather than a boolean, and this class tests none of its values. Code
     * that reads it must decide itself which numbers count as live.
     */
    private int is_live;
    private String live_url;
    private int look_number;
    /**
     * Both nested records are null until their setters are called, so code that reads fields
     * through getTimeInfo() or getToTimeInfo() needs a null check first.
     */
    private TimeInfoEntity timeInfo;
    private ToTimeInfoEntity toTimeInfo;
    /**
     * a_money and b_money are ints, so a sum of both can overflow past 2147483647 unless it is
     * computed in a long.
     */
    private int a_money;
    private int b_money;

    /**
     * Returns the same nested object the bean holds, not a copy, so setters called on the result
     * change this bean's data too.
     */
    public TimeInfoEntity getTimeInfo() {
        return timeInfo;
    }

    /**
     * Stores the given reference as is. If two schedule items are given the same TimeInfoEntity,
     * they share it, and an edit through either one shows in both.
     */
    public void setTimeInfo(TimeInfoEntity timeInfo) {
        this.timeInfo = timeInfo;
    }

    /**
     * Returns a ToTimeInfoEntity, which is not assignable to TimeInfoEntity even though its fields
     * match. Code that handles both sides the same way has to copy field by field or be written
     * twice.
     */
    public ToTimeInfoEntity getToTimeInfo() {
        return toTimeInfo;
    }

    public void setToTimeInfo(ToTimeInfoEntity toTimeInfo) {
        this.toTimeInfo = toTimeInfo;
    }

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

    /**
     * start_time is a long here, while the nested records keep ctime as an int. Moving a value
     * from this field into ctime needs an explicit narrowing cast, which silently wraps values
     * above 2147483647.
     */
    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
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

    public String getMatch_url() {
        return match_url;
    }

    public void setMatch_url(String match_url) {
        this.match_url = match_url;
    }

    /**
     * Returns the raw int with no mapping, so 0 means either "never set" or an explicit 0 from the
     * source.
     */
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

    /**
     * Any int is accepted, including negatives, because the setter does not validate.
     */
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

    /**
     * Returns the stored int as is. Like every getter here, it does no derivation from other
     * fields.
     */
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

    /**
     * A team record with identity, display strings, averaged statistics and counters. All of its
     * accessors are one-line field reads and writes, and it holds no reference back to the
     * schedule item that contains it.
     */
    public static class TimeInfoEntity implements Serializable{

        private int id;
        private String team_name;
        private String team_logo;
        /**
         * sort is typed Object, so any value can be stored. If the value does not implement
         * Serializable, serializing the enclosing ScheduItemBean throws NotSerializableException.
         */
        private Object sort;
        /**
         * The three averages are doubles, but dpm, avg_money, mpm and avg_last_hit just below are
         * ints. Any fractional part has to be dropped before those values reach this object.
         */
        private double kda;
        private double avg_kill;
        private double avg_death;
        private int dpm;
        /**
         * fb_rate and avg_game_time are kept as text, so comparing or averaging them needs parsing
         * first. Double.parseDouble throws NullPointerException on null and NumberFormatException
         * on text that is not a number.
         */
        private String fb_rate;
        private String avg_game_time;
        private int avg_money;
        private int mpm;
        private int avg_last_hit;
        private int game_type;
        private String team_rank;
        private int team_status;
        private String countries;
        private String countries_logo;
        /**
         * ctime is an int, so it holds at most 2147483647; a larger long value wraps to a negative
         * number when cast into it.
         */
        private int ctime;
        private int appear_times;
        private int delete_eyes;
        private int add_eyes;
        private int ranking;
        private int fans;
        private int win;
        private int lose;
        /**
         * describe is free text stored without a length limit or any other check.
         */
        private String describe;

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
         * The caller must cast the returned Object to the expected type; a cast to the wrong type
         * throws ClassCastException at the call site.
         */
        public Object getSort() {
            return sort;
        }

        public void setSort(Object sort) {
            this.sort = sort;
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

        /**
         * win and lose are stored separately, and no total or ratio is kept. A caller that
         * computes win / (win + lose) must guard against the case where both are 0.
         */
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
    }

    /**
     * Same field set and accessors as TimeInfoEntity, as a distinct nested type held in
     * toTimeInfo. A change to one class's fields is not carried over to the other.
     */
    public static class ToTimeInfoEntity implements Serializable{

        private int id;
        private String team_name;
        private String team_logo;
        /**
         * Same rule as in TimeInfoEntity: a non-serializable value stored here makes serialization
         * of the enclosing bean fail.
         */
        private Object sort;
        private double kda;
        private double avg_kill;
        private double avg_death;
        private int dpm;
        private String fb_rate;
        private String avg_game_time;
        private int avg_money;
        private int mpm;
        private int avg_last_hit;
        private int game_type;
        private String team_rank;
        private int team_status;
        private String countries;
        private String countries_logo;
        /**
         * int like its counterpart, with the same 2147483647 ceiling.
         */
        private int ctime;
        private int appear_times;
        private int delete_eyes;
        private int add_eyes;
        private int ranking;
        private int fans;
        private int win;
        private int lose;
        private String describe;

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
         * Returns the stored Object as is; callers cast it to their expected type.
         */
        public Object getSort() {
            return sort;
        }

        public void setSort(Object sort) {
            this.sort = sort;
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

        /**
         * Last accessor of the nested type. It returns the stored text, or null if it was never
         * set.
         */
        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }
    }
}
