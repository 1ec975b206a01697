/*
 * Shows the user's collected items as a ViewPager of fragments under a custom tab header with
 * video, info and game entries. Tab clicks and page swipes both call the setXxxTab methods, and
 * each one restyles the icon, text color and underline of every tab, so the header follows the
 * current page however it changes. initTab must run before any of those methods, because they use
 * the views it looks up.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.ui.adapter.TabPagerAdapter;
import com.aldano.gamefy.ui.fragment.CollectInfoFragment;
import com.aldano.gamefy.ui.fragment.CollectVideoFragment;
import com.aldano.library.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class UserCenterCollectActivity extends BaseActivity {

    private List<Fragment> fragmentList;
    private TabPagerAdapter pagerAdapter;
    private String[] tabTitles;
    private ViewPager vp_history;

    private RelativeLayout history_video_rel,history_info_rel,history_game_rel;
    private TextView history_video_tx,history_info_tx,history_game_tx;
    private ImageView history_video_im,history_info_im,history_game_im;
    private View history_video_line,history_info_line,history_game_line;
    private ImageButton history_back;
    public static void startActivity(Context context){
        Intent intent = new Intent(context,UserCenterCollectActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_usercenter_collect;
    }

    @Override
    public void initView() {
        // Runs first because setVideoTab at the end of initView styles the views initTab finds.
        initTab();
        // Titles by page index: 0 video, 1 info, 2 game.
        tabTitles = new String[]{"视频","资讯","游戏"};
        vp_history = (ViewPager) findViewById(R.id.vp_history);
        fragmentList = new ArrayList<>();
        fragmentList.add(new CollectVideoFragment());
        fragmentList.add(new CollectInfoFragment());
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragmentList, tabTitles);
        // Keeps pages up to two positions away alive, so both fragments added here stay created
        // while swiping.
        vp_history.setOffscreenPageLimit(2);
        vp_history.setAdapter(pagerAdapter);

        vp_history.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps the page index to its tab style; index 2 arises only when a third page
                // exists.
                if(position == 0){
                    setVideoTab();
                } else if(position == 1){
                    setInfoTab();
                }else if(position ==2){
                    setGameTab();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        history_back=(ImageButton)findViewById(R.id.history_back);
        history_back.setOnClickListener(this);

        // The pager opens on page 0, so the header starts with the video tab selected.
        setVideoTab();

    }

    private void initTab() {
        history_video_rel=(RelativeLayout)findViewById(R.id.history_video_rel);
        history_info_rel=(RelativeLayout)findViewById(R.id.history_info_rel);
        history_game_rel=(RelativeLayout)findViewById(R.id.history_game_rel);
        history_video_tx=(TextView)findViewById(R.id.history_video_tx);
        history_video_im=(ImageView)findViewById(R.id.history_video_im);
        history_video_line=findViewById(R.id.history_video_line);
        history_info_tx=(TextView)findViewById(R.id.history_info_tx);
        history_info_im=(ImageView)findViewById(R.id.history_info_im);
        history_info_line=findViewById(R.id.history_info_line);
        history_game_tx=(TextView)findViewById(R.id.history_game_tx);
        history_game_im=(ImageView)findViewById(R.id.history_game_im);
        history_game_line=findViewById(R.id.history_game_line);

        history_video_rel.setOnClickListener(this);
        history_info_rel.setOnClickListener(this);
        history_game_rel.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.history_back:
                finish();
                break;
            case R.id.history_video_rel:
                // Tab clicks restyle the header and move the pager; when the page actually
                // changes, onPageSelected then applies the same style again.
                setVideoTab();
                vp_history.setCurrentItem(0);
                break;
            case R.id.history_info_rel:
                setInfoTab();
                vp_history.setCurrentItem(1);
                break;
            case R.id.history_game_rel:
                // Page 2 exists only when fragmentList holds more than two fragments; with the two
                // added in initView, a game tab click changes nothing.
                if (fragmentList.size() > 2) {
                    setGameTab();
                    vp_history.setCurrentItem(2);
                }
                break;
        }
    }

    /**
     * 设置视频的Tab
     */
    private void setVideoTab() {
        // Every tab is set, not only the chosen one, so the result does not depend on the previous
        // selection. The chosen tab gets its special icon, a highlight color and a visible
        // underline; the others get the normal icon, #FF3F3F3F and no underline.
        history_video_im.setBackgroundResource(R.drawable.icon_video_special);
        history_video_tx.setTextColor(Color.parseColor("#FF3697F9"));
        history_video_line.setVisibility(View.VISIBLE);

        history_info_im.setBackgroundResource(R.drawable.icon_news_normal);
        history_info_tx.setTextColor(Color.parseColor("#FF3F3F3F"));
        history_info_line.setVisibility(View.GONE);

        history_game_im.setBackgroundResource(R.drawable.icon_game_normal);
        history_game_tx.setTextColor(Color.parseColor("#FF3F3F3F"));
        history_game_line.setVisibility(View.GONE);
    }

    /**
     * 设置资讯的Tab
     */
    private void setInfoTab() {
        history_video_im.setBackgroundResource(R.drawable.icon_video_normal);
        history_video_tx.setTextColor(Color.parseColor("#FF3F3F3F"));
        history_video_line.setVisibility(View.GONE);

        history_info_im.setBackgroundResource(R.drawable.icon_news_special);
        // The info tab has its own highlight color, different from the video tab's.
        history_info_tx.setTextColor(Color.parseColor("#FFEA4343"));
        history_info_line.setVisibility(View.VISIBLE);

        history_game_im.setBackgroundResource(R.drawable.icon_game_normal);
        history_game_tx.setTextColor(Color.parseColor("#FF3F3F3F"));
        history_game_line.setVisibility(View.GONE);
    }
    /**
     * Game tab look, reached from onPageSelected at index 2 or from the guarded click in onClick.
     */
    private void setGameTab(){
        history_video_im.setBackgroundResource(R.drawable.icon_video_normal);
        history_video_tx.setTextColor(Color.parseColor("#FF3F3F3F"));
        history_video_line.setVisibility(View.GONE);

        history_info_im.setBackgroundResource(R.drawable.icon_news_normal);
        history_info_tx.setTextColor(Color.parseColor("#FF3F3F3F"));
        history_info_line.setVisibility(View.GONE);

        history_game_im.setBackgroundResource(R.drawable.icon_game_special);
        // #53DEAE has no alpha part; Color.parseColor treats six-digit values as fully opaque,
        // matching the FF alpha of the other colors.
        history_game_tx.setTextColor(Color.parseColor("#53DEAE"));
        history_game_line.setVisibility(View.VISIBLE);
    }
}
