/*
 * Holds one prize row for a league rank: a rank name and sort number, a type, a picture, a
 * description and a coin amount, as a plain serializable bean with unchecked setters.
 */
package com.aldano.game.server.entry;

import java.io.Serializable;

public class MatchPrize implements Serializable{
    /**
     * Keeping this value lets serialized copies survive compatible changes such as added fields;
     * changing it makes earlier copies unreadable.
     */
    private static final long serialVersionUID = -2967724134327178600L;

    private int id;
    private int leagueId;
    private String rankName;
    /**
     * Only stored; nothing here orders prizes by rankSort, and two rows may share a value.
     */
    private int rankSort;
    private int type;
    private String bonusPic;
    private String bonusDesc;
    private int bonusCoins;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLeagueId() {
        return leagueId;
    }

    public void setLeagueId(int leagueId) {
        this.leagueId = leagueId;
    }

    public String getRankName() {
        return rankName;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }

    public int getRankSort() {
        return rankSort;
    }

    public void setRankSort(int rankSort) {
        this.rankSort = rankSort;
    }

    public String getBonusPic() {
        return bonusPic;
    }

    public void setBonusPic(String bonusPic) {
        this.bonusPic = bonusPic;
    }

    public String getBonusDesc() {
        return bonusDesc;
    }

    public void setBonusDesc(String bonusDesc) {
        this.bonusDesc = bonusDesc;
    }

    public int getBonusCoins() {
        return bonusCoins;
    }

    public void setBonusCoins(int bonusCoins) {
        this.bonusCoins = bonusCoins;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
