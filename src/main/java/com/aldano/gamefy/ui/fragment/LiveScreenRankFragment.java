/*
 * Shows a room's contribution rankings as a closable panel with three tabbed pages whose
 * background matches the screen orientation. Each page is a RankItemFragment for the room with
 * type 1, 2 or 3 and flag true. onCreateView inflates once, picks the background and wires the
 * listeners. onActivityCreated builds the pages, tab data and adapter, so these are rebuilt each
 * time it runs while the cached view stays. Page and tab selection follow each other as in the
 * other ranking screen, and the close button only sends event 65538.
 */
package com.aldano.gamefy.ui.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.aldano.gamefy.R;
import com.aldano.gamefy.ui.adapter.TabPagerAdapter;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.tablayout.SegmentTabLayout;
import com.aldano.library.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:直播间禮物排行榜 <br>
 */
public class LiveScreenRankFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, OnTabSelectListener {
    private static final String TAG = "LiveScreenRankFragment";
    private View rootView;
    private String roomId;

    private LinearLayout containerLayout;
    private SegmentTabLayout tabLayout;
    private ViewPager viewPager;
    private ImageButton closeButton;

    private List<Fragment> fragments;
    /**
     * The order of the titles matches the page types 1, 2 and 3, so tab index i and page index i
     * always point to the same ranking.
     */
    private String[] titles = {"贡献日榜", "贡献周榜", "贡献总榜"};

    public static LiveScreenRankFragment newInstance(String roomId) {
        LiveScreenRankFragment fragment = new LiveScreenRankFragment();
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
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_live_screen_rank, container, false);
            containerLayout = (LinearLayout) rootView.findViewById(R.id.ll_container);
            tabLayout = (SegmentTabLayout) rootView.findViewById(R.id.tab_layout);
            viewPager = (ViewPager) rootView.findViewById(R.id.vp_rank);
            closeButton = (ImageButton) rootView.findViewById(R.id.ib_close);

            // The orientation is read only on the first inflate; because the view is cached, a
            // later orientation change in the same instance keeps the old background.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                containerLayout.setBackgroundResource(R.drawable.bg_screen_layout_land);
            } else {
                containerLayout.setBackgroundResource(R.drawable.bg_screen_layout_port);
            }

            // The listeners are attached once together with the view, while the adapter they rely
            // on is attached later in onActivityCreated.
            viewPager.addOnPageChangeListener(this);
            tabLayout.setOnTabSelectListener(this);
            closeButton.setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Unlike the guarded setup in onCreateView, this runs on every onActivityCreated, so each
        // run replaces the page list and adapter and resets the pager to page 0. The pages are
        // kept in the child fragment manager.
        fragments = new ArrayList<>();
        fragments.add(RankItemFragment.newInstance(roomId, 1, true));
        fragments.add(RankItemFragment.newInstance(roomId, 2, true));
        fragments.add(RankItemFragment.newInstance(roomId, 3, true));

        tabLayout.setTabData(titles);
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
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

    @Override
    public void onPageSelected(int position) {
        // Swiping to page 1 selects tab 1.
        tabLayout.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabSelect(int position) {
        // Tapping tab 2 shows page 2, which then calls onPageSelected and sets the same tab again.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_close:
                // Closing is left to whoever handles event 65538; this fragment does not remove
                // itself.
                EventManager.ins().sendEvent(65538, 0, 0, null);
                break;
        }
    }

    @Override
    public boolean isVisible(Context context) {
        // All four conditions must hold; a panel that is added but hidden or whose view is not
        // VISIBLE reports false.
        return isAdded() && !isHidden() && getView() != null && getView().getVisibility() == View.VISIBLE;
    }
}
