/*
 * Builds a looping banner on a ViewPager: setPages copies the page data, installs an adapter that
 * reports Integer.MAX_VALUE items once there are two or more pages, moves to a middle item that
 * maps to page 0 and builds one dot per page. Each pager item's view comes from a fresh holder
 * bound to the data at item % count. A main-thread Handler posts the turner every DELAY ms while
 * running is set; start() and pause() switch it, and leaving the window pauses it. Every page
 * selection refreshes the dots.
 */
package com.aldano.gamefy.ui.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.aldano.gamefy.ui.widget.banner.holder.BannerHolderCreator;
import com.aldano.gamefy.ui.widget.banner.holder.BannerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Endless banner: a ViewPager over the pages the holder creator builds, turning every few seconds
 * between start() and pause(), with a row of indicator dots at the bottom. The pager item n shows
 * page n % count; each page view is tagged with its pager item.
 */
public class MZBannerView extends RelativeLayout {

    /**
     * Milliseconds between automatic turns, and before the first turn after start().
     */
    private static final long DELAY = 3000;

    public interface BannerPageClickListener {
        void onPageClick(View view, int position);
    }

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Page data copied in setPages; its size is the real page count that every pager item is
     * reduced by.
     */
    private final List<Object> data = new ArrayList<>();
    private final List<ImageView> indicators = new ArrayList<>();
    private BannerHolderCreator creator;
    private BannerPageClickListener pageClickListener;
    private int indicatorNormalRes;
    private int indicatorSelectedRes;
    /**
     * True between start() and pause(); the turner stops re-posting itself once it is false.
     */
    private boolean running;

    private final Runnable turner = new Runnable() {
        @Override
        public void run() {
            // With fewer than two pages the turner neither moves nor re-posts itself, yet running
            // stays true, so start() alone does not post it again until pause() has run.
            if (running && data.size() > 1) {
                // Moving to the next item with animation fires onPageSelected, which updates the
                // dots.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                handler.postDelayed(this, DELAY);
            }
        }
    };

    public MZBannerView(Context context) {
        this(context, null);
    }

    public MZBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MZBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        indicatorLayout.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
        addView(indicatorLayout, lp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicators();
            }
        });
    }

    public void setBannerPageClickListener(BannerPageClickListener listener) {
        this.pageClickListener = listener;
    }

    /**
     * A resource id of 0 leaves the dots unchanged, since updateIndicators skips it.
     */
    public void setIndicatorRes(int normalRes, int selectedRes) {
        this.indicatorNormalRes = normalRes;
        this.indicatorSelectedRes = selectedRes;
        updateIndicators();
    }

    /** The listener gets the banner's own position, as the page click listener does. */
    public void addPageChangeListener(final ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Pager items are reduced by the page count, e.g. item 1073741822 with five pages
                // is page 2.
                listener.onPageScrolled(position % data.size(), positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position % data.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /** The page view that the pager shows now, or null. */
    public View getCurrentItemView() {
        // Each page view is tagged with its pager item as an Integer, so this finds the current
        // item's view, or null when that item has not been built.
        return viewPager.findViewWithTag(viewPager.getCurrentItem());
    }

    public void setPages(List<?> pages, BannerHolderCreator holderCreator) {
        data.clear();
        if (pages != null) {
            data.addAll(pages);
        }
        this.creator = holderCreator;
        BannerAdapter adapter = new BannerAdapter();
        viewPager.setAdapter(adapter);
        // A pager already laid out fills page 0 at once, and would walk every page from there to the
        // middle at its next layout; setting the adapter again drops that page and waits for the layout.
        viewPager.setAdapter(adapter);
        // Starting in the middle lets the user swipe either way from the first page.
        int start = data.size() > 1 ? (Integer.MAX_VALUE / 2) - (Integer.MAX_VALUE / 2) % data.size() : 0;
        // Example: with five pages Integer.MAX_VALUE / 2 is 1073741823, which is 3 past a multiple
        // of five, so the pager starts at item 1073741820, page 0; with one page or none it starts
        // at 0.
        viewPager.setCurrentItem(start, false);
        indicatorLayout.removeAllViews();
        indicators.clear();
        // A single page gets no dots.
        if (data.size() > 1) {
            // Dots are 6dp square with 3dp margins on each side.
            int size = (int) (6 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < data.size(); i++) {
                ImageView dot = new ImageView(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.leftMargin = lp.rightMargin = size / 2;
                indicatorLayout.addView(dot, lp);
                indicators.add(dot);
            }
        }
        // Colours the new dots for the start item.
        updateIndicators();
    }

    private void updateIndicators() {
        if (data.isEmpty()) {
            return;
        }
        // The selected dot is the current pager item reduced to a page.
        int current = viewPager.getCurrentItem() % data.size();
        for (int i = 0; i < indicators.size(); i++) {
            int res = i == current ? indicatorSelectedRes : indicatorNormalRes;
            if (res != 0) {
                indicators.get(i).setImageResource(res);
            }
        }
    }

    /** Turns the pages automatically from now on. */
    public void start() {
        // A second call while running would post the turner twice and double the turning speed.
        if (running) {
            return;
        }
        running = true;
        handler.postDelayed(turner, DELAY);
    }

    /** Stops turning the pages. */
    public void pause() {
        running = false;
        // Removing the posted turner stops the next turn at once instead of after one more.
        handler.removeCallbacks(turner);
    }

    public void release() {
        pause();
        // Also drops any other message or runnable posted on this view's handler.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Turning stops when the banner leaves the window; start() must be called again after it
        // returns.
        pause();
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Two or more pages report an effectively endless count; one page or none report the
            // real size, so a lone page cannot be swiped.
            return data.size() > 1 ? Integer.MAX_VALUE : data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key.
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, int position) {
            // realPosition is captured for the click listener, so a click reports the page, not
            // the pager item.
            final int realPosition = position % data.size();
            // Every item gets a new holder and view; destroyed views are not reused.
            BannerViewHolder holder = creator.createViewHolder();
            View view = holder.createView(container.getContext());
            holder.onBind(container.getContext(), realPosition, data.get(realPosition));
            // The tag lets getCurrentItemView find this view.
            view.setTag(position);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pageClickListener != null) {
                        pageClickListener.onPageClick(v, realPosition);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
