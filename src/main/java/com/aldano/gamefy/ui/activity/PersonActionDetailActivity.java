/*
 * Shows one user's profile page, built from a single user-info request, with a tabbed pager below
 * a collapsing header, and lets the viewer comment on and reply to posts in that pager.
 * getUserinfo fills the shared fields (user, counts, follow state, tab titles), then
 * refreshUserInfo paints the header and new tab titles become fragments in the adapter. Both tab
 * strips drive the pager. The pager's page listener keeps both strips on the same index. Event-bus
 * messages from the fragments open the comment box, pick and crop a new background, or show gift
 * panels. sendComment and the follow calls report their results back through the same bus.
 * Listeners are registered in initView and onResume and removed in onPause, onDestroy or the fab
 * popup callback, so each event id has its own lifetime.
 */
package com.aldano.gamefy.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_BBS;
import com.aldano.gamefy.server.api.API_Comment;
import com.aldano.gamefy.server.api.API_SDK;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.server.entry.ActionEntry;
import com.aldano.gamefy.server.entry.Person;
import com.aldano.gamefy.server.entry.Room;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.fragment.ActionFragment;
import com.aldano.gamefy.ui.fragment.PersonInfoFragment;
import com.aldano.gamefy.ui.fragment.PersonLiveVideoFragment;
import com.aldano.gamefy.ui.fragment.PersonVideoFragment;
import com.aldano.gamefy.ui.adapter.FragmentTabAdapter;
import com.aldano.gamefy.ui.imageselector.entry.Image;
import com.aldano.gamefy.ui.popup.InputMenuPopup2;
import com.aldano.gamefy.ui.popup.BackgroundPopup;
import com.aldano.gamefy.ui.view.ExpandableTextView;
import com.aldano.gamefy.ui.view.FilterImageView;
import com.aldano.gamefy.ui.widget.video.VideoDetailVideoView;
import com.aldano.gamefy.utils.VideoDetailGiftHelper;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.SoftInputUtils;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.WeakHandler;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.AndroidBug5497Workaround;
import com.aldano.library.util.ClickUtil;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.SystemBarHelper;
import com.aldano.library.util.ViewUtil;
import com.aldano.library.widget.EmptyLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.aldano.library.widget.tablayout.SlidingTabLayout;
import com.aldano.library.widget.tablayout.listener.OnTabSelectListener;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 个人主页以及动态详情
 */

public class PersonActionDetailActivity extends BaseActivity implements AndroidBug5497Workaround.OnKeyboardToggleListener {
    /**
     * Tags every request this screen starts, so onDestroy can cancel them all through
     * HttpUtils.cancelTag. It is also handed to the gift helpers.
     */
    private  final String TAG="PersonActionDetailActivity";
    private  ImageView iv_background;
    private RoundedImageView ri_avatar;
    private  FilterImageView iv_guanzhu;
    private RelativeLayout rl_guanzhu_top;
    private TextView tv_guanzhu_top;
    private  ExpandableTextView  tv_des;
    private SlidingTabLayout commonTabLayout;
    private  ViewPager fragmentViewPager;
    private  FragmentTabAdapter fragmentPagerAdapter;
    private ImageView iv_gender;
    private   TextView user_lv;
    private  ActionFragment actionFragment;
    private LinearLayout ll_input;
    private ImageButton ib_input_close;
    private Button btn_send;
    private EditText et_input;
    private PersonInfoFragment articlFragment;
    private PersonVideoFragment videoFragment;
    private  PersonLiveVideoFragment liveVideoFragment;
    /**
     * Uid of the profile being shown, read from the "uid" extra in initView. Comparing it with the
     * logged-in uid decides whether the fab and the background picker are available.
     */
    private String uid;
    /**
     * Set by onKeyboardShown and cleared by onKeyboardClosed. The touch, key and back handlers use
     * it to close the keyboard before they close the comment box.
     */
    private boolean isShowSoft=false;
    /**
     * Comment being replied to, set by event 12297. It is null for a plain comment on a post, and
     * sendComment takes the reply branch only when it is non-null. It is cleared by event 12327
     * and after a reply response.
     */
    private ActionEntry.ActionComment curReply;
    /**
     * Post chosen by event 12327. Its tid is where a new top-level comment is sent.
     */
    private ActionEntry actionId;
    private AppBarLayout appbarlayout;
    private  LinearLayout topLayout;
    private ImageButton fab;
    private TextView tvGuanzhu;
    private  TextView tvFensi;
    private View ivBack;
    private View ivBack2;
    private  ImageView iv_set2;
    private  TextView tvName;
    private  TextView tvName2;
    private SlidingTabLayout tabs_common2;
    /**
     * Stays null until the first successful getUserinfo that carries a "user" object. The follow
     * button's click handler checks it before using it.
     */
    private Person user;
    /**
     * Followed-count and follower-count from the profile response, shown in tvGuanzhu and tvFensi
     * respectively.
     */
    private int foucsNum;
    private int followNum;
    /**
     * 0 means the viewer does not follow this user; any other value is treated as following. The
     * follow and unfollow callbacks set it to 1 or 0 on success.
     */
    private  int focusStatus;
    /**
     * Only when this is 1 is the "room" object of the response parsed into room.
     */
    private  int liveStatus;
    private Room room;
    /**
     * Created lazily by event 28695. The first is for videoFragment with kind 1, the second for
     * liveVideoFragment with kind 3. onBackPressed consults both before anything else.
     */
    private  VideoDetailGiftHelper videoHelper1;
    private  VideoDetailGiftHelper videoHelper2;

    /**
     * Overlays the pager with loading, empty or error states until getUserinfo succeeds with at
     * least one tab.
     */
    private  EmptyLayout emptyLayout;


    /**
     * Opens the profile of the given uid; initView reads it back from the "uid" extra.
     */
    public static void start(Context context, String uid) {
        Intent intent = new Intent(context, PersonActionDetailActivity.class);
        intent.putExtra("uid",uid);
        context.startActivity(intent);
    }


    /**
     * Follows the shown user. On status 200 it sets focusStatus to 1 and switches both follow
     * controls to the followed look. It then broadcasts 36887 with param1 1 and the user's uid so
     * other screens can update. Any other status only shows a toast. It reads user.getUid(), so it
     * relies on onClick having checked user for null.
     */
    private  void followApi(){
        API_User.ins().followUser(TAG, UserManager.ins().getUid(), user.getUid(), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int errno, boolean fromCache) {
                if (errCode== 200){
                    focusStatus=1;
                    iv_guanzhu.setImageResource(R.drawable.img_guanzhu_xing);
                    rl_guanzhu_top.setBackgroundResource(R.drawable.bg_weiguanzhu);
                    tv_guanzhu_top.setTextColor(Color.parseColor("#F763A4"));
                    tv_guanzhu_top.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                    tv_guanzhu_top.setText("已关注");
                    ToastUtils.showToast("关注成功");
                    // follow state changed
                    EventManager.ins().sendEvent(36887,1,0,user.getUid());
                }else{
                    ToastUtils.showToast("请求异常");
                }
                return false;
            }
        });
    }

    /**
     * Undoes a follow. On status 200 it sets focusStatus to 0 and restores the unfollowed look,
     * with the small icon left of the text. It broadcasts 36887 with param1 0. On failure the
     * state is left unchanged.
     */
    private  void cancelFollowApi(){
        API_User.ins().cancelFollow(TAG, UserManager.ins().getUid(), user.getUid(), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int errno, boolean fromCache) {
                if (errCode==200){
                    focusStatus=0;
                    iv_guanzhu.setImageResource(R.drawable.img_weiguanzhu_xing);
                    rl_guanzhu_top.setBackgroundResource(R.drawable.bg_guanzhu);
                    tv_guanzhu_top.setTextColor(getResources().getColor(R.color.white));
                    tv_guanzhu_top.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_guanzhu_small2,0,0,0);
                    tv_guanzhu_top.setText("关注");
                    ToastUtils.showToast("取消关注成功");
                    // follow state changed
                    EventManager.ins().sendEvent(36887,0,0,user.getUid());
                }else{
                    ToastUtils.showToast("数据异常");
                }
                return false;
            }
        });
    }




    /**
     * Single click handler for the back buttons, the input close button, both follow controls, the
     * send button, the fab and the background image.
     */
    @Override
    public void onClick(View v){
        // Clicks are ignored while ClickUtil.isFastDoubleClick() reports true, which keeps a
        // double tap from firing two requests or screens.
        if (!ClickUtil.isFastDoubleClick()){
            switch (v.getId()){
                case R.id.iv_back:
                case R.id.iv_back2:
                    finish();
                    break;
                case R.id.ib_input_close:
                    SoftInputUtils.hideSoftInput(et_input);
                    hideCommentInput();
                    break;
                case R.id.rl_guanzhu_top:
                case R.id.iv_guanzhu:
                    // Following and sending require login. Anonymous users are sent to
                    // LoginActivity and nothing else happens.
                    if (!UserManager.ins().isLogin()) {
                        LoginActivity.start(this);
                        return;
                    }
                    // Before the profile has loaded, user is null and the tap does nothing. On
                    // one's own profile the same control reads "管理" and opens PublishBoxActivity
                    // with 0 instead of following.
                    if (user!=null){
                    if (TextUtils.equals(UserManager.ins().getUid(),user.getUid())){
                        PublishBoxActivity.start(this, 0);
                    }else{
                        // The follow state decides the call. 0 follows and anything else
                        // unfollows. focusStatus only changes when the response comes back.
                        if (focusStatus==0){
                            followApi();
                        }else{
                            cancelFollowApi();
                        }
                    }}
                    break;
                case R.id.btn_send:
                    if (!UserManager.ins().isLogin()) {
                        LoginActivity.start(this);
                        return;
                    }
                    // The text is trimmed first. Input made only of spaces becomes empty, and
                    // sendComment rejects it with a toast.
                    sendComment(et_input.getText().toString().trim());
                    break;
                case R.id.fab:
                    if (UserManager.ins().isLogin()){
                    // While the comment box is open the fab does nothing. Opening the publish menu
                    // over it would leave both visible.
                    if (ll_input.getVisibility() == View.VISIBLE) return;
                    InputMenuPopup2 inputMenuPopup2 = new InputMenuPopup2(this);
                    inputMenuPopup2.setListener(new InputMenuPopup2.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(int type) {
                            // Before a publish screen opens, the image-picked and image-cropped
                            // listeners are dropped. This keeps those events from reaching the
                            // crop and background-upload handlers below. onResume registers them
                            // again.
                            EventManager.ins().removeListener(36870, eventListener);
                            EventManager.ins().removeListener(36867, eventListener);
                            if (type == 1)
                                startActivity(new Intent(PersonActionDetailActivity.this, PublishActionActivity.class));
                            else if (type == 2)
                                startActivity(new Intent(PersonActionDetailActivity.this, PublishActivity.class));
                            else if (type == 3)
                                VideoSelectActivity.start(PersonActionDetailActivity.this, false);
                        }
                    });
                    // The menu is anchored to the bottom-right corner of the root layout and
                    // lifted 70dp from the bottom edge.
                    inputMenuPopup2.showAtLocation((View) findViewById(R.id.rl_parent), Gravity.BOTTOM | Gravity.RIGHT, 0, DensityUtil.dp2px(70.0F, this));
                    }else{
                        LoginActivity.start(this);
                    }
                    break;
                case R.id.iv_background:
                    // Only the owner of the profile can change the background. The app bar is
                    // first expanded so the image is in view. The popup is created once and
                    // reused, and its listener is set again on each tap.
                    if (TextUtils.equals(uid,UserManager.ins().getUid())){
                        appbarlayout.setExpanded(true, true);
                        if (popup == null)
                            popup = new BackgroundPopup(PersonActionDetailActivity.this);
                        popup.setListener(new BackgroundPopup.OnBackgroundChangeListener() {
                            @Override
                            public void onChangeBackground() {
                                popup.dismiss();
                                // The "single" extra asks the picker for one image. The 36870 and
                                // 36867 handlers below then crop the first picked image and upload
                                // the cropped path.
                                Intent intent = new Intent(PersonActionDetailActivity.this, PicSelectActionActivity.class);
                                intent.putExtra("single", true);
                                startActivity(intent);
                            }
                        });
                        popup.showAtCenter(findViewById(R.id.rl_parent));
                    }
                    break;
            }}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_person_action_detail;
    }

    @Override
    protected void setStatusBar() {
        // Lays content under the status bar. setStatusDarkColor later switches the status bar icon
        // colour as the header collapses.
        SystemBarHelper.immersiveStatusBar(this);
    }

    @Override
    public void initView() {
        // Registers this activity for keyboard show and hide callbacks, which drive isShowSoft and
        // the closing of the comment box.
        AndroidBug5497Workaround.assistActivity(this,this);
        uid = getIntent().getStringExtra("uid");
        user_lv = findViewById(R.id.user_lv);
        topLayout=findViewById(R.id.top_layout);
        tvGuanzhu=findViewById(R.id.tv_guanzhu);
        tvFensi=findViewById(R.id.tv_fensi);
        ivBack=findViewById(R.id.iv_back);
        ivBack2=findViewById(R.id.iv_back2);
        ivBack.setOnClickListener(this);
        ivBack2.setOnClickListener(this);
        iv_set2=findViewById(R.id.iv_set2);
        tvName=findViewById(R.id.tv_name);
        tvName2=findViewById(R.id.tv_name2);
        rl_guanzhu_top=findViewById(R.id.rl_guanzhu_top);
        tv_guanzhu_top=findViewById(R.id.tv_guanzhu_top);
        tabs_common2=findViewById(R.id.tabs_common2);
        appbarlayout=findViewById(R.id.appbarlayout);
        iv_background=(ImageView)findViewById(R.id.iv_background);
        ri_avatar=(RoundedImageView)findViewById(R.id.ri_avatar);
        iv_gender=findViewById(R.id.iv_gender);
        // Gender icon is hidden here, and nothing else in the code shows it again.
        iv_gender.setVisibility(View.GONE);
        iv_guanzhu=(FilterImageView)findViewById(R.id.iv_guanzhu);
        fab=findViewById(R.id.fab);
        fab.setOnClickListener(this);
        // The fab is only for the profile owner. For other users hideActionButton animates it out
        // right away.
        if (!TextUtils.equals(uid,UserManager.ins().getUid())){
          hideActionButton();
        }
        iv_guanzhu.setOnClickListener(this);
        tv_des=findViewById(R.id.tv_des);
        ll_input=findViewById(R.id.ll_input);
        btn_send=findViewById(R.id.btn_send);
        et_input=findViewById(R.id.et_input);
        ib_input_close=findViewById(R.id.ib_input_close);
        commonTabLayout=findViewById(R.id.tabs_common);
        fragmentViewPager=findViewById(R.id.tabs_viewpager);
        // The adapter starts with no pages. Fragments are added only in getUserinfo once the tab
        // titles are known.
        fragmentPagerAdapter=new FragmentTabAdapter(getSupportFragmentManager());
        fragmentViewPager.setAdapter(fragmentPagerAdapter);
        fragmentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Switching pages pauses any playing video first. Then both tab strips are moved
                // to the new index so the header strip and the pinned strip agree.
                GSYVideoManager.onPause();
                commonTabLayout.setCurrentTab(i);
                tabs_common2.setCurrentTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // A tab selected in the main strip only moves the pager. The page listener above then
        // updates both strips.
        commonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                fragmentViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // The second strip lives in topLayout, which shows when the header collapses. It drives
        // the pager the same way.
        tabs_common2.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                fragmentViewPager.setCurrentItem(position);

            }

            @Override
            public void onTabReselect(int position) {

            }
        });
      // The trigger line sits 40dp below the status bar. For example, if dipToPixel gives 120 and
      // the status bar is 72px, the line is at 192px from the top of the screen.
      final   int  offsetThreshold=PhoneUtil.dipToPixel(40.0F,this);
         final  int statusHeight=PhoneUtil.getStatusHeight(this);
        appbarlayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (commonTabLayout!=null){
                    // location is a reused field array, so no new int[2] is made on every scroll
                    // step. location[1] gets the strip's top on screen.
                    commonTabLayout.getLocationOnScreen(location);
                    DLOG.e("vertical",location[1]+"+"+(offsetThreshold+statusHeight));
                    // When the main tab strip reaches the trigger line, the pinned topLayout and
                    // dark status bar icons take over. Otherwise the header is restored. The
                    // visibility checks make each switch happen once per crossing rather than on
                    // every offset callback.
                    if (location[1]<=offsetThreshold+statusHeight){
                       if (topLayout.getVisibility()==View.GONE) {
                           topLayout.setVisibility(View.VISIBLE);
                           setStatusDarkColor(true);
                            // While the pinned bar is visible, onRecyclerScroll hides and shows
                            // the fab with the scroll direction. While the header is open, it
                            // keeps the fab shown.
                            awaylsShowFab=false;
                       }
                    }else{
                       if (topLayout.getVisibility()==View.VISIBLE) {
                            topLayout.setVisibility(View.GONE);
                            setStatusDarkColor(false);
                            awaylsShowFab=true;
                       }
                    }
                }
            }
        });
        // Wraps the pager and starts in the loading state, so a blank pager is never shown before
        // the first response.
        emptyLayout=new EmptyLayout(this,findViewById(R.id.tabs_viewpager));
        emptyLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.white));
        emptyLayout.showLoading();
        emptyLayout.setEmptyText("主人的空间，什么都没有发布");
        emptyLayout.setEmptyHeight(DensityUtil.dp2px(10.0F,this));
        // The retry button shows loading again and repeats the same request, which fills the tabs
        // on success.
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (emptyLayout!=null)emptyLayout.showLoading();
                getUserinfo();
            }
        });
        getUserinfo();
        // These three stay registered for the whole life of the activity and are removed in
        // onDestroy.
        EventManager.ins().registListener(12327, eventListener);
        EventManager.ins().registListener(12297, eventListener);
        EventManager.ins().registListener(36881, eventListener);
    }

    /**
     * Loads the profile of uid as seen by the logged-in user. It fills the counts, follow state,
     * room and user, refreshes the header, and adds a fragment for each tab title it has not seen
     * before. Because of that it can be called again, from the retry button or event 36881,
     * without creating duplicate pages.
     */
    private  void getUserinfo(){
        API_User.ins().getUserInfo(TAG, UserManager.ins().getUid(), uid, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int errno, boolean fromCache) {
                // A 200 status with a null response counts as failure and goes to
                // showEmptyOrError.
                if (errCode== 200&&response!=null){
                    JSONObject jsonUser=response.optJSONObject("user");
                    List<String> newTabs=new ArrayList<>();
                    // Tab titles come as one "#"-separated string. For example "动态#视频" yields two
                    // titles, and empty pieces such as one after a trailing "#" are skipped.
                    String topStr=response.optString("tabs");
                    if (!TextUtils.isEmpty(topStr)){
                        String topArr[] =topStr.split("#");
                        for (String top:topArr){
                            // Only titles that mTopTabs does not already hold are appended.
                            if (!TextUtils.isEmpty(top)&&!mTopTabs.contains(top)){mTopTabs.add(top);newTabs.add(top);}
                        }
                    }
                    // optInt gives 0 for missing keys. A response without counts shows 0, and one
                    // without focusStatus shows the unfollowed state.
                    foucsNum=response.optInt("foucsNum");
                    followNum=response.optInt("followNum");
                    focusStatus=response.optInt("focusStatus");
                    liveStatus=response.optInt("liveStatus");
                    if (liveStatus==1){
                        room=new Gson().fromJson(response.optJSONObject("room").toString(),Room.class);
                    refreshRoom();}
                    // The header is repainted only when a user object is present. Otherwise the
                    // previous user, if any, stays on screen.
                    if (jsonUser!=null){
                    user=new Gson().fromJson(jsonUser.toString(),Person.class);
                    refreshUserInfo();}
                    // mTopTabs accumulates across calls, so this is true whenever any tab has ever
                    // loaded. On a repeat load with no new titles, the loop adds nothing, but both
                    // strips are rebound and reset to the first tab.
                    if (mTopTabs.size()!=0){
                        Bundle bundle = new Bundle();
                        // One Bundle instance is handed to every fragment created in this pass.
                        // The "动态" branch also puts avatar, level and name into that same
                        // instance.
                        bundle.putString("uid",uid );
                        for (String t:newTabs){
                            // Only these four titles get a page. Any other title is kept in
                            // mTopTabs but creates no fragment.
                            if (TextUtils.equals(t,"直播回看")){
                                 liveVideoFragment =new PersonLiveVideoFragment();
                                 liveVideoFragment.setArguments(bundle);
                                fragmentPagerAdapter.addFragment(liveVideoFragment,t);
                            }else
                            if (TextUtils.equals(t,"动态")){
                                actionFragment=new ActionFragment();
                                bundle.putString("avatar",user.getHeadpic());
                                bundle.putInt("level", user.getUserGrade());
                                bundle.putString("name", user.getNickname());
                                actionFragment.setArguments(bundle);
                                // The action fragment is given the activity's root layout.
                                // actionFragment.refreshLayout is later called from the keyboard
                                // and input-close paths.
                                actionFragment.setHeaderView(findViewById(R.id.rl_parent));
                                fragmentPagerAdapter.addFragment(actionFragment,t);
                            }else
                            if (TextUtils.equals(t,"文章")){
                                articlFragment=new PersonInfoFragment();
                                articlFragment.setArguments(bundle);
                                fragmentPagerAdapter.addFragment(articlFragment,t);
                            }else
                            if (TextUtils.equals(t,"视频")){
                                videoFragment=new PersonVideoFragment();
                                videoFragment.setArguments(bundle);
                                fragmentPagerAdapter.addFragment(videoFragment,t);
                            }
                        }
                        // Side padding of each tab: screen width minus 16 times the pixel size of
                        // 16dp, then divided by 5 and by 2. With a 1080px screen and 48px per
                        // 16dp: (1080 - 768) / 5 / 2 = 31.
                        commonTabLayout.setPPading((int)(GamefyApp.getScreenWidth()-DensityUtil.dp2px(getResources(),16.0F)*16.0F)/5/2);
                        commonTabLayout.setViewPager(fragmentViewPager);
                        fragmentPagerAdapter.notifyDataSetChanged();
                        commonTabLayout.setCurrentTab(0);
                        tabs_common2.setPPading((int)(GamefyApp.getScreenWidth()-DensityUtil.dp2px(getResources(),16.0F)*16.0F)/5/2);
                        tabs_common2.setViewPager(fragmentViewPager);
                        tabs_common2.setCurrentTab(0);
                        // The empty layout is dismissed only after the adapter and both strips are
                        // bound, so the first page appears already selected.
                        emptyLayout.showContent();
                    }else{
                        // No tab titles at all, on this or any earlier load, means the user has
                        // published nothing, and the empty message is shown.
                        emptyLayout.setEmptyText("主人的空间,什么都没有发布");
                        emptyLayout.showEmpty();
                    }

                }else{
                    // Lets the empty layout choose between its empty and error look from the
                    // status code. Its retry button calls back into this method.
                    emptyLayout.showEmptyOrError(errCode);
                }
                return false;
            }
        });
    }



    @Override
    protected void onResume() {
        super.onResume();
        // These four are registered on every resume. The two image events are removed again in the
        // fab popup and in onDestroy, and the gift events in onPause.
        EventManager.ins().registListener(36870, eventListener);
        EventManager.ins().registListener(36867, eventListener);
        EventManager.ins().registListener(28695, eventListener);
        EventManager.ins().registListener(28696, eventListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Gift panel events are only handled while this screen is in the foreground.
        EventManager.ins().removeListener(28695, eventListener);
        EventManager.ins().removeListener(28696, eventListener);
    }

    /**
     * Every tab title seen so far, in arrival order, which matches the order of pages in the
     * adapter. It is used to skip titles already present and by event 36881.
     */
    private List<String> mTopTabs  =new ArrayList<>();

    /**
     * Paints the header from user and the current counts. It must run after focusStatus is set,
     * because it picks the follow look from it. The background tap is enabled only from here, so
     * the picker cannot open before a profile has loaded.
     */
    private void refreshUserInfo(){
        ImageLoader.getInstance().loadCircleImage(this, user.getHeadpic(), R.drawable.ic_def_avatar, ri_avatar);
        iv_background.setOnClickListener(this);
        if (!TextUtils.isEmpty(user.getBackground()))
            ImageLoader.getInstance().loadImage(this, user.getBackground(), R.drawable.zone_bg, iv_background);
        else
            iv_background.setImageResource(R.drawable.zone_bg);
        // For one's own profile, the follow controls turn into a settings icon and a "管理" button.
        // For anyone else they show the follow state. iv_set2 is hidden in both cases.
        if (TextUtils.equals(user.getUid(),UserManager.ins().getUid())){
            iv_guanzhu.setImageResource(R.drawable.img_shezhi);
            rl_guanzhu_top.setBackgroundResource(R.drawable.bg_guanli);
            tv_guanzhu_top.setTextColor(getResources().getColor(R.color.white));
            tv_guanzhu_top.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_guanli_top,0,0,0);
            tv_guanzhu_top.setText("管理");
            iv_set2.setVisibility(View.GONE);
        }else{
            iv_set2.setVisibility(View.GONE);
            if (focusStatus==0){
                iv_guanzhu.setImageResource(R.drawable.img_weiguanzhu_xing);
                rl_guanzhu_top.setBackgroundResource(R.drawable.bg_guanzhu);
                tv_guanzhu_top.setTextColor(getResources().getColor(R.color.white));
                tv_guanzhu_top.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_guanzhu_small2,0,0,0);
                tv_guanzhu_top.setText("关注");
            }else{
                iv_guanzhu.setImageResource(R.drawable.img_guanzhu_xing);
                rl_guanzhu_top.setBackgroundResource(R.drawable.bg_weiguanzhu);
                tv_guanzhu_top.setTextColor(Color.parseColor("#F763A4"));
                tv_guanzhu_top.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                tv_guanzhu_top.setText("已关注");
            }}
        // Level and counts are written as plain numbers, for example a grade of 12 shows "12".
        user_lv.setText(String.valueOf(user.getUserGrade()));
        rl_guanzhu_top.setOnClickListener(this);
        tvName.setText(user.getNickname());
        tvName2.setText(user.getNickname());
        tvGuanzhu.setText(String.valueOf(foucsNum));
        tvFensi.setText(String.valueOf(followNum));
        // The empty-description hint uses "她" when sex is 2 and "他" for every other value.
        tv_des.getId_source_textview().setHint((user.getSex()==2?"她":"他")+"很懒什么都没留下");
        tv_des.getId_source_textview().setTextColor(Color.parseColor("#ffffff"));
        tv_des.setText(user.getDes());
    }

    private  void refreshRoom(){
    }

    /**
     * Wires the comment box buttons. initView has already looked these views up.
     */
    @Override
    public void initData(){
        ib_input_close.setOnClickListener(this);
        btn_send.setOnClickListener(this);
    }


    /**
     * Cancels pending requests first, so no callback arrives after the views below are nulled. The
     * listeners registered in initView and onResume are removed here. The gift events are removed
     * in onPause instead.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpUtils.ins().cancelTag(TAG);
        EventManager.ins().removeListener(12327, eventListener);
        EventManager.ins().removeListener(12297, eventListener);
        EventManager.ins().removeListener(36870, eventListener);
        EventManager.ins().removeListener(36867, eventListener);
        EventManager.ins().removeListener(36881, eventListener);
        iv_background=null;
        ri_avatar=null;
        iv_guanzhu=null;
        rl_guanzhu_top=null;
        tv_guanzhu_top=null;
        tv_des=null;
        commonTabLayout=null;
        fragmentViewPager=null;
        fragmentPagerAdapter=null;
        iv_gender=null;
        user_lv=null;
        actionFragment=null;
        ll_input=null;
        ib_input_close=null;
        btn_send=null;
        et_input=null;
        articlFragment=null;
        videoFragment=null;
        liveVideoFragment=null;
        uid=null;
        curReply=null;
        actionId=null;
        appbarlayout=null;
        topLayout=null;
        fab=null;
        tvGuanzhu=null;
        tvFensi=null;
        ivBack=null;
        ivBack2=null;
        iv_set2=null;
        tvName=null;
        tvName2=null;
        tabs_common2=null;
        user=null;
        room=null;
    }

    /**
     * Passes rotation and other configuration changes only to the fragment whose tab is showing,
     * found by the current tab's title, because only those pages hold video players. Any exception
     * while looking up the title is printed and ignored.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (commonTabLayout!=null&&fragmentViewPager!=null){
            try {
               String curStr= commonTabLayout.getTitleView(fragmentViewPager.getCurrentItem()).getText().toString();
                if (TextUtils.equals("直播回看",curStr)){
                    if (liveVideoFragment!=null)
                    liveVideoFragment.applyConfiguration(newConfig);
                }else if (TextUtils.equals("视频",curStr)){
                    if (videoFragment!=null){
                    videoFragment.applyConfiguration(newConfig);}
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Changes the profile background in two requests. The file upload returns a "path", and that
     * path is then passed to changeTopic for the logged-in user. The loading dialog is hidden on
     * every exit. A failed upload shows the server's errMsg, while a failed second step shows a
     * fixed toast.
     */
    private void uploadPic(final String path) {
        showLoadingDialog();
        API_SDK.ins().uploadPic(TAG, path, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int errno, boolean fromCache) {
                if (errCode == 200 && response != null) {
                    String logoPath = response.optString("path");
                    API_BBS.ins().changeTopic(TAG, UserManager.ins().getUid(), logoPath, new JsonResponseCallback() {
                        @Override
                        public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int errno, boolean fromCache) {
                            hideLoadingDialog();
                            if (errCode == 200) {
                                ToastUtils.showToast("修改成功");
                            } else {
                                ToastUtils.showToast("数据异常");
                            }
                            return false;
                        }
                    });
                } else {
                    hideLoadingDialog();
                    ToastUtils.showToast(errMsg);
                }
                return false;
            }
        });
    }
    /**
     * Scratch array filled by getLocationOnScreen in the app bar offset listener.
     */
    private int[] location = new int[2];
    /**
     * Background-choice popup, created on the first tap on the background and reused after that.
     */
    private BackgroundPopup popup;

    @Override
    public void onKeyboardShown(int keyboardHeight) {
        isShowSoft=true;
    }


    /**
     * Closing the keyboard also closes the comment box. After 200ms the action fragment relayouts,
     * but only if the pager is on its first page, so the list can settle to the new window size.
     */
    @Override
    public void onKeyboardClosed() {
        isShowSoft=false;
        hideCommentInput();
        new WeakHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (actionFragment != null&& fragmentViewPager.getCurrentItem()==0)
                    actionFragment.refreshLayout();
            }
        }, 200);
    }

    /**
     * A tap outside the comment box closes things in two steps, and each step swallows the tap. If
     * the keyboard is up, the first tap hides it. If the box is still open after that, the next
     * tap closes it. Taps inside the box, or with nothing open, are dispatched as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!ViewUtil.isInsideView(ev, ll_input)) {
                if (isShowSoft) {
                    SoftInputUtils.hideSoftInput(et_input);
                    return true;
                } else {
                    if (ll_input.getVisibility() == View.VISIBLE) {
                        hideCommentInput();
                        return true;
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The first press of back follows the same two steps as an outside tap. Held-key repeats,
     * where getRepeatCount is above 0, go straight to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (isShowSoft) {
                SoftInputUtils.hideSoftInput(et_input);
                return true;
            } else {
                if (ll_input.getVisibility() == View.VISIBLE) {
                    hideCommentInput();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back is handled in order: gift helpers, keyboard, comment box, full-screen video, and
     * finally leaving. A later stage runs only if a helper is absent or its onBackPressed returns
     * true.
     */
    @Override
    public void onBackPressed() {
        if (videoHelper1==null||videoHelper1.onBackPressed()){
            if (videoHelper2==null||videoHelper2.onBackPressed()) {
                if (isShowSoft) {
                    SoftInputUtils.hideSoftInput(et_input);
                } else {
                    if (ll_input.getVisibility() == View.VISIBLE) {
                        hideCommentInput();
                    } else {
                        // If a video is showing full screen, leaving full screen uses up this back
                        // press. Otherwise all videos are released before the activity finishes.
                        if (GSYVideoManager.backFromWindowFull(this)) {
                            return;
                        }
                        //释放所有
                        GSYVideoManager.releaseAllVideos();
                        super.onBackPressed();
                    }
                }
            }
        }
    }


    /**
     * Opens the comment box and gives it focus before asking for the keyboard. Without focus, the
     * keyboard would have no field to type into.
     */
    public void showCommentInput() {
        ll_input.setVisibility(View.VISIBLE);
        et_input.requestFocus();
        SoftInputUtils.showSoftInput2(et_input);
    }

    /**
     * Clears the typed text and resets the hint, so a reply hint such as a nickname does not carry
     * over to the next comment. curReply is not touched here. After 200ms the action fragment
     * relayouts when the pager is on page 0.
     */
    private void hideCommentInput() {
        ll_input.setVisibility(View.GONE);
        et_input.setText("");
        et_input.setHint(getString(R.string.video_comment_input_hint));
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (actionFragment != null && fragmentViewPager.getCurrentItem()==0)
                    actionFragment.refreshLayout();
            }
        }, 200);
    }

    /**
     * Sends the box's text as a reply when curReply is set, and otherwise as a new comment on
     * actionId. Empty text is refused before anything else. On success a local comment object is
     * broadcast with 12304, so the list can show it without reloading.
     */
    private void sendComment(final String content) {
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(getString(R.string.video_reply_empty));
            return;
        }
        SoftInputUtils.hideSoftInput(et_input);
        if (curReply != null) {
            showLoadingDialog();
            // A type 0 comment is answered to its author's uid. Any other type is answered to its
            // toUid. Both use the comment's commentId.
            if (curReply.getType() == 0) {
                String uid = curReply.getUid();
                String commentId = String.valueOf(curReply.getCommentId());
                API_Comment.ins().commentReply(TAG, UserManager.ins().getUid(), uid,
                        commentId, content, new JsonResponseCallback() {
                            @Override
                            public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int errno, boolean fromCache) {
                                // The locally built reply is type 1, under the same commentId.
                                // rtime is in seconds, for example 1700000000123 ms becomes
                                // 1700000000. The toNickname is the nickname of the comment being
                                // answered.
                                if (errCode == 200) {
                                    ActionEntry.ActionComment actionComment = new ActionEntry.ActionComment();
                                    actionComment.setType(1);
                                    actionComment.setCommentId(curReply.getCommentId());
                                    actionComment.setContent(content);
                                    actionComment.setNickname(UserManager.ins().getName());
                                    actionComment.setRtime(System.currentTimeMillis() / 1000);
                                    actionComment.setToNickname(curReply.getNickname());
                                    actionComment.setUid(UserManager.ins().getUid());
                                    actionComment.setToUid(curReply.getUid());
                                    // refresh comment list
                                    EventManager.ins().sendEvent(12304, 0, 0, actionComment);
                                    ToastUtils.showTipToastAuto("回复成功", R.drawable.ic_ding_up);
                                } else {
                                    ToastUtils.showTipToastAuto("回复失败", R.drawable.ic_ding_down);
                                }
                                hideLoadingDialog();
                                hideCommentInput();
                                // The reply target is cleared whether the request worked or not,
                                // so the next send starts as a plain comment unless 12297 arrives
                                // again.
                                curReply = null;
                                return false;
                            }
                        });
            } else {
                API_Comment.ins().commentReply(TAG, UserManager.ins().getUid(),
                        curReply.getToUid(), String.valueOf(curReply.getCommentId()),
                        content, new JsonResponseCallback() {
                            @Override
                            public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int errno, boolean fromCache) {
                                if (errCode == 200) {
                                    ActionEntry.ActionComment actionComment = new ActionEntry.ActionComment();
                                    actionComment.setType(1);
                                    actionComment.setCommentId(curReply.getCommentId());
                                    actionComment.setContent(content);
                                    actionComment.setNickname(UserManager.ins().getName());
                                    actionComment.setRtime(System.currentTimeMillis() / 1000);
                                    actionComment.setToNickname(curReply.getNickname());
                                    actionComment.setUid(UserManager.ins().getUid());
                                    actionComment.setToUid(curReply.getUid());
                                    EventManager.ins().sendEvent(12304, 0, 0, actionComment);
                                    ToastUtils.showTipToastAuto("回复成功", R.drawable.ic_ding_up);
                                } else {
                                    ToastUtils.showTipToastAuto("回复失败", R.drawable.ic_ding_down);
                                }
                                hideLoadingDialog();
                                hideCommentInput();
                                curReply = null;
                                return false;
                            }
                        });
            }
        } else {
            // New top-level comment on the chosen post's tid, sent with the fixed arguments 7 and
            // 0.
            showLoadingDialog();
            API_Comment.ins().addComment(TAG, UserManager.ins().getUid(),
                    String.valueOf(actionId.getTid()), 7, content, 0, new JsonResponseCallback() {
                        @Override
                        public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int errno, boolean fromCache) {
                            if (errCode== 200){
                                ActionEntry.ActionComment actionComment=new ActionEntry.ActionComment();
                                // A top-level comment is built as type 0 with commentId 0. Both
                                // the author and the addressee are the current user.
                                actionComment.setType(0);
                                actionComment.setCommentId(0);
                                actionComment.setContent(content);
                                actionComment.setNickname(UserManager.ins().getName());
                                actionComment.setRtime(System.currentTimeMillis()/1000);
                                actionComment.setToNickname(UserManager.ins().getName());
                                actionComment.setUid(UserManager.ins().getUid());
                                actionComment.setToUid(UserManager.ins().getUid());
                                EventManager.ins().sendEvent(12304,0,0,actionComment);
                                ToastUtils.showTipToastAuto("评论成功", R.drawable.ic_ding_up);
                            }else{
                                ToastUtils.showTipToastAuto("评论失败", R.drawable.ic_ding_down);
                            }
                            hideLoadingDialog();
                            hideCommentInput();
                            return false;
                        }
                    });
        }
    }

    /**
     * Single listener for every bus message this screen registers. Which ids reach it at a given
     * moment depends on the register and remove calls in initView, onResume, onPause, the fab
     * popup and onDestroy.
     */
    private EventListener eventListener = new EventListener() {

        @Override
        public void handleMessage(int msgId, int param1, int param2, Object obj) {
            switch (msgId) {
                // reply to a comment
                case 12297:
                    // The reply hint names the author of a type 0 comment, or the addressee of any
                    // other type. The box opens even when obj is not a comment, and then curReply
                    // keeps its previous value.
                    if (obj instanceof ActionEntry.ActionComment) {
                        curReply = (ActionEntry.ActionComment) obj;
                        if (curReply.getType() == 0) {
                            et_input.setHint(getString(R.string.video_reply_input_hint, curReply.getNickname()));
                        } else {
                            et_input.setHint(getString(R.string.video_reply_input_hint, curReply.getToNickname()));
                        }
                    }
                    showCommentInput();
                    break;
                // comment on an action
                case 12327:
                    // Choosing a post clears any pending reply, so sendComment takes the
                    // new-comment branch.
                    actionId = (ActionEntry) obj;
                    curReply = null;
                    et_input.setHint( "评论");
                    showCommentInput();
                    break;
                // images selected: crop the first one
                case 36870:
                    // Only the first selected image is cropped. Its path is passed to
                    // CropperActivity together with true, 17 and 10.
                    ArrayList<Image> images = (ArrayList<Image>) obj;
                    CropperActivity.start(PersonActionDetailActivity.this, images.get(0).getPath(), true, 17, 10);
                    break;
                // cropped background image ready
                case 36867:
                    String path = (String) obj;
                    // An empty path is ignored. Otherwise the cropped file is shown in the header
                    // at once and then uploaded through uploadPic.
                    if (!TextUtils.isEmpty(path)) {
                        ImageLoader.getInstance().loadImageWithSize(PersonActionDetailActivity.this, path, R.drawable.zone_bg,
                                iv_background, 0, 0);
                        uploadPic(path);
                    }
                    break;
                // show gift panel
                case 28695:
                    // The gift panel goes to whichever video fragment is visible, checked in the
                    // order videoFragment, then liveVideoFragment. Each helper is bound to the
                    // player its fragment has when the helper is first created.
                    if (videoFragment != null && videoFragment.isVisible(PersonActionDetailActivity.this)) {
                        if (videoHelper1 == null) {
                            videoHelper1 = new VideoDetailGiftHelper(PersonActionDetailActivity.this, TAG,
                                    (VideoDetailVideoView) videoFragment.getCurrentPlayer(), 1);
                        }
                        videoHelper1.showGift();
                    } else if (liveVideoFragment != null && liveVideoFragment.isVisible(PersonActionDetailActivity.this)) {
                        if (videoHelper2 == null) {
                            videoHelper2 = new VideoDetailGiftHelper(PersonActionDetailActivity.this, TAG,
                                    (VideoDetailVideoView) liveVideoFragment.getCurrentPlayer(), 3);
                        }
                        videoHelper2.showGift();
                    }
                    break;
                // hide gift panel
                case 28696:
                    // Hiding needs the matching helper to exist already, so a hide event before
                    // any show does nothing.
                    if (videoFragment != null && videoFragment.isVisible(PersonActionDetailActivity.this) && videoHelper1!=null) {
                        videoHelper1.hideLandGiftPanel();
                    } else if (liveVideoFragment != null && liveVideoFragment.isVisible(PersonActionDetailActivity.this) && videoHelper2!=null) {
                        videoHelper2.hideLandGiftPanel();
                    }
                    break;
                // reload tabs when the action tab is still missing
                case 36881:
                    // Reloads the profile only while no "动态" tab exists. Once that tab is present,
                    // this event is ignored.
                    if (!mTopTabs.contains("动态"))getUserinfo();
                    break;
            }
        }
    };

    /**
     * True while the fab's slide-out animation runs, so further downward scrolls don't restart it.
     */
    private boolean mIsAnimatingOut = false;
    /**
     * True while the header is expanded, which keeps the fab shown. The app bar offset listener
     * switches it.
     */
    private  boolean awaylsShowFab=true;
    /**
     * Called with the scroll delta the list did not consume. For other users' profiles it only
     * hides the fab. On the owner's profile, a positive delta (scrolling further down) slides the
     * fab out and a negative one brings it back, unless awaylsShowFab forces it to stay.
     */
    public void onRecyclerScroll(int dyUnconsumed) {
        if (!TextUtils.equals(uid,UserManager.ins().getUid())) {
            if (fab.isShown())hideActionButton();
        }else
            if (awaylsShowFab){
                if (!fab.isShown())
                    animateIn(fab);
            } else if (dyUnconsumed > 0 && !mIsAnimatingOut) {
                    animateOut(fab);
            } else if (dyUnconsumed < 0) {
                animateIn(fab);
            }

    }

    /**
     * Shared easing curve for the fab's slide out and slide in.
     */
    private static final Interpolator INTERPOLATOR = new FastOutSlowInInterpolator();


    /**
     * Slides the fab down by its height plus its bottom margin so it ends fully off screen. For
     * example 168 + 48 moves it 216px down. It becomes GONE at the end. A cancelled slide clears
     * mIsAnimatingOut without hiding it.
     */
    private  void  animateOut(final ImageButton fab){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ViewCompat.animate(fab).translationY(fab.getHeight() + getMarginBottom(fab)).setInterpolator(INTERPOLATOR).
                    withLayer().setListener(new ViewPropertyAnimatorListener() {
                public void onAnimationStart(View view) {
                    mIsAnimatingOut = true;
                }

                @Override
                public void onAnimationCancel(View view) {
                    mIsAnimatingOut = false;
                }

                public void onAnimationEnd(View view) {
                    mIsAnimatingOut = false;
                    view.setVisibility(View.GONE);
                }
            }).start();
        }
    }

    /**
     * Makes the fab visible before it slides back to its resting offset. Clearing the listener
     * drops the slide-out one, which would otherwise set the view to GONE when this animation
     * ends.
     */
    private void  animateIn(ImageButton fab){
        fab.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ViewCompat.animate(fab).translationY(0.0F).setInterpolator(INTERPOLATOR).withLayer().
                    setListener(null).start();
        }
    }

    /**
     * Returns the view's bottom margin, or 0 when its layout params carry no margins.
     */
    private int getMarginBottom(View v) {
        int marginBottom = 0;
        final ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginBottom = ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;
        }
        return marginBottom;
    }

    /**
     * 修改状态栏文字颜色
     */
    private void setStatusDarkColor(boolean darkColor) {
        // Light status bar icons only exist from API 23. Older versions just reapply the immersive
        // bar without changing the icon colour.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            int systemUIFalg = darkColor ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0;
            getWindow().getDecorView().setSystemUiVisibility(systemUIFalg);
        }
        SystemBarHelper.immersiveStatusBar(this);
    }

    /**
     * Cancels any running fab animation. A hidden fab starts from zero scale and alpha so it grows
     * in over 200ms.
     */
    private void showActionButton() {
        fab.animate().cancel();
        if (fab.getVisibility() != View.VISIBLE) {
            fab.setAlpha(0f);
            fab.setScaleY(0f);
            fab.setScaleX(0f);
        }
        fab.animate()
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .setDuration(200)
                .setInterpolator(new LinearOutSlowInInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        fab.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }
                });
    }

    /**
     * Shrinks and fades the fab over 200ms, then makes it INVISIBLE. The cancelled flag keeps an
     * interrupted hide from hiding the fab after a newer animation has taken over.
     */
    private void hideActionButton() {
        fab.animate().cancel();
        if (fab.getVisibility() != View.VISIBLE) {
            fab.setAlpha(0f);
            fab.setScaleY(0f);
            fab.setScaleX(0f);
        }
        fab.animate()
                .scaleX(0f)
                .scaleY(0f)
                .alpha(0f)
                .setDuration(200)
                .setInterpolator(new LinearOutSlowInInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        fab.setVisibility(View.VISIBLE);
                        cancelled = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        cancelled = true;
                    }

                    // Reset when each run starts and set by onAnimationCancel. onAnimationEnd
                    // reads it to decide whether to hide the fab.
                    private boolean cancelled;

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!cancelled)
                            fab.setVisibility(View.INVISIBLE);
                    }
                });
    }
}
