package com.aldano.game.constant;

/**
 * 定义用户角色
 */
public enum UserRole {

    /**
     * Each constant names who is looking and whose detail page is being shown.
     */
    ANCHOR_LOOK_MINE,//主播看自己详情
    ANCHOR_LOOK_VIEWER,//主播看观众详情
    ANCHOR_LOOK_ADMIN,//主播看管理详情

    ADMIN_LOOK_VIEWER,//管理看观众详情
    ADMIN_LOOK_ARTIST,//管理看主播详情

    VIEWER_LOOK_ANCHOR,//观众看主播详情
    VIEWER_LOOK_OTHER,//观众看其它详情

}
