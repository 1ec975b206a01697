/*
 * Turns one JSON room message into a flat data object whose meaningful fields depend on the
 * message's numeric id. parseJson reads the "msghead" object for msgid, rid and uid, then branches
 * on msgid to copy values from "msgbody" into this object's own fields and into setters inherited
 * from UserBase. Nearly everything else is a plain getter and setter pair that callers read after
 * parsing. JSON and null-pointer errors are caught and logged, so a bad message can leave the
 * object only partly filled. The 1001 branch also writes love-level values into
 * NineShowApplication.currentUser when the entering user is the logged-in one.
 */
package com.ixvavel.sixninexiu.bean;

import android.annotation.SuppressLint;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance describes one received message, and which fields hold data depends on msgId. Fields
 * that a branch does not touch keep their initializers below, or Java defaults (0, null, false),
 * so readers must check msgId before trusting a field.
 */
public class ChatMessage extends UserBase {
    /**
     * Display text. It is filled by msgIds 3, 4, 21, 26, 34, 35 and 98; for msgId 34 it can be a
     * sentence assembled from several body keys.
     */
    private String content;
    /**
     * Set first from msghead and then used by parseJson to pick the branch. It stays 0 when the
     * head is missing.
     */
    private int msgId;
    private int os;
    private String dstusername;
    private long dstuid;
    private long dstmoney;
    private long dsttokencoin;
    private int code;
    private String isplay;
    /**
     * Both levels start at -1, and msgId 3 keeps -1 when the key is absent, so -1 means the
     * message carried no level. msgIds 34 and 35 read these keys with optInt and store 0 for a
     * missing key instead.
     */
    private int dstlevel = -1;
    private int srclevel = -1;
    /**
     * Mic position kept as the raw string from the "mic" key (msgIds 46, 47, 48), not as a number.
     */
    private String micIndex;
    private int micStatus;
    private int on_off;//密聊开关
    private int sendType;
    /**
     * Starts as an empty string. msgId 1001 also stores "" when the key is absent, because
     * optString returns "" for missing keys.
     */
    private String intoRoomIdentity = "";
    private String dstcredit;
    private long price;
    private int resType;
    private int giftCount;
    private String giftName;
    private int gid = 0;
    /**
     * Display time string. It is filled either through setTime or lazily by getTime on first read.
     */
    private String time;
    /**
     * Only positive counts are written (msgIds 1001, 1100, 2, 1101), so a message with 0 or no
     * count keeps the earlier value.
     */
    private int roomcount;//房间数据
    private int stealthCard;//是否显示隐身卡标志
    /**
     * Public flag that parseJson never sets; it stays false until a caller changes it.
     */
    public boolean isShowCollectBtn = false;

    /**
     * Love title, badge and level of the sender, filled by msgIds 1001, 3 and 8/11/61 with 0 as
     * the default for a missing level or badge.
     */
    private int srcLoveLevel;
    private String srcLoveTitle;
    private int srcLoveBadge;

    @Override
    public int getSrcLoveLevel() {
        return srcLoveLevel;
    }

    @Override
    public void setSrcLoveLevel(int srcLoveLevel) {
        this.srcLoveLevel = srcLoveLevel;
    }

    @Override
    public String getSrcLoveTitle() {
        return srcLoveTitle;
    }

    @Override
    public void setSrcLoveTitle(String srcLoveTitle) {
        this.srcLoveTitle = srcLoveTitle;
    }

    @Override
    public int getSrcLoveBadge() {
        return srcLoveBadge;
    }

    @Override
    public void setSrcLoveBadge(int srcLoveBadge) {
        this.srcLoveBadge = srcLoveBadge;
    }

    public String getSrcidentity() {
        return srcidentity;
    }

    public void setSrcidentity(String srcidentity) {
        this.srcidentity = srcidentity;
    }

    public String getDstidentity() {
        return dstidentity;
    }

    public void setDstidentity(String dstidentity) {
        this.dstidentity = dstidentity;
    }

    /**
     * Both identities default to "1", and the msgId 8/11/61 branch uses "1" again when a key is
     * absent. A default-built object and a message without these keys therefore look the same.
     */
    private String srcidentity = "1";
    private String dstidentity = "1";

    public long getDstwealth() {
        return dstwealth;
    }

    public void setDstwealth(long dstwealth) {
        this.dstwealth = dstwealth;
    }

    public long getSrcwealth() {
        return srcwealth;
    }

    public void setSrcwealth(long srcwealth) {
        this.srcwealth = srcwealth;
    }

    /**
     * Sender wealth starts at -1 and receiver wealth at 0. The msgId 8/11/61 and 23 branches
     * default both to -1 when the keys are missing.
     */
    private long srcwealth = -1;
    private long dstwealth = 0;

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    /**
     * Win amount, multiplier and count, filled by msgId 9 and by msgId 25 when type is not "19".
     * win_num comes only from msgId 9.
     */
    private long win_price;
    private int win_beishu;
    private int win_num;

    private int attCount;

    /**
     * Filled by msgId 39 from less_singleman and rank_singleman. msgId 35 also puts its "zhu"
     * value into less.
     */
    private int less;
    private int rank;


    /**
     * Kept as a string so numeric codes can be compared with equals, for example "19" in msgId 25
     * and "2"/"3" in msgId 21.
     */
    private String type;
    private int subType;
    /**
     * Unit follows the message. msgId 40 stores the body's "time", while msgIds 34 and 35 store
     * the "minutes" value unchanged.
     */
    private long seconds;
    private int switchPk;//是否使用PK(0和1)

    public String getVideo_line() {
        return video_line;
    }

    public void setVideo_line(String video_line) {
        this.video_line = video_line;
    }

    public String getVideo_flow() {
        return video_flow;
    }

    public void setVideo_flow(String video_flow) {
        this.video_flow = video_flow;
    }

    private String video_line;
    private String video_flow;

    public int getGepktype() {
        return gepktype;
    }

    public void setGepktype(int gepktype) {
        this.gepktype = gepktype;
    }

    private int gepktype; // 0：开启pk模式  1：不开启

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    private int result;


    public long getHotprice() {
        return hotprice;
    }

    public int getStreamerNum() {
        return streamerNum;
    }

    public void setStreamerNum(int streamerNum) {
        this.streamerNum = streamerNum;
    }

    public void setHotprice(long hotprice) {
        this.hotprice = hotprice;
    }

    /**
     * Filled by msgIds 8/11/61, 12/13 and 98 with optLong, so a missing key gives 0.
     */
    private long hotprice;

    public int getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(int isGroup) {
        this.isGroup = isGroup;
    }

    private int isGroup;
    private int streamerId;

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    private int group;

    public int getStreamerId() {

        return streamerId;
    }

    public void setStreamerId(int streamerId) {
        this.streamerId = streamerId;
    }

    private int streamerNum;

    /**
     * 是否显示隐身卡标志
     */
    @Override
    public int getStealthCard() {
        return stealthCard;
    }

    /**
     * 设置显示隐身卡标志
     */
    @Override
    public void setStealthCard(int stealthCard) {
        this.stealthCard = stealthCard;
    }


    public String getStarKey() {
        return starKey;
    }

    public void setStarKey(String starKey) {
        this.starKey = starKey;
    }

    private String starKey;

    public int getVoiceStar() {
        return voiceStar;
    }

    public void setVoiceStar(int voiceStar) {
        this.voiceStar = voiceStar;
    }

    private int voiceStar; //心情


    public int getNatureType() {
        return natureType;
    }

    public void setNatureType(int natureType) {
        this.natureType = natureType;
    }

    private int natureType;  // 判断 是否是闪烁心情   0为灭   1为闪烁


    public int getRobotoffset() {
        return robotoffset;
    }

    public void setRobotoffset(int robotoffset) {
        this.robotoffset = robotoffset;
    }

    /**
     * Filled only by msgId 1001, which reads the value as a string and converts it. An empty
     * string leaves the previous value.
     */
    private int robotoffset;//0:标识机器人，1：标识真实用户


    public String getRedbag_key() {
        return redbag_key;
    }

    public void setRedbag_key(String redbag_key) {
        this.redbag_key = redbag_key;
    }

    public int getRedbag_downtime() {
        return redbag_downtime;
    }

    public void setRedbag_downtime(int redbag_downtime) {
        this.redbag_downtime = redbag_downtime;
    }

    public int getRedbag_status() {
        return redbag_status;
    }

    public void setRedbag_status(int redbag_status) {
        this.redbag_status = redbag_status;
    }

    public int getRedbag_count() {
        return redbag_count;
    }

    public void setRedbag_count(int redbag_count) {
        this.redbag_count = redbag_count;
    }

    /**
     * Red-packet key, countdown, status and count, all filled together by msgId 71.
     */
    private String redbag_key;
    private int redbag_downtime;// 倒计时
    private int redbag_status;//抢红包 状态
    private int redbag_count; // 红包数量

    /**
     * 小游戏相关
     */
    private String gameName;//游戏名称

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    private int timer_num;//倒计时


    public int getTimer_num() {
        return timer_num;
    }

    public long getGiftPrice() {
        return giftPrice;
    }

    public void setGiftPrice(long giftPrice) {
        this.giftPrice = giftPrice;
    }

    /**
     * Read with optInt in the 8/11/61 branch and widened to long, so the stored price never
     * exceeds the int range.
     */
    private long giftPrice;//礼物价格

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getEmojiId() {
        return emojiId;
    }

    public void setEmojiId(int emojiId) {
        this.emojiId = emojiId;
    }

    /**
     * msgIds 3 and 4 store -1 when the key is absent. Objects from other messages keep the field
     * default of 0.
     */
    private int emojiId;//表情ID

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    private String resource;

    public PKBlackHouse getBhouse() {
        return bhouse;
    }

    public void setBhouse(PKBlackHouse bhouse) {
        this.bhouse = bhouse;
    }

    /**
     * Built by Gson from the "bhouse" string in msgId 97, only when saveType is 3 or 4.
     */
    private PKBlackHouse bhouse;// 黑屋信息

    public int getIs_pk() {
        return is_pk;
    }

    public void setIs_pk(int is_pk) {
        this.is_pk = is_pk;
    }

    private int is_pk;

    public PKResult getPkresult() {
        return pkresult;
    }

    public void setPkresult(PKResult pkresult) {
        this.pkresult = pkresult;
    }

    private PKResult pkresult;//pk结束 产生黑屋 消息

    public String getSaveRid() {
        return saveRid;
    }

    public void setSaveRid(String saveRid) {
        this.saveRid = saveRid;
    }

    /**
     * Room id set by msgId 97 only for saveType 1 or 2. For other types it keeps its earlier
     * value.
     */
    private String saveRid;//复活调用房间接口


    public int getSaveType() {
        return saveType;
    }

    public void setSaveType(int saveType) {
        this.saveType = saveType;
    }

    private int saveType;//复活调用房间接口  type


    public String getPkPrice() {
        return pkPrice;
    }

    public void setPkPrice(String pkPrice) {
        this.pkPrice = pkPrice;
    }

    private String pkPrice;//pk总贡献

    public long getPkPriceAnchorUid() {
        return pkPriceAnchorUid;
    }

    public void setPkPriceAnchorUid(long pkPriceAnchorUid) {
        this.pkPriceAnchorUid = pkPriceAnchorUid;
    }

    private long pkPriceAnchorUid;

    public PKData getmPkData() {
        return mPkData;
    }

    public void setTimer_num(int timer_num) {
        this.timer_num = timer_num;
    }

    public void setmPkData(PKData mPkData) {
        this.mPkData = mPkData;
    }

    /**
     * Set by msgId 94 when is_pk is 1; Gson maps the whole message body onto PKData.
     */
    private PKData mPkData;//开始PK的时候


    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    private int number = 0;//连穿人数


    public int getSwitchPk() {
        return switchPk;
    }

    public void setSwitchPk(int switchPk) {
        this.switchPk = switchPk;
    }


    public String getVideo_linedown() {
        return video_linedown;
    }

    public void setVideo_linedown(String video_linedown) {
        this.video_linedown = video_linedown;
    }

    private String video_linedown;


    public int getOn_off() {
        return on_off;
    }

    public String getIntoRoomIdentity() {
        return intoRoomIdentity;
    }

    public void setIntoRoomIdentity(String intoRoomIdentity) {
        this.intoRoomIdentity = intoRoomIdentity;
    }

    public void setOn_off(int on_off) {
        this.on_off = on_off;
    }

    @Override
    public long getUid() {
        // Returns this class's own uid field rather than any copy held by UserBase. Calls made
        // through a UserBase reference therefore also see the value parsed here.
        return uid;
    }

    @Override
    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * First set from msghead, then often replaced by a body value (srcuid or uid), so the final
     * value depends on the branch taken.
     */
    private long uid;

    public JSONObject getJsonObj() {
        return jsonObj;
    }

    public void setJsonObj(JSONObject jsonObj) {
        this.jsonObj = jsonObj;
    }

    /**
     * Raw message body kept for msgIds 2, 1101, 55 and 56, whose fields are read by callers rather
     * than mapped here.
     */
    private JSONObject jsonObj;

    public JSONArray getJsonArray() {
        return jsonArray;
    }

    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    /**
     * Raw msgbody array for msgId 51, which carries an array instead of an object.
     */
    private JSONArray jsonArray;


    public int getMicStatus() {
        return micStatus;
    }

    public void setMicStatus(int micStatus) {
        this.micStatus = micStatus;
    }

    public String getMicIndex() {
        return micIndex;
    }

    public void setMicIndex(String micIndex) {
        this.micIndex = micIndex;
    }


    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    private int roomType;
    public String getIsplay() {
        return isplay;
    }

    public void setIsplay(String isplay) {
        this.isplay = isplay;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public long getDstmoney() {
        return dstmoney;
    }

    public void setDstmoney(long dstmoney) {
        this.dstmoney = dstmoney;
    }

    public long getDsttokencoin() {
        return dsttokencoin;
    }

    public void setDsttokencoin(long dsttokencoin) {
        this.dsttokencoin = dsttokencoin;
    }


    /**
     * Balance updates from msgId 24. Each entry carries only uid, money and tokencoin.
     */
    private List<UserBase> updateUsers;

    public List<UserBase> getUpdateUsers() {
        return updateUsers;
    }

    public void setUpdateUsers(List<UserBase> updateUsers) {
        this.updateUsers = updateUsers;
    }


    public int getDstlevel() {
        return dstlevel;
    }

    public void setDstlevel(int dstlevel) {
        this.dstlevel = dstlevel;
    }

    public int getSrclevel() {
        return srclevel;
    }

    public void setSrclevel(int srclevel) {
        this.srclevel = srclevel;
    }

    public long getSeconds() {
        return seconds;
    }

    public void setSeconds(long seconds) {
        this.seconds = seconds;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getLess() {
        return less;
    }

    public void setLess(int less) {
        this.less = less;
    }


    public String getDstcredit() {
        return dstcredit;
    }

    public void setDstcredit(String dstcredit) {
        this.dstcredit = dstcredit;
    }

    public long getWin_price() {
        return win_price;
    }

    public void setWin_price(long win_price) {
        this.win_price = win_price;
    }

    public int getWin_beishu() {
        return win_beishu;
    }

    public void setWin_beishu(int win_beishu) {
        this.win_beishu = win_beishu;
    }

    public int getWin_num() {
        return win_num;
    }

    public void setWin_num(int win_num) {
        this.win_num = win_num;
    }


    public String getDstusername() {
        return dstusername;
    }

    public void setDstusername(String dstusername) {
        this.dstusername = dstusername;
    }

    public long getDstuid() {
        return dstuid;
    }

    public void setDstuid(long dstuid) {
        this.dstuid = dstuid;
    }

    @Override
    public int getOs() {
        return os;
    }

    @Override
    public void setOs(int os) {
        this.os = os;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getResType() {
        return resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @SuppressLint("SimpleDateFormat")
    public String getTime() {
        // On first read with no time set, this fills in the current clock time and stores it.
        // Later calls then return that same stamp instead of a newer one.
        if (time == null || time == "") {
            time = getTimeByDate();
        }
        return time;
    }

    public int getRoomcount() {
        return roomcount;
    }

    public void setRoomcount(int roomcount) {
        this.roomcount = roomcount;
    }

    @SuppressLint("SimpleDateFormat")
    public String getTimeByDate() {
        // A new formatter is made on each call and uses the device's default time zone. With
        // "HH:mm", 9:05 PM formats as "21:05".
        DateFormat currentTime = new SimpleDateFormat("HH:mm");
        Date date = new Date();
        String timenow = currentTime.format(date);
        return timenow;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    private int id;

    public String getPosterurl() {
        return posterurl;
    }

    public void setPosterurl(String posterurl) {
        this.posterurl = posterurl;
    }

    private String posterurl;

    public String getPosterbg() {
        return posterbg;
    }

    public void setPosterbg(String posterbg) {
        this.posterbg = posterbg;
    }

    private String posterbg;


    public int getActivity_type() {
        return activity_type;
    }

    public void setActivity_type(int activity_type) {
        this.activity_type = activity_type;
    }

    /**
     * Starts at 2. msgId 79 overwrites it with optInt, so a missing "activity_type" key there
     * becomes 0.
     */
    private int activity_type = 2;

    public int getTotalGeneration() {
        return totalGeneration;
    }

    public void setTotalGeneration(int totalGeneration) {
        this.totalGeneration = totalGeneration;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    private int totalGeneration;//总代


    public int getCurGeneration() {
        return curGeneration;
    }

    public void setCurGeneration(int curGeneration) {
        this.curGeneration = curGeneration;
    }

    private int openType = 0;//判断直播间类型
    private int curGeneration;//当前代


    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    /**
     * Text form of the "activity" JSON array from msgId 41, stored as a string rather than parsed.
     */
    private String activity;

    public int getAnchorRid() {
        return anchorRid;
    }

    public void setAnchorRid(int anchorRid) {
        this.anchorRid = anchorRid;
    }

    private int anchorRid;

    /**
     * Fills this object from one raw message string. The head is read first so msgId can select
     * the branch, and each branch copies only the keys its message type uses. An unlisted msgId
     * sets only the head values. Errors stop parsing wherever they occur, so earlier setters stay
     * applied and later ones do not run.
     */
    public void parseJson(String result) {
        try {
            // A string that is not a JSON object throws JSONException here, which the catch below
            // logs. In that case nothing is set.
            JSONObject chatObj = new JSONObject(result);
            // When "msghead" is absent, head is null and the next line throws a
            // NullPointerException. That is caught, so msgId stays 0.
            JSONObject head = chatObj.optJSONObject("msghead");
            setMsgId(head.optInt("msgid"));
            // rid and uid from the head are defaults only; many branches below replace them with
            // body values.
            setRid(head.optString("rid"));
            setUid(head.optLong("uid"));
            // msgId 24 carries an array of balance updates, each turned into a new UserBase with
            // uid, money and tokencoin.
            if (msgId == 24) {
                JSONArray userInfos = chatObj.optJSONArray("msgbody");
                List<UserBase> users = new ArrayList<UserBase>();
                // If msgbody is not an array, userInfos is null, and the loop's length call throws
                // a caught NullPointerException, leaving updateUsers unset.
                for (int i = 0; i < userInfos.length(); i++) {
                    UserBase user = new UserBase();
                    JSONObject obj = userInfos.getJSONObject(i);

                    user.setUid(obj.optLong("uid"));
                    user.setMoney(obj.optLong("money"));
                    user.setTokencoin(obj.optLong("tokencoin"));
                    users.add(user);
                }
                setUpdateUsers(users);

            } else if (msgId == 51) {
                setJsonArray(chatObj.optJSONArray("msgbody"));
            } else {
                // All remaining ids expect an object body. When msgbody is an array or missing,
                // body is null and the first body call throws a caught NullPointerException.
                JSONObject body = chatObj.optJSONObject("msgbody");

                // msgIds 3001 and 4001 only report a result code, stored in code, and then stop.
                if (msgId == 3001) {

                    setCode(body.optInt("result"));
                    return;
                }
                if (msgId == 4001) {
                    setCode(body.optInt("result"));
                    return;
                }
                // msgId 1100 carries a user profile at the top of the body, and the same headimage
                // value fills both avatar fields.
                if (msgId == 1100) {
                    setUid(body.optLong("uid"));
                    // The account id gets "00" added in front; for example "12345" becomes
                    // "0012345".
                    setAccountid("00" + body.optString("accountid"));
                    setCarId(body.optInt("carId"));
                    setNickname(parseNickName(body.optString("nickname")));
                    setAvatarUrl120(body.optString("headimage"));
                    setHeadimage120(body.optString("headimage"));
                    setCarName(body.optString("carName"));
                    setWealth(body.optLong("wealth"));
                    setWealthlevel(body.optInt("wealthlevel"));
                    setOs(body.optInt("os"));
                    int roomCount = body.optInt("roomcount");
                    if( roomCount > 0){
                        setRoomcount(roomCount);
                    }
                    return;
                }
                // msgId 1001 nests the profile as msgbody.userinfo.user, with weight, roomcount
                // and robotoffset one level up in userinfo.
                if (msgId == 1001) {
                    // A missing "userinfo" makes userInfoJson null, and the next line throws a
                    // caught NullPointerException.
                    JSONObject userInfoJson = body.optJSONObject("userinfo");
                    JSONObject userObj = userInfoJson.optJSONObject("user");
                    // Without a user object the profile setters are skipped, but roomcount and
                    // robotoffset below are still read from userinfo.
                    if (userObj != null){
                        super.setWeight(body.optJSONObject("userinfo").optInt("weight"));
                        setAccountid(userObj.optString("accountid"));
                        setCarId(userObj.optInt("carId"));
                        setNickname(parseNickName(userObj.optString("nickname")));
                        setAvatarUrl120(userObj.optString("headimage120"));
                        setHeadimage120(userObj.optString("headimage120"));
                        setCarName(userObj.optString("carName"));
                        setMoney(userObj.optLong("money"));
                        setTokencoin(userObj.optInt("tokencoin"));
                        setVipId(userObj.optInt("vipId"));
                        setViplevel(userObj.optInt("viplevel"));
                        setWealthlevel(userObj.optInt("wealthlevel"));
                        setWealth(userObj.optLong("wealth"));
                        setOs(userObj.optInt("os"));
                        setManagerLevel(userObj.optInt("managerlevel"));
                        setGuardId(userObj.optInt("guardId"));
                        setGuardLevel(userObj.optInt("guardLevel"));
                        setDan(userObj.optInt("dan", 0));
                        setGrade(userObj.optInt("grade",0));
                        setLoveLevel(userObj.optInt("loveLevel"));
                        setScore(userObj.optLong("score"));
                        setStealthCard(userObj.optInt("stealthCard"));
                        setIntoRoomIdentity(userObj.optString("intoRoomIdentity"));
                        // Sender level here is the wealth level, with -1 when the key is absent,
                        // matching the field's "not carried" default.
                        setSrclevel(userObj.optInt("wealthlevel",-1));
                        long uid = userObj.optLong("uid");
                        setUid(uid);
                        setSrcLoveTitle(userObj.optString("loveTitle"));
                        setSrcLoveBadge(userObj.optInt("loveBadge",0));
                        setSrcLoveLevel(userObj.optInt("loveLevel",0));
                        // 当前登录用户进房时同步魅力值信息
                        if((NineShowApplication.currentUser != null) && (NineShowApplication.currentUser.getUid() == uid) ){
                            NineShowApplication.currentUser.setSrcLoveTitle(userObj.optString("loveTitle"));
                            NineShowApplication.currentUser.setSrcLoveBadge(userObj.optInt("loveBadge",0));
                            NineShowApplication.currentUser.setSrcLoveLevel(userObj.optInt("loveLevel",0));
                        }
                    }
                    int roomCount = body.optJSONObject("userinfo").optInt("roomcount");
                    if( roomCount > 0){
                        setRoomcount(roomCount);
                    }
                    // robotoffset arrives as a string and is converted only when non-empty. A
                    // non-numeric value makes Integer.valueOf throw NumberFormatException, which
                    // neither catch clause handles, so it leaves parseJson.
                    String robotoffset = body.optJSONObject("userinfo").optString("robotoffset");
                    if (!TextUtils.isEmpty(robotoffset)){
                        setRobotoffset( Integer.valueOf(robotoffset));
                    }
                    return;
                }
                // These three ids share one layout holding sender and receiver names, uids, gift
                // data, balances left after the transfer, and level details.
                if (msgId == 8 || msgId == 11 || msgId == 61) {// 续费/礼物中奖飞屏/白名单转账飞屏
                    setNickname(parseNickName(body.optString("srcnickname")));
                    setHeadimage120(body.optString("srcheadimage"));
                    setUid(body.optLong("srcuid"));
                    setDstuid(body.optLong("dstuid"));
                    setDstusername(parseNickName(body.optString("dstnickname")));
                    setGiftName(body.optString("giftname"));
                    setGiftCount(body.optInt("giftcount"));
                    setGiftPrice(body.optInt("giftprice"));
                    setGid(body.optInt("gid"));
                    setResType(body.optInt("restype"));
                    setDstcredit(body.optString("dstcredit"));
                    setMoney(body.optLong("srcleftmoney"));
                    setTokencoin(body.optLong("srclefttokencoin"));
                    setDstmoney(body.optLong("dstleftmoney"));
                    setDsttokencoin(body.optLong("dstlefttokencoin"));
                    setGroup(body.optInt("group"));
                    setIsGroup(body.optInt("isGroup"));
                    setStreamerId(body.optInt("streamerId"));
                    setStreamerNum(body.optInt("streamerNum"));
                    setHotprice(body.optLong("hotprice"));
                    setSrcidentity(body.optString("srcidentity","1"));
                    setDstidentity(body.optString("dstidentity","1"));
                    // Wealth and the VIP, guard and love values are sent as strings and parsed
                    // with "-1" or "0" as defaults. A non-numeric string throws
                    // NumberFormatException, which is not among the caught types.
                    setSrcwealth(Long.parseLong(body.optString("srcwealth","-1")));
                    setDstwealth(Long.parseLong(body.optString("dstwealth","-1")));
                    setVipId(Integer.parseInt(body.optString("srcVipId","0")));
                    setGuardId(Integer.parseInt(body.optString("srcGuardId","0")));
                    setGuardLevel(Integer.parseInt(body.optString("srcGuardLevel","0")));
                    setLoveLevel(Integer.parseInt(body.optString("srcLoveLevel","0")));
                    setDstDan(body.optInt("dstdan",0));
                    setDstGrade(body.optInt("dstgrade",0));
                    setDan(body.optInt("srcdan",0));
                    setGrade(body.optInt("srcgrade",0));
                    setSrcLoveTitle(body.optString("srcLoveTitle"));
                    setSrcLoveBadge(body.optInt("srcLoveBadge",0));
                    setSrcLoveLevel(body.optInt("srcLoveLevel",0));
                } else if (msgId == 4) {//全部横条
                    setContent(body.optString("content"));
                    setNickname(parseNickName(body.optString("srcnickname")));
                    setDstuid(body.optLong("dstuid"));
                    setOs(body.optInt("os"));
                    setUid(body.optLong("srcuid"));
                    setDstusername(parseNickName(body.optString("dstnickname")));
                    setEmojiId(body.optInt("emojiId", -1));
                } else if (msgId == 3) {
                    setContent(body.optString("content"));
                    setNickname(parseNickName(body.optString("srcnickname")));
                    setDstuid(body.optLong("dstuid"));
                    setOs(body.optInt("os"));
                    setUid(body.optLong("srcuid"));
                    setDstusername(parseNickName(body.optString("dstnickname")));
                    setDstlevel(body.optInt("dstlevel", -1));
                    setSrclevel(body.optInt("srclevel", -1));
                    setVipId(body.optInt("srcVipId", 0));
                    setGuardId(body.optInt("srcGuardId",0));
                    setGuardLevel(body.optInt("srcGuardLevel",0));
                    setLoveLevel(body.optInt("srcLoveLevel",0));
                    setDstDan(body.optInt("dstDan",0));
                    setDstGrade(body.optInt("dstGrade",0));
                    setDan(body.optInt("srcDan",0));
                    setGrade(body.optInt("srcGrade",0));
                    setEmojiId(body.optInt("emojiId", -1));
                    setSrcLoveTitle(body.optString("srcLoveTitle"));
                    setSrcLoveBadge(body.optInt("srcLoveBadge",0));
                    setSrcLoveLevel(body.optInt("srcLoveLevel",0));
                } else if (msgId == 9) {
                    //中奖人	奖励ID	礼物id
                    setNickname(parseNickName(body.optString("srcnickname")));
                    setUid(body.optLong("srcuid"));
                    setDstuid(body.optLong("dstuid"));
                    setDstusername(parseNickName(body.optString("dstnickname")));
                    setGiftName(body.optString("giftname"));
                    setGid(body.optInt("gid"));

                    setWin_price(body.optLong("win_totalprice"));
                    setWin_beishu(body.optInt("win_beishu"));
                    setWin_num(body.optInt("win_nums"));
                } else if (msgId == 18 ||msgId == 16||msgId == 17||msgId == 14||msgId == 15) {
                    setNickname(parseNickName(body.optString("srcnickname")));
                    setDstuid(body.optLong("dstuid"));
                    setUid(body.optLong("srcuid"));
                    setDstusername(parseNickName(body.optString("dstnickname")));
                } else if (msgId == 2 || msgId == 1101) {
                    setJsonObj(body);
                    int roomCount = body.optInt("roomcount");
                    if( roomCount > 0){
                        setRoomcount(roomCount);
                    }
                } else if (msgId == 12 || msgId ==13) {//12赠送普通礼物 ，13：赠送VIP礼物
                    // Unlike the other branches, the sender name is stored as sent without
                    // parseNickName, so HTML entities are not decoded.
                    setNickname(body.optString("srcnickname"));
                    setContent(body.optString("content"));
                    setRid(body.optString("rid"));
                    setDstusername(parseNickName(body.optString("dstnickname")));
                    setRoomType(body.optInt("roomtype"));
                    if(msgId == 13) {
                        setAvatarUrl120(body.optString("srcheadimage120"));
                    }
                    // getLong throws JSONException when "srcwealth" is absent or not numeric.
                    // Parsing then stops here, and the uids, balances and hotprice below stay
                    // unset. The level is derived from the wealth value by
                    // CommonUtil2.getWealthLevel.
                    setSrclevel(CommonUtil2.getWealthLevel(body.getLong("srcwealth")));
                    setUid(body.optLong("srcuid"));
                    setDstuid(body.optLong("dstuid"));
                    setMoney(body.optLong("srcleftmoney"));
                    setTokencoin(body.optLong("srclefttokencoin"));
                    setDstmoney(body.optLong("dstleftmoney"));
                    setDsttokencoin(body.optLong("dstlefttokencoin"));
                    setHotprice(body.optLong("hotprice"));

                } else if (msgId == 25) {
                    String type = body.optString("type");
                    // For type "19", the body's "result" goes into resType.
                    if (type.equals("19")) {
                        setNickname(parseNickName(body.optString("srcnickname")));
                        setDstusername(parseNickName(body.optString("dstnickname")));
                        setResType(body.optInt("result"));
                        setType(type);

                        setRid(body.optString("rid"));
                    } else {
                        // In this branch the sender uid is read from the top-level message object
                        // next to msghead, not from msgbody; optLong gives 0 when absent.
                        setUid(chatObj.optLong("srcuid"));

                        // Types "1", "6" and "13" name the sender under "srcnickname", and every
                        // other type uses "nickname".
                        if (type.equals("1")){
                            setNickname(parseNickName(body.optString("srcnickname")));
                        }else if (type.equals("6")){
                            setNickname(parseNickName(body.optString("srcnickname")));
                        }else if(type.equals("13")){
                            setNickname(parseNickName(body.optString("srcnickname")));
                        }else {
                            setNickname(parseNickName(body.optString("nickname")));
                        }

                        setDstuid(body.optLong("dstuid"));
                        setDstusername(parseNickName(body.optString("dstnickname")));
                        setGiftName(body.optString("giftname"));
                        setGiftCount(body.optInt("count"));
                        setGid(body.optInt("gid"));
                        setType(type);
                        setSubType(body.optInt("subType"));
                        setPrice(body.optLong("price"));
                        setRid(body.optString("rid"));
                        setRoomType(body.optInt("roomtype"));
                        setWin_price(body.optLong("win_totalprice"));
                        setWin_beishu(body.optInt("win_beishu"));
                        setNumber(body.optInt("number"));
                        setGameName(body.optString("gamename"));
                    }
                } else if (msgId == 31) {
                    setAttCount(body.optInt("count"));
                } else if (msgId == 23) {
                    setNickname(parseNickName(body.optString("srcnickname")));
                    setHeadimage120(body.optString("srcheadimage"));
                    setUid(body.optLong("srcuid"));
                    setDstuid(body.optLong("dstuid"));
                    setDstusername(parseNickName(body.optString("dstnickname")));
                    setGiftCount(body.optInt("giftcount"));
                    setGid(body.optInt("gid"));

                    setDstcredit(body.optString("dstcredit"));
                    setGiftName("沙发");
                    setStealthState(body.optInt("stealthState"));
                    setAvatarUrl120(body.optString("srcheadimage120"));
                    setMoney(body.optLong("srcleftmoney"));
                    setTokencoin(body.optLong("srclefttokencoin"));
                    // Inherited wealth defaults to -1 here when the key is missing, unlike the 0
                    // that optLong gives elsewhere.
                    setWealth(body.optLong("wealth", -1));
                    setSrcwealth(Long.parseLong(body.optString("srcwealth","-1")));
                    setDstwealth(Long.parseLong(body.optString("dstwealth","-1")));
                    setVipId(Integer.parseInt(body.optString("srcVipId","0")));
                    setGuardId(Integer.parseInt(body.optString("srcGuardId","0")));
                    setGuardLevel(Integer.parseInt(body.optString("srcGuardLevel","0")));
                    setLoveLevel(Integer.parseInt(body.optString("srcLoveLevel","0")));
                    setDstDan(body.optInt("dstdan",0));
                    setDstGrade(body.optInt("dstgrade",0));
                    setDan(body.optInt("srcdan",0));
                    setGrade(body.optInt("srcgrade",0));
                } else if (msgId == 41) {
                    setActivity(body.optJSONArray("activity").toString());
                } else if (msgId == 21) {//单次转账
                    setType(body.optString("type"));
                    setContent(body.optString("content"));
                    if ("2".equals(type)) {
                        JSONObject asset = body.optJSONObject("asset");
                        setMoney(asset.optLong("money"));
                        setTokencoin(asset.optLong("tokencoin"));
                    } else if ("3".equals(type)) {
                        JSONObject bill = body.optJSONObject("bill");
                        setDstcredit(bill.optString("dstcredit"));
                    }
                } else if (msgId == 39) {
                    setLess(body.optInt("less_singleman"));
                    setRank(body.optInt("rank_singleman"));
                } else if (msgId == 34) {//系统
                    StringBuffer sb = new StringBuffer();
                    if(!TextUtils.isEmpty(body.optString("srcuser"))){
                        sb.append(body.optString("srcuser") + " 把 ");
                        sb.append(body.optString("dstuser") + " 抱");
                        if("1".equals(body.optString("mictype"))) {
                            sb.append("上了");
                        }else if("2".equals(body.optString("mictype"))) {
                            sb.append("下了");
                        }
                        sb.append(body.optString("mic"));
                        setContent(sb.toString());
                    }else {
                        setContent(body.optString("content"));
                    }
                    // A url containing "http:" is kept as a web link. Any other url is treated as
                    // a room path with every slash removed, so "/123/" becomes rid "123". With no
                    // url, rid becomes "0".
                    if(!TextUtils.isEmpty(body.optString("url"))) {
                        if (body.optString("url").contains("http:")) {
                            setActivityUrl(body.optString("url"));
                        } else {
                            setRid(body.optString("url").replace("/", ""));
                        }
                    }else {
                        setRid("0");
                    }
                    setNickname(body.optString("srcname"));
                    setGid(body.optInt("gid"));
                    setType(body.optString("type"));
                    setGiftName(body.optString("giftname"));
                    setDstusername(body.optString("dstname"));
                    setRoomType(body.optInt("room_type"));
                    // The body's "wealth" key goes into wealthlevel here, not into wealth.
                    setWealthlevel(body.optInt("wealth"));
                    setGiftCount(body.optInt("count"));
                    setIsplay(body.optString("is_play"));
                    setSeconds(body.optInt("minutes"));
                    setDstlevel(body.optInt("dstlevel"));
                    setSrclevel(body.optInt("srclevel"));
                } else if (msgId == 35) {//系统
                    setContent(body.optString("content"));
                    setNickname(body.optString("srcname"));
                    setType(body.optString("type"));
                    setGiftName(body.optString("giftname"));
                    setDstusername(body.optString("dstname"));
                    setWealthlevel(body.optInt("wealth"));
                    Log.i("ChatMessage", "财富等级"+body.optInt("wealth"));
                    setGiftCount(body.optInt("count"));
                    setRid(body.optString("url").replace("/", ""));
                    setIsplay(body.optString("is_play"));
                    setSeconds(body.optInt("minutes"));
                    setDstlevel(body.optInt("dstlevel"));
                    setSrclevel(body.optInt("srclevel"));
                    setLess(body.optInt("zhu"));
                } else if (msgId == 26) {//全体砸蛋信息广播 all
                    setGid(body.optInt("gid"));
                    setContent(body.optString("content"));
                    setNickname(parseNickName(body.optString("nickname")));
                    setGiftName(body.optString("giftname"));
                    setGiftCount(body.optInt("count"));
                    setUid(body.optLong("srcuid"));
                    JSONArray giftArr = body.getJSONArray("giftArr");
                    // eggRewardList is assigned only when the array has entries. An empty array
                    // leaves the earlier list, or null.
                    if (giftArr.length() > 0) {
                        List<GiftInfo> eggRewardList = new ArrayList<>();
                        for (int i = 0; i < giftArr.length(); i++) {
                            GiftInfo info = new GiftInfo();
                            JSONObject object = (JSONObject) giftArr.get(i);
                            info.setGid(object.optInt("giftgid"));
                            info.setName(object.optString("giftname"));
                            info.setNum(object.optInt("giftcount"));
                            eggRewardList.add(info);
                        }
                        setEggRewardList(eggRewardList);
                    }
                    setAwardGiftName(body.optString("awardGiftName"));
                    setAwardCount(body.optInt("awardCount"));
                } else if (msgId == 90) {//全体砸蛋信息广播 only
                    setGid(body.optInt("gid"));
                    setNickname(parseNickName(body.optString("nickname")));
                    setGiftName(body.optString("giftname"));
                    setGiftCount(Integer.parseInt(body.optString("count")));
                    setAwardGiftName(body.optString("awardGiftName"));
                    setAwardCount(body.optInt("awardCount"));
                } else if (msgId == 40) {//免费打赏时间
                    setSeconds(body.optLong("time"));
                } else if (msgId == 36){//开启宝箱
                    setGid(body.optInt("gid"));
                    setGiftCount(body.optInt("nums"));
                }else if (msgId == 19) {//密聊结果
                    setCode(body.optInt("result"));
                }else if (msgId == 48){//  1000：上麦失败（麦上有人）  1001：上麦失败（麦序输入错误）  1002 上麦返回消息（成功）
                    setMicIndex(body.optString("mic"));
                    setMicStatus(Integer.valueOf(body.optString("status")));
                } else if (msgId == 46) {//上麦成功 通知家族麦上用户上麦释放上麦人的流
                    setUid(body.optLong("uid"));
                    setMicIndex(body.optString("mic"));
                    setAnchorRid(body.optInt("anchorRid"));
                    setVideo_linedown(body.optString("video_linedown"));
                    setVideo_flow(body.optString("video_flow"));


                } else if (msgId == 47) {//让麦上用户停麦 给家族麦上上麦用户停止接流
                    setUid(body.optLong("uid"));
                    setMicIndex(body.optString("mic"));
                    setRid(body.optString("rid"));
                } else if (msgId == 45) { // 关闭密聊
                    setUid(body.optLong("uid"));
                }else if (msgId == 49){//密聊开关  on_off 1：开启  0：关闭
                    setOn_off(body.optInt("on_off"));
                }else if (msgId == 56){ //全民任务   所有的业务通知
                    setJsonObj(body);
                }else if (msgId == 55){ //全民任务通知消息
                    setJsonObj(body);
                }else if (msgId == 57){
                    setVideo_line(body.optString("video_line"));
                    setVideo_flow(body.optString("video_flow"));
                }else if (msgId == 38){
                    setSwitchPk(body.optInt("pkSwitch"));
                }else if (msgId == 93){ //大房间运营使用
                    setType(body.optString("type"));
                }
                else if (msgId == 92){ // 返回PK状态（0：开启  1：不开启） 用于显示PK按钮
                    setGepktype(body.optInt("gepktype"));
                }else if (msgId == 59){
                    setSendType(body.optInt("sendType"));
                }else if (msgId == 79){
                    JSONArray array = body.optJSONArray("activity");
                    if (array!=null && array.length()>0){
                        JSONObject redObject = (JSONObject) array.get(0);
                        setId(redObject.optInt("id"));
                        setGid(redObject.optInt("gid"));
                        setCurGeneration(redObject.optInt("curGeneration"));
                        setPosterurl(redObject.optString("posterurl"));
                        setPosterbg(redObject.optString("posterbg"));
                        setActivity_type(redObject.optInt("activity_type"));
                        setOpenType(redObject.optInt("openType"));
                        setTotalGeneration(redObject.optInt("totalGeneration"));
                    }

                }else if (msgId == 90){ //全体砸蛋信息广播 only
                    setGid(body.optInt("gid"));
                    setNickname(parseNickName(body.optString("nickname")));
                    setGiftName(body.optString("giftname"));
                    setGiftCount(Integer.parseInt(body.optString("count")));
                }else if (msgId == 71){ //红包相关
                    setRedbag_count(body.optInt("redbag_count"));
                    setRedbag_downtime(body.optInt("redbag_downtime"));
                    setRedbag_status(body.optInt("redbag_status"));
                    setRedbag_key(body.optString("redbag_key"));
                }else if (msgId == 95){
                    setTimer_num(body.optInt("time"));
                }else if (msgId == 96){ //主播PK积分相关
                    setPkPrice(body.optString("totalprice"));
                    setPkPriceAnchorUid(body.optLong("uid"));
                }else if (msgId == 94){ //玩家PK相关
                    setIs_pk(body.getInt("is_pk"));
                    if (body.getInt("is_pk") == 1 ){ //开始PK的时候
                        Gson gson = new Gson();
                        setIs_pk(1);
                        setmPkData(gson.fromJson(body.toString(),PKData.class));
                    }else if (body.getInt("is_pk") == 2 ){//结束PK 的时候
                        Gson gson = new Gson();
                        setPkresult(gson.fromJson(body.toString(),PKResult.class));
                    }
                }else if (msgId == 97){ //玩家复活调用房间接口
                    setSaveType(body.optInt("type"));
                    if (getSaveType() == 1 || getSaveType() == 2) setSaveRid(body.optString("rid"));
                    if (getSaveType() == 3 || getSaveType() == 4) {
                        Gson gson = new Gson();
                        setBhouse(gson.fromJson(body.optString("bhouse"), PKBlackHouse.class));

                    }
                }else if (msgId == 98){ //发送公屏消息
                    setResource(body.optString("resource"));
                    setHotprice(body.optLong("hotprice"));
                    setContent(body.optString("content"));
                }else if (msgId == 99){//魅力值
                    JSONObject userObj = body.optJSONObject("user");
                    setScore(userObj.getLong("score"));
                    setLoveLevel(userObj.getInt("loveLevel"));
                }else if (msgId == 63){//直播心情
                    setStarKey(body.optString("key"));
                    setVoiceStar(body.optInt("voiceStar"));
                    setNatureType(body.optInt("type"));
                }
            }
        } catch (JSONException e) {
            LogUtil.log("-------JSONException-------" + e.toString());
            e.printStackTrace();
        }catch (NullPointerException e){
            LogUtil.log("-------NullPointerException-------" + e.toString());
        }
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public int getAttCount() {
        return attCount;
    }

    public void setAttCount(int attCount) {
        this.attCount = attCount;
    }

    /**
     * Decodes HTML in a nickname to plain text; for example "A&amp;B" becomes "A&B". A name that
     * decodes to nothing or only whitespace becomes one space, so callers never get an empty name.
     */
    private String parseNickName(String nickName) {
        String parseName = Html.fromHtml(nickName).toString();
        if (parseName == null || parseName.trim().equals("")) {
            parseName = " ";
        }
        return parseName;
    }

    /**
     * Award name and count are filled by msgIds 26 and 90.
     */
    private String awardGiftName;
    private int awardCount;
    /**
     * Set only by msgId 34, when its url contains "http:".
     */
    private String activityUrl;
    /**
     * Gifts won, built by msgId 26 from "giftArr" with gid, name and count on each entry.
     */
    private List<GiftInfo> eggRewardList;

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public int getAwardCount() {
        return awardCount;
    }

    public void setAwardCount(int awardCount) {
        this.awardCount = awardCount;
    }

    public String getAwardGiftName() {
        return awardGiftName;
    }

    public void setAwardGiftName(String awardGiftName) {
        this.awardGiftName = awardGiftName;
    }

    public void setEggRewardList(List<GiftInfo> eggRewardList) {
        this.eggRewardList = eggRewardList;
    }

    public List<GiftInfo> getEggRewardList() {
        return eggRewardList;
    }


    /**
     * Prints only part of the state: inherited UserBase values and many later fields, such as PK,
     * red-packet and love data, are left out.
     */
    @Override
    public String toString() {
        return "ChatMessage [content=" + content + ", msgId=" + msgId + ", os=" + os + ", dstusername=" + dstusername
                + ", dstuid=" + dstuid + ", dstmoney=" + dstmoney + ", dsttokencoin=" + dsttokencoin + ", code=" + code
                + ", isplay=" + isplay + ", dstlevel=" + dstlevel + ", srclevel=" + srclevel + ", micIndex=" + micIndex
                + ", micStatus=" + micStatus + ", on_off=" + on_off + ", intoRoomIdentity=" + intoRoomIdentity
                + ", sendType=" + sendType + ", dstcredit=" + dstcredit
                + ", price=" + price + ", resType=" + resType + ", giftCount=" + giftCount + ", giftName=" + giftName
                + ", gid=" + gid + ", time=" + time + ", roomcount=" + roomcount+ ", stealthCard=" + stealthCard + ", win_price=" + win_price
                + ", win_beishu=" + win_beishu + ", win_num=" + win_num + ", attCount=" + attCount + ", less=" + less
                + ", rank=" + rank + ", type=" + type + ", subType=" + subType + ", seconds=" + seconds + ", switchPk=" + switchPk
                + ", video_line=" + video_line + ", video_flow=" + video_flow + ", uid=" + uid + ", updateUsers=" + updateUsers
                + ", jsonArray=" + jsonArray + ", jsonObj=" + jsonObj + ", roomType=" + roomType + ", activity=" + activity + "]";
    }
}
