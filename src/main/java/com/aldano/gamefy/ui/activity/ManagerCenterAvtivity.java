/*
 * Opens a room-management screen for the MyManagerCenter passed in the "manager" extra, with a
 * sliding tab strip linked to a view pager of settings fragments. The mute-settings and
 * room-settings tabs always appear; the room-admin tab is added between them only when the
 * record's map type is 1, so a tab's position depends on that type.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.MyManagerCenter;
import com.aldano.gamefy.ui.adapter.FragmentTabAdapter;
import com.aldano.gamefy.ui.fragment.MuteSettingsFragment;
import com.aldano.gamefy.ui.fragment.RoomAdminFragment;
import com.aldano.gamefy.ui.fragment.RoomManagerSettingFragment;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.widget.tablayout.SlidingTabLayout;
import com.aldano.library.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class ManagerCenterAvtivity extends BaseActivity {

    private SlidingTabLayout commonTabLayout;
    private ViewPager fragmentViewPager;
    private FragmentTabAdapter fragmentPagerAdapter;
    /**
     * Holds the same fragments in the same order as the pager adapter.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private MuteSettingsFragment fragment1;
    private RoomAdminFragment fragment2;
    private RoomManagerSettingFragment fragment3;

    private MyManagerCenter myManagerCenter;
    private ImageButton ic_back;


    /**
     * 打开页面
     *
     * @param context 上下文
     */
    public static void startActivity(Context context, MyManagerCenter myManagerCenter) {
        Intent intent = new Intent(context, ManagerCenterAvtivity.class);
        intent.putExtra("manager", myManagerCenter);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_managercenter;
    }

    @Override
    public void initView() {

        myManagerCenter = (MyManagerCenter) getIntent().getSerializableExtra("manager");
        ic_back = findViewById(R.id.ic_back);
        ic_back.setOnClickListener(this);
        commonTabLayout = findViewById(R.id.tabs_common);
        fragmentViewPager = findViewById(R.id.tabs_viewpager);
        fragmentPagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        commonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                fragmentViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        String tabItems[] = new String[]{"  禁言设置  ", "  房管设置  ", "  房间管理  "};
        // The mute fragment receives the room id, or an empty string when the extra or its map is
        // missing.
        fragment1 = MuteSettingsFragment.newInstance(myManagerCenter != null && myManagerCenter.getMap() != null ? myManagerCenter.getMap().getRoomid() : "");
        fragment2 = RoomAdminFragment.newInstance();
        fragment3 = RoomManagerSettingFragment.newInstance();
        fragments.add(fragment1);
        fragmentPagerAdapter.addFragment(fragment1, tabItems[0]);
        if (myManagerCenter != null && myManagerCenter.getMap() != null && myManagerCenter.getMap().getType() == 1) {
            fragments.add(fragment2);
            fragmentPagerAdapter.addFragment(fragment2, tabItems[1]);
        }
        fragments.add(fragment3);
        fragmentPagerAdapter.addFragment(fragment3, tabItems[2]);
        fragmentViewPager.setAdapter(fragmentPagerAdapter);
        // Side padding for the tab strip: if 16 dp is 48 px on a 1080 px screen, 1080 - 48*16 =
        // 312, then 312 / 5 = 62 and 62 / 2 = 31 px in integer division.
        commonTabLayout.setPPading((int) (GamefyApp.getScreenWidth() - (DensityUtil.dpToPx(getResources(), 16) * 16)) / 5 / 2);
        commonTabLayout.setViewPager(fragmentViewPager);
        // Setting the pager first lets the strip follow swipes; the tab listener above moves the
        // pager on taps.
        commonTabLayout.setCurrentTab(0);
    }

    @Override
    public void initData() {


    }


    @Override
    public void onClick(View v) {
        // Only the back button is handled; it closes the screen.
        switch (v.getId()) {
            case R.id.ic_back:
                finish();
                break;
        }
    }
}
