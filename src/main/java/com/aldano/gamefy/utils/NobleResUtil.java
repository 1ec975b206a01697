/*
 * Maps a noble code string to a level from 1 to 7 by its position in CODES, and uses that level to
 * index parallel resource arrays for the label, bubble, small icon, icon and danmu colour. An
 * unrecognised, empty or null code gives level 0. For level 0 the resource getters return 0 and
 * the colour getter returns white.
 */
package com.aldano.gamefy.utils;

import android.text.TextUtils;

import com.aldano.gamefy.R;
import com.aldano.gamefy.constants.Constants;

import java.util.Arrays;
import java.util.List;

/**
 * 贵族（1-7 级，baron … emperor）对应的图标、气泡与颜色资源
 */
public class NobleResUtil {

    /**
     * The five arrays run parallel to CODES: entry i belongs to level i+1. Adding a rank therefore
     * means extending all six lists in the same order, or pick will index past the end.
     */
    private static final int[] LABELS = {R.drawable.ic_noble_label_1, R.drawable.ic_noble_label_2, R.drawable.ic_noble_label_3,
            R.drawable.ic_noble_label_4, R.drawable.ic_noble_label_5, R.drawable.ic_noble_label_6, R.drawable.ic_noble_label_7};
    private static final int[] BUBBLES = {R.drawable.bg_noble_bubble_1, R.drawable.bg_noble_bubble_2, R.drawable.bg_noble_bubble_3,
            R.drawable.bg_noble_bubble_4, R.drawable.bg_noble_bubble_5, R.drawable.bg_noble_bubble_6, R.drawable.bg_noble_bubble_7};
    private static final int[] SMALL_ICONS = {R.drawable.ic_noble_small_1, R.drawable.ic_noble_small_2, R.drawable.ic_noble_small_3,
            R.drawable.ic_noble_small_4, R.drawable.ic_noble_small_5, R.drawable.ic_noble_small_6, R.drawable.ic_noble_small_7};
    private static final int[] ICONS = {R.drawable.ic_noble_1, R.drawable.ic_noble_2, R.drawable.ic_noble_3,
            R.drawable.ic_noble_4, R.drawable.ic_noble_5, R.drawable.ic_noble_6, R.drawable.ic_noble_7};
    private static final int[] DANMU_COLORS = {R.color.noble_color_1, R.color.noble_color_2, R.color.noble_color_3,
            R.color.noble_color_4, R.color.noble_color_5, R.color.noble_color_6, R.color.noble_color_7};

    private static final List<String> CODES = Arrays.asList(Constants.NOBLE_BARON, Constants.NOBLE_VISCOUNT, Constants.NOBLE_EARL,
            Constants.NOBLE_MARQUIS, Constants.NOBLE_DUKE, Constants.NOBLE_KING, Constants.NOBLE_EMPEROR);

    /** 贵族等级 1-7（baron … emperor），无法识别时为 0 */
    public static int getNobleLevel(String noble) {
        if (TextUtils.isEmpty(noble)) return 0;
        // indexOf returns -1 for an unknown code, and the +1 turns that into level 0. Surrounding
        // whitespace is trimmed, but the code must otherwise match exactly; for example, the earl
        // code sits at index 2, giving level 3.
        return CODES.indexOf(noble.trim()) + 1;
    }

    private static int pick(int[] res, String noble) {
        int level = getNobleLevel(noble);
        // 0 is never a valid resource id, so it serves as the "no resource" result.
        return level == 0 ? 0 : res[level - 1];
    }

    public static int getNobleLabelRes(String noble) {
        return pick(LABELS, noble);
    }

    public static int getNobleBubbleRes(String noble) {
        return pick(BUBBLES, noble);
    }

    public static int getNobleSmallIconRes(String noble) {
        return pick(SMALL_ICONS, noble);
    }

    public static int getNobleIconRes(String noble) {
        return pick(ICONS, noble);
    }

    /** 普通用户为白色 */
    public static int getNobleDanmuColor(String noble) {
        int level = getNobleLevel(noble);
        // android.R.color.white is a colour resource id like the array entries, so callers resolve
        // both the same way.
        return level == 0 ? android.R.color.white : DANMU_COLORS[level - 1];
    }
}
