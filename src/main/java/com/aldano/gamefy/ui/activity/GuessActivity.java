/*
 * Shows two GuessFragment pages, built with arguments 1 and 2, in a ViewPager, with a tab row
 * whose underline views mark the current page. Tab clicks move the pager, and swipes update the
 * underlines, so both stay in step. onDestroy cancels HTTP work filed under the class's simple
 * name.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.adapter.TabPagerAdapter;
import com.aldano.gamefy.ui.fragment.GuessFragment;
import com.aldano.library.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GuessActivity  extends BaseActivity{

    /**
     * Tag handed to HttpUtils.cancelTag in onDestroy.
     */
    String TAG=GuessActivity.class.getSimpleName();
    private ViewPager vp_history;
    private RelativeLayout history_video_rel;
    private RelativeLayout history_live_rel;

    private View history_video_line;
    private View history_live_line;
    private ImageButton history_back;
    private String[] tabTitles;
    private List<Fragment> fragmentList;
    private TabPagerAdapter pagerAdapter;

    /**
     * Static helper that starts this screen from any Context with no extras.
     */
    public static void startActivity(Context context)
    {
        Intent intent=new Intent(context,GuessActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guess;
    }

    @Override
    public void initData() {
        // initData reads vp_history and the underline views, so it depends on initView having run
        // first to find them.
        tabTitles = getResources().getStringArray(R.array.guess_title);


        fragmentList = new ArrayList<>();

        // Page order fixes the tab mapping: index 0 pairs with the video underline and index 1
        // with the live underline, in both onPageSelected and onClick.
        fragmentList.add(GuessFragment.newInstance(1));
        fragmentList.add(GuessFragment.newInstance(2));

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragmentList, tabTitles);
        vp_history.setAdapter(pagerAdapter);
        // Keeps the underlines in step when the user swipes instead of tapping a tab.
        vp_history.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(position==0) {
                    setVideoTab();
                }else if(position==1){
                    setLiveTab();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Marks the first tab at start, matching the pager's first page.
        setVideoTab();

        // This listener replaces the one initView set on the same button through the activity;
        // both finish the activity.
        findViewById(R.id.history_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void initView() {
        vp_history = (ViewPager) findViewById(R.id.vp_history);
        history_back = (ImageButton) findViewById(R.id.history_back);
        history_back.setOnClickListener(this);
        initTab();
    }

    private void initTab() {

        history_video_rel = (RelativeLayout) findViewById(R.id.history_video_rel);
        history_live_rel = (RelativeLayout) findViewById(R.id.history_live_rel);

        history_video_line = findViewById(R.id.history_video_line);
        history_live_line = findViewById(R.id.history_live_line);

        // Tab rows route to onClick, which switches the underline and the pager page together.
        history_video_rel.setOnClickListener(this);
        history_live_rel.setOnClickListener(this);
    }

    /**
     * Shows only the first tab's underline and hides the second; setLiveTab is its mirror.
     */
    private void setVideoTab() {
        history_video_line.setVisibility(View.VISIBLE);
        history_live_line.setVisibility(View.GONE);
    }
    private void setLiveTab(){
        history_video_line.setVisibility(View.GONE);
        history_live_line.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.history_back:
                finish();
                break;
            case R.id.history_video_rel:
                setVideoTab();
                // When the page actually changes, setCurrentItem also fires onPageSelected, which
                // applies the same tab styling again.
                vp_history.setCurrentItem(0);
                break;
            case R.id.history_live_rel:
                setLiveTab();
                vp_history.setCurrentItem(1);
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        history_back=null;

        // Cancels requests filed under TAG as the screen goes away.
        HttpUtils.ins().cancelTag(TAG);

    }
}
