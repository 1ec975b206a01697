/*
 * Serializable bag of user profile and account values, mostly private fields whose getters and
 * setters store and return references unchanged. One field, mSignDataNew, is public and has no
 * accessors. copyUserBase builds a new UserBase from another one through the two-argument
 * constructor, then carries over a fixed subset of fields; every other field in the copy stays at
 * its default. The list getters return the stored list itself, so a caller that changes it changes
 * this object.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Amounts such as money, score, wealth and tokencoin are long, while credit, fansNum, followNum,
 * totalprice and nextlevelvalues are strings, so numeric work on the string fields needs parsing.
 */
public class UserBase implements Serializable {

    private String accountid;
    private String avatarUrl120;
    /**
     * Stored by reference; null until setBadge is called or copyUserBase carries a list over.
     */
    private List<Badge> badge;
    private String credit;
    private int dan;
    private String dstGradeStar;
    private String familyBadge;
    private String fansNum;
    private String fbadge;
    private String followNum;
    private int grade;
    private int guardId;
    private int guardLevel;
    private String headimage120;
    private String identity;
    private int isBanSpeak;
    private int isCert;
    /**
     * isBanSpeak, isCert, isCharge, is_anchor and is_black are ints rather than booleans, and
     * their setters accept any value.
     */
    private int isCharge;
    private int is_anchor;
    private int is_black;
    private int loveLevel;
    private String loverCard;
    private int managerLevel;
    private String memberTitle;
    private int memberType;
    private long money;
    private String nextlevelvalues;
    private String nickname;
    private int os;
    private String phone;
    private int pictureState;
    private String rid;
    private long score;
    private String srcGradeStar;
    private int srcLoveBadge;
    private String srcLoveTitle;
    private String star;
    private int stealthCard;
    /**
     * Of stealthCard, stealthDueTime and stealthState, only stealthState is carried over by
     * copyUserBase.
     */
    private long stealthDueTime;
    private int stealthState;
    private List<TaskBadge> taskBadge;
    private int taskStatus;
    private long tokencoin;
    private String totalprice;
    /**
     * uid is a long here, while UserManager2 keeps its uid as a String, so moving an id between
     * them needs Long.parseLong or String.valueOf.
     */
    private long uid;
    private int unRead;
    private String username;
    private long vipId;
    private int viplevel;
    private long wealth;
    private int wealthlevel;
    private int weight;
    /**
     * Defaults to false when no value is set.
     */
    private boolean robot;

    /**
     * Leaves every field at its default: null for references, 0 for numbers and false for robot.
     */
    public UserBase() {
    }

    /**
     * Sets only uid and nickname; copyUserBase uses this constructor to seed the copy.
     */
    public UserBase(long uid, String nickname) {
        this.uid = uid;
        this.nickname = nickname;
    }

    /** 复制一份，列表里的用户与原对象互不影响 */
    public UserBase copyUserBase(UserBase user) {
        // Reads only from the argument and never from this, so calling it on any instance gives
        // the same result; a null user throws NullPointerException here.
        UserBase copy = new UserBase(user.uid, user.nickname);
        // Fields not assigned below, such as grade, money, phone, token, password, gifts, badgeNew
        // and mSignDataNew, stay at their defaults in the copy.
        copy.accountid = user.accountid;
        copy.avatarUrl120 = user.avatarUrl120;
        copy.headimage120 = user.headimage120;
        copy.wealthlevel = user.wealthlevel;
        copy.wealth = user.wealth;
        copy.viplevel = user.viplevel;
        copy.vipId = user.vipId;
        copy.credit = user.credit;
        copy.managerLevel = user.managerLevel;
        copy.identity = user.identity;
        copy.os = user.os;
        // robot is carried over, so a copy made from a robot entry still returns true from
        // isRobot.
        copy.robot = user.robot;
        copy.weight = user.weight;
        copy.stealthState = user.stealthState;
        // A new ArrayList is built, so adding or removing entries on the copy leaves the source
        // list alone. The Badge objects themselves are the same instances, so editing one entry
        // shows through both lists. A null list stays null.
        copy.badge = user.badge == null ? null : new ArrayList<Badge>(user.badge);
        // Same rule for taskBadge: a new list holding the same TaskBadge instances, with null kept
        // as null.
        copy.taskBadge = user.taskBadge == null ? null : new ArrayList<TaskBadge>(user.taskBadge);
        return copy;
    }

    public String getAccountid() {
        return accountid;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    public String getAvatarUrl120() {
        return avatarUrl120;
    }

    public void setAvatarUrl120(String avatarUrl120) {
        this.avatarUrl120 = avatarUrl120;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<Badge> getBadge() {
        return badge;
    }

    /**
     * Keeps the caller's list, so later changes the caller makes to that list show up here.
     */
    public void setBadge(List<Badge> badge) {
        this.badge = badge;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public int getDan() {
        return dan;
    }

    public void setDan(int dan) {
        this.dan = dan;
    }

    public String getDstGradeStar() {
        return dstGradeStar;
    }

    public void setDstGradeStar(String dstGradeStar) {
        this.dstGradeStar = dstGradeStar;
    }

    public String getFamilyBadge() {
        return familyBadge;
    }

    public void setFamilyBadge(String familyBadge) {
        this.familyBadge = familyBadge;
    }

    public String getFansNum() {
        return fansNum;
    }

    public void setFansNum(String fansNum) {
        this.fansNum = fansNum;
    }

    public String getFbadge() {
        return fbadge;
    }

    public void setFbadge(String fbadge) {
        this.fbadge = fbadge;
    }

    public String getFollowNum() {
        return followNum;
    }

    public void setFollowNum(String followNum) {
        this.followNum = followNum;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getGuardId() {
        return guardId;
    }

    public void setGuardId(int guardId) {
        this.guardId = guardId;
    }

    public int getGuardLevel() {
        return guardLevel;
    }

    public void setGuardLevel(int guardLevel) {
        this.guardLevel = guardLevel;
    }

    public String getHeadimage120() {
        return headimage120;
    }

    public void setHeadimage120(String headimage120) {
        this.headimage120 = headimage120;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public int getIsBanSpeak() {
        return isBanSpeak;
    }

    public void setIsBanSpeak(int isBanSpeak) {
        this.isBanSpeak = isBanSpeak;
    }

    public int getIsCert() {
        return isCert;
    }

    public void setIsCert(int isCert) {
        this.isCert = isCert;
    }

    public int getIsCharge() {
        return isCharge;
    }

    public void setIsCharge(int isCharge) {
        this.isCharge = isCharge;
    }

    public int getIs_anchor() {
        return is_anchor;
    }

    public void setIs_anchor(int is_anchor) {
        this.is_anchor = is_anchor;
    }

    public int getIs_black() {
        return is_black;
    }

    public void setIs_black(int is_black) {
        this.is_black = is_black;
    }

    public int getLoveLevel() {
        return loveLevel;
    }

    public void setLoveLevel(int loveLevel) {
        this.loveLevel = loveLevel;
    }

    public String getLoverCard() {
        return loverCard;
    }

    public void setLoverCard(String loverCard) {
        this.loverCard = loverCard;
    }

    public int getManagerLevel() {
        return managerLevel;
    }

    public void setManagerLevel(int managerLevel) {
        this.managerLevel = managerLevel;
    }

    public String getMemberTitle() {
        return memberTitle;
    }

    public void setMemberTitle(String memberTitle) {
        this.memberTitle = memberTitle;
    }

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public long getMoney() {
        return money;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public String getNextlevelvalues() {
        return nextlevelvalues;
    }

    public void setNextlevelvalues(String nextlevelvalues) {
        this.nextlevelvalues = nextlevelvalues;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getOs() {
        return os;
    }

    public void setOs(int os) {
        this.os = os;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getPictureState() {
        return pictureState;
    }

    public void setPictureState(int pictureState) {
        this.pictureState = pictureState;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public long getScore() {
        return score;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public String getSrcGradeStar() {
        return srcGradeStar;
    }

    public void setSrcGradeStar(String srcGradeStar) {
        this.srcGradeStar = srcGradeStar;
    }

    public int getSrcLoveBadge() {
        return srcLoveBadge;
    }

    public void setSrcLoveBadge(int srcLoveBadge) {
        this.srcLoveBadge = srcLoveBadge;
    }

    public String getSrcLoveTitle() {
        return srcLoveTitle;
    }

    public void setSrcLoveTitle(String srcLoveTitle) {
        this.srcLoveTitle = srcLoveTitle;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public int getStealthCard() {
        return stealthCard;
    }

    public void setStealthCard(int stealthCard) {
        this.stealthCard = stealthCard;
    }

    public long getStealthDueTime() {
        return stealthDueTime;
    }

    public void setStealthDueTime(long stealthDueTime) {
        this.stealthDueTime = stealthDueTime;
    }

    public int getStealthState() {
        return stealthState;
    }

    public void setStealthState(int stealthState) {
        this.stealthState = stealthState;
    }

    /**
     * Returns the stored list; copyUserBase is the only place here that makes a separate list.
     */
    public List<TaskBadge> getTaskBadge() {
        return taskBadge;
    }

    public void setTaskBadge(List<TaskBadge> taskBadge) {
        this.taskBadge = taskBadge;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public long getTokencoin() {
        return tokencoin;
    }

    public void setTokencoin(long tokencoin) {
        this.tokencoin = tokencoin;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(String totalprice) {
        this.totalprice = totalprice;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getUnRead() {
        return unRead;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public long getVipId() {
        return vipId;
    }

    public void setVipId(long vipId) {
        this.vipId = vipId;
    }

    public int getViplevel() {
        return viplevel;
    }

    public void setViplevel(int viplevel) {
        this.viplevel = viplevel;
    }

    public long getWealth() {
        return wealth;
    }

    public void setWealth(long wealth) {
        this.wealth = wealth;
    }

    public int getWealthlevel() {
        return wealthlevel;
    }

    public void setWealthlevel(int wealthlevel) {
        this.wealthlevel = wealthlevel;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * Uses the is prefix for a boolean, so under JavaBeans naming the property is read as robot.
     */
    public boolean isRobot() {
        return robot;
    }

    public void setRobot(boolean robot) {
        this.robot = robot;
    }

    /**
     * Public field with no getter or setter that callers read and write directly; copyUserBase
     * does not carry it over.
     */
    public SignDataNew mSignDataNew;
    private List<BadgeNewBean> badgeNew;
    /**
     * password, token and dt_ticket are plain strings with ordinary setters; copyUserBase leaves
     * all three null in the copy.
     */
    private String password;
    private int srcLoveLevel;
    private String token;
    private String dt_ticket;

    /**
     * Returns the stored list reference, like getBadge.
     */
    public List<BadgeNewBean> getBadgeNew() {
        return badgeNew;
    }

    public void setBadgeNew(List<BadgeNewBean> badgeNew) {
        this.badgeNew = badgeNew;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getSrcLoveLevel() {
        return srcLoveLevel;
    }

    public void setSrcLoveLevel(int srcLoveLevel) {
        this.srcLoveLevel = srcLoveLevel;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDt_ticket() {
        return dt_ticket;
    }

    public void setDt_ticket(String dt_ticket) {
        this.dt_ticket = dt_ticket;
    }

    /**
     * carId, carName, dstDan, dstGrade and gifts are also left at their defaults by copyUserBase.
     */
    private int carId;
    private String carName;
    private int dstDan;
    private int dstGrade;
    private List<ZodiacGiftInfo> gifts;

    public int getCarId() {
        return carId;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public int getDstDan() {
        return dstDan;
    }

    public void setDstDan(int dstDan) {
        this.dstDan = dstDan;
    }

    public int getDstGrade() {
        return dstGrade;
    }

    public void setDstGrade(int dstGrade) {
        this.dstGrade = dstGrade;
    }

    /**
     * Returns the stored list of ZodiacGiftInfo, not a copy.
     */
    public List<ZodiacGiftInfo> getGifts() {
        return gifts;
    }

    public void setGifts(List<ZodiacGiftInfo> gifts) {
        this.gifts = gifts;
    }
}
