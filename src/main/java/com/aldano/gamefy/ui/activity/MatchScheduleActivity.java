/*
 * Opens a single-page schedule screen for a game id given in the intent. initView reads the id,
 * picks one of two fragments from it, and puts that fragment alone into a ViewPager through
 * FragmentTabAdapter. The back view closes the activity.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.aldano.gamefy.R;
import com.aldano.gamefy.ui.match.MatchInfoFragment3;
import com.aldano.gamefy.ui.match.MatchScheduQqFragment;
import com.aldano.gamefy.ui.adapter.FragmentTabAdapter;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.widget.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;
import java.util.List;

public class MatchScheduleActivity extends BaseActivity {
    String TAG = "MatchScheduleActivity";
    private ViewPager fragmentViewPager;
    private FragmentTabAdapter fragmentPagerAdapter;
    private int gid;
    //fragment多少个
    private List<Fragment> fragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> commonTabEntry = new ArrayList<>();
    /**
     * Stores the game id under "gid", the key initView reads back.
     */
    public static void startActivity(Context mContext,int gid) {
        Intent intent = new Intent(mContext, MatchScheduleActivity.class);
        intent.putExtra("gid",gid);
        mContext.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_match_schedu;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
        // A missing extra gives 0, which falls through to the MatchInfoFragment3 branch.
        this.gid = getIntent().getIntExtra("gid",0);
        fragmentViewPager = (ViewPager) findViewById(R.id.tabs_viewpager);
        fragmentPagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        BaseFragment sdfragment = null;
        // Game id 4 gets MatchScheduQqFragment. Every other id, including 0, gets
        // MatchInfoFragment3. Both take the id as their only argument.
        if (gid==4){
            sdfragment = MatchScheduQqFragment.newInstance(gid);
        }else {
            sdfragment = MatchInfoFragment3.newInstance(gid);
        }
        fragments.add(sdfragment);
        // The title is empty because the pager holds only this one page and no tab strip shows it.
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
