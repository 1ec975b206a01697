/*
 * Hosts a two-page vertical pager for one recorded video, identified by the int extra "vid". Page
 * 0 is the top player fragment and page 1 the bottom info fragment. Page changes, lifecycle
 * callbacks, keyboard toggles and rotation are routed to the fragment that owns the current page,
 * so the top player is released whenever page 1 is selected. Gift panels are either a portrait
 * fragment in fl_gift or a landscape fragment beside the player. They are opened and closed
 * through EventManager events and closed by back presses or outside touches. initView must run
 * before the other callbacks, because several of them use the pager and fragment fields without
 * null checks.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.transition.Explode;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.entry.IVideo;
import com.aldano.gamefy.ui.fragment.VideoInfoBottomFragment;
import com.aldano.gamefy.ui.fragment.VideoDetailTopFragment2;
import com.aldano.gamefy.ui.fragment.GiftVideoFragment;
import com.aldano.gamefy.ui.fragment.GiftVideoLandFragment;
import com.aldano.gamefy.ui.widget.vertical.DummyViewPager;
import com.aldano.gamefy.ui.widget.video.ItemGSYVideoPlayer2;
import com.aldano.gamefy.utils.InputUtils;
import com.aldano.gamefy.utils.PrefsStore;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.runtime.WeakHandler;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.AndroidBug5497Workaround;
import com.aldano.library.util.ClickUtil;
import com.aldano.library.util.NetUtils;
import com.aldano.library.util.SystemBarHelper;
import com.aldano.library.util.ViewUtil;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;
import java.util.List;

public class RecordVideoDetailActivity extends BaseActivity implements AndroidBug5497Workaround.OnKeyboardToggleListener {
    private VideoDetailTopFragment2 topFragment;
    private FrameLayout fl_gift;
    private LinearLayout ll_shangla;
    private DummyViewPager mViewPager;
    private VideoInfoBottomFragment bottomFragment;
    private TextView tv_title;
    private ImageView ic_back;
    /**
     * Empty until initView runs, then holds the top fragment at index 0 and the bottom fragment at
     * index 1; the adapter reads and updates it.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Id of the video on screen, 0 when the intent has no "vid" extra; onNewIntent replaces it,
     * and comment events are matched against it.
     */
    private int vid;
    /**
     * Lets onResume skip resuming the player on the first resume after creation; every onResume
     * clears it at the end.
     */
    private boolean firstEnter = true;

    private static final String TAG = "RecordVideoDetailActivity";

    /**
     * The null check lets fragments call this before initView has looked up the title view.
     */
    public void setVideoTitle(String title) {
        if (tv_title != null) {
            tv_title.setText(title);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // When offline, the current video stays loaded and only a toast is shown.
        if (!NetUtils.isConnection(this)) {
            ToastUtils.showToast("网络连接失败");
        } else {

            // Reuses this instance for a new video: both fragments reload for the new id and the
            // pager returns to page 0 so the player page is visible.
            vid = intent.getIntExtra("vid", 0);
            topFragment.loadRecord(vid);
            bottomFragment.refreshRelatedVideos(vid);
            if (getmViewPager().getCurrentItem() != 0)
                getmViewPager().setCurrentItem(0);
        }
    }

    public DummyViewPager getmViewPager() {
        return mViewPager;
    }

    /**
     * Checks connectivity first, so an offline tap shows a toast and starts nothing.
     */
    public static void start(Context ctx, int vid) {
        if (!NetUtils.isConnection(ctx)) {
            ToastUtils.showToast("网络连接失败");
        } else {

            Intent intent = new Intent(ctx, RecordVideoDetailActivity.class);
            intent.putExtra("vid", vid);
            ctx.startActivity(intent);
        }
    }


    /**
     * Animated page switch that does nothing before initView has set the pager; the ll_shangla
     * click uses it to return to page 0.
     */
    public void selectPage(int index) {
        if (mViewPager != null)
            mViewPager.setCurrentItem(index, true);
    }

    @Override
    protected void setStatusBar() {
        // Acts only on API 19 and above. MIUI 6+, Flyme 4+ or API 23+ get the dark-mode flag
        // turned off and a c242424 tint; other devices get status_bar_dark.
        if (Build.VERSION.SDK_INT >= 19) {
            if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= 23) {
                SystemBarHelper.setStatusBarDarkMode(this, false);
                SystemBarHelper.tintStatusBar(this, ContextCompat.getColor(this, R.color.c242424), 0);
            } else {
                SystemBarHelper.tintStatusBar(this, ContextCompat.getColor(this, R.color.status_bar_dark), 0);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases only when the top page is current; on page 1, onPageSelected has already
        // released the top player.
        if (mViewPager != null && mViewPager.getCurrentItem() == 0 && topFragment != null)
            topFragment.releasePlayer();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (mViewPager != null) {
            // Posting to the pager queues the status bar change on the UI thread, so it runs after
            // this resume returns.
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    GamefyApp.setStatusBarBlack(RecordVideoDetailActivity.this);
                }
            });
        }
        // The first resume follows creation, when nothing was paused; later resumes restart the
        // playback that onPause released on page 0.
        if (!firstEnter && mViewPager != null && mViewPager.getCurrentItem() == 0 && topFragment != null) {
            topFragment.resumePlayer();
        }
        firstEnter = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the window gets content, so the Explode enter
        // and exit transitions are set up before super.onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().setEnterTransition(new Explode());
            getWindow().setExitTransition(new Explode());
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_info_video_detail2;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped before any dispatch.
        if (ClickUtil.isFastDoubleClick())
            return;
        switch (v.getId()) {
            case R.id.ic_back:
                InputUtils.hideKeyboard(RecordVideoDetailActivity.this);
                onBackPressed();
                break;

            case R.id.ll_shangla:
                // ll_shangla is visible only while page 1 is shown, so this click takes the user
                // back to the player page.
                selectPage(0);
                break;
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void onBackPressed() {
        // Each press removes one layer: an open quantity popup in a gift panel first, then the
        // gift panel itself. Only when neither is showing are the players restored to portrait and
        // the activity left.
        if (giftFragment != null && giftFragment.isVisible(this) && giftFragment.getNumberPopup() != null && giftFragment.getNumberPopup().isShowing()) {//竖屏
            giftFragment.getNumberPopup().dismiss();
        } else if ((giftLandFragment != null && giftLandFragment.isVisible(this) && giftLandFragment.getCustomNumPopup() != null && giftLandFragment.getCustomNumPopup().isShowing())) {//横屏
            giftLandFragment.getCustomNumPopup().dismiss();
        } else if (giftFragment != null && giftFragment.isVisible(this)) {//竖屏
            hideGiftVideoFragment();
        } else if (giftLandFragment != null && giftLandFragment.isVisible(this)) {//横屏
            hideGiftVideoFragment();
        } else {
            //先返回正常状态
            if (fragments.size() != 0 && ((VideoInfoBottomFragment) fragments.get(1)).playerHolder != null && ((VideoInfoBottomFragment) fragments.get(1)).playerHolder.getOrientationUtils() != null) {
                ((VideoInfoBottomFragment) fragments.get(1)).playerHolder.getOrientationUtils().backToProtVideo();
            }
            // Like the bottom player just above, the top player's orientation helper is returned
            // to portrait; the casts expect the top fragment at index 0.
            if (fragments.size() != 0 && ((VideoDetailTopFragment2) fragments.get(0)).orientationUtils != null) {
                ((VideoDetailTopFragment2) fragments.get(0)).orientationUtils.backToProtVideo();
            }
            // If GSYVideoManager takes the press by leaving window fullscreen, the activity stays
            // open; otherwise super finishes it.
            if (GSYVideoManager.backFromWindowFull(this)) {
                return;
            }
            //退出activity
            super.onBackPressed();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Only the first back key-down is handled here, and only when it is not a fast double
        // click. An open comment popup on the top fragment is dismissed and the key consumed;
        // otherwise default key handling applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0 && !ClickUtil.isFastDoubleClick()) {
            if (fragments.size() != 0 && ((VideoDetailTopFragment2) fragments.get(0)).commentPopup != null && ((VideoDetailTopFragment2) fragments.get(0)).commentPopup.isShowing()) {
                ((VideoDetailTopFragment2) fragments.get(0)).commentPopup.dismiss();
            } else {
                return super.onKeyDown(keyCode, event);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls onCompletion on both fragments' current players, then unregisters the four event
        // ids registered in initView.
        topFragment.getCurrentPlayer().onCompletion();
        bottomFragment.getCurrentPlayer().onCompletion();
        EventManager.ins().removeListener(28696, eventListener);
        EventManager.ins().removeListener(28695, eventListener);
        EventManager.ins().removeListener(36872, eventListener);
        EventManager.ins().removeListener(36885, eventListener);

        // This activity's listener was removed above, so the broadcast reaches only other
        // listeners of 36885.
        EventManager.ins().sendEvent(36885, 0, 0, null);
    }

    private EventListener eventListener = new EventListener() {

        @Override
        public void handleMessage(int what, int arg1, int arg2, Object obj) {
            switch (what) {
                case 28695://礼物面板开关
                    // The toggle only works for a logged-in user, otherwise the event is ignored;
                    // when opening, obj must be the IVideo the panel is for.
                    if (UserManager.ins().isLogin()) {
                        if (giftFragment != null && giftFragment.isVisible(RecordVideoDetailActivity.this)) {
                            hideGiftVideoFragment();
                        } else {
                            IVideo video = (IVideo) obj;
                            showGiftVideoFragment(video);
                        }
                    }
                    break;
                case 28696://隐藏礼物面板
                    hideGiftVideoFragment();
                    break;
                case 36872://评论
                    // obj is unboxed as a video id; the count goes up only when the id matches vid
                    // and page 0 is showing.
                    int id = (int) obj;
                    if (vid == id) {
                        if (topFragment != null && mViewPager != null && mViewPager.getCurrentItem() == 0){

                                topFragment.increaseCommentCount();



                        }
                    }
                    break;
                case 36885://恢复播放
                    // Relies on initView having set topFragment.
                    topFragment.resumePlayer();
                    break;
            }
        }
    };


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation is forwarded only to the fragment whose page is current.
        if (mViewPager.getCurrentItem() == 0 && topFragment != null) {
            topFragment.applyConfiguration(newConfig);

        } else if (mViewPager.getCurrentItem() == 1 && bottomFragment != null) {
            bottomFragment.handleConfigChange(newConfig);
        }
    }

    @Override
    public void initView() {
        // Registers this activity for the keyboard callbacks handled in onKeyboardShown and
        // onKeyboardClosed.
        AndroidBug5497Workaround.assistActivity(this, this);

        // Reads the same extra as start and onNewIntent, with 0 when it is missing.
        vid = getIntent().getIntExtra("vid", 0);
        tv_title = (TextView) findViewById(R.id.tv_video_name);
        fl_gift = (FrameLayout) findViewById(R.id.fl_gift);
        ll_shangla = (LinearLayout) findViewById(R.id.ll_shangla);

        mViewPager = (DummyViewPager) findViewById(R.id.viewpager);

        topFragment = new VideoDetailTopFragment2();
        bottomFragment = new VideoInfoBottomFragment();

        // One Bundle is shared by both fragments and carries the same vid.
        Bundle bundle = new Bundle();
        bundle.putInt("vid", vid);
        topFragment.setArguments(bundle);
        bottomFragment.setArguments(bundle);

        fragments.add(topFragment);
        fragments.add(bottomFragment);


        ll_shangla.setOnClickListener(this);

        RecordPagerAdapter pagerAdapter = new RecordPagerAdapter(getSupportFragmentManager());

        // A limit of 2 covers both pages, so the pager does not destroy the page that is not
        // shown.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 refreshes the bottom list, shows the title and resumes the top player.
                // Page 1 shows ll_shangla, hides the title and releases the top player.
                if (position == 0) {//top
                    bottomFragment.refreshList();
                    ll_shangla.setVisibility(View.GONE);
                    tv_title.setVisibility(View.VISIBLE);
                    topFragment.resumePlayer();
                } else if (position == 1) {
                    ll_shangla.setVisibility(View.VISIBLE);
                    tv_title.setVisibility(View.GONE);
                    topFragment.releasePlayer();
                }
                // Sent on every page change, after the page-specific work above.
                EventManager.ins().sendEvent(36868, 0, 0, null);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ic_back = (ImageView) findViewById(R.id.ic_back);
        ic_back.setOnClickListener(this);
        // The same four ids are removed in onDestroy.
        EventManager.ins().registListener(28695, eventListener);
        EventManager.ins().registListener(28696, eventListener);
        EventManager.ins().registListener(36872, eventListener);
        EventManager.ins().registListener(36885, eventListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is handled. Returning true consumes the touch so the views underneath
        // never get it. Popups are checked before panels, so a tap with a popup open closes only
        // the popup.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //点击隐藏选择数量条目布局
            if (giftFragment != null && giftFragment.isVisible(this) && giftFragment.getNumberPopup() != null && giftFragment.getNumberPopup().isShowing()) {//竖屏
                giftFragment.getNumberPopup().dismiss();
                return true;
            }
            if (giftLandFragment != null && giftLandFragment.isVisible(this) && giftLandFragment.getCustomNumPopup() != null && giftLandFragment.getCustomNumPopup().isShowing()) {//横屏
                giftLandFragment.getCustomNumPopup().dismiss();
                return true;
            }

            //点击隐藏竖屏的礼物发送布局
            if (giftFragment != null && giftFragment.isVisible(this) && !ViewUtil.isInsideView(ev, fl_gift)) {
                hideGiftVideoFragment();
                return true;
            } else if (giftLandFragment != null && giftLandFragment.isVisible(this)) {//点击隐藏横屏的礼物发送布局
                // Page 0 checks the top fragment's player; page 1 checks the bottom fragment's
                // player, cast to ItemGSYVideoPlayer2.
                if (mViewPager.getCurrentItem() == 0 && !ViewUtil.isInsideView(ev, topFragment.getCurrentPlayer().getLandGiftLayout())) {
                    hideGiftVideoFragment();
                    new WeakHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (PrefsStore.getInstance().getInt2("navigation_height", 0) > 0) {
                            }
                        }
                    }, 500);
                    return true;
                } else if (mViewPager.getCurrentItem() == 1 && !ViewUtil.isInsideView(ev, ((ItemGSYVideoPlayer2) bottomFragment.getCurrentPlayer()).getLandGiftLayout())) {
                    hideGiftVideoFragment();
                    new WeakHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (PrefsStore.getInstance().getInt2("navigation_height", 0) > 0) {
                            }
                        }
                    }, 500);
                    return true;
                }

            }


        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onKeyboardShown(int keyboardHeight) {
        if (mViewPager.getCurrentItem() == 0 && topFragment != null) {
            topFragment.applyFullscreenOption(keyboardHeight);
        } else {
            bottomFragment.seekFullscreen(keyboardHeight);
        }
    }

    @Override
    public void onKeyboardClosed() {
        // Mirrors onKeyboardShown, sending the close to the same fragment chosen by the same test.
        if (mViewPager.getCurrentItem() == 0 && topFragment != null) {
            topFragment.hideOverlays();
        } else {
            bottomFragment.refreshFullscreenOverlay();
        }
    }


    /**
     * getItem hands out the two prebuilt instances from fragments, so page 0 is always the top
     * fragment and page 1 the bottom one. The casts in onBackPressed and onKeyDown rely on that
     * order. Returning POSITION_NONE makes every data-set change rebuild both pages. instantiateItem
     * records the fragment the pager actually uses, including one restored from saved state, so
     * the topFragment and bottomFragment fields keep pointing at the live pages.
     */
    private class RecordPagerAdapter extends FragmentStatePagerAdapter {

        public RecordPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            if (position == 0) {
                topFragment = (VideoDetailTopFragment2) fragment;
            } else if (position == 1) {
                bottomFragment = (VideoInfoBottomFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Two once initView has added both fragments, so the pager has exactly two pages.
            return fragments.size();
        }
    }


    private void initGiftFragment() {
    }

    private GiftVideoFragment giftFragment;
    private GiftVideoLandFragment giftLandFragment;

    /**
     * Chooses by the current orientation; when the orientation is neither landscape nor portrait,
     * nothing is shown.
     */
    private void showGiftVideoFragment(IVideo video) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            if (mViewPager.getCurrentItem() == 0) {
                // In landscape, the gift layout inside the current page's player is made visible
                // before the panel fragment is added to id_gift_video_land_layout.
                topFragment.getCurrentPlayer().getLandGiftLayout().setVisibility(View.VISIBLE);
                if (PrefsStore.getInstance().getInt2("navigation_height", 0) > 0) {
                }
            } else if (mViewPager.getCurrentItem() == 1) {
                ((ItemGSYVideoPlayer2) bottomFragment.playerHolder.getVideoPlayer()).getLandGiftLayout().setVisibility(View.VISIBLE);
                if (PrefsStore.getInstance().getInt2("navigation_height", 0) > 0) {
                }
            }

            // newInstance is called on every landscape show, and the field is replaced;
            // hideGiftVideoFragment removes this fragment rather than hiding it.
            giftLandFragment = GiftVideoLandFragment.newInstance();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);

            if (!giftLandFragment.isAdded()) {
                ft.add(R.id.id_gift_video_land_layout, giftLandFragment);
            }
            // commitAllowingStateLoss lets the transaction run even after state has been saved,
            // but then the change is not kept in that saved state.
            ft.show(giftLandFragment).commitAllowingStateLoss();

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏

            // Portrait keeps one instance: it is added to fl_gift on first use, then only shown
            // and hidden.
            if (giftFragment == null) {
                giftFragment = GiftVideoFragment.newInstance();
            }
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.bottom_to_current, R.anim.current_to_bottom);
            if (!giftFragment.isAdded()) {
                ft.add(R.id.fl_gift, giftFragment);
            }
            ft.show(giftFragment).commitAllowingStateLoss();
            fl_gift.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns false when a visible panel for the current orientation was closed and true when
     * nothing was closed; the callers here ignore the result.
     */
    private boolean hideGiftVideoFragment() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (giftLandFragment != null && giftLandFragment.isVisible(RecordVideoDetailActivity.this)) {
                ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
                ft.remove(giftLandFragment).commitAllowingStateLoss();
                fl_gift.setVisibility(View.GONE);
            } else {
                return true;
            }
            return false;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (giftFragment != null && giftFragment.isVisible(RecordVideoDetailActivity.this)) {
                ft.setCustomAnimations(R.anim.bottom_to_current, R.anim.current_to_bottom);
                // Hiding rather than removing keeps the portrait fragment added, so the next show
                // only needs ft.show.
                ft.hide(giftFragment).commitAllowingStateLoss();
                fl_gift.setVisibility(View.GONE);
                return false;
            } else {
                return true;
            }
        }
        return true;
    }
}
