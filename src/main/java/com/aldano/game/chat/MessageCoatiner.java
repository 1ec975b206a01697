/*
 * Serializable holder for a chat message's room id and its three type codes, plus a nested
 * interface of constants for those codes. msg_type holds one of the string constants. biz_type
 * picks a business category, and cat_type is read within that category, so the same cat_type
 * number means different things under different biz_type values.
 */
package com.aldano.game.chat;

import java.io.Serializable;

public class MessageCoatiner implements Serializable {

    private String roomId;
    private String msg_type;
    private int biz_type;
    private int cat_type;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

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
     * Only constants live here, and the cat_type values repeat across groups. For example, 1 is
     * CT_TEXT, CT_PLATFORM_NOTICE, CT_ROOM_APPOINT_MANAGER, CT_FOLLOW_ALL and more, so a cat_type
     * has to be compared together with its biz_type.
     */
    public interface MessageType {
        /**
         * [getmsg_type]
         * 消息类型
         */
        String MT_MESSAGE_TXT = "txt";
        String MT_MESSAGE_ROOMTXT = "room_txt";
        String MT_MESSAGE_NOTICE = "notice";
        String MT_MESSAGE_ROOMNOTICE = "room_notice";

        /**
         * [getbiz_type]
         * 业务类型
         */
        int BT_PLATFORM_NOTICE = 1;//平台公告消息
        int BT_JOIN_ROOM = 2;//大厅进场消息
        int BT_FOLLOW = 3;//关注消息
        int BT_ROOM_OPERATE = 4;//房间操作消息
        int BT_LEVELUP = 5;//升级消息
        int BT_GIVE = 6;//赠送礼物消息
        int BT_SHARE = 7;//分享消息
        int BT_ROOM_BUSINESS = 8;//房间业务数消息
        int BT_ROOM_STREAM = 9;//主播流消息
        int BT_CHAT = 10;//房间聊天消息
        int BT_ROOM_FROZEN = 11;//房间冻结消息


        /**
         * [getcat_type]
         * 分类类型，取值按业务类型区分
         */
        int CT_TEXT = 1;//文字;
        //BT_PLATFORM_NOTICE
        int CT_PLATFORM_NOTICE = 1;//公告(进入房间、公告)

        //BT_JOIN_ROOM
        int CT_ADMIN_JOIN = 4;//管理员进入房间

        //BT_ROOM_OPERATE
        int CT_ROOM_GAG = 3;//禁言
        /**
         * Within BT_ROOM_OPERATE the values are not in declaration order: 1 and 2 appoint and
         * cancel room managers, 3 and 4 gag and ungag, 5 to 7 kick and ban.
         */
        int CT_ROOM_KICK = 5;//剔出房间
        int CT_ROOM_BANROOM = 6;//禁房间
        int CT_ROOM_BANANCHOR = 7;//禁主播
        int CT_ROOM_APPOINT_MANAGER = 1;//设置房管
        int CT_ROOM_CANCEL_MANAGER = 2;//取消房管
        int CT_ROOM_UNGAG = 4;//取消禁言


        //BT_FOLLOW
        int CT_FOLLOW_ALL = 1;//关注全部
        /**
         * Declared under the BT_FOLLOW heading; CT_ISFOLLOW_JOIN has the same value 1 as
         * CT_FOLLOW_ALL, so the two cannot be told apart by number alone.
         */
        int CT_ISFOLLOW_JOIN = 1;//以关注用户进入房间
        int CT_NEWUSER_JOIN = 2;//新用户进入房间
        int CT_ANCHOR_JOIN = 3;//主播进场


        //BT_ROOM_STREAM
        int CT_ROOMSTREAM_BEGAIN = 1;//房间开始
        int CT_ROOMSTREAM_END = 2;//房间结束
        int CT_ROOMSTREAM_HANGUP = 3;//房间挂起


        /**
         * No group heading precedes this constant; by its name it is read with BT_LEVELUP.
         */
        int CT_ANCHOR_LEVELUP = 1;//主播升级

        //BT_ROOM_BUSINESS
        int CT_ROOM_BUSINESS_ONLINENUMS = 1;//初始化设置在线人数
        int CT_ROOM_BUSINESS_HOTNUMS = 2;//初始化设置热度
        int CT_ROOM_BUSINESS_ONLINEUSER = 3;//通知用户上线
        int CT_ROOM_BUSINESS_DELONLINEUSER = 4;//通知用户下线


        //BT_GIVE
        int CT_GIVE_GIFT = 1;//赠送礼物
        int CT_GIVE_FREEGIFT = 2;//赠送免费礼物
        int CT_GIVE_FREEGIFT_NONOTICE = 3;//赠送免费礼物(不广播）


        //BT_ROOM_FROZEN
        int CT_FROZEN = 1;//冻结


        /**
         * These carry no group heading; by name the first four go with BT_LEVELUP and the last two
         * with BT_SHARE, and CT_USER_LEVELUP_SHARE and CT_SHARE_ANCHOR share the value 2.
         */
        int CT_USER_LEVELUP_FLOW = 3;
        int CT_USER_LEVELUP_GIFT = 4;
        int CT_USER_LEVELUP_WLIVE = 5;
        int CT_USER_LEVELUP_SHARE = 2;
        int CT_SHARE_USER = 1;//分享开启房间
        int CT_SHARE_ANCHOR = 2;//分享主播

    }
}
