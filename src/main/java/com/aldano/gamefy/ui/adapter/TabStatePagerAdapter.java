/*
 * Feeds a ViewPager from a fragment list and title array through the state-saving base adapter. It
 * returns POSITION_NONE so every page is rebuilt on a data change, and returns null from saveState
 * so no fragment state is saved.
 */
package com.aldano.gamefy.ui.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class TabStatePagerAdapter extends FragmentStatePagerAdapter
{

    private List<Fragment>   mFragments;
    private String[]         titles;

    public TabStatePagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles)
    {
        super(fm);
        this.mFragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount()
    {
        return this.mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // titles must be at least as long as the fragment list, or this index throws.
        return titles[position];
    }

    @Override
    public Fragment getItem(int position)
    {
        return this.mFragments.get(position);
    }

    /**
     * 当我们更新Fragment 数据源的时候，能够立即反映出来。
     */
    @Override
    public int getItemPosition(Object object)
    {
        // 返回POSITION_NONE，数据更新时重新创建页面
        return POSITION_NONE;
    }

    /**
     * 不保存Fragment 的状态
     */
    @Override
    public Parcelable saveState()
    {
        return null;
    }
}
