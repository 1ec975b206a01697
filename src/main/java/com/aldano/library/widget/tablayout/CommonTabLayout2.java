/*
 * Adds a setTabData overload that stores the inherited tabPadding and then rebuilds the tabs
 * through CommonTabLayout.setTabData.
 */
package com.aldano.library.widget.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.aldano.library.widget.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;

/**
 * <p>CommonTabLayout 的变体：标签按内容宽度排列，每个标签左右各留 tabPadding</p>
 */
public class CommonTabLayout2 extends CommonTabLayout {

    public CommonTabLayout2(Context context) {
        this(context, null);
    }

    public CommonTabLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param tabPadding 每个标签左右的内边距（px）
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntities, float tabPadding) {
        // Set before the rebuild and kept, in pixels, for any later rebuild as well.
        this.tabPadding = tabPadding;
        setTabData(tabEntities);
    }
}
