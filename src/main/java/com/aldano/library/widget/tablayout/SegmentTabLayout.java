/*
 * A TabStripBase whose tabs are plain TextViews for an array of titles, inside a 4 dp rounded
 * border drawn in the indicator colour. The selected tab gets a filled rounded background in that
 * colour and white text.
 */
package com.aldano.library.widget.tablayout;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * <p>分段选择：圆角边框内的一组等分文字，选中段填充指示色</p>
 */
public class SegmentTabLayout extends TabStripBase {

    private String[] titles = new String[0];

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inherited indicator gets no height; the fill set in updateTabStyles marks the
        // selection instead.
        indicatorHeight = 0;
        GradientDrawable border = new GradientDrawable();
        border.setCornerRadius(dp(4));
        // The border colour is read from indicatorPaint once here, so later colour changes leave
        // the border as it was.
        border.setStroke(dp(1), indicatorPaint.getColor());
        setBackground(border);
    }

    public void setTabData(String[] titles) {
        // A null array is treated as empty, giving no tabs.
        this.titles = titles == null ? new String[0] : titles;
        buildTabs(this.titles.length);
    }

    @Override
    protected View createTab(int position) {
        return newTitle(titles[position]);
    }

    @Override
    protected TextView titleOf(View tab) {
        return (TextView) tab;
    }

    @Override
    protected void updateTabStyles() {
        super.updateTabStyles();
        for (int i = 0; i < getChildCount(); i++) {
            TextView tv = (TextView) getChildAt(i);
            // super runs first, so the white text set here overrides any colour it gave the
            // selected tab; each call builds a new fill drawable for that tab.
            if (i == currentTab) {
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(indicatorPaint.getColor());
                bg.setCornerRadius(dp(4));
                tv.setBackground(bg);
                tv.setTextColor(0xffffffff);
            } else {
                // Tabs that are not selected drop the fill.
                tv.setBackground(null);
            }
        }
    }
}
