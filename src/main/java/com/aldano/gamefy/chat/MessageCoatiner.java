package com.aldano.gamefy.chat;

import java.io.Serializable;

/**
 * 消息统一处理类
 */
public class MessageCoatiner implements Serializable{

    /**
     * Cat-type codes repeat across biz types, so a cat_type value is meaningful only together with
     * biz_type.
     */
    public interface MessageType{
        /** 文本聊天 **/
        String MT_MESSAGE_TXT = "txt";
        String MT_MESSAGE_ROOMTXT = "room_txt";
        String MT_MESSAGE_ROOMNOTICE = "room_notice";
        String MT_MESSAGE_NOTICE = "notice";

        /** CText CatType 文本 **/
        int CT_TEXT = 1;

        /** Notice Cat Type 通知 **/
        int CT_PLATFORM_NOTICE = 1;

        /** BizType 主类型 **/
        int BT_PLATFORM_NOTICE = 1;  //平台通知
        int BT_JOIN_ROOM = 2;  //进出房间
        int BT_FOLLOW = 3;   //关注
        int BT_ROOM_OPERATE = 4; //房间操作 CType1:指定管理员 2:取消管理员 3:房间禁言 4:解除禁言 5:踢出房间 6:房间黑名单禁入 7:房间禁主播
        int BT_LEVELUP= 5;  //升级
        int BT_GIVE = 6;  //打赏礼物
           //cType1:打赏礼物 2:打赏免费礼物 3:打赏免费礼物，不通知
        int BT_SHARE = 7;  //分享 cType 1:分享用户 2:分享主播
        int BT_ROOM_BUSINESS = 8;  //房间业务 cType 1:在线人数 2:热度 3 在线用户 4离线用户
        int BT_ROOM_STREAM = 9;  //直播状态  CType 1:直播开始 2:直播结束 3:主播挂机
        int BT_CHAT = 10;  //聊天
        int BT_ROOM_FROZEN = 11; //房间禁言 不区分类型
        int BT_BARRAGE = 12;   //弹幕  cType 1:蓝色弹幕 2:黄色弹幕 3:红色弹幕

        /** CType **/
        //打赏
        int CT_GIVE_GIFT = 1;
        /**
         * CT_LUXURY_GIFT and CT_GIVE_FREEGIFT are both 2, so under BT_GIVE a value of 2 cannot
         * tell them apart.
         */
        int CT_LUXURY_GIFT = 2;
        int CT_GIVE_FREEGIFT = 2;
        int CT_GIVE_FREEGIFT_NONOTICE = 3;

        //升级、开通贵族
        int CT_ANCHOR_LEVELUP = 1;
        int CT_USER_LEVELUP_SHARE = 2;
        int CT_USER_LEVELUP_FLOW = 3;
        int CT_USER_LEVELUP_GIFT = 4;
        int CT_USER_LEVELUP_WLIVE = 5;
        /**
         * CT_NOBLE_OPEN shares the value 1 with CT_ANCHOR_LEVELUP and can only be distinguished by
         * context.
         */
        int CT_NOBLE_OPEN = 1;

        //进出房间
        int CT_ISFOLLOW_JOIN = 1;
        int CT_NEWUSER_JOIN  = 2;
        int CT_ANCHOR_JOIN = 3;
        int CT_ADMIN_JOIN = 4;
        int CT_EXIT_ROOM = 5;


        //关注 不区分类型
        int CT_FOLLOW_ALL = 1;

        //分享
        int CT_SHARE_USER = 1;
        int CT_SHARE_ANCHOR = 2;

        //设置 CType 1:指定管理员 2:取消管理员 3:房间禁言 4:解除禁言 5:踢出房间 6:房间黑名单禁入  7:房间禁主播
        int CT_ROOM_APPOINT_MANAGER = 1;
        int CT_ROOM_CANCEL_MANAGER = 2;
        int CT_ROOM_GAG = 3;
        int CT_ROOM_UNGAG = 4;
        int CT_ROOM_KICK = 5;
        int CT_ROOM_BANROOM = 6;
        int CT_ROOM_BANANCHOR = 7;

        //CType 1:在线人数 2:热度 3 在线用户 4用户退出
        int CT_ROOM_BUSINESS_ONLINENUMS = 1;
        int CT_ROOM_BUSINESS_HOTNUMS = 2;
        int CT_ROOM_BUSINESS_ONLINEUSER = 3;
        int CT_ROOM_BUSINESS_DELONLINEUSER = 4;

        //CType 1:直播开始 2:直播结束 3:主播挂机
        int CT_ROOMSTREAM_BEGAIN = 1;
        int CT_ROOMSTREAM_END = 2;
        int CT_ROOMSTREAM_HANGUP = 3;

        int CT_BLUE_BARRAGE = 1;
        int CT_YELLOW_BARRAGE = 2;
        int CT_RED_BARRAGE = 3;

        int CT_FROZEN = 1;


    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Holds one of the MT_* strings. No other value is rejected here.
     */
    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public int getBiz_type() {
        return biz_type;
    }

    public void setBiz_type(int biz_type) {
        this.biz_type = biz_type;
    }

    public int getCat_type() {
        return cat_type;
    }

    public void setCat_type(int cat_type) {
        this.cat_type = cat_type;
    }

    /**
     * Field values are stored exactly as set, and the class performs no checks of its own.
     */
    private String roomId;  //房间号
    private String msg_type; //消息类型
    private int biz_type; //BizType 主类型
    private int cat_type; //CText CatType 文本

}
