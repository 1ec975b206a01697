/*
 * Holds absolute endpoint strings for send operations and daily sign-in, and drawable-id tables
 * for 135 live emoticons. The emoticon ids sit in two literal arrays, faces 1 to 88 and faces 89
 * to 135. They are joined once during class initialization into allLiveFaceIcons, so that position
 * i holds face i + 1. Because positions are matched one to one with a name list kept elsewhere,
 * inserting, removing or reordering an entry here shifts every later face.
 */
package com.ixvavel.sixninexiu.common.util;

import com.nineshow.nineshowsdk.R;

/**
 * 接口地址与表情资源表
 */
public class ApiUrls {

    /**
     * The first six constants are send operations: gift, user gift, flyword, loudspeaker, lover
     * and voiceStar. They are compile-time constant strings, so other classes get a copy inlined
     * when they compile and must be recompiled after a change here.
     */
    public static final String sendGiftUrl = "http://api.liveshow.example/send/gift";
    public static final String userGiftUrl = "http://api.liveshow.example/send/userGift";
    public static final String sendFlywordUrl = "http://api.liveshow.example/send/flyword";
    public static final String sendLoudspeakerUrl = "http://api.liveshow.example/send/loudspeaker";
    public static final String sendLoverUrl = "http://api.liveshow.example/send/lover";
    public static final String sendVoiceStarUrl = "http://api.liveshow.example/send/voiceStar";
    /**
     * The last four constants belong to sign-in: signIn, repSignIn, signInfo and quanqinAward. All
     * ten endpoints spell out the same host in full, so changing the host means editing every
     * line.
     */
    public static final String signInUrl = "http://api.liveshow.example/sign/signIn";
    public static final String repSignInUrl = "http://api.liveshow.example/sign/repSignIn";
    public static final String signInfoUrl = "http://api.liveshow.example/sign/signInfo";
    public static final String quanqinAwardUrl = "http://api.liveshow.example/sign/quanqinAward";

    /** 第 1 到 88 个表情 */
    public static final Integer[] liveFaceIcons1To88 = {
            R.drawable.live_face_1,
            R.drawable.live_face_2,
            R.drawable.live_face_3,
            R.drawable.live_face_4,
            R.drawable.live_face_5,
            R.drawable.live_face_6,
            R.drawable.live_face_7,
            R.drawable.live_face_8,
            R.drawable.live_face_9,
            R.drawable.live_face_10,
            R.drawable.live_face_11,
            R.drawable.live_face_12,
            R.drawable.live_face_13,
            R.drawable.live_face_14,
            R.drawable.live_face_15,
            R.drawable.live_face_16,
            R.drawable.live_face_17,
            R.drawable.live_face_18,
            R.drawable.live_face_19,
            R.drawable.live_face_20,
            R.drawable.live_face_21,
            R.drawable.live_face_22,
            R.drawable.live_face_23,
            R.drawable.live_face_24,
            R.drawable.live_face_25,
            R.drawable.live_face_26,
            R.drawable.live_face_27,
            R.drawable.live_face_28,
            R.drawable.live_face_29,
            R.drawable.live_face_30,
            R.drawable.live_face_31,
            R.drawable.live_face_32,
            R.drawable.live_face_33,
            R.drawable.live_face_34,
            R.drawable.live_face_35,
            R.drawable.live_face_36,
            R.drawable.live_face_37,
            R.drawable.live_face_38,
            R.drawable.live_face_39,
            R.drawable.live_face_40,
            R.drawable.live_face_41,
            R.drawable.live_face_42,
            R.drawable.live_face_43,
            R.drawable.live_face_44,
            R.drawable.live_face_45,
            R.drawable.live_face_46,
            R.drawable.live_face_47,
            R.drawable.live_face_48,
            R.drawable.live_face_49,
            R.drawable.live_face_50,
            R.drawable.live_face_51,
            R.drawable.live_face_52,
            R.drawable.live_face_53,
            R.drawable.live_face_54,
            R.drawable.live_face_55,
            R.drawable.live_face_56,
            R.drawable.live_face_57,
            R.drawable.live_face_58,
            R.drawable.live_face_59,
            R.drawable.live_face_60,
            R.drawable.live_face_61,
            R.drawable.live_face_62,
            R.drawable.live_face_63,
            R.drawable.live_face_64,
            R.drawable.live_face_65,
            R.drawable.live_face_66,
            R.drawable.live_face_67,
            R.drawable.live_face_68,
            R.drawable.live_face_69,
            R.drawable.live_face_70,
            R.drawable.live_face_71,
            R.drawable.live_face_72,
            R.drawable.live_face_73,
            R.drawable.live_face_74,
            R.drawable.live_face_75,
            R.drawable.live_face_76,
            R.drawable.live_face_77,
            R.drawable.live_face_78,
            R.drawable.live_face_79,
            R.drawable.live_face_80,
            R.drawable.live_face_81,
            R.drawable.live_face_82,
            R.drawable.live_face_83,
            R.drawable.live_face_84,
            R.drawable.live_face_85,
            R.drawable.live_face_86,
            R.drawable.live_face_87,
            R.drawable.live_face_88,
    };

    /** 第 89 到 135 个表情 */
    public static final Integer[] liveFaceIcons89To135 = {
            R.drawable.live_face_89,
            R.drawable.live_face_90,
            R.drawable.live_face_91,
            R.drawable.live_face_92,
            R.drawable.live_face_93,
            R.drawable.live_face_94,
            R.drawable.live_face_95,
            R.drawable.live_face_96,
            R.drawable.live_face_97,
            R.drawable.live_face_98,
            R.drawable.live_face_99,
            R.drawable.live_face_100,
            R.drawable.live_face_101,
            R.drawable.live_face_102,
            R.drawable.live_face_103,
            R.drawable.live_face_104,
            R.drawable.live_face_105,
            R.drawable.live_face_106,
            R.drawable.live_face_107,
            R.drawable.live_face_108,
            R.drawable.live_face_109,
            R.drawable.live_face_110,
            R.drawable.live_face_111,
            R.drawable.live_face_112,
            R.drawable.live_face_113,
            R.drawable.live_face_114,
            R.drawable.live_face_115,
            R.drawable.live_face_116,
            R.drawable.live_face_117,
            R.drawable.live_face_118,
            R.drawable.live_face_119,
            R.drawable.live_face_120,
            R.drawable.live_face_121,
            R.drawable.live_face_122,
            R.drawable.live_face_123,
            R.drawable.live_face_124,
            R.drawable.live_face_125,
            R.drawable.live_face_126,
            R.drawable.live_face_127,
            R.drawable.live_face_128,
            R.drawable.live_face_129,
            R.drawable.live_face_130,
            R.drawable.live_face_131,
            R.drawable.live_face_132,
            R.drawable.live_face_133,
            R.drawable.live_face_134,
            R.drawable.live_face_135,
    };

    /** 全部表情，下标与 R.array.live_face_list 的名字一一对应 */
    public static final Integer[] allLiveFaceIcons = concat(liveFaceIcons1To88, liveFaceIcons89To135);

    /**
     * Static fields initialize in source order, so allLiveFaceIcons can call this only because
     * both source arrays are declared above it. Moving that field higher would hand null arrays
     * here and make class initialization fail.
     */
    private static Integer[] concat(Integer[] first, Integer[] second) {
        // Sized for both inputs: 88 + 47 = 135 slots.
        Integer[] all = new Integer[first.length + second.length];
        // Copies the first array into positions 0 to first.length - 1, so face 1 lands at index 0
        // and face 88 at index 87.
        System.arraycopy(first, 0, all, 0, first.length);
        // The second array starts at offset first.length; with 88 faces before it, face 89 lands
        // at index 88 and face 135 at index 134.
        System.arraycopy(second, 0, all, first.length, second.length);
        // Returns a fresh array, so it and the two source arrays are separate objects that share
        // the same Integer elements.
        return all;
    }
}
