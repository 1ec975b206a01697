/*
 * Shows search results for one keyword in five child fragments, held in a ViewPager with a tab bar
 * that mirrors it in both directions. The keyword and the from value arrive in the arguments and
 * are copied into each page's own arguments. Whenever a page becomes selected, its
 * loadSearchResult is called with the current keyword and from. An event with code 12310 switches
 * pages by index. Its listener is registered in onCreateView and removed in onDestroyView.
 */
package com.aldano.gamefy.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.ui.fragment.SearchArticleFragment;
import com.aldano.gamefy.ui.fragment.SearchGameFragment;
import com.aldano.gamefy.ui.fragment.SearchResultTabsFragment;
import com.aldano.gamefy.ui.fragment.SearchUserFragment;
import com.aldano.gamefy.ui.fragment.SearchVideoFragment;
import com.aldano.gamefy.ui.adapter.FragmentTabAdapter;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.tablayout.CommonTabLayout2;
import com.aldano.library.widget.tablayout.listener.CustomTabEntity;
import com.aldano.library.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class SearchResultFragment extends BaseFragment {
    public static final String ARG_TYPE_KEY = "type_key";
    public static final String ARG_TYPE_FROM = "type_from";
    private CommonTabLayout2 tabLayout;
    private FragmentTabAdapter pagerAdapter;
    /**
     * A page's index here is its pager position and its tab index, so the order must match
     * tabTitles.
     */
    private BaseFragment[] pages = new BaseFragment[5];
    private String[] tabTitles = new String[]{"全部", "游戏", "资讯", "视频", "用户"};
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private ViewPager viewPager;
    private String keyword;
    private int from;
    private EditText searchInput;
    private TextView titleText;
    private ImageButton clearButton;
    /**
     * Starts as pages[0] because ViewPager does not report the initial page through
     * onPageSelected.
     */
    BaseFragment currentFragment;
    private View rootView;

    public static SearchResultFragment newInstance(String content,int from) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE_KEY, content);
        args.putInt(ARG_TYPE_FROM, from);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new root view and five new page fragments are built on every call; nothing is cached.
        rootView = inflater.inflate(R.layout.activity_search_result_set, null);
        clearButton = (ImageButton) rootView.findViewById(R.id.ib_clear);
        keyword = getArguments().getString(ARG_TYPE_KEY);
        from = getArguments().getInt(ARG_TYPE_FROM,0);
        tabLayout = (CommonTabLayout2) rootView.findViewById(R.id.tabs_common);
        searchInput = (EditText) rootView.findViewById(R.id.et_search);
        searchInput.setText(keyword);
        // Requires a non-null keyword argument, because its length is read here.
        searchInput.setSelection(keyword.length());
        searchInput.clearFocus();
        initTabs();
        viewPager = (ViewPager) rootView.findViewById(R.id.tabs_viewpager);
        pagerAdapter = new FragmentTabAdapter(getChildFragmentManager());
        pages[0] = new SearchResultTabsFragment();
        pages[1] = new SearchGameFragment();
        pages[2] = new SearchArticleFragment();
        pages[3] = new SearchVideoFragment();
        pages[4] = new SearchUserFragment();
        for (BaseFragment page : pages) {
            BaseFragment fragment = page;
            // Each page gets its own Bundle, holding the keyword under "key" and the origin under
            // "from".
            Bundle bundle2 = new Bundle();
            bundle2.putInt("from",from);
            bundle2.putString("key",keyword);
            fragment.setArguments(bundle2);
            pagerAdapter.addFragment(fragment, fragment.getClass().getName());
        }
        viewPager.setAdapter(pagerAdapter);
        currentFragment = pages[0];
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
                currentFragment = pages[position];
                // The page reloads every time it becomes selected, including when the user returns
                // to a page already shown.
                pages[position].loadSearchResult(keyword,from);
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
        EventManager.ins().registListener(12310, eventListener);
        return rootView;
    }

    /**
     * The new keyword and from are stored first. If the combined page is showing, it reloads
     * directly. Otherwise, moving to page 0 fires onPageSelected(0), which loads with the updated
     * fields.
     */
    @Override
    public void loadSearchResult(String content, int from) {
        if (keyword != content) {
            keyword = content;
            this.from = from;
            if (currentFragment instanceof SearchResultTabsFragment) {
                currentFragment.loadSearchResult(content,from);
            } else {
                viewPager.setCurrentItem(0);
            }
        }

    }

    @Override
    public void onDestroyView() {
        EventManager.ins().removeListener(12310, eventListener);
        super.onDestroyView();
    }

    public void selectPage(int index) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    private void initTabs() {
        // Clearing first keeps the list at five entries when the view is rebuilt and initTabs runs
        // again.
        tabEntities.clear();
        for (String tab : tabTitles) {
            CustomTabEntity entity = new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return tab;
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
            tabEntities.add(entity);
        }
        // half of the per-tab width left after subtracting the horizontal spacing
        float width = (GamefyApp.getScreenWidth() - DensityUtil.dipToPx(getResources(), 15.0F) * 12.0F) / 5f / 2f;
        // Example: if dipToPx gives 45 px for 15 dp on a 1080 px screen, the width is (1080 - 45 *
        // 12) / 5 / 2 = 54.
        tabLayout.setTabData(tabEntities, width);
    }
    private EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int code, int pid, int cid, Object object) {
            switch (code) {
                case 12310:
                    // The event object must be an Integer from 0 to 4; a null object throws when
                    // unboxed.
                    selectPage((int) object);
                    break;

            }

        }
    };
}
