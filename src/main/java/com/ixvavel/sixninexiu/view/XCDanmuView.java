package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 直播间弹幕层
 */
public class XCDanmuView extends VideoXCDanmuView {

    public XCDanmuView(Context context) {
        super(context);
    }

    public XCDanmuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XCDanmuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 停止并移除全部弹幕 */
    public void release() {
        reset();
        removeAllViews();
    }
}
