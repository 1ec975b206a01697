/*
 * Serializable bean describing one online match or league entry: identity and display fields,
 * round and sign-up counters, and three timestamps. Every member is a plain getter or setter, so
 * the bean keeps no rules of its own and any consistency between fields is up to the code that
 * fills it.
 */
package com.aldano.game.server.entry;

import java.io.Serializable;

public class OnlineMatch implements Serializable {
    private int leagueId;
    private String name;
    private String pic;
    /**
     * Bonus is held as text, not a number, so it is shown or parsed by callers as they need.
     */
    private String bonus;
    private int type;
    private int status;
    /**
     * Status, currRound, signNum and teamNum are plain ints; nothing here ties signNum to teamNum
     * or bounds the round number.
     */
    private int currRound;
    private int signNum;
    private int teamNum;
    /**
     * The three times are longs with no unit or ordering enforced here; for example, a sign-up end
     * later than the end time is stored without complaint.
     */
    private long startTime;
    private long endTime;
    private long signEndTime;

    public int getLeagueId() {
        return leagueId;
    }

    public void setLeagueId(int leagueId) {
        this.leagueId = leagueId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getBonus() {
        return bonus;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCurrRound() {
        return currRound;
    }

    public void setCurrRound(int currRound) {
        this.currRound = currRound;
    }

    public int getSignNum() {
        return signNum;
    }

    public void setSignNum(int signNum) {
        this.signNum = signNum;
    }

    public int getTeamNum() {
        return teamNum;
    }

    public void setTeamNum(int teamNum) {
        this.teamNum = teamNum;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getSignEndTime() {
        return signEndTime;
    }

    public void setSignEndTime(long signEndTime) {
        this.signEndTime = signEndTime;
    }
}
