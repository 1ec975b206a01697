/*
 * Keeps pages and their tab titles in two parallel lists that only addFragment fills. The pager
 * then reads the page count, each page, and each title by index from these lists.
 */
package com.aldano.game.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments, each with its tab title.
 */
public class MatchPagerAdapter extends FragmentPagerAdapter {

    /**
     * Both lists share indexes: index i of titles is the tab title of index i of fragments.
     * addFragment grows both together, so their sizes stay equal.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public MatchPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Does not call notifyDataSetChanged. Pages added after the pager has read getCount need that
     * call from the owner.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
