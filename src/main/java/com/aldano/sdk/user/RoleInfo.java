/*
 * Mutable holder for one role's data: server and role identity, level, money and a set of optional
 * attributes. Each field is set and read on its own, with no validation and no defaults beyond
 * Java's own (null for strings, 0 for numbers). Level and money are kept as strings exactly as
 * given. toString prints the fields as a fixed bracketed "name:value , " list for logging.
 */
package com.aldano.sdk.user;

public class RoleInfo {

    /**
     * Plain int with no range check; it is 0 until set and toString prints it first.
     */
    private int dataType;
    private String serverID;
    private String roleID;
    private String serverName;
    private String roleName;
    /**
     * roleLevel and moneyNum are strings: callers pass text, and nothing here parses or compares
     * them as numbers.
     */
    private String roleLevel;
    private String moneyNum;

    /**
     * The attributes from here to extraId are stored only through deprecated setters. Their
     * getters are not deprecated, and each returns null unless its setter was called.
     */
    private String professionID;
    private String profession;
    private String gender;
    private String power;
    private String vip;
    private String partyID;
    private String partyName;
    private String partyRoleID;
    private String partyRoleName;

    private String extraId;
    private String openId;
    /**
     * Both longs are 0 until set; this class enforces no unit or range on them.
     */
    private long roleCTime;
    private long roleLevelIMTime;


    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerID() {
        return serverID;
    }

    public void setRoleLevelIMTime(long roleLevelIMTime) {
        this.roleLevelIMTime = roleLevelIMTime;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    public String getMoneyNum() {
        return moneyNum;
    }


    /**
     * Deprecated like the other optional-attribute setters, but the value is still stored and
     * still appears in toString.
     */
    @Deprecated
    public void setProfession(String profession) {
        this.profession = profession;
    }

    public long getRoleCTime() {
        return roleCTime;
    }


    @Deprecated
    public void setGender(String gender) {
        this.gender = gender;
    }

    public long getRoleLevelIMTime() {
        return roleLevelIMTime;
    }


    @Deprecated
    public void setPower(String power) {
        this.power = power;
    }

    public String getProfession() {
        return profession;
    }


    @Deprecated
    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getGender() {
        return gender;
    }

    @Deprecated
    public void setProfessionID(String professionID) {
        this.professionID = professionID;
    }

    public String getPower() {
        return power;
    }

    @Deprecated
    public void setPartyID(String partyID) {
        this.partyID = partyID;
    }

    public String getVip() {
        return vip;
    }

    @Deprecated
    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getProfessionID() {
        return professionID;
    }

    @Deprecated
    public void setPartyRoleID(String partyRoleID) {
        this.partyRoleID = partyRoleID;
    }

    public String getPartyID() {
        return partyID;
    }

    @Deprecated
    public void setPartyRoleName(String partyRoleName) {
        this.partyRoleName = partyRoleName;
    }

    public String getPartyName() {
        return partyName;
    }

    @Deprecated
    public void setExtraId(String extraId) {
        this.extraId = extraId;
    }

    public String getPartyRoleID() {
        return partyRoleID;
    }

    /**
     * The parameter is spelled openID but writes the openId field that getOpenId and toString
     * read.
     */
    public void setOpenId(String openID) {
        this.openId = openID;
    }

    public String getPartyRoleName() {
        return partyRoleName;
    }

    public String getExtraId() {
        return extraId;
    }

    public String getOpenId() {
        return openId;
    }

    /**
     * Builds text like "[dataType:0 , serverID:null , ... , openId:x , ]", with a separator after
     * every entry including the last. extraId is not among the printed fields, so any field that
     * should show in logs needs its own append line here.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append("dataType").append(":").append(dataType).append(" , ");
        sb.append("serverID").append(":").append(serverID).append(" , ");
        sb.append("serverName").append(":").append(serverName).append(" , ");
        sb.append("roleID").append(":").append(roleID).append(" , ");
        sb.append("roleName").append(":").append(roleName).append(" , ");
        sb.append("roleLevel").append(":").append(roleLevel).append(" , ");
        sb.append("moneyNum").append(":").append(moneyNum).append(" , ");
        sb.append("roleCTime").append(":").append(roleCTime).append(" , ");
        sb.append("roleLevelIMTime").append(":").append(roleLevelIMTime).append(" , ");
        sb.append("professionID").append(":").append(professionID).append(" , ");
        sb.append("profession").append(":").append(profession).append(" , ");
        sb.append("gender").append(":").append(gender).append(" , ");
        sb.append("power").append(":").append(power).append(" , ");
        sb.append("vip").append(":").append(vip).append(" , ");
        sb.append("partyID").append(":").append(partyID).append(" , ");
        sb.append("partyName").append(":").append(partyName).append(" , ");
        sb.append("partyRoleID").append(":").append(partyRoleID).append(" , ");
        sb.append("partyRoleName").append(":").append(partyRoleName).append(" , ");
        sb.append("openId").append(":").append(openId).append(" , ");
        sb.append("]");
        return sb.toString();
    }
}
