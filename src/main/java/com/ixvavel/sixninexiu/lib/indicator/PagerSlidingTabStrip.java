/*
 * Tab row for a ViewPager: one equal-width TextView per adapter page, titled by getPageTitle, with
 * the selected tab given its own size and color. setViewPager registers an inner listener that
 * restyles the tabs on each page selection and forwards every event to the optional delegate.
 * notifyDataSetChanged rebuilds the tabs from the adapter, and updateTabs restyles them from the
 * pager's current item.
 */
package com.ixvavel.sixninexiu.lib.indicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标题栏：标题取自适配器的 getPageTitle，选中的标题换色、换字号
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabs;
    private ViewPager pager;
    /**
     * Read at each event, so it may be set before or after setViewPager.
     */
    private ViewPager.OnPageChangeListener delegate;
    /**
     * Kept so the listener can be removed from the old pager when the pager changes.
     */
    private ViewPager.OnPageChangeListener pageListener;
    /**
     * Color resources; 0 leaves the tab's text color unchanged.
     */
    private int selectedColorRes;
    private int unselectedColorRes;
    private int textSize;
    private int textSelectSize;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fills the viewport so the weighted tabs stretch across the full width when they fit.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Default 14sp in pixels; selected tabs use the same size until setTextSelectSize is
        // called.
        textSize = (int) (14 * getResources().getDisplayMetrics().scaledDensity);
        textSelectSize = textSize;
    }

    /** 选中与未选中标题的颜色资源 */
    public void setTextColors(int selectedColorRes, int unselectedColorRes) {
        this.selectedColorRes = selectedColorRes;
        this.unselectedColorRes = unselectedColorRes;
        updateTabs();
    }

    public void setTextSize(int px) {
        textSize = px;
        updateTabs();
    }

    public void setTextSelectSize(int px) {
        textSelectSize = px;
        updateTabs();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegate = listener;
    }

    public void setViewPager(ViewPager pager) {
        if (this.pager != null) {
            // Detaches from the previous pager so old page changes no longer restyle these tabs.
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (delegate != null) {
                    delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                updateTabs();
                if (delegate != null) {
                    delegate.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegate != null) {
                    delegate.onPageScrollStateChanged(state);
                }
            }
        });
        // Builds the tabs right away, so the adapter should be set on the pager before this call.
        notifyDataSetChanged();
    }

    /**
     * Needs setViewPager first, since it reads pager directly; call it again whenever the page
     * count or titles change.
     */
    public void notifyDataSetChanged() {
        tabs.removeAllViews();
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            CharSequence title = pager.getAdapter().getPageTitle(i);
            // A null title falls back to the 1-based page number, e.g. position 0 shows 1.
            tab.setText(title == null ? String.valueOf(i + 1) : title);
            tab.setGravity(Gravity.CENTER);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        updateTabs();
    }

    private void updateTabs() {
        if (pager == null) {
            return;
        }
        int current = pager.getCurrentItem();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            boolean selected = i == current;
            // Sizes are pixels, hence COMPLEX_UNIT_PX; using sp here would scale them twice.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? textSelectSize : textSize);
            int res = selected ? selectedColorRes : unselectedColorRes;
            // A color resource of 0 is skipped.
            if (res != 0) {
                tab.setTextColor(getResources().getColor(res));
            }
        }
    }
}
