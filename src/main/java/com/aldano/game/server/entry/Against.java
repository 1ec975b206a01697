/*
 * Holds one record keyed by battleId, leagueId and scheduleId that pairs a left and a right team
 * id with a winner id. It also keeps the round, partition and creation time, plus schedule and
 * team display text stored beside those ids. It is a plain serializable bean: every setter stores
 * its argument unchecked and every getter returns the field, so ints and longs read 0 and Strings
 * read null until set.
 */
package com.aldano.game.server.entry;

import java.io.Serializable;

public class Against implements Serializable {

    /**
     * Fixed stream version id: keeping it lets instances written before a compatible change, such
     * as an added field, still deserialize, while changing it makes older serialized copies
     * unreadable.
     */
    private static final long  serialVersionUID = 6066216710739716827L;

    /**
     * Candidate values for the type field; setType accepts any int, and a fresh record's type is
     * 0, which matches neither constant.
     */
    public static int TYPE_TITLE=1;
    public static int TYPE_AGAINST=2;

    private int type;
    private int battleId;
    private int leagueId;
    private int scheduleId;
    private int battleGroup;
    private int leftTeam;
    private int rightTeam;
    /**
     * Stored independently of leftTeam and rightTeam; nothing here checks that it equals one of
     * them, and an unset record reports 0.
     */
    private int winTeam;
    private String resultPic;
    private String qrCode;
    private int round;
    private int partition;
    private long ctime;
    /**
     * The schedule and team names and logos below sit beside the numeric ids with no link to them,
     * so setting leftTeam does not update leftTeamName or leftTeamLogo; callers must fill each
     * pair together.
     */
    private String scheduleName;
    private long scheduleStartTime;
    private String leftTeamName;
    private String rightTeamName;
    private String leftTeamLogo;
    private String rightTeamLogo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getBattleId() {
        return battleId;
    }

    public void setBattleId(int battleId) {
        this.battleId = battleId;
    }

    public int getLeagueId() {
        return leagueId;
    }

    public void setLeagueId(int leagueId) {
        this.leagueId = leagueId;
    }

    public int getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(int scheduleId) {
        this.scheduleId = scheduleId;
    }

    public int getBattleGroup() {
        return battleGroup;
    }

    public void setBattleGroup(int battleGroup) {
        this.battleGroup = battleGroup;
    }

    public int getLeftTeam() {
        return leftTeam;
    }

    public void setLeftTeam(int leftTeam) {
        this.leftTeam = leftTeam;
    }

    public int getRightTeam() {
        return rightTeam;
    }

    public void setRightTeam(int rightTeam) {
        this.rightTeam = rightTeam;
    }

    public int getWinTeam() {
        return winTeam;
    }

    public void setWinTeam(int winTeam) {
        this.winTeam = winTeam;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public int getRound() {
        return round;
    }

    public void setRound(int round) {
        this.round = round;
    }

    public int getPartition() {
        return partition;
    }

    public void setPartition(int partition) {
        this.partition = partition;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public String getResultPic() {
        return resultPic;
    }

    public void setResultPic(String resultPic) {
        this.resultPic = resultPic;
    }

    public String getScheduleName() {
        return scheduleName;
    }

    public void setScheduleName(String scheduleName) {
        this.scheduleName = scheduleName;
    }

    public long getScheduleStartTime() {
        return scheduleStartTime;
    }

    public void setScheduleStartTime(long scheduleStartTime) {
        this.scheduleStartTime = scheduleStartTime;
    }

    public String getLeftTeamName() {
        return leftTeamName;
    }

    public void setLeftTeamName(String leftTeamName) {
        this.leftTeamName = leftTeamName;
    }

    public String getRightTeamName() {
        return rightTeamName;
    }

    public void setRightTeamName(String rightTeamName) {
        this.rightTeamName = rightTeamName;
    }

    public String getLeftTeamLogo() {
        return leftTeamLogo;
    }

    public void setLeftTeamLogo(String leftTeamLogo) {
        this.leftTeamLogo = leftTeamLogo;
    }

    public String getRightTeamLogo() {
        return rightTeamLogo;
    }

    public void setRightTeamLogo(String rightTeamLogo) {
        this.rightTeamLogo = rightTeamLogo;
    }
}
