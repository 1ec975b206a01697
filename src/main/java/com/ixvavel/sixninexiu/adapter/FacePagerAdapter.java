/*
 * Pages through face-panel views that are built before they are handed in. Each page is the view
 * itself, added to the pager when shown and removed when dropped.
 */
package com.ixvavel.sixninexiu.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 表情面板的分页，每页一个已建好的视图
 */
public class FacePagerAdapter extends PagerAdapter {

    private final List<? extends View> views;

    public FacePagerAdapter(List<? extends View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same view object is reused, so it must be removed in destroyItem before it can be
        // added again.
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
