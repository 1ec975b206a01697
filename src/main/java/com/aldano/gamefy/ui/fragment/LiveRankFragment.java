/*
 * Shows a room's contribution rankings as three swipeable pages under a segment tab bar, and keeps
 * the two in step. Each page is a RankItemFragment for the same room with type 1, 2 or 3 and flag
 * false; the pages and the adapter are built together with the view on the first inflate.
 * onPageSelected moves the tab to match a swipe, and onTabSelect moves the pager to match a tap.
 * The root view is cached and detached in onDestroyView so the same pages survive view recreation.
 */
package com.aldano.gamefy.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldano.gamefy.R;
import com.aldano.gamefy.ui.adapter.TabPagerAdapter;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.widget.tablayout.SegmentTabLayout;
import com.aldano.library.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 直播间排行 <br>
 */
public class LiveRankFragment extends BaseFragment implements ViewPager.OnPageChangeListener, OnTabSelectListener {
    private static final String TAG = "LiveRankFragment";
    private View rootView;
    private String roomId;

    private SegmentTabLayout tabLayout;
    private ViewPager viewPager;

    private List<Fragment> fragments;
    /**
     * The order of the titles matches the page types 1, 2 and 3, so tab index i and page index i
     * always point to the same ranking.
     */
    private String[] titles = {"贡献日榜", "贡献周榜", "贡献总榜"};

    public static LiveRankFragment newInstance(String roomId) {
        LiveRankFragment fragment = new LiveRankFragment();
        Bundle args = new Bundle();
        args.putString("roomid", roomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The arguments are read without a null check, so this fragment must be created through
        // newInstance.
        roomId = getArguments().getString("roomid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The pages live in the child fragment manager, so they are nested under this fragment
        // rather than its activity.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_live_rank, container, false);
            tabLayout = (SegmentTabLayout) rootView.findViewById(R.id.tab_layout);
            viewPager = (ViewPager) rootView.findViewById(R.id.vp_rank);

            fragments = new ArrayList<>();
            fragments.add(RankItemFragment.newInstance(roomId, 1, false));
            fragments.add(RankItemFragment.newInstance(roomId, 2, false));
            fragments.add(RankItemFragment.newInstance(roomId, 3, false));

            tabLayout.setTabData(titles);
            TabPagerAdapter pagerAdapter = new TabPagerAdapter(getChildFragmentManager(),fragments,titles);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(0);

            viewPager.addOnPageChangeListener(this);
            tabLayout.setOnTabSelectListener(this);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Swiping to page 2 selects tab 2; the reverse direction is handled in onTabSelect.
     */
    @Override
    public void onPageSelected(int position) {
        tabLayout.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabSelect(int position) {
        // Tapping tab 1 shows page 1, which in turn calls onPageSelected and sets the same tab
        // again.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }
}
