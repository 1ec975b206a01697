/*
 * Opens a single-page team list for a game id and a season id given in the intent. initView reads
 * both ids, builds one MatchTeamFragment from them, and shows it as the only page of a ViewPager
 * through FragmentTabAdapter. The back view closes the activity.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.ui.match.MatchTeamFragment;
import com.aldano.gamefy.ui.adapter.FragmentTabAdapter;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.widget.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;
import java.util.List;

public class MatchTeamActivity extends BaseActivity  {
    String TAG = "MatchTeamActivity";
    private ViewPager fragmentViewPager;
    private FragmentTabAdapter fragmentPagerAdapter;
    private TextView title;
    private int gid,seasonId;
    //fragment多少个
    private List<Fragment> fragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> commonTabEntry = new ArrayList<>();

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
    }

    /**
     * The keys "gid" and "seasonId" must match the ones initView reads. A caller that leaves one
     * out gets 0 for that id.
     */
    public static void startActivity(Context mContext, int gid, int seasonid) {
        Intent intent = new Intent(mContext, MatchTeamActivity.class);
        intent.putExtra("gid",gid);
        intent.putExtra("seasonId",seasonid);
        mContext.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_match_team;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
        this.gid = getIntent().getIntExtra("gid",0);
        this.seasonId = getIntent().getIntExtra("seasonId",0);
        fragmentViewPager = (ViewPager) findViewById(R.id.tabs_viewpager);
        fragmentPagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        // The order is game id first, then season id, matching the order in which they were read
        // from the intent.
        MatchTeamFragment sdfragment = MatchTeamFragment.newInstance(gid,seasonId);
        fragments.add(sdfragment);
        // The empty title works because this single page has no visible tab label.
        fragmentPagerAdapter.addFragment(sdfragment, "");
        fragmentViewPager.setAdapter(fragmentPagerAdapter);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {

    }
}
