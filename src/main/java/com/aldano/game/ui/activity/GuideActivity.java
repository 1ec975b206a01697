/*
 * Runs a full-screen intro pager with one page for each drawable id in guideImages; a
 * SlidingIndicator follows the selected page. There are two ways to leave for MainActivity:
 * tapping the last page's image while that page is current, or any scroll-state change while the
 * ViewPager's right overscroll effect is still running. Both start MainActivity with reorder flags
 * and a zoom transition, then finish. The edge effect is taken by reflection from the ViewPager's
 * private mRightEdge field.
 */
package com.aldano.game.ui.activity;

import com.aldano.gamefy.ui.activity.MainActivity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.aldano.game.R;
import com.aldano.library.widget.SlidingIndicator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
    private static final String TAG="GuideActivity";
    private ViewPager vpGuide;
    private SlidingIndicator circleIndicator;
    private GuidePagerAdapter adapter;
    private List<View> views;
    private EdgeEffectCompat edgeEffect;

    /**
     * Each entry is a drawable id; its length sets the page count and the indicator's dot count.
     */
    private int[] guideImages = new int[]{
    };

    @Override
    protected void beforeSetContent() {
        super.beforeSetContent();
        // Window features must be requested before the content view is set, which is why this
        // happens in beforeSetContent.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initView() {
        vpGuide = (ViewPager) findViewById(R.id.vp_guide);
        circleIndicator = (SlidingIndicator) findViewById(R.id.circle_pageindicator);
        vpGuide.addOnPageChangeListener(this);
        // Must run after vpGuide is found. If the field is missing or of another type, the
        // exception is printed, edgeEffect stays null, and only the tap on the last page can
        // leave.
        hookEdgeEffect();
    }

    // 通过反射获取 ViewPager 的右边缘效果，用于判断是否滑过最后一页
    private void hookEdgeEffect() {
        try {
            Field f = vpGuide.getClass().getDeclaredField("mRightEdge");
            if (f != null) {
                f.setAccessible(true);
                edgeEffect = (EdgeEffectCompat) f.get(vpGuide);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        if (views == null) views = new ArrayList<>();
        LayoutInflater mInflater = LayoutInflater.from(this);
        for (int i = 0; i < guideImages.length; i++) {
            // Inflated with no parent, because the adapter adds each page to the ViewPager in
            // instantiateItem.
            View view = mInflater.inflate(R.layout.cell_guide, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_guide);
            imageView.setImageResource(guideImages[i]);
            views.add(view);
            if (i == guideImages.length - 1) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap counts only when the last page is the current item, not while it
                        // is partly visible during a swipe.
                        if (vpGuide.getCurrentItem() == guideImages.length - 1) {
                            Intent intent = new Intent();
                            intent.setClass(GuideActivity.this, MainActivity.class);
                            // REORDER_TO_FRONT brings an existing MainActivity in the task to the
                            // front instead of stacking a new copy.
                            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                            overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                            finish();
                        }
                    }
                });
            }
        }
        adapter = new GuidePagerAdapter();
        vpGuide.setAdapter(adapter);
        circleIndicator.setCount(guideImages.length);
        circleIndicator.onItemSelect(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        circleIndicator.onItemSelect(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The right edge effect runs only when the user drags past the last page, so a
        // scroll-state change while it runs means leaving the guide.
        if (edgeEffect != null && !edgeEffect.isFinished()) {
            Intent intent = new Intent();
            intent.setClass(GuideActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
            finish();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Pages come from the shared views list. Each page is added to the container and returned as
     * its own key, so isViewFromObject compares by identity.
     */
    private class GuidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return views != null ? views.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
