/*
 * Fills a horizontal strip with one equal-width TextView per ViewPager page, titled from
 * getPageTitle, and listens to that pager. Page scrolling only moves the underline drawn in
 * onDraw; page selection recolours the tabs and scrolls the strip to centre the chosen one. A tab
 * click sets the pager's current item, and the pager's callbacks then update the strip.
 */
package com.aldano.library.widget.smarttab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * <p>跟随 ViewPager 的标签条：标题取自 getPageTitle，点击切页，下方指示线随滑动移动</p>
 */
public class SmartTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private final LinearLayout tabStrip;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private ViewPager viewPager;
    /**
     * Page the indicator starts from; positionOffset is the 0..1 fraction of the way towards the
     * next page.
     */
    private int position;
    private float positionOffset;

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the strip to the full width so the weighted tabs share it;
        // setWillNotDraw(false) lets this ViewGroup's onDraw run to paint the indicator.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabStrip = new LinearLayout(context);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
        indicatorPaint.setColor(0xff52baff);
    }

    public void setViewPager(ViewPager vp) {
        // The old pager is released first, and the tabs are cleared even when the new pager or its
        // adapter is null.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = vp;
        tabStrip.removeAllViews();
        if (vp == null || vp.getAdapter() == null) {
            return;
        }
        // Removing before adding keeps the listener from being registered twice when the same
        // pager is passed again.
        vp.removeOnPageChangeListener(this);
        vp.addOnPageChangeListener(this);
        PagerAdapter adapter = vp.getAdapter();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int index = i;
            TextView tv = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            // A null page title becomes empty text.
            tv.setText(title == null ? "" : title);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setPadding(pad, 0, pad, 0);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            // Width 0 with weight 1 gives each tab an equal share of the strip.
            tabStrip.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        position = vp.getCurrentItem();
        updateSelected();
    }

    private void updateSelected() {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView tv = (TextView) tabStrip.getChildAt(i);
            tv.setSelected(i == position);
            tv.setTextColor(i == position ? 0xff52baff : 0xff666666);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabStrip.getChildAt(position);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabStrip.getChildAt(position + 1);
        // Tab 0 spanning 0..100, tab 1 spanning 100..250 and an offset of 0.4 give an underline
        // from 40 to 160.
        if (next != null && positionOffset > 0) {
            left += positionOffset * (next.getLeft() - left);
            right += positionOffset * (next.getRight() - right);
        }
        // The underline, 2 dp tall, sits along the bottom edge.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only the underline follows scrolling; tab colours change in onPageSelected.
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        this.positionOffset = 0;
        updateSelected();
        View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            // Centres the tab in the view: left 500, width 100 and view width 400 give 350; tabs
            // near the start clamp to 0.
            smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
