/*
 * Holds one live room's data as a flat set of private fields, each read and written through its
 * own getter and setter, with no checks, conversions or links between fields. Nested objects and
 * lists (share, redbag, voiceMicInfo, bhouse, activity, box_prize) are stored as given and handed
 * back as the same references. Only rid counts for equality and hashing, so two instances
 * describing the same room match even when every other field differs. The class is Serializable,
 * and its one Gson annotation is in the nested BoxPrizeBean, where it sets one field's JSON key.
 */
package com.ixvavel.sixninexiu.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * -------------------------------------------------
 * <p>
 * 类名：Room Info
 * <p>
 * 描述：直播间信息
 * <p>
 * --------------------------------------------------
 */

public class RoomInfo implements Serializable {
    /**
     * Fixed at 1 so Java serialization keeps reading streams across compatible field changes; a
     * field missing from the stream takes its Java default (0, false, null), not an initializer
     * below such as artistuid = -1.
     */
    private static final long serialVersionUID = 1L;

    /**
     * g_port, game12ip and game12port are kept as Strings, so any numeric parsing happens in the
     * caller and a malformed value fails there, not here.
     */
    private String g_port;

    private String game12ip;

    private String game12port;

    public String getGame12port() {
        return game12port;
    }

    public void setGame12port(String game12port) {
        this.game12port = game12port;
    }

    /**
     * 主播的用户标识ID（UID）
     */
    private int uid;


    /**
     * 主播的昵称
     */
    private String nickname;

    /**
     * 主播的房间号
     */
    private int rid;

    /**
     * 房间token
     */
    private String roomtoken;

    /**
     * 主播是否线上的标志
     */
    private int status;

    private int lovenum;

    /**
     * 用户头像
     */
    private String headimage;

    /**
     * Starts at -1 rather than 0: when the object is built through its no-arg constructor (as Gson
     * does for a class that has one) and no value is supplied, getArtistuid returns -1, while the
     * other int fields read 0.
     */
    private int artistuid = -1;

    private String activity_version;

    /**
     * 主播的信用等级数
     */
    private int creditlevel;

    /**
     * Both flags are false unless set; isbanspeek() and isfollow() return them directly.
     */
    private boolean isbanspeek;

    private boolean isfollow;

    /**
     * An int flag, unlike the boolean flags around it; it reads 0 when never set.
     */
    private int is_anchor;

    /**
     * share, redbag, voiceMicInfo and bhouse hold object references; Java serialization of a
     * RoomInfo throws NotSerializableException if any of them is non-null and its class does not
     * implement Serializable.
     */
    private ShareInfo share;

    private String videoline;

    /**
     * Null until set; getActivity and setActivity pass the list reference through without copying,
     * so changes a caller makes through it show up in this object.
     */
    private List<ActivityInformation> activity;

    private String credit;

    private int fans_count;

    private int usercount;

    private String fbadge;

    private String province;

    /**
     * anchorWealth (String) and wealth (long) are separate fields with separate setters; neither
     * is derived from the other, so updating one leaves the other as it was.
     */
    private String anchorWealth;

    private String liveup_domain;

    private RedPacket redbag;

    private String shareUrl;

    private String shareContent;

    private String shareTitle;

    private String shareImage;

    private VoiceMicInfo voiceMicInfo;

    private int voiceStar;

    public String getPublicnotice() {
        return publicnotice;
    }

    public void setPublicnotice(String publicnotice) {
        this.publicnotice = publicnotice;
    }

    private String publicnotice;

    private String inrid;
    /**
     * isBlack and blackHouse are two independent int fields; setting one does not change the
     * other.
     */
    private int isBlack;

    public PKBlackHouse getBhouse() {
        return bhouse;
    }

    public void setBhouse(PKBlackHouse bhouse) {
        this.bhouse = bhouse;
    }

    private PKBlackHouse bhouse;

    /**
     * 城市
     */
    private String city;

    /**
     * 是否已签到
     */
    private int signed;


    private String video_domain;
    private String video_port;
    private String video_flow;


    private String g_ip;

    private String opentime;

    private String accountid;

    private String m_s;
    /**
     * 赠送方式
     */
    private int sendType;
    //守护等级
    private int guardLevel;
    //守护id
    private int guardId;
    //主播等级
    private int loveLevel;
    //是否黑屋
    private int blackHouse;

    private int userCampStatus;


    /**
     * is_block is returned by both is_block() and isIs_block(), so either getter sees the same
     * value; its only setter is setIs_block.
     */
    private boolean is_block;
    private boolean is_kicked;

    private long score;

    /**
     * 签到状态
     */
    private int signStatus;

    /**
     * 返回主播收到的总消费额
     */
    private long wealth;

    /**
     * roomType, price and hotprice are initialized to 0, the same as Java's default, so an unset
     * value and an explicit 0 look alike.
     */
    private int roomType = 0;

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    private int price = 0;

    /**
     * 返回主播收到的总消费额
     */
    public long getWealth() {
        return wealth;
    }

    public void setWealth(long wealth) {
        this.wealth = wealth;
    }

    public long getHotprice() {
        return hotprice;
    }

    public void setHotprice(long hotprice) {
        this.hotprice = hotprice;
    }

    /**
     * 返回主播当前热度
     */
    private long hotprice = 0;

    public int getSigned() {
        return signed;
    }

    public void setSigned(int signed) {
        this.signed = signed;
    }

    public int getUserCampStatus() {
        return userCampStatus;
    }

    public void setUserCampStatus(int userCampStatus) {
        this.userCampStatus = userCampStatus;
    }

    public int getThestarnum() {
        return thestarnum;
    }

    public void setThestarnum(int thestarnum) {
        this.thestarnum = thestarnum;
    }

    private int thestarnum;

    /**
     * 告诉主播是否处于声音互动
     */
    private int inVoiceLive;

    private String voiceKey;


    /**
     * box_start is a plain int set independently of the box_prize list; nothing here keeps the two
     * in agreement.
     */
    private int box_start;

    private String mobileliveimg;


    private String mobilelivetitle;
    private String phonehallposter;

    /**
     * 活动状态
     */
    private String activity_status;

    public String getActivity_status() {
        return activity_status;
    }

    public void setActivity_status(String activity_status) {
        this.activity_status = activity_status;
    }


    public boolean isfollow() {
        return isfollow;
    }

    public void setIsfollow(boolean isfollow) {
        this.isfollow = isfollow;
    }

    public boolean isbanspeek() {
        return isbanspeek;
    }

    public void setIsbanspeek(boolean isbanspeek) {
        this.isbanspeek = isbanspeek;
    }

    public boolean is_block() {
        return is_block;
    }

    public int getIsBlack() {
        return isBlack;
    }

    public void setIsBlack(int isBlack) {
        this.isBlack = isBlack;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public ShareInfo getShare() {
        return share;
    }

    public void setShare(ShareInfo share) {
        this.share = share;
    }

    public String getGame12ip() {
        return game12ip;
    }

    public void setGame12ip(String game12ip) {
        this.game12ip = game12ip;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getBox_start() {
        return box_start;
    }

    public void setBox_start(int box_start) {
        this.box_start = box_start;
    }

    public String getM_s() {
        return m_s;
    }

    public void setM_s(String m_s) {
        this.m_s = m_s;
    }

    public String getLiveup_domain() {
        return liveup_domain;
    }

    public void setLiveup_domain(String liveup_domain) {
        this.liveup_domain = liveup_domain;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getInrid() {
        return inrid;
    }

    public void setInrid(String inrid) {
        this.inrid = inrid;
    }

    public int getInVoiceLive() {
        return inVoiceLive;
    }

    public void setInVoiceLive(int inVoiceLive) {
        this.inVoiceLive = inVoiceLive;
    }

    public long getScore() {
        return score;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public int getGuardLevel() {
        return guardLevel;
    }

    public void setGuardLevel(int guardLevel) {
        this.guardLevel = guardLevel;
    }

    public int getGuardId() {
        return guardId;
    }

    public void setGuardId(int guardId) {
        this.guardId = guardId;
    }

    public int getLoveLevel() {
        return loveLevel;
    }

    public void setLoveLevel(int loveLevel) {
        this.loveLevel = loveLevel;
    }

    public int getBlackHouse() {
        return blackHouse;
    }

    public void setBlackHouse(int blackHouse) {
        this.blackHouse = blackHouse;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareContent() {
        return shareContent;
    }

    public VoiceMicInfo getVoiceMicInfo() {
        return voiceMicInfo;
    }

    public void setVoiceMicInfo(VoiceMicInfo voiceMicInfo) {
        this.voiceMicInfo = voiceMicInfo;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareImage() {
        return shareImage;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public RedPacket getRedbag() {
        return redbag;
    }

    public void setRedbag(RedPacket redbag) {
        this.redbag = redbag;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getFbadge() {
        return fbadge;
    }

    public void setFbadge(String fbadge) {
        this.fbadge = fbadge;
    }

    public String getAnchorWealth() {
        return anchorWealth;
    }

    public void setAnchorWealth(String anchorWealth) {
        this.anchorWealth = anchorWealth;
    }

    public String getMobileliveimg() {
        return mobileliveimg;
    }

    public void setMobileliveimg(String mobileliveimg) {
        this.mobileliveimg = mobileliveimg;
    }

    public String getMobilelivetitle() {
        return mobilelivetitle;
    }

    public void setMobilelivetitle(String mobilelivetitle) {
        this.mobilelivetitle = mobilelivetitle;
    }

    public String getG_port() {
        return g_port;
    }

    public void setG_port(String g_port) {
        this.g_port = g_port;
    }

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public int getVoiceStar() {
        return voiceStar;
    }

    public void setVoiceStar(int voiceStar) {
        this.voiceStar = voiceStar;
    }

    public String getVoiceKey() {
        return voiceKey;
    }

    public void setVoiceKey(String voiceKey) {
        this.voiceKey = voiceKey;
    }

    public String getVideo_flow() {
        return video_flow;
    }

    public void setVideo_flow(String video_flow) {
        this.video_flow = video_flow;
    }

    public int getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(int signStatus) {
        this.signStatus = signStatus;
    }

    public int getIs_anchor() {
        return is_anchor;
    }

    public void setIs_anchor(int is_anchor) {
        this.is_anchor = is_anchor;
    }

    public String getActivity_version() {
        return activity_version;
    }

    public void setActivity_version(String activity_version) {
        this.activity_version = activity_version;
    }

    public List<ActivityInformation> getActivity() {
        return activity;
    }

    public void setActivity(List<ActivityInformation> activity) {
        this.activity = activity;
    }

    public int getUsercount() {
        return usercount;
    }

    public void setUsercount(int usercount) {
        this.usercount = usercount;
    }

    public int getLovenum() {
        return lovenum;
    }

    public void setLovenum(int lovenum) {
        this.lovenum = lovenum;
    }

    public int getCreditlevel() {
        return creditlevel;
    }

    public void setCreditlevel(int creditlevel) {
        this.creditlevel = creditlevel;
    }

    /**
     * Returns -1 when nothing was assigned after construction, because of the field initializer.
     */
    public int getArtistuid() {
        return artistuid;
    }

    public void setArtistuid(int artistuid) {
        this.artistuid = artistuid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public String getRoomtoken() {
        return roomtoken;
    }

    public void setRoomtoken(String roomtoken) {
        this.roomtoken = roomtoken;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getVideoline() {
        return videoline;
    }

    public void setVideoline(String videoline) {
        this.videoline = videoline;
    }

    public boolean isIs_kicked() {
        return is_kicked;
    }

    public void setIs_kicked(boolean is_kicked) {
        this.is_kicked = is_kicked;
    }

    public boolean isIs_block() {
        return is_block;
    }

    public void setIs_block(boolean is_block) {
        this.is_block = is_block;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public int getFans_count() {
        return fans_count;
    }

    public void setFans_count(int fans_count) {
        this.fans_count = fans_count;
    }

    public String getG_ip() {
        return g_ip;
    }

    public void setG_ip(String g_ip) {
        this.g_ip = g_ip;
    }

    public String getOpentime() {
        return opentime;
    }

    public void setOpentime(String opentime) {
        this.opentime = opentime;
    }

    public String getAccountid() {
        return accountid;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    public String getVideo_domain() {
        return video_domain;
    }

    public void setVideo_domain(String video_domain) {
        this.video_domain = video_domain;
    }

    public String getVideo_port() {
        return video_port;
    }

    public void setVideo_port(String video_port) {
        this.video_port = video_port;
    }

    public String getPhonehallposter() {
        return phonehallposter;
    }

    public void setPhonehallposter(String phonehallposter) {
        this.phonehallposter = phonehallposter;
    }

    /**
     * Equality rests on rid alone: two RoomInfo objects with rid 1001 are equal even if nickname,
     * status or usercount differ. The getClass() check means an instance of a subclass is never
     * equal to a plain RoomInfo, and the other way round.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RoomInfo that = (RoomInfo) o;
        return rid == that.rid;
    }

    /**
     * Returns rid itself, which keeps it consistent with equals. Because setRid can change rid, an
     * instance must not have its rid changed while it sits in a HashSet or serves as a HashMap
     * key, or lookups will miss it.
     */
    @Override
    public int hashCode() {
        return rid;
    }

    /**
     * Null until set; getBox_prize returns the stored list itself, so callers share it with this
     * object.
     */
    private List<BoxPrizeBean> box_prize;
    /**
     * Static, so each instance stands alone without a reference to an enclosing RoomInfo. It
     * declares no serialVersionUID, so the JVM computes one from the class's shape and any field
     * change alters it.
     */
    public static class BoxPrizeBean implements Serializable {

        private int box_status;
        private int join_box_status;

        @SerializedName("status")
        private int statusX;

        public int getBox_status() {
            return box_status;
        }

        public void setBox_status(int box_status) {
            this.box_status = box_status;
        }

        public int getJoin_box_status() {
            return join_box_status;
        }

        public void setJoin_box_status(int join_box_status) {
            this.join_box_status = join_box_status;
        }

        public int getStatusX() {
            return statusX;
        }

        public void setStatusX(int statusX) {
            this.statusX = statusX;
        }
    }


    public List<BoxPrizeBean> getBox_prize() {
        return box_prize;
    }

    public void setBox_prize(List<BoxPrizeBean> box_prize) {
        this.box_prize = box_prize;
    }
}
