/*
 * Hosts five status tabs over a ViewPager, each page a PublishBoxOneFragment given a different
 * "type" argument. Tab taps and page swipes are wired both ways, so the tab strip and the pager
 * stay on the same index. The fragments list is a field that outlives the view, so a recreated
 * view hands the same page fragments to a new adapter instead of building new ones. A listener
 * registered under event id 12321 reloads chosen pages by index, and it is removed in onDestroy.
 */
package com.aldano.gamefy.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.ui.adapter.FragmentTabAdapter;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.tablayout.CommonTabLayout2;
import com.aldano.library.widget.tablayout.listener.CustomTabEntity;
import com.aldano.library.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class PublishBoxFragment2 extends BaseFragment {
    private View rootView;
    private CommonTabLayout2 tabLayout;
    private ViewPager viewPager;
    private FragmentTabAdapter pagerAdapter;
    private List<PublishBoxOneFragment> fragments = new ArrayList<>();
    /**
     * Tab order fixes the page index: 0 all, 1 published, 2 under review, 3 rejected, 4 offline;
     * the refresh listener addresses pages by these indexes.
     */
    private String[] tabTitles = new String[]{"全部", "已发布", "审核中", "未通过", "已下线"};
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_publishbox, null);

        tabLayout = (CommonTabLayout2) rootView.findViewById(R.id.tabs_common);
        setupTabs();
        viewPager = (ViewPager) rootView.findViewById(R.id.tabs_viewpager);
        pagerAdapter = new FragmentTabAdapter(getChildFragmentManager());

        for (int i = 0; i < tabTitles.length; i++) {
            // Pages built during an earlier onCreateView are reused. The adapter tag is the class
            // name followed by the index, so each tab has its own tag.
            if (i < fragments.size()) {
                pagerAdapter.addFragment(fragments.get(i), fragments.get(i).getClass().getName() + i);
                continue;
            }
            PublishBoxOneFragment boxOneFragment = new PublishBoxOneFragment();
            Bundle bundle = new Bundle();
            // Index maps to type as 0 to -1, 1 to 1, 2 to 0, 3 to 2 and 4 to 4, so the type value
            // is not the tab index.
            if (i == 0) {
                bundle.putInt("type", -1);
            } else if (i == 1) {//已发布
                bundle.putInt("type", 1);
            } else if (i == 2) {//审核中
                bundle.putInt("type", 0);
            } else if (i == 3) {//未通过
                bundle.putInt("type", 2);
            } else if (i == 4) {//已下线
                bundle.putInt("type", 4);
            }
            boxOneFragment.setArguments(bundle);
            fragments.add(boxOneFragment);
            pagerAdapter.addFragment(boxOneFragment, boxOneFragment.getClass().getName() + i);
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        EventManager.ins().registListener(12321, refreshListener);
        return rootView;
    }

    private EventListener refreshListener = new EventListener() {
        @Override
        public void handleMessage(int msgID, int param1, int param2, Object obj) {
            // obj must be a boxed Integer. Type 1 reloads the offline page, 3 reloads the all and
            // under-review pages, 0 reloads the all page, and any other value is ignored.
            int type = (int) obj;
            if (type == 1) {//已下线的
                fragments.get(4).reload();
            } else if (type == 3) {//发布的 审核中的
                fragments.get(0).reload();
                fragments.get(2).reload();
            } else if (type == 0) {//全部 的
                fragments.get(0).reload();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventManager.ins().removeListener(12321, refreshListener);
    }

    private void setupTabs() {
        tabLayout.notifyDataSetChanged();
        tabEntities.clear();
        // One entity per title with both icon ids 0; the list is rebuilt from scratch each call
        // because tabEntities is cleared first.
        for (final String titile : tabTitles) {
            CustomTabEntity customTabEntity = new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return titile;
                }

                @Override
                public int getTabSelectedIcon() {
                    return 0;
                }

                @Override
                public int getTabUnselectedIcon() {
                    return 0;
                }
            };
            tabEntities.add(customTabEntity);
        }
        // Screen width minus 17 times the pixel size of 14sp, divided by 6 and then halved. For a
        // 1080 px screen where 14sp is 42 px: (1080 - 714) / 6 / 2 = 30.5, applied as 30 px side
        // margins and passed unrounded to setTabData.
        float margin = ((GamefyApp.getScreenWidth() - DensityUtil.spToPx(getResources(), 14.0f) * 17.0f) / 6.0f) / 2.0f;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabLayout.getLayoutParams();
        params.setMargins((int) margin, 0, (int) margin, 0);
        tabLayout.setTabData(tabEntities, margin);
    }
}
