/*
 * Home news tab. It fetches the column list with getNavic and builds one title and one
 * InfoRecommendFragment page per column, then binds the MagicIndicator to the ViewPager.
 * onCreateView inflates once and keeps rootView, so later calls return the cached view without
 * sending the request again. An EmptyLayout covers the pager while loading and offers a retry. The
 * class also opens publish screens from InputMenuPopup choices and releases all GSY videos when
 * its view is destroyed.
 */
package com.aldano.gamefy.ui.information;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_Information;
import com.aldano.gamefy.server.entry.NaviEntry;
import com.aldano.gamefy.ui.fragment.InfoRecommendFragment;
import com.aldano.gamefy.ui.activity.PublishActionActivity;
import com.aldano.gamefy.ui.activity.PublishActivity;
import com.aldano.gamefy.ui.activity.VideoSelectActivity;
import com.aldano.gamefy.ui.adapter.FragmentTabAdapter;
import com.aldano.gamefy.ui.popup.InputMenuPopup;
import com.aldano.gamefy.utils.magicindicator.MagicIndicator;
import com.aldano.gamefy.utils.magicindicator.ViewPagerHelper;
import com.aldano.gamefy.utils.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.aldano.gamefy.utils.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.aldano.gamefy.utils.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.aldano.gamefy.utils.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.aldano.gamefy.utils.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.aldano.gamefy.utils.magicindicator.view.ColorTransitionPagerTitleView;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.tablayout.listener.CustomTabEntity;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页-资讯
 */
public class HomeInformationFragment extends BaseFragment implements InputMenuPopup.OnItemSelectListener {
    /**
     * Tag passed with the getNavic request.
     */
    private static final String TAG = "HomeInformationNewFragment";
    /**
     * Request code matched in onActivityResult.
     */
    private static final int REQUEST_SELECT = 0x11;
    private View rootView;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    //适配器
    private FragmentTabAdapter pagerAdapter;
    private EmptyLayout emptyLayout;
    /**
     * Holds each column fragment added to pagerAdapter in loadNavi, in tab order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<CustomTabEntity>();
    private int retryCount;

    @Override
    public void onResume() {
        super.onResume();
    }

    public boolean isScrollable() {
        return false;
    }

    private TextView txtUpdateNums;
    private int lastTabIndex;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is kept in a field, so a recreated view reuses the same pager, indicator and
        // pages instead of loading the columns again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_news_information, container, false);
        } else {
            return rootView;
        }

        txtUpdateNums = (TextView) rootView.findViewById(R.id.txt_update_nums);
        // Uses the child fragment manager so that the column pages are owned by this fragment.
        pagerAdapter = new FragmentTabAdapter(getChildFragmentManager());
        viewPager = (ViewPager) rootView.findViewById(R.id.tabs_viewpager);

        magicIndicator = (MagicIndicator) rootView.findViewById(R.id.magic_indicator);

        viewPager.setAdapter(pagerAdapter);

        // The EmptyLayout wraps the pager and shows loading until loadNavi gets a response.
        emptyLayout = new EmptyLayout(getContext(), rootView.findViewById(R.id.tabs_viewpager));
        emptyLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        emptyLayout.showLoading();
        // Retrying shows loading again before reloading the columns.
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                loadNavi();
            }
        });
        loadNavi();
        return rootView;

    }


    /**
     * 加载资讯栏目数据
     */
    private void loadNavi() {

        API_Information.ins().getNavic(TAG, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject jsonObject, int errCode, String errMsg, int netID, boolean isCache) {
                if (errCode == 200) {
                    // A 200 reply with no body counts as an error, so the retry button is offered.
                    if (jsonObject == null) {
                        //加载重试
                        emptyLayout.showError();
                        return false;
                    }

                    final List<NaviEntry> navis = new ArrayList<>();
                    // optJSONArray gives null when "navi" is missing or is not an array. In that
                    // case navis stays empty and the empty state is shown. Each element is turned
                    // into a NaviEntry by Gson from its JSON text.
                    JSONArray array = jsonObject.optJSONArray("navi");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            NaviEntry entry = (new Gson()).fromJson(array.optJSONObject(i).toString(), NaviEntry.class);
                            navis.add(entry);
                        }
                    }


                    CommonNavigator navigator = new CommonNavigator(getActivity());
                    navigator.setAdapter(new CommonNavigatorAdapter() {
                        @Override
                        public int getCount() {
                            // navis is created just above and never null, so this returns its
                            // size.
                            return navis == null ? 0 : navis.size();
                        }

                        @Override
                        public IPagerTitleView getTitleView(Context context, final int position) {
                            SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                            // Concatenating with "" shows a null column name as "null".
                            simplePagerTitleView.setText(navis.get(position).getName() + "");
                            simplePagerTitleView.setTextSize(20);
                            simplePagerTitleView.setNormalColor(Color.parseColor("#5E6D7C"));
                            simplePagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Tapping a title switches the pager to that title's page.
                                    viewPager.setCurrentItem(position);
                                }
                            });
                            return simplePagerTitleView;
                        }

                        @Override
                        public IPagerIndicator getIndicator(Context context) {
                            return null;
                        }
                    });
                    magicIndicator.setNavigator(navigator);
                    ViewPagerHelper.bind(magicIndicator, viewPager);

                    // Titles and pages are both built from navis in the same order, so title i and
                    // page i refer to the same column. Each page is created from the column's id
                    // and titled with its name.
                    for (int i = 0; i < navis.size(); i++) {
                        InfoRecommendFragment infoRecommendFragment = InfoRecommendFragment.newInstance(navis.get(i).getNaviId());
                        fragments.add(infoRecommendFragment);
                        pagerAdapter.addFragment(infoRecommendFragment, navis.get(i).getName());
                    }
                    // Notifies the pager once after all pages are added so it picks them up
                    // together.
                    pagerAdapter.notifyDataSetChanged();

                    if (navis.size() == 0) {
                        emptyLayout.showEmpty();
                    } else {
                        emptyLayout.showContent();
                    }

                } else {
                    // For codes other than 200, errCode decides between the empty and error
                    // states.
                    emptyLayout.showEmptyOrError(errCode);
                }
                return false;
            }
        });
    }


    @Override
    public void onItemSelected(int position) {
        // Only positions 1, 2 and 3 open a screen; any other position does nothing.
        if (position == 1) {
            //发表图文
            startActivity(new Intent(getContext(), PublishActivity.class));
        } else if (position == 2) {
            //发表动态
            startActivity(new Intent(getContext(), PublishActionActivity.class));
        } else if (position == 3) {
            //选择视频 发表视频
            VideoSelectActivity.start(getContext(), false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SELECT:
                // Only REQUEST_SELECT with non-null data shows the toast; other request codes fall
                // through.
                if (data != null) {
                    data.getStringArrayListExtra("select_result");
                    Toast.makeText(getActivity(), "onActivityResult", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases every GSY video player when the view is torn down, so videos started in the
        // column pages do not keep playing.
        GSYVideoManager.releaseAllVideos();
    }
}
