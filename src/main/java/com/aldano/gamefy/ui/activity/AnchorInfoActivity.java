/*
 * Shows the signed-in user's anchor profile: a collapsing header with avatar, level, live time,
 * room and follower counts and an experience bar, above a tab strip and view pager. initView binds
 * the views, keeps tabs and pager in step, shows a loading state and requests the profile for the
 * current user id. The callback then builds three tabs and fills the header, or on failure builds
 * only the earnings tab and hides the level details. The title given to startActivity is shown in
 * the header and also picks the first tab.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Anchor;
import com.aldano.gamefy.server.entry.AnchorInfo;
import com.aldano.gamefy.ui.adapter.FragmentTabAdapter;
import com.aldano.gamefy.ui.fragment.AnchorClassFragment;
import com.aldano.gamefy.ui.fragment.AnchorMoneyFragment;
import com.aldano.gamefy.ui.fragment.AnchorRankFragment;
import com.aldano.gamefy.ui.view.CircularImageView;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.StringUtil;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.tablayout.SlidingTabLayout;
import com.aldano.library.widget.tablayout.listener.OnTabSelectListener;

import org.json.JSONObject;

public class AnchorInfoActivity extends BaseActivity {

    private static final String TAG = "AnchorInfoActivity";
    private CoordinatorLayout toplayout;
    private LinearLayout ll;

    private SlidingTabLayout commonTabLayout;
    public ViewPager fragmentViewPager;
    private FragmentTabAdapter fragmentPagerAdapter;

    public TextView title;
    private AppBarLayout appbarlayout;
    private CircularImageView anchor_icon;
    private TextView anchor_name;
    private ImageView anchor_grade;
    private TextView anchor_time;
    private TextView anchor_info;
    private TextView anchor_exp_min;
    private TextView anchor_exp_max;
    private TextView anchor_count;
    private RelativeLayout anchor_progress;
    private RelativeLayout anchor_verify;

    private LinearLayout ll_grade;

    private EmptyLayout emptyLayout;

    int size=0;
    /**
     * The title extra is read back in initView, in the app bar offset listener and in the
     * callback, where the value "我的收益" opens the earnings tab first.
     */
    public static void startActivity(Context context, String title) {
        Intent intent = new Intent(context, AnchorInfoActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_anchor;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    public void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toplayout = (CoordinatorLayout) findViewById(R.id.toplayout);
        ll= (LinearLayout) findViewById(R.id.ll);


        title = (TextView) findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("title"));
        commonTabLayout = (SlidingTabLayout) findViewById(R.id.tabs_common);
        fragmentViewPager = (ViewPager) findViewById(R.id.tabs_viewpager);
        fragmentPagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        // Pager swipes move the tab indicator here, and tab taps below move the pager, so the two
        // stay in step whichever one the user drives.
        fragmentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                commonTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //Tab变化监听
        commonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                fragmentViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // The empty layout covers the coordinator layout with a loading view until the callback
        // calls showContent; its retry button resends the same profile request with the same
        // callback.
        emptyLayout = new EmptyLayout(this, toplayout);
        emptyLayout.showLoading();
        emptyLayout.setBackgroundColor(R.color.white);
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                API_Anchor.ins().anchorInfo(TAG, UserManager.ins().getUid(), callback);
            }
        });
        appbarlayout = (AppBarLayout) findViewById(R.id.appbarlayout);
        appbarlayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset is 0 with the header fully expanded and grows more negative as it
                // collapses, so the user's name replaces the title once the header has scrolled
                // past 100dp less 5px; at density 3 that is an offset below -295.
                if((i+PhoneUtil.dip2px(AnchorInfoActivity.this,100))<5){
                    title.setText(UserManager.ins().getName());
                }else{
                    title.setText(getIntent().getStringExtra("title"));
                }
            }
        });
        anchor_icon= (CircularImageView) findViewById(R.id.anchor_icon);
        anchor_name= (TextView) findViewById(R.id.anchor_name);
        anchor_grade= (ImageView) findViewById(R.id.anchor_grade);
        anchor_time= (TextView) findViewById(R.id.anchor_time);
        anchor_info= (TextView) findViewById(R.id.anchor_info);
        anchor_exp_min= (TextView) findViewById(R.id.anchor_exp_min);
        anchor_exp_max= (TextView) findViewById(R.id.anchor_exp_max);
        anchor_count= (TextView) findViewById(R.id.anchor_count);
        anchor_progress= (RelativeLayout) findViewById(R.id.anchor_progress);
        anchor_verify= (RelativeLayout) findViewById(R.id.anchor_verify);
        ll_grade= (LinearLayout) findViewById(R.id.ll_grade);

        API_Anchor.ins().anchorInfo(TAG, UserManager.ins().getUid(), callback);


        // User type 1 gets a 233dp header block and any other type 118dp, set directly on the
        // existing layout params.
        if(UserManager.ins().getUserType()==1){
            ll.getLayoutParams().height=PhoneUtil.dip2px(this,233);
        }else{
            ll.getLayoutParams().height=PhoneUtil.dip2px(this,118);
        }

    }

    @Override
   public void initData() {




    }
    /**
     * Colours in black the room number between the three-character "房间号" label and "关注", and the
     * count after "关注", leaving the labels in the view's own colour. If "关注" is absent, indexOf
     * returns -1, setSpan throws and the catch shows the text unstyled.
     */
    private void setTextColors(String color,TextView textView){
        try {
            SpannableString spannableString = new SpannableString(color);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#000000"));
            spannableString.setSpan(redSpan,3,color.indexOf("关注"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan redSpan2 = new ForegroundColorSpan(Color.parseColor("#000000"));
            spannableString.setSpan(redSpan2,color.indexOf("关注")+2,spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        }catch (Exception e){
            textView.setText(color);
        }
    }
    /**
     * Colours in black everything after the first ")", so "(350/1000) LV.6" gets only " LV.6"
     * styled; with no ")" indexOf gives -1 and the span covers the whole string.
     */
    private void setTextColorsLv(String color,TextView textView){
        try {
            SpannableString spannableString = new SpannableString(color);
            ForegroundColorSpan redSpan2 = new ForegroundColorSpan(Color.parseColor("#000000"));
            spannableString.setSpan(redSpan2,color.indexOf(")")+1,color.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        }catch (Exception e){
            textView.setText(color);
        }
    }

    /**
     * Only errCode 200 with a non-null body takes the full path; any other result builds the
     * reduced earnings-only view. Both paths end by swapping the loading view for the content.
     */
    JsonResponseCallback callback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject result, int errCode, String errMsg, int id, boolean isCacheData) {
            DLOG.e("errCode=" + errCode);
            DLOG.e("errMsg=" + errMsg);
            if (errCode == 200 && result != null) {
                    DLOG.e(result.toString());
                    AnchorInfo anchorlist = new Gson().fromJson(result.toString(), AnchorInfo.class);

                    // A missing info object gives an empty room id, which the earnings and
                    // category tabs still receive.
                    String roomid = (anchorlist != null && anchorlist.getInfo() != null) ? anchorlist.getInfo().getRoomid() + "" : "";
                    fragmentPagerAdapter.addFragment(AnchorRankFragment.newInstance(), "主播等级");
                    fragmentPagerAdapter.addFragment(AnchorMoneyFragment.newInstance(roomid), "我的收益");
                    fragmentPagerAdapter.addFragment(AnchorClassFragment.newInstance(roomid), "直播分类");
                    fragmentViewPager.setAdapter(fragmentPagerAdapter);
                    // Side padding for each tab: screen width less sixteen 16dp units, split over
                    // five and halved. On a 1080px screen where 16dp is 48px: 1080 - 768 = 312,
                    // 312 / 5 = 62, 62 / 2 = 31px.
                    int tabWidth = (int) (GamefyApp.getScreenWidth() - DensityUtil.dp2px(getResources(), 16.0f) * 16) / 5 / 2;
                    commonTabLayout.setPPading(tabWidth);
                    commonTabLayout.setViewPager(fragmentViewPager);
                    fragmentPagerAdapter.notifyDataSetChanged();

                    // Index 1 is the earnings tab in the order the fragments were added above.
                    if(TextUtils.equals("我的收益",getIntent().getStringExtra("title"))){
                        commonTabLayout.setCurrentTab(1);
                    }else{
                        commonTabLayout.setCurrentTab(0);
                    }

                    DLOG.e(result.toString());
                    if (anchorlist!=null&&anchorlist.getInfo()!=null) {
                        ImageLoader.ins().loadImage(AnchorInfoActivity.this, anchorlist.getInfo().getHeadPic(), R.drawable.btn_head_portrait, anchor_icon);
                        anchor_name.setText(UserManager.ins().getName());
                        // The level badge is looked up by name, so grade 5 uses the drawable
                        // ic_anchor_level_5; getIdentifier returns 0 when no such drawable exists.
                        anchor_grade.setBackgroundResource(getResources().getIdentifier("ic_anchor_level_" + anchorlist.getInfo().getGrade(), "drawable",
                                getPackageName()));
                        anchor_time.setText("直播时长 "+ TimeUtil.formatDuration(anchorlist.getInfo().getDuration()));

                        anchor_info.setText("房间号  "+anchorlist.getInfo().getRoomid()+"  关注  "+StringUtil.formatCount(anchorlist.getInfo().getFocus()));
                        // The label "房间号" fills indices 0 to 2 of this text, which is why
                        // setTextColors starts its span at 3.
                        setTextColors(anchor_info.getText().toString().trim(),anchor_info);

                        anchor_exp_min.setText("LV."+anchorlist.getInfo().getGrade());
                        anchor_exp_max.setText("("+anchorlist.getInfo().getAnchorExp()+"/"+anchorlist.getInfo().getEndExp()+") LV."+(anchorlist.getInfo().getGrade()+1));
                        setTextColorsLv(anchor_exp_max.getText().toString().trim(),anchor_exp_max);
                        // The 100L makes the product a long so large experience values do not
                        // overflow int: 350 of 1000 gives 35000 / 1000 = 35%, rounded down.
                        anchor_count.setText( (anchorlist.getInfo().getAnchorExp()*100L/anchorlist.getInfo().getEndExp())+"%");
                        int percent=(int) (anchorlist.getInfo().getAnchorExp()*100L/anchorlist.getInfo().getEndExp());

                        // Bar width is a fixed 20dp plus the percent share of the screen width
                        // less 70dp. At density 3 on a 1080px screen, 50% gives 60 + (1080 - 210)
                        // * 50 / 100 = 495px, and 0% gives just 60px.
                        RelativeLayout.LayoutParams linear= (RelativeLayout.LayoutParams) anchor_progress.getLayoutParams();
                        if(percent==0){
                            linear.width=PhoneUtil.dip2px(AnchorInfoActivity.this,20);
                        }else{
                            linear.width=PhoneUtil.dip2px(AnchorInfoActivity.this,20)+(GamefyApp.getScreenWidth()-PhoneUtil.dip2px(AnchorInfoActivity.this,70))*percent/100;
                        }


                        anchor_progress.setLayoutParams(linear);
                        // Status 1 hides the verification banner; any other value shows it.
                        if(anchorlist.getInfo().getAnchorStatus()==1) {
                            anchor_verify.setVisibility(View.GONE);
                        }else{
                            anchor_verify.setVisibility(View.VISIBLE);

                        }
                    }

            } else {
                // Only the earnings tab is built, with an empty room id, so index 0 is that tab.
                fragmentPagerAdapter.addFragment(AnchorMoneyFragment.newInstance(""), "我的收益");
                fragmentViewPager.setAdapter(fragmentPagerAdapter);
                int tabWidth = (int) (GamefyApp.getScreenWidth() - DensityUtil.dp2px(getResources(), 16.0f) * 16) / 5 / 2;
                commonTabLayout.setPPading(tabWidth);
                commonTabLayout.setViewPager(fragmentViewPager);
                fragmentPagerAdapter.notifyDataSetChanged();
                commonTabLayout.setCurrentTab(0);

                // Uses the locally stored name and avatar, and hides the level, time, room and
                // progress rows that need server data.
                anchor_name.setText(UserManager.ins().getName());
                anchor_grade.setVisibility(View.GONE);
                anchor_time.setVisibility(View.GONE);
                anchor_info.setVisibility(View.GONE);
                ll_grade.setVisibility(View.GONE);
                anchor_verify.setVisibility(View.GONE);
                ImageLoader.ins().loadImage(AnchorInfoActivity.this, UserManager.ins().getHeadpic(), R.drawable.btn_head_portrait, anchor_icon);

            }
            emptyLayout.showContent();

            return false;
        }
    };

}
