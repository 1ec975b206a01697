package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 聊天里的表情图
 */
public class NSGifView extends ImageView {

    public NSGifView(Context context) {
        super(context);
    }

    public NSGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NSGifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
