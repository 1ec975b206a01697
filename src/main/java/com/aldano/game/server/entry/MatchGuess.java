/*
 * Holds one guess record with its title, description, type and status ints, timestamps, a winner
 * id and name, a participant count and a list of option attributes. All members are plain fields
 * behind setters that store values unchecked; ints and longs start at 0, and the String and list
 * fields start at null.
 */
package com.aldano.game.server.entry;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java computes one from the class's members, and adding,
 * removing or retyping any member makes instances serialized earlier fail to read.
 */
public class MatchGuess implements Serializable{

    /**
     * Field names mix snake_case and camelCase and include the spelling decription; renaming any
     * of them changes the serialized form, so keep them as they are unless every reader changes
     * too.
     */
    private int id;
    private int guess_game_id;
    private String decription;
    /**
     * winnerId and winnerName are set separately and nothing keeps them in step; an unset winnerId
     * reads 0.
     */
    private int winnerId;
    private long ctime;
    /**
     * end_bidding_time sits beside ctime and utime as a long; this class does not compare it with
     * the current time or block setters after it passes.
     */
    private long end_bidding_time;
    private String title;
    private int match_type;
    private int for_status;
    private int is_online;
    private int countPeople;
    private long utime;
    private String winnerName;
    /**
     * Null until setOptionsAttributeList is called; its entries are not ordered by sort unless the
     * caller does so.
     */
    private List<OptionsAttributeListEntity> optionsAttributeList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGuess_game_id() {
        return guess_game_id;
    }

    public void setGuess_game_id(int guess_game_id) {
        this.guess_game_id = guess_game_id;
    }

    public String getDecription() {
        return decription;
    }

    public void setDecription(String decription) {
        this.decription = decription;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMatch_type() {
        return match_type;
    }

    public void setMatch_type(int match_type) {
        this.match_type = match_type;
    }

    public int getFor_status() {
        return for_status;
    }

    public void setFor_status(int for_status) {
        this.for_status = for_status;
    }

    public int getCountPeople() {
        return countPeople;
    }

    public void setCountPeople(int countPeople) {
        this.countPeople = countPeople;
    }

    public int getIs_online() {
        return is_online;
    }

    public void setIs_online(int is_online) {
        this.is_online = is_online;
    }

    public int getWinnerId() {
        return winnerId;
    }

    public void setWinnerId(int winnerId) {
        this.winnerId = winnerId;
    }

    public String getWinnerName() {
        return winnerName;
    }

    public void setWinnerName(String winnerName) {
        this.winnerName = winnerName;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public long getEnd_bidding_time() {
        return end_bidding_time;
    }

    public void setEnd_bidding_time(long end_bidding_time) {
        this.end_bidding_time = end_bidding_time;
    }

    public long getUtime() {
        return utime;
    }

    public void setUtime(long utime) {
        this.utime = utime;
    }

    public List<OptionsAttributeListEntity> getOptionsAttributeList() {
        return optionsAttributeList;
    }

    public void setOptionsAttributeList(List<OptionsAttributeListEntity> optionsAttributeList) {
        this.optionsAttributeList = optionsAttributeList;
    }

    public static class OptionsAttributeListEntity implements Serializable {

        private int id;
        private int option_id;
        private String attr_name;
        private int sort;
        /**
         * Stored as text, so any arithmetic on it needs parsing first; an unset entry returns
         * null.
         */
        private String gain_percent;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getOption_id() {
            return option_id;
        }

        public void setOption_id(int option_id) {
            this.option_id = option_id;
        }

        public String getAttr_name() {
            return attr_name;
        }

        public void setAttr_name(String attr_name) {
            this.attr_name = attr_name;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public String getGain_percent() {
            return gain_percent;
        }

        public void setGain_percent(String gain_percent) {
            this.gain_percent = gain_percent;
        }
    }
}
