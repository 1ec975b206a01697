package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.style.ImageSpan;

/**
 * 表情、等级图标等行内图片。verticalAlignment 为 ImageSpan 的 ALIGN_BOTTOM(0) 或 ALIGN_BASELINE(1)。
 */
public class EmojiSpan extends ImageSpan {

    private boolean animated;

    public EmojiSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    public EmojiSpan(Context context, Bitmap bitmap, int verticalAlignment) {
        super(context, bitmap, verticalAlignment);
    }

    public EmojiSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public EmojiSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    public EmojiSpan(Context context, int resourceId, int verticalAlignment, boolean animated) {
        super(context, resourceId, verticalAlignment);
        this.animated = animated;
    }

    public boolean isAnimated() {
        return animated;
    }
}
