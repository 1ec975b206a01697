/*
 * Shows one video's detail screen as a two-page vertical pager. Page 0 holds
 * VideoDetailTopFragment3 and page 1 holds VideoDetailBottomFragment2, and both are built from the
 * vid in the launching intent. Page changes, pause and resume, configuration changes and keyboard
 * toggles are routed to whichever fragment is on the current page. A gift panel opens as a
 * portrait fragment in fl_gift or as a landscape fragment beside the player, driven by
 * EventManager events registered in initView and removed in onDestroy. Back presses and touches
 * close gift popups and panels before any player orientation or fullscreen handling runs.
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

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.ui.fragment.GiftVideoFragment;
import com.aldano.gamefy.ui.fragment.GiftVideoLandFragment;
import com.aldano.gamefy.ui.fragment.VideoDetailBottomFragment2;
import com.aldano.gamefy.ui.fragment.VideoDetailTopFragment3;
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

/**
 * Registered as its own keyboard listener in initView, so onKeyboardShown and onKeyboardClosed are
 * called from AndroidBug5497Workaround.
 */
public class LiveRecordVideoDetailActivity extends BaseActivity implements AndroidBug5497Workaround.OnKeyboardToggleListener {

    private DummyViewPager mViewPager;
    /**
     * Pager pages in fixed order: index 0 is the top fragment and index 1 the bottom one. The
     * casts in onBackPressed and onKeyDown depend on this order, and the size check there only
     * guards the time before initView fills the list.
     */
    private List<Fragment> fragments = new ArrayList<>();
    public static final String TAG = "LiveRecordVideoDetailActivity";
    /**
     * Id of the video on screen; it is 0 when the intent carries no "vid" extra.
     */
    private int vid;
    private TextView tv_title;
    private LinearLayout ll_shangla;
    private ImageView ic_back;
    private VideoDetailTopFragment3 topFragment;
    private VideoDetailBottomFragment2 bottomFragment;
    /**
     * True until the first onResume finishes, so the very first resume does not call resumePlayer
     * on the top fragment.
     */
    private boolean firstEnter = true;
    private FrameLayout fl_gift;

    /**
     * The null check covers calls made before initView has looked up tv_title.
     */
    public void setVideoTitle(String title) {
        if (tv_title != null) {
            tv_title.setText(title);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // An already running instance gets a new intent here. When offline it only shows a toast
        // and keeps the current video and page.
        super.onNewIntent(intent);
        if (!NetUtils.isConnection(this)) {
            ToastUtils.showToast("网络连接失败");
            return;
        }
        // Both fragments reload with the new id, and the pager jumps back to page 0 so the top
        // player is the one on screen.
        vid = intent.getIntExtra("vid", 0);
        topFragment.loadVideo(vid);
        bottomFragment.reloadRelatedVideos(vid);
        if (getmViewPager().getCurrentItem() != 0) {
            getmViewPager().setCurrentItem(0);
        }
    }

    public DummyViewPager getmViewPager() {
        return mViewPager;
    }

    /**
     * Entry point for opening the screen. When there is no connection it shows a toast and starts
     * nothing.
     */
    public static void start(Context context, int vid) {
        if (!NetUtils.isConnection(context)) {
            ToastUtils.showToast("网络连接失败");
            return;
        }
        Intent intent = new Intent(context, LiveRecordVideoDetailActivity.class);
        intent.putExtra("vid", vid);
        context.startActivity(intent);
    }

    /**
     * Smoothly scrolls to the given page. It does nothing if the pager has not been created yet.
     */
    public void selectPage(int page) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(page, true);
        }
    }

    @Override
    protected void setStatusBar() {
        // From KitKat up, it tints the status bar with zero alpha. MIUI 6+, Flyme 4+ or
        // Marshmallow+ also turn off the dark-icon mode and use c242424; other systems use
        // status_bar_dark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                SystemBarHelper.setStatusBarDarkMode(this, false);
                SystemBarHelper.tintStatusBar(LiveRecordVideoDetailActivity.this, ContextCompat.getColor(this, R.color.c242424), 0.f);
            } else {
                SystemBarHelper.tintStatusBar(LiveRecordVideoDetailActivity.this, ContextCompat.getColor(this, R.color.status_bar_dark), 0.f);
            }
        }
    }


    @Override
    protected void onPause() {
        // Only the top player is released here, and only while page 0 is showing; onResume later
        // resumes it under the same condition.
        super.onPause();
        if (mViewPager != null && mViewPager.getCurrentItem() == 0 && topFragment != null) {
            topFragment.releasePlayer();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mViewPager != null) {
            // Posted to the pager's message queue, so the black status bar is applied after this
            // callback returns rather than in the middle of it.
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    GamefyApp.setStatusBarBlack(LiveRecordVideoDetailActivity.this);
                }
            });
        }
        // Skipped on the first resume after creation, so only returns from the background resume
        // the top player.
        if (!firstEnter) {
            if (mViewPager != null && mViewPager.getCurrentItem() == 0 && topFragment != null) {
                topFragment.resumePlayer();
            }
        }
        firstEnter = false;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so the Explode enter and
        // exit transitions are set before super.onCreate.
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
        // Rapid repeated taps are dropped before any click is handled. The back icon hides the
        // keyboard and then runs the full onBackPressed chain, while ll_shangla returns to page 0.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        } else {
            switch (v.getId()) {
                case R.id.ic_back:
                    InputUtils.hideKeyboard(this);
                    onBackPressed();
                    break;
                case R.id.ll_shangla:
                    selectPage(0);
                    break;
            }
        }

    }

    @Override
    public void initData() {
    }

    @Override
    public void onBackPressed() {
        // Each check consumes the press and returns. First an open gift number popup is dismissed,
        // portrait before landscape. Then a visible gift panel is hidden, and only after that do
        // the orientation and fullscreen steps run.
        if (giftFragment != null && giftFragment.isVisible(this) && giftFragment.getNumberPopup() != null && giftFragment.getNumberPopup().isShowing()) {
            giftFragment.getNumberPopup().dismiss();
            return;
        } else if (giftLandFragment != null && giftLandFragment.isVisible(this) && giftLandFragment.getCustomNumPopup() != null && giftLandFragment.getCustomNumPopup().isShowing()) {
            giftLandFragment.getCustomNumPopup().dismiss();
            return;

        } else {
            if (giftFragment != null && giftFragment.isVisible(this)) {
                hideGiftVideoFragment();
                return;
            }
            if (giftLandFragment != null && giftLandFragment.isVisible(this)) {
                hideGiftVideoFragment();
                return;
            }
        }
        // Both players are returned to portrait through their orientation helpers before the
        // fullscreen check below.
        if (fragments.size() != 0 && ((VideoDetailBottomFragment2) fragments.get(1)).detailController != null) {
            if (((VideoDetailBottomFragment2) fragments.get(1)).detailController.getOrientationUtils() != null) {
                ((VideoDetailBottomFragment2) fragments.get(1)).detailController.getOrientationUtils().backToProtVideo();
            }
        }
        if (fragments.size() != 0 && ((VideoDetailTopFragment3) fragments.get(0)).orientationUtils != null) {
            ((VideoDetailTopFragment3) fragments.get(0)).orientationUtils.backToProtVideo();
        }
        // GSYVideoManager returns true when it leaves a full-window player. In that case the press
        // only exits fullscreen and the activity stays open.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first, non-repeated back key that passes the fast-click guard is checked. An
        // open action popup on the top fragment is dismissed and the key is consumed. Otherwise
        // default handling runs, which leads to onBackPressed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0 && !ClickUtil.isFastDoubleClick()) {
            if (fragments.size() != 0 && ((VideoDetailTopFragment3) fragments.get(0)).actionPopup != null && ((VideoDetailTopFragment3) fragments.get(0)).actionPopup.isShowing()) {
                ((VideoDetailTopFragment3) fragments.get(0)).actionPopup.dismiss();
                return true;
            }

            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both players are finished through onCompletion before the listeners are removed.
        topFragment.getPlayer().onCompletion();
        bottomFragment.getCurrentPlayer().onCompletion();
        EventManager.ins().removeListener(28696, eventListener);
        EventManager.ins().removeListener(28695, eventListener);
        EventManager.ins().removeListener(36872, eventListener);
        EventManager.ins().removeListener(36885, eventListener);
        // The listeners are removed before this send, so this instance does not handle its own
        // event; only listeners still registered elsewhere receive it.
        EventManager.ins().sendEvent(36885, 0, 0, null);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The new configuration goes only to the fragment on the current page: page 0 to the top
        // fragment, page 1 to the bottom one.
        if (mViewPager.getCurrentItem() == 0 && topFragment != null) {
            topFragment.onPlayerConfigChanged(newConfig);

        } else if (mViewPager.getCurrentItem() == 1 && bottomFragment != null) {
            bottomFragment.handleConfigurationChange(newConfig);

        }
    }

    @Override
    public void initView() {
        // Hooks the keyboard show and hide callbacks of this activity to the listener methods
        // below.
        AndroidBug5497Workaround.assistActivity(this, this);
        vid = getIntent().getIntExtra("vid", 0);
        tv_title = findViewById(R.id.tv_video_name);
        fl_gift = findViewById(R.id.fl_gift);
        ll_shangla = findViewById(R.id.ll_shangla);
        mViewPager = findViewById(R.id.viewpager);
        topFragment = new VideoDetailTopFragment3();
        bottomFragment = new VideoDetailBottomFragment2();
        Bundle bundle = new Bundle();
        // The vid is read from the launching intent, so a restarted activity rebuilds its pages
        // with the same id.
        bundle.putInt("vid", vid);
        // Both fragments share this one Bundle, so both receive the same vid.
        topFragment.setArguments(bundle);
        bottomFragment.setArguments(bundle);
        fragments.add(topFragment);
        fragments.add(bottomFragment);
        ll_shangla.setOnClickListener(this);
        VideoPagerAdapter viewpagerAdapter = new VideoPagerAdapter(getSupportFragmentManager());
        // With only two pages, a limit of 2 keeps both fragments alive, so their players survive
        // page switches.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(viewpagerAdapter);
        mViewPager.setOverScrollMode(DummyViewPager.OVER_SCROLL_NEVER);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Page 0 refreshes the bottom player, shows the title and resumes the top player. Page
            // 1 shows the ll_shangla bar, hides the title and releases the top player.
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    bottomFragment.refreshPlayer();
                    ll_shangla.setVisibility(View.GONE);
                    tv_title.setVisibility(View.VISIBLE);
                    topFragment.resumePlayer();
                } else if (position == 1) {
                    ll_shangla.setVisibility(View.VISIBLE);
                    tv_title.setVisibility(View.GONE);
                    topFragment.releasePlayer();
                }
                // Sent after every page selection, whichever page was chosen.
                EventManager.ins().sendEvent(36868, 0, 0, null);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ic_back = findViewById(R.id.ic_back);
        ic_back.setOnClickListener(this);
        // Paired with the removals in onDestroy, one per event id.
        EventManager.ins().registListener(28695, eventListener);
        EventManager.ins().registListener(28696, eventListener);
        EventManager.ins().registListener(36872, eventListener);
        EventManager.ins().registListener(36885, eventListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is examined. Returning true consumes the touch, so it never reaches the
        // views below the popup or panel being closed.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (giftFragment != null && giftFragment.isVisible(this) && giftFragment.getNumberPopup() != null && giftFragment.getNumberPopup().isShowing()) {
                giftFragment.getNumberPopup().dismiss();
                return true;
            } else if (giftLandFragment != null && giftLandFragment.isVisible(this) && giftLandFragment.getCustomNumPopup() != null && giftLandFragment.getCustomNumPopup().isShowing()) {
                giftLandFragment.getCustomNumPopup().dismiss();
                return true;
            } else {
                // A touch outside fl_gift closes the portrait panel; touches inside it pass
                // through normally.
                if (giftFragment != null && giftFragment.isVisible(this)) {
                    if (!ViewUtil.isInsideView(ev, fl_gift)) {//如果触摸位置在指定的区域，忽略此事件
                        hideGiftVideoFragment();
                        return true;
                    }
                }
                if (giftLandFragment != null && giftLandFragment.isVisible(this)) {
                    // In landscape the region to test is the gift layout of the current page's
                    // player: the top player on page 0 and the bottom fragment's current player on
                    // page 1.
                    if (mViewPager.getCurrentItem() == 0) {
                        if (!ViewUtil.isInsideView(ev, topFragment.getPlayer().getLandGiftLayout())) {//如果触摸位置在指定的区域，忽略此事件
                            hideGiftVideoFragment();
                            new WeakHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (PrefsStore.getInstance().getInt2("navigation_height", 0) > 0) {

                                    }
                                }
                            }, 500L);
                            return true;
                        }
                    } else if (mViewPager.getCurrentItem() == 1) {
                        if (!ViewUtil.isInsideView(ev, ((ItemGSYVideoPlayer2) bottomFragment.getCurrentPlayer()).getLandGiftLayout())) {//如果触摸位置在指定的区域，忽略此事件
                            hideGiftVideoFragment();
                            new WeakHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (PrefsStore.getInstance().getInt2("navigation_height", 0) > 0) {

                                    }
                                }
                            }, 500L);
                            return true;
                        }
                    }
                }


            }

        }
        return super.dispatchTouchEvent(ev);
    }//判断是否点击到了弹窗外的可点击区域，如果是，隐藏对话框

    /**
     * Serves the two fragments from the fragments list.
     */
    private class VideoPagerAdapter extends FragmentStatePagerAdapter {

        public VideoPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        /**
         * POSITION_UNCHANGED keeps the pager from recreating pages on data changes. instantiateItem
         * records the fragment the pager actually uses, including one restored from saved state, so
         * the topFragment and bottomFragment fields keep pointing at the live pages.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_UNCHANGED;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance created in initView; when a page is restored from saved state,
            // instantiateItem replaces that list entry.
            return fragments.get(position);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The superclass returns either a restored fragment or the one from getItem. Storing
            // it keeps the casts and fields pointing at the page actually shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            if (position == 0) {
                topFragment = (VideoDetailTopFragment3) fragment;
            } else if (position == 1) {
                bottomFragment = (VideoDetailBottomFragment2) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }


    }


    @Override
    public void onKeyboardShown(int height) {
        // A shown keyboard passes its height to the current page's fragment: the top fragment on
        // page 0, otherwise the bottom fragment.
        if (mViewPager.getCurrentItem() == 0 && topFragment != null) {
            topFragment.seekFullscreen(height);
        } else {
            bottomFragment.seekPlayer(height);
        }

    }

    @Override
    public void onKeyboardClosed() {
        // Keyboard closing is routed the same way: the top fragment hides its overlays, and the
        // bottom fragment clears its danmaku view.
        if (mViewPager.getCurrentItem() == 0 && topFragment != null) {
            topFragment.hideOverlays();
        } else {
            bottomFragment.clearDanmakuView();
        }
    }


    /**
     * Portrait and landscape gift panels, each null until first shown. The portrait one is kept
     * and reused; the landscape one is replaced on each show.
     */
    private GiftVideoFragment giftFragment;
    private GiftVideoLandFragment giftLandFragment;

    private void initGiftFragment() {

    }

    private void showGiftVideoFragment() {

        // The panel type follows the current orientation. Landscape first makes the current
        // player's gift layout visible and then adds a fresh GiftVideoLandFragment.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mViewPager.getCurrentItem() == 0) {
                topFragment.getPlayer().getLandGiftLayout().setVisibility(View.VISIBLE);
                if (PrefsStore.getInstance().getInt2("navigation_height", 0) > 0) {

                }
            } else if (mViewPager.getCurrentItem() == 1) {
                ((ItemGSYVideoPlayer2) bottomFragment.detailController.getCurrentPlayer()).getLandGiftLayout().setVisibility(View.VISIBLE);
                if (PrefsStore.getInstance().getInt2("navigation_height", 0) > 0) {

                }
            }
            // Each call builds a new instance, so isAdded is false for it and it is always added
            // to id_gift_video_land_layout.
            giftLandFragment = GiftVideoLandFragment.newInstance();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_right_in,  // enter
                    R.anim.slide_right_out);  // exit
            if (!giftLandFragment.isAdded()) {
                fragmentTransaction.add(R.id.id_gift_video_land_layout, giftLandFragment);
            }
            // commitAllowingStateLoss lets the transaction commit even after instance state has
            // been saved, at the cost of that change possibly not being restored.
            fragmentTransaction.show(giftLandFragment).commitAllowingStateLoss();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait, the gift fragment is created once, added to fl_gift the first time and
            // only shown on later calls.
            if (giftFragment == null) {
                giftFragment = GiftVideoFragment.newInstance();
            }

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.bottom_to_current,  // enter
                    R.anim.current_to_bottom);  // exit
            if (!giftFragment.isAdded()) {
                fragmentTransaction.add(R.id.fl_gift, giftFragment);
            }
            fragmentTransaction.show(giftFragment).commitAllowingStateLoss();
            fl_gift.setVisibility(View.VISIBLE);
        }
    }

    private boolean hideGiftVideoFragment() {
        // Landscape removes the panel, which matches show creating a new instance each time.
        // Portrait only hides it so the same fragment can be shown again.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (giftLandFragment != null && giftLandFragment.isVisible(this)) {
                // If the fragment is visible, remove it.
                ft.setCustomAnimations(R.anim.slide_right_in,  // enter
                        R.anim.slide_right_out);  // exit
                ft.remove(giftLandFragment).commitAllowingStateLoss();
                fl_gift.setVisibility(View.GONE);

                // Returns false when a panel was closed and true when nothing was visible; the
                // callers in this activity ignore the result.
                return false;
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (giftFragment != null && giftFragment.isVisible(this)) {
                ft.setCustomAnimations(R.anim.bottom_to_current,  // enter
                        R.anim.current_to_bottom);  // exit
                ft.hide(giftFragment).commitAllowingStateLoss();
                fl_gift.setVisibility(View.GONE);

                return false;
            }
        }

        return true;

    }

    /**
     * A single listener handles all four registered event ids.
     */
    private EventListener eventListener = new EventListener() {

        @Override
        public void handleMessage(int event, int arg1, int arg2, Object obj) {

            switch (event) {
                case 28695://显示礼物的dialog
                    // Only a logged-in user can toggle the panel. A visible portrait panel is
                    // hidden; otherwise showGiftVideoFragment runs for the current orientation.
                    if (UserManager.ins().isLogin()) {
                        if (giftFragment != null && giftFragment.isVisible(LiveRecordVideoDetailActivity.this)) {
                            hideGiftVideoFragment();
                            return;
                        } else {
                            showGiftVideoFragment();
                            return;
                        }
                    }

                    break;
                case 28696://隐藏礼物的dialog
                    hideGiftVideoFragment();

                    break;
                case 36872://视频评论数目+1
                    // The event object is unboxed to an int video id. The top fragment's comment
                    // count goes up only for this vid and only while page 0 is showing.
                    if (vid == (int) obj && topFragment != null && mViewPager != null && mViewPager.getCurrentItem() == 0) {
                        topFragment.incrementCommentCount();
                    }

                    break;
                case 36885://视频恢复播放
                    // Resumes the top player whatever page is currently selected.
                    topFragment.resumePlayer();
                    break;
            }

        }
    };

}
