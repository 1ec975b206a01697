/*
 * Collects app-wide constants: Intent and Bundle extra keys, string keys for danmu options, role
 * and rank strings, numeric state, kind, tab and list-type values, and the network timeout that
 * GamefyApp.initNetwork reads.
 */
package com.aldano.gamefy.constants;

/**
 * @Description constants 常量
 */
public class Constants {

    public static final int MODE_DEFAULT = 1;

    // bundleExtra kv
    public static final String EXTRA_UID = "uid";                       // 用户id
    public static final String EXTRA_ROOM_ID = "roomid";                // 房间id
    public static final String EXTRA_FROM_TYPE = "from_type";           // 来源类型

    public static final String EXTRA_COLUMN_ID = "columnId";            // 专栏ID
    public static final String EXTRA_TYPE_ID = "typeId";                // 类型ID
    public static final String EXTRA_SPECIAL_ID = "specialId";          // 专题ID
    public static final String EXTRA_TITLE = "title";                   // 标题
    public static final String EXTRA_IMAGE = "image";                   // 图片
    public static final String EXTRA_SHARE_URL = "share_url";           // 分享路径
    public static final String EXTRA_LIVE_URL = "live_url";             // 直播路径
    public static final String EXTRA_TAGS = "tags";                     // 标签
    public static final String EXTRA_TRANSLATE_JSON = "translate_json";
    public static final String EXTRA_LIVE_OBJECT = "live_object";       // 直播实体
    public static final String EXTRA_VIDEO_OBJECT = "video_object";     // 视频实体
    public static final String EXTRA_COMMENT_OBJECT = "comment_object"; // 评论实体
    public static final String EXTRA_CATEGORY_OBJECT = "category_object"; // 目录实体
    public static final String EXTRA_PHONE_NUM = "phone_num";           // 手机号码
    public static final String EXTRA_PHONE_SMSCODE = "phone_smscode";   // 验证码
    public static final String EXTRA_IMAGE_PICK_PATH = "image_pick_path";// 选取图片的路径
    public static final int IMAGE_SIZE_LARGE = 360;
    public static final int IMAGE_SIZE_SMALL = 100;

    public static final String EXTRA_KEYWORD = "keyword";               // 关键字
    public static final String EXTRA_TYPE = "type";                     // 类型
    public static final String EXTRA_RESULT_CODE = "result_code";       // 结果码
    public static final String EXTRA_GAME_OBJ = "game_obj";             // 游戏实体

    public static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";

    /**
     * String keys for danmu options; keys match by exact string, so changing a value detaches any
     * data stored under the old one.
     */
    public static final String DANMU_POSITION = "danmu_weizhi";
    public static final String DANMU_SMALL_WINDOW = "danmu_small_window";
    public static final String DANMU_AUTO = "danmu_auto";
    public static final String DANMU_GESTURE = "danmu_shoushi";
    public static final String DANMU_BACKGROUND = "danmu_houtai";

    /**
     * Written with 2.0 so the division is done in double: 2.0 / 3.0 is about 0.667 and 2.0 / 5.0 =
     * 0.4, whereas the int division 2 / 3 would give 0.
     */
    public static final double RATIO_WIDE = 2.0 / 3.0;
    public static final double RATIO_NARROW = 2.0 / 5.0;

    /**
     * Eight consecutive values from 1 to 8; none is 0, so an int field left at its default of 0
     * matches no state.
     */
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    public static final int STATE_3 = 3;
    public static final int STATE_4 = 4;
    public static final int STATE_5 = 5;
    public static final int STATE_6 = 6;
    public static final int STATE_7 = 7;
    public static final int STATE_8 = 8;

    /**
     * Decimal codes, unlike the hex values in ConfigCodes; 12004 sits apart from the 1300x run.
     */
    public static final int CODE_13002 = 13002;
    public static final int CODE_13003 = 13003;
    public static final int CODE_13004 = 13004;
    public static final int CODE_12004 = 12004;

    /**
     * Seven rank strings, all lowercase, so comparisons with String.equals must use the same case.
     */
    public static final String NOBLE_BARON = "baron";
    public static final String NOBLE_VISCOUNT = "viscount";
    public static final String NOBLE_EARL = "earl";
    public static final String NOBLE_MARQUIS = "marquis";
    public static final String NOBLE_DUKE = "duke";
    public static final String NOBLE_KING = "king";
    public static final String NOBLE_EMPEROR = "emperor";

    public static final String EXTRA_USER_OBJ = "user_obj";
    public static final String EXTRA_COMMUNITY_OBJ = "community_obj";
    public static final String EXTRA_SHARE_TITLE = "share_title";
    public static final String EXTRA_SHARE_TID = "share_tid";

    /**
     * Values 1 to 7, again with no 0.
     */
    public static final int KIND_1 = 1;
    public static final int KIND_2 = 2;
    public static final int KIND_3 = 3;
    public static final int KIND_4 = 4;
    public static final int KIND_5 = 5;
    public static final int KIND_6 = 6;
    public static final int KIND_7 = 7;
    public static final String EXTRA_MSG_TYPE = "msg_type";
    public static final String EXTRA_BIZ_TYPE = "biz_type";
    public static final String EXTRA_CAT_TYPE = "cat_type";
    public static final String EXTRA_BODY = "body";
    public static final String EXTRA_LEVEL = "level";

    // 用户身份
    public static final String ROLE_MANAGER = "manager";
    public static final String ROLE_ANCHOR = "anchor";
    public static final String ROLE_BADGE = "badge";
    public static final String ROLE_NOBLE = "noble";

    public static final String EXTRA_PUBLIC_ENTRY = "public_entry";
    public static final String EXTRA_PUBLIC_BOXLIST = "public_boxlist";

    public static final String EXTRA_ARTICLE_CLICKED = "article_clicked";

    /**
     * Custom broadcast action, prefixed with the app package so it does not clash with other apps'
     * actions.
     */
    public static final String ACTION_SCREEN_LIVE = "com.aldano.gamefy.SCREEN_LIVE_ACTION";

    public static final String DANMU_TEXT_SIZE = "danmu_textsize";
    public static final String DANMU_TEXT_ALPHA = "danmu_texttouming";

    public static final String SCHEME_HTTP = "http";

    public static final int VIEW_MODE_1 = 1;
    public static final int VIEW_MODE_2 = 2;

    public static final String EXTRA_BITRATE = "bitrate";
    public static final String EXTRA_RESOLUTION = "resolution";
    public static final String EXTRA_FRAMERATE = "framerate";

    public static final String EXTRA_FROM_IXVAVEL = "from_ixvavel";
    public static final String EXTRA_NINE_SHOW_LIST_TYPE = "nine_show_list_type";
    /**
     * List types start at 1, with no 0.
     */
    public static final int LIST_TYPE_1 = 1;
    public static final int LIST_TYPE_2 = 2;
    public static final int LIST_TYPE_3 = 3;

    public static final String EXTRA_PUSH = "push_extra";
    public static final String EXTRA_JUMP_H5 = "jump_h5";

    /**
     * A folder name only, not a path; GamefyApp.cacheDir is a separate full path.
     */
    public static final String CACHE_DIR_NAME = "http_cache";

    /**
     * 30 * 1000L = 30000 ms, and the L makes it a long. initNetwork uses it for the read and
     * connect timeouts and doubles it to 60000 ms for writes.
     */
    public static final long TIMEOUT_MS = 30 * 1000L;

    // web
    public static final String EXTRA_WEB_URL = "web_url";
    /**
     * Shares the value "title" with EXTRA_TITLE, so both constants address the same entry in one
     * Bundle.
     */
    public static final String EXTRA_PAGE_TITLE = "title";
    public static final String EXTRA_IS_FROM_PUSH = "isFromPush";

    public static final String EXTRA_THIRD_PLATFORM = "third_platform";

    /**
     * Tab values start at 1, not 0.
     */
    public static final int TAB_1 = 1;
    public static final int TAB_2 = 2;
    public static final int TAB_3 = 3;
    public static final int TAB_4 = 4;

    /**
     * Values repeat: M, P, S and T are 1; N, Q and R are 0; O and U are 2. A stored number
     * therefore cannot tell these constants apart.
     */
    public static final int FLAG_M = 1;
    public static final int FLAG_N = 0;
    public static final int FLAG_O = 2;
    public static final int FLAG_P = 1;
    public static final int FLAG_Q = 0;
    public static final int FLAG_R = 0;
    public static final int FLAG_S = 1;
    public static final int FLAG_T = 1;
    public static final int FLAG_U = 2;

    /**
     * Counted in seconds, not milliseconds like TIMEOUT_MS.
     */
    public static final int TIMEOUT_SECONDS = 60;

    /**
     * Listed out of numeric order, and 101 has no constant here.
     */
    public static final int CODE_102 = 102;
    public static final int CODE_100 = 100;
    public static final int CODE_103 = 103;
    public static final int CODE_104 = 104;
}
