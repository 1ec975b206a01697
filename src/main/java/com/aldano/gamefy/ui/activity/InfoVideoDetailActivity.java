/*
 * Hosts a two-page vertical pager for one video id, with VideoDetailTopFragment at position 0 and
 * VideoDetailBottomFragment at position 1, both built in initView and kept in the fragments list.
 * Page changes, lifecycle callbacks, configuration changes and keyboard toggles go to whichever
 * page is current. The top page's player is released when that page is left or paused, and resumed
 * when it comes back. Gift panels are driven by EventManager events registered in initView and
 * removed in onDestroy: GiftVideoFragment is used in portrait and GiftVideoLandFragment in
 * landscape. Back presses and touch-downs close an open number popup first, then the gift panel,
 * before normal handling.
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
import com.aldano.gamefy.server.entry.Video;
import com.aldano.gamefy.ui.fragment.VideoDetailBottomFragment;
import com.aldano.gamefy.ui.fragment.VideoDetailTopFragment;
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

public class InfoVideoDetailActivity extends BaseActivity implements AndroidBug5497Workaround.OnKeyboardToggleListener {
    private static final String TAG = "InfoVideoDetailActivity";
    /**
     * Video id read from the "vid" extra, or 0 when the extra is missing. It is replaced in
     * onNewIntent and compared with event payloads in eventListener.
     */
    private int vid;
    /**
     * Index 0 holds the top page and index 1 the bottom page. getItem and getCount read this list,
     * and onBackPressed and onKeyDown cast entries by these positions, so the order must stay top
     * then bottom.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private DummyViewPager mViewPager;

    private VideoDetailTopFragment topFragment;
    private VideoDetailBottomFragment bottomFragment;
    private ImageView ic_back;
    private TextView tv_title;
    private FrameLayout fl_gift;
    private LinearLayout ll_shangla;
    /**
     * onResume sets this to false at its end, so the first resume skips resumePlayer. Later
     * resumes restart the top player that onPause released.
     */
    private boolean firstEnter = true;


    public void setVideoTitle(String title) {
        if (tv_title != null) {
            tv_title.setText(title);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // With no connection the new intent is dropped entirely: vid keeps its old value and
        // neither page reloads.
        if (!NetUtils.isConnection(this)) {
            ToastUtils.showToast("网络连接失败");
            return;
        }
        // topFragment and bottomFragment are used without a null check, so initView must already
        // have run. The existing pages are reloaded in place rather than rebuilt.
        vid = intent.getIntExtra("vid", 0);
        topFragment.loadVideo(vid);
        bottomFragment.reloadRelatedVideos(vid);
        // Moving back to page 0 triggers onPageSelected, which refreshes the bottom list and
        // resumes the top player.
        if (getmViewPager().getCurrentItem() != 0) {
            getmViewPager().setCurrentItem(0);
        }
    }

    public DummyViewPager getmViewPager() {
        return mViewPager;
    }

    /**
     * This overload does not open InfoVideoDetailActivity; it hands off to
     * VideoFinalActivity.start with a third argument of 1. Only the three-argument overload below
     * starts this activity.
     */
    public static void start(Context context, int vid) {
        if (!NetUtils.isConnection(context)) {
            ToastUtils.showToast("网络连接失败");
            return;
        }
        VideoFinalActivity.start(context, vid, 1);
    }

    public static void start(Context context, int vid, boolean isNeedSetStatusBar) {
        if (!NetUtils.isConnection(context)) {
            ToastUtils.showToast("网络连接失败");
            return;
        }
        // Only the "vid" extra is put on the intent; initView and onNewIntent read it back with a
        // default of 0.
        Intent intent = new Intent(context, InfoVideoDetailActivity.class);
        intent.putExtra("vid", vid);
        context.startActivity(intent);

    }

    /**
     * Smooth-scrolls to the given page. The pull-up bar uses it to return to page 0, and the null
     * check covers calls made before initView.
     */
    public void selectPage(int index) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(index, true);
        }
    }

    @Override
    protected void setStatusBar() {
        // On API 19 and above, devices below API 23 that are neither MIUI 6+ nor Flyme 4+ get a
        // status_bar_dark tint. All others get dark mode switched off and a c242424 tint.
        if (Build.VERSION.SDK_INT >= 19) {
            if (!SystemBarHelper.isMIUI6Later() && !SystemBarHelper.isFlyme4Later()
                    && Build.VERSION.SDK_INT < 23) {
                SystemBarHelper.tintStatusBar(this, ContextCompat.getColor(this,
                        R.color.status_bar_dark), 0);
            } else {
                SystemBarHelper.setStatusBarDarkMode(this, false);
                SystemBarHelper.tintStatusBar(this, ContextCompat.getColor(this,
                        R.color.c242424), 0);
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only page 0's player is released here; nothing is done when page 1 is showing.
        if (mViewPager != null && mViewPager.getCurrentItem() == 0) {
            if (topFragment != null) {
                topFragment.releasePlayer();

            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mViewPager != null) {
            // Posting through the pager runs the status bar call on a later main-thread pass,
            // after onResume has returned.
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    GamefyApp.setStatusBarBlack(InfoVideoDetailActivity.this);
                }
            });
        }
        // Mirrors onPause: the player is resumed only on page 0, where it was released.
        if (!firstEnter && mViewPager != null && mViewPager.getCurrentItem() == 0) {
            if (topFragment != null) {
                topFragment.resumePlayer();

            }
        }
        firstEnter = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //开启允许使用transitions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // requestFeature has to run before any content is set, so these window calls come
            // before super.onCreate.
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
        // Debounces both the back icon and the pull-up bar.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ic_back:
                // Hides the keyboard first, then goes through the same back chain as the hardware
                // key.
                InputUtils.hideSoftInput(this);
                onBackPressed();

                break;
            case R.id.ll_shangla://底部上拉滑动到顶部
                selectPage(0);
                break;
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onBackPressed() {
        // Back closes the innermost layer first. The order is an open number popup, then a visible
        // gift panel, then each page's orientation back to portrait, then a window-fullscreen
        // player, and only then the activity itself.
        if (giftFragment != null && giftFragment.isVisible(this)) {
            if (giftFragment.getNumberPopup() != null && giftFragment.getNumberPopup().isShowing()) {
                giftFragment.getNumberPopup().dismiss();
                return;
            }
        }
        if (giftLandFragment != null && giftLandFragment.isVisible(this)) {
            if (giftLandFragment.getCustomNumPopup() != null && giftLandFragment.getCustomNumPopup().isShowing()) {
                giftLandFragment.getCustomNumPopup().dismiss();
                return;
            }
        }

        if (giftFragment != null && giftFragment.isVisible(this)) {
            hideGiftVideoFragment();
            return;
        }
        if (giftLandFragment != null && giftLandFragment.isVisible(this)) {
            hideGiftVideoFragment();
            return;
        }
        if (fragments.size() != 0) {
            // Returning both pages to portrait does not consume the press, so control always goes
            // on to the fullscreen check.
            if (((VideoDetailBottomFragment) fragments.get(1)).playerManager != null && ((VideoDetailBottomFragment) fragments.get(1)).playerManager.getOrientationUtils() != null) {
                ((VideoDetailBottomFragment) fragments.get(1)).playerManager.getOrientationUtils().backToProtVideo();
            }
        }
        if (fragments.size() != 0) {
            if (((VideoDetailTopFragment) fragments.get(0)).orientationUtils != null)
                ((VideoDetailTopFragment) fragments.get(0)).orientationUtils.backToProtVideo();

        }
        // When GSYVideoManager reports that it left a window-fullscreen player, the press ends
        // here and the activity stays open.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean check = false;
        // Only the first BACK event of a press is inspected. An open input popup on the top page
        // is dismissed and true is returned, which consumes the key before onBackPressed can run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // A fast repeat skips the popup check and goes straight to default key handling.
            if (ClickUtil.isFastDoubleClick()) {
                return super.onKeyDown(keyCode, event);
            }
            if (fragments.size() != 0) {
                if (((VideoDetailTopFragment) fragments.get(0)).inputPopup != null && ((VideoDetailTopFragment) fragments.get(0)).inputPopup.isShowing()) {
                    ((VideoDetailTopFragment) fragments.get(0)).inputPopup.dismiss();
                    check = true;
                    return true;
                }
            }
            if (!check) {
                return super.onKeyDown(keyCode, event);
            }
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
        // Both fragment fields are dereferenced here, so initView must have set them.
        topFragment.getPlayer().onCompletion();
        bottomFragment.getCurrentPlayer().onCompletion();
        EventManager.ins().removeListener(28696, eventListener);
        EventManager.ins().removeListener(28695, eventListener);
        EventManager.ins().removeListener(36872, eventListener);
        EventManager.ins().removeListener(36885, eventListener);
        // This broadcast goes out after this activity's own 36885 listener is removed, so it
        // reaches only other registered listeners.
        EventManager.ins().sendEvent(36885, 0, 0, null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the page on screen adapts to the new configuration.
        if (mViewPager.getCurrentItem() == 0 && topFragment != null) {
            topFragment.applyConfiguration(newConfig);
        } else if (mViewPager.getCurrentItem() == 1 && bottomFragment != null) {
            bottomFragment.applyConfiguration(newConfig);
        }
    }

    @Override
    public void initView() {
        // Registers this activity as the keyboard toggle listener that feeds onKeyboardShown and
        // onKeyboardClosed.
        AndroidBug5497Workaround.assistActivity(this, this);
        vid = getIntent().getIntExtra("vid", 0);
        tv_title = (TextView) findViewById(R.id.tv_video_name);
        fl_gift = (FrameLayout) findViewById(R.id.fl_gift);

        ll_shangla = (LinearLayout) findViewById(R.id.ll_shangla);
        // Both fragments take this pager from getmViewPager().
        mViewPager = (DummyViewPager) findViewById(R.id.viewpager);
        topFragment = new VideoDetailTopFragment();
        bottomFragment = new VideoDetailBottomFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("vid", vid);
        // Both fragments share one bundle holding the same vid.
        topFragment.setArguments(bundle);
        bottomFragment.setArguments(bundle);
        fragments.add(topFragment);
        fragments.add(bottomFragment);
        ll_shangla.setOnClickListener(this);
        VideoDetailPagerAdapter adapter = new VideoDetailPagerAdapter(getSupportFragmentManager());
        // A limit of 2 with two pages keeps both fragments alive, so neither is destroyed while
        // the other is on screen.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(adapter);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only the top page's player should run on page 0: selecting page 1 releases it
                // and selecting page 0 resumes it. Event 36868 is sent after every selection.
                if (position == 0) {
                    bottomFragment.refreshList();
                    ll_shangla.setVisibility(View.GONE);
                    tv_title.setVisibility(View.VISIBLE);
                    topFragment.resumePlayer();
                } else if (position == 1) {
                    ll_shangla.setVisibility(View.VISIBLE);
                    tv_title.setVisibility(View.GONE);
                    topFragment.releasePlayer();
                }
                EventManager.ins().sendEvent(36868, 0, 0, null);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        ic_back = (ImageView) findViewById(R.id.ic_back);
        ic_back.setOnClickListener(this);
        // Each registration here has a matching removeListener in onDestroy.
        EventManager.ins().registListener(28695, eventListener);
        EventManager.ins().registListener(28696, eventListener);
        EventManager.ins().registListener(36872, eventListener);
        EventManager.ins().registListener(36885, eventListener);

    }

    private EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int e, int arg1, int arg2, Object o) {
            switch (e) {
                case 28695://礼物弹窗
                    // Without a login, the gift toggle event is ignored.
                    if (UserManager.ins().isLogin()) {
                        if (giftFragment != null && giftFragment.isVisible(InfoVideoDetailActivity.this))
                            hideGiftVideoFragment();
                        else
                            showGiftVideoFragment((Video) o);
                    }
                    break;
                case 28696://关闭礼物弹窗
                    hideGiftVideoFragment();
                    break;
                case 36872://刷新一个视频
                    // Casting o to int unboxes the payload, so it must be a non-null Integer. The
                    // top video reloads only when the id matches this screen's vid and page 0 is
                    // showing.
                    if (vid == (int) o) {
                        if (topFragment != null && mViewPager != null && mViewPager.getCurrentItem() == 0)
                            topFragment.loadVideo(vid);

                    }
                    break;
                case 36885://恢复播放
                    // Resumes the top player whichever page is showing.
                    topFragment.resumePlayer();
                    break;
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is examined, and returning true swallows the touch so it never reaches
        // the views beneath. The checks run in the same order as onBackPressed: first a number
        // popup, then a gift panel tapped outside its area.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (giftFragment != null && giftFragment.isVisible(this)) {
                if (giftFragment.getNumberPopup() != null && giftFragment.getNumberPopup().isShowing()) {
                    giftFragment.getNumberPopup().dismiss();
                    return true;
                }
            }
            if (giftLandFragment != null && giftLandFragment.isVisible(this)) {
                if (giftLandFragment.getCustomNumPopup() != null && giftLandFragment.getCustomNumPopup().isShowing()) {
                    giftLandFragment.getCustomNumPopup().dismiss();
                    return true;
                }
            }
            if (giftFragment != null && giftFragment.isVisible(this)) {
                // fl_gift is the portrait gift container, and any touch-down outside it closes the
                // panel.
                if (!ViewUtil.isInsideView(ev, fl_gift)) {
                    hideGiftVideoFragment();
                    return true;

                }
            }
            if (giftLandFragment != null && giftLandFragment.isVisible(this)) {
                // In landscape the hit area is the land gift layout of the current page's player:
                // the top player on page 0, the bottom fragment's current player on page 1.
                if (mViewPager.getCurrentItem() == 0 && !ViewUtil.isInsideView(ev, topFragment.getPlayer().getLandGiftLayout())) {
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
        // Page 0 with a live topFragment goes to the top fullscreen player. Any other case,
        // including page 0 with a null topFragment, goes to the bottom fragment.
        if (mViewPager.getCurrentItem() == 0 && topFragment != null) {
            topFragment.seekFullscreenPlayer(keyboardHeight);
        } else {
            bottomFragment.seekPlayer(keyboardHeight);
        }
    }

    @Override
    public void onKeyboardClosed() {
        // Uses the same routing as onKeyboardShown, so the page that reacted to the keyboard
        // opening also reacts to it closing.
        if (mViewPager.getCurrentItem() == 0 && topFragment != null) {
            topFragment.dismissPopups();
        } else {
            bottomFragment.clearDanmaku();
        }
    }


    /**
     * getItem returns the instances built in initView rather than new ones. instantiateItem records
     * the fragment the pager actually uses, including one restored from saved state, so the
     * topFragment and bottomFragment fields keep pointing at the live pages.
     */
    private class VideoDetailPagerAdapter extends FragmentStatePagerAdapter {

        public VideoDetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_UNCHANGED keeps the pager from dropping or recreating pages when the
            // adapter is notified.
            return POSITION_UNCHANGED;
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
                topFragment = (VideoDetailTopFragment) fragment;
            } else if (position == 1) {
                bottomFragment = (VideoDetailBottomFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Created in showGiftVideoFragment; the orientation at show time decides which of the two is
     * used.
     */
    private GiftVideoFragment giftFragment;
    private GiftVideoLandFragment giftLandFragment;

    //展示礼物bottom
    private void showGiftVideoFragment(Video video) {
        // Landscape makes the current page's player land gift layout visible and adds a fresh
        // GiftVideoLandFragment. Portrait reuses a single GiftVideoFragment and toggles it with
        // show.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mViewPager.getCurrentItem() == 0) {
                topFragment.getPlayer().getLandGiftLayout().setVisibility(View.VISIBLE);
                if (PrefsStore.getInstance().getInt2("navigation_height", 0) > 0) {
                }

            } else if (mViewPager.getCurrentItem() == 1) {
                ((ItemGSYVideoPlayer2) bottomFragment.playerManager.getCurrentPlayer()).getLandGiftLayout().setVisibility(View.VISIBLE);
                if (PrefsStore.getInstance().getInt2("navigation_height", 0) > 0) {
                }

            }
            // A new instance is made on every call, so isAdded is false and the add always runs.
            giftLandFragment = GiftVideoLandFragment.newInstance();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
            if (!giftLandFragment.isAdded()) {
                fragmentTransaction.add(R.id.id_gift_video_land_layout, giftLandFragment);
            }
            fragmentTransaction.show(giftLandFragment).commitAllowingStateLoss();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Created once and reused; later calls only show it again.
            if (giftFragment == null)
                giftFragment = GiftVideoFragment.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            transaction.setCustomAnimations(R.anim.bottom_to_current, R.anim.current_to_bottom);

            if (!giftFragment.isAdded()) {
                transaction.add(R.id.fl_gift, giftFragment);
            }
            transaction.show(giftFragment);

            transaction.commitAllowingStateLoss();
            fl_gift.setVisibility(View.VISIBLE);
        }
    }

    //隐藏礼物bottom
    private boolean hideGiftVideoFragment() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (giftLandFragment != null && giftLandFragment.isVisible(this)) {
                transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
                transaction.remove(giftLandFragment).commitAllowingStateLoss();
                // fl_gift is hidden in landscape as well, even though the land panel sits in
                // id_gift_video_land_layout.
                fl_gift.setVisibility(View.GONE);
                return false;
            }

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (giftFragment != null && giftFragment.isVisible(this)) {
                transaction.setCustomAnimations(R.anim.bottom_to_current, R.anim.current_to_bottom);
                transaction.hide(giftFragment).commitAllowingStateLoss();
                fl_gift.setVisibility(View.GONE);
                return false;
            }

        }
        return true;
    }
}
