/*
 * Builds one wrap-content TextView per ViewPager page inside a horizontally scrolling row and
 * keeps it in step with the pager as its page-change listener. Page scrolling only moves the
 * underline drawn in onDraw; page selection restyles the tabs (colour, size, bold) and scrolls the
 * selected one towards the centre. Tab clicks change the page and report a select or reselect to
 * an OnTabSelectListener, and each setter stores a style value and reapplies it to the existing
 * tabs.
 */
package com.aldano.library.widget.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.library.R;
import com.aldano.library.widget.tablayout.listener.OnTabSelectListener;

/**
 * <p>跟随 ViewPager 的可横向滚动标签条，标题取自 PagerAdapter.getPageTitle。
 * 选中标签变色（可加粗、可放大），下方指示线随页面滑动</p>
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /** setTextBold：不加粗 */
    public static final int TEXT_BOLD_NONE = 0;
    /** setTextBold：选中时加粗 */
    public static final int TEXT_BOLD_WHEN_SELECT = 1;
    /** setTextBold：全部加粗 */
    public static final int TEXT_BOLD_BOTH = 2;

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    /**
     * Index used for both styling and the underline; onPageScrolled also rewrites it without
     * restyling.
     */
    private int currentTab;
    private float currentPositionOffset;
    private int textSelectColor;
    private int textUnselectColor;
    private float textSize;
    /**
     * Equal to textSize until setmTextsizeBig is called, so by default selection does not change
     * the text size.
     */
    private float textSizeBig;
    private int textBold = TEXT_BOLD_NONE;
    private float tabPadding;
    private int indicatorHeight;
    private OnTabSelectListener listener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TabStrip);
        indicatorPaint.setColor(ta.getColor(R.styleable.TabStrip_tl_indicator_color, 0xff52baff));
        indicatorHeight = ta.getDimensionPixelSize(R.styleable.TabStrip_tl_indicator_height, (int) (2 * density));
        textSelectColor = ta.getColor(R.styleable.TabStrip_tl_textSelectColor, 0xff52baff);
        textUnselectColor = ta.getColor(R.styleable.TabStrip_tl_textUnselectColor, 0xff666666);
        // Sizes are kept in pixels; the default is 14 sp converted with scaledDensity.
        textSize = ta.getDimension(R.styleable.TabStrip_tl_textsize, 14 * getResources().getDisplayMetrics().scaledDensity);
        // The default padding is 10 dp on each side of every tab.
        tabPadding = ta.getDimension(R.styleable.TabStrip_tl_tab_padding, 10 * density);
        ta.recycle();
        textSizeBig = textSize;
    }

    public void setViewPager(ViewPager vp) {
        // A null pager or adapter leaves the current pager attached and the tabs as they were.
        if (vp == null || vp.getAdapter() == null) {
            return;
        }
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = vp;
        // Removing before adding prevents a double registration when the same pager is passed
        // again.
        vp.removeOnPageChangeListener(this);
        vp.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /** 按 ViewPager 的页面重建标签 */
    private void notifyDataSetChanged() {
        // Titles are fixed when the tabs are built, so adapter changes show up only after
        // setViewPager runs again.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tv = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tv.setText(title == null ? "" : title);
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine();
            tv.setPadding((int) tabPadding, 0, (int) tabPadding, 0);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking another tab moves the pager and reports onTabSelect; clicking the
                    // current tab reports only onTabReselect. The listener is read at click time,
                    // so it can be set after the tabs exist.
                    if (viewPager.getCurrentItem() != position) {
                        viewPager.setCurrentItem(position);
                        if (listener != null) {
                            listener.onTabSelect(position);
                        }
                    } else if (listener != null) {
                        listener.onTabReselect(position);
                    }
                }
            });
            tabsContainer.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Styling starts from the pager's current page, so the right tab is highlighted straight
        // after setup.
        currentTab = viewPager.getCurrentItem();
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tv = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == currentTab;
            tv.setTextColor(selected ? textSelectColor : textUnselectColor);
            // COMPLEX_UNIT_PX because both sizes are stored in pixels.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? textSizeBig : textSize);
            // Any textBold value other than 1 or 2 leaves every tab normal.
            boolean bold = textBold == TEXT_BOLD_BOTH || (textBold == TEXT_BOLD_WHEN_SELECT && selected);
            tv.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
        }
        invalidate();
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        // Changing the pager page also leads to onPageSelected, which restyles and scrolls again;
        // with no pager only the strip changes.
        if (viewPager != null && viewPager.getCurrentItem() != currentTab) {
            viewPager.setCurrentItem(currentTab);
        }
        updateTabStyles();
        scrollToCurrentTab();
    }

    public TextView getTitleView(int position) {
        // Returns null for an index outside the tabs.
        return (TextView) tabsContainer.getChildAt(position);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * @param textBold 0 不加粗，1 选中时加粗，2 全部加粗
     */
    public void setTextBold(int textBold) {
        this.textBold = textBold;
        updateTabStyles();
    }

    /**
     * 选中标签的文字大小（sp）
     */
    public void setmTextsizeBig(float sizeSp) {
        // sp to px: 16 sp at scaledDensity 3 gives 48 px.
        this.textSizeBig = sizeSp * getResources().getDisplayMetrics().scaledDensity;
        updateTabStyles();
    }

    /**
     * 每个标签左右的内边距（px）
     */
    public void setPPading(int padding) {
        setTabPadding(padding);
    }

    /**
     * 每个标签左右的内边距（px）
     */
    public void setTabPadding(float padding) {
        this.tabPadding = padding;
        // Existing tabs are updated in place, and new tabs built later use the stored value.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setPadding((int) padding, 0, (int) padding, 0);
        }
    }

    public void setTextSelectColor(int color) {
        this.textSelectColor = color;
        updateTabStyles();
    }

    public void setTextUnselectColor(int color) {
        this.textUnselectColor = color;
        updateTabStyles();
    }

    public void setIndicatorColor(int color) {
        // Only a redraw is needed, since the indicator paint is read in onDraw.
        indicatorPaint.setColor(color);
        invalidate();
    }

    private void scrollToCurrentTab() {
        View tab = tabsContainer.getChildAt(currentTab);
        // Returns early while no tab exists at currentTab, e.g. before the tabs are built.
        if (tab == null) {
            return;
        }
        int offset = (int) (currentPositionOffset * tab.getWidth());
        // Centres the tab: left 600, width 120, offset 0 and view width 480 give 600 - 180 = 420,
        // clamped at 0 for tabs near the start.
        int target = tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2;
        smoothScrollTo(Math.max(0, target), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null) {
            return;
        }
        // The underline covers the text area without the padding: a tab from 0 to 120 with padding
        // 20 gives 20 to 100.
        float left = tab.getLeft() + tab.getPaddingLeft();
        float right = tab.getRight() - tab.getPaddingRight();
        View next = tabsContainer.getChildAt(currentTab + 1);
        if (next != null && currentPositionOffset > 0) {
            // Moves both ends towards the next tab's text area in proportion to the scroll offset.
            left += currentPositionOffset * (next.getLeft() + next.getPaddingLeft() - left);
            right += currentPositionOffset * (next.getRight() - next.getPaddingRight() - right);
        }
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Neither colour nor size changes here; the tabs restyle only when a page is selected.
        currentTab = position;
        currentPositionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        // The offset is reset so scrollToCurrentTab centres the selected tab itself.
        currentPositionOffset = 0;
        updateTabStyles();
        scrollToCurrentTab();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
