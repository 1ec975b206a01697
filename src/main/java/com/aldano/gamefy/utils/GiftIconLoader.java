/*
 * Builds a gift's icon from the first frame of its preview animation. When the gift is unknown,
 * has no animation, or the animation has no frames, it falls back to a default drawable. A lazily
 * created singleton; getGiftIcon does the work, and the loadGiftIcon, loadDrawable and load
 * methods all delegate to it.
 */
package com.aldano.gamefy.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.GiftManager;
import com.aldano.gamefy.server.entry.Gift;

/**
 * 礼物图标：取礼物资源解压后预览动画的第一帧
 */
public class GiftIconLoader {

    /**
     * volatile, so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile GiftIconLoader instance = null;

    private GiftIconLoader() {
    }

    public static GiftIconLoader getInstance() {
        if (instance == null) {
            synchronized (GiftIconLoader.class) {
                if (instance == null) {
                    instance = new GiftIconLoader();
                }
            }
        }
        return instance;
    }

    /** 礼物资源还没准备好时返回 null */
    public Drawable getDrawable(Context context, int giftId) {
        Gift gift = GiftManager.ins().getGiftFromId(giftId);
        if (gift == null || gift.animationDrawable == null) return null;
        AnimationDrawable frames = gift.animationDrawable;
        // An animation with no frames has nothing to show, so it counts as not ready.
        if (frames.getNumberOfFrames() == 0) return null;
        Drawable frame = frames.getFrame(0);
        Drawable.ConstantState state = frame.getConstantState();
        // A new drawable made from the frame's constant state and then mutated lets the caller
        // change tint or alpha without touching the frame the animation shares. A frame without a
        // constant state is returned as it is.
        return state != null ? state.newDrawable(context.getResources()).mutate() : frame;
    }

    /** 礼物资源还没准备好时返回默认礼物图标 */
    public Drawable getGiftIcon(Context context, int giftId) {
        Drawable drawable = getDrawable(context, giftId);
        return drawable != null ? drawable : ContextCompat.getDrawable(context, R.drawable.ic_gift_default);
    }

    public Drawable loadGiftIcon(Context context, int giftId) {
        return getGiftIcon(context, giftId);
    }

    public Drawable loadDrawable(Context context, int giftId) {
        return getGiftIcon(context, giftId);
    }

    public Drawable load(Context context, int giftId) {
        return getGiftIcon(context, giftId);
    }
}
