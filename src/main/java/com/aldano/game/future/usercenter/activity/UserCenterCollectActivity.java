/*
 * Hosts three pages in a ViewPager (CollectFragment, CommentFragment, PraiseFragment) under a
 * hand-built tab bar of three clickable rows whose text colour and underline follow the selected
 * page. An edit button, tv_modification, is meant to show only on page 0 when the collect list has
 * data. onPageSelected, initData and a global EventListener all adjust its visibility. Pressing it
 * asks the current fragment's setEditMode(true) and hides the button when that returns true. The
 * listener is registered in initView and removed in onDestroy. The activity also routes the back
 * key to exit full-screen video and forwards activity results to UMShareAPI, exposing sharaview as
 * the share anchor.
 */
package com.aldano.game.future.usercenter.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.game.future.usercenter.callback.share.ShareCallbackProvider;
import com.aldano.game.future.usercenter.fragment.CollectFragment;
import com.aldano.game.future.usercenter.fragment.CommentFragment;
import com.aldano.game.future.usercenter.fragment.PraiseFragment;
import com.aldano.game.utils.EvtRunManager;
import com.aldano.game.utils.ToastUtil;
import com.aldano.game.utils.adapter.CustomPagerAdapter;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.log.DLOG;
import com.aldano.library.runtime.event.EventListener;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏 点赞
 */
public class UserCenterCollectActivity extends BaseActivity implements ShareCallbackProvider {
    private ImageButton history_back;
    private RelativeLayout history_video_rel, history_info_rel, history_game_rel, history_live_rel;
    private ViewPager vp_history;
    private TextView history_info_tx, history_video_tx, history_game_tx;
    private View history_info_line, history_video_line, history_game_line;
    /**
     * Titles are index-matched to fragmentList: 0 收藏, 1 评论, 2 点赞.
     */
    private String[] tabTitles;
    private List<Fragment> fragmentList;
    /**
     * Kept as fields, unlike the CommentFragment, because the edit button and the event listener
     * call into them directly.
     */
    private CollectFragment collectFragment;
    private PraiseFragment praiseFragment;
    private CustomPagerAdapter pagerAdapter;
    private View tv_modification, sharaview;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, UserCenterCollectActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_usercenter_collect;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.history_back:
                finish();
                break;
            // The row names map to pages as video→0, info→1, game→2. The tab highlight is set here
            // as well as in onPageSelected, because ViewPager does not fire onPageSelected when
            // the requested page is already current.
            case R.id.history_video_rel:
                setVideoTab();
                vp_history.setCurrentItem(0);

                break;
            case R.id.history_info_rel:
                setInfoTab();
                vp_history.setCurrentItem(1);

                break;
            case R.id.history_game_rel:
                setGameTab();
                vp_history.setCurrentItem(2);

                break;

            case R.id.tv_modification:
                // The code treats a false return from setEditMode as an empty page and shows a
                // toast instead of hiding the button. Any page other than 0 goes to
                // praiseFragment.
                boolean isVideo = false;
                if (vp_history.getCurrentItem() == 0) {
                    isVideo = collectFragment.setEditMode(true);
                } else {
                    isVideo = praiseFragment.setEditMode(true);
                }
                if (isVideo) {
                    tv_modification.setVisibility(View.INVISIBLE);
                    DLOG.log("隐藏4");
                } else {
                    ToastUtil.showCenterToast("此页数据为空喔~");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with startEvent in initView; without it the anonymous listener would keep the
        // destroyed activity and its views reachable.
        EvtRunManager.Companion.delect(eventListener);
    }

    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int eventType, int i, int i1, Object o) {
            // Events are ignored unless page 0 is showing, since the button is kept hidden on the
            // other pages.
            if (vp_history.getCurrentItem() != 0) return;
            switch (eventType) {
                // Both event types use the same rule. i == 1 hides the button. i == 2 shows it
                // only if collectFragment has rows. Any other i changes nothing.
                case 4385:
                    if (i == 1) {
                        tv_modification.setVisibility(View.INVISIBLE);
                        DLOG.log("隐藏7");
                    } else if (i == 2) {
                        if (collectFragment.getDataCount() == 0) {
                            tv_modification.setVisibility(View.INVISIBLE);
                            DLOG.log("隐藏8");
                        } else {
                            tv_modification.setVisibility(View.VISIBLE);
                            DLOG.log("显示3");
                        }
                    }
                    break;
                case 4386:
                    if (i == 1) {
                        tv_modification.setVisibility(View.INVISIBLE);
                        DLOG.log("隐藏5");
                    } else if (i == 2) {
                        if (collectFragment.getDataCount() == 0) {
                            tv_modification.setVisibility(View.INVISIBLE);
                            DLOG.log("隐藏6");
                        } else {
                            tv_modification.setVisibility(View.VISIBLE);
                            DLOG.log("显示2");
                        }
                    }
                    break;

            }
        }
    };

    @Override
    public void initView() {
        // Must run first: it looks up tv_modification and the tab rows, which the listeners and
        // setVideoTab below dereference.
        initTab();
        tabTitles = new String[]{"收藏", "评论", "点赞"};
        vp_history = (ViewPager) findViewById(R.id.vp_history);
        fragmentList = new ArrayList<>();
        collectFragment = new CollectFragment();
        praiseFragment = new PraiseFragment();
        fragmentList.add(collectFragment);
        fragmentList.add(new CommentFragment());
        fragmentList.add(praiseFragment);
        pagerAdapter = new CustomPagerAdapter(getSupportFragmentManager(), fragmentList, tabTitles);
        // With three pages and a limit of 2, every page stays within range of any other, so all
        // three fragments stay created while switching.
        vp_history.setOffscreenPageLimit(2);
        vp_history.setAdapter(pagerAdapter);
        vp_history.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any page change stops and releases all video players, so playback from one page
                // cannot continue behind another.
                GSYVideoManager.onPause();
                GSYVideoManager.releaseAllVideos();
                if (position == 0) {
                    if (collectFragment.getDataCount() == 0) {
                        tv_modification.setVisibility(View.INVISIBLE);
                        DLOG.log("隐藏1");
                    } else {
                        tv_modification.setVisibility(View.VISIBLE);
                        DLOG.log("显示1");
                    }
                    // Leaving edit mode on arrival resets page 0 each time it is shown; page 2
                    // does the same below, while page 1 has no edit mode here.
                    collectFragment.setEditMode(false);

                    setVideoTab();
                } else if (position == 1) {
                    tv_modification.setVisibility(View.INVISIBLE);
                    DLOG.log("隐藏2");
                    setInfoTab();
                } else if (position == 2) {
                    tv_modification.setVisibility(View.INVISIBLE);
                    DLOG.log("隐藏3");
                    praiseFragment.setEditMode(false);

                    setGameTab();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        history_back = (ImageButton) findViewById(R.id.history_back);
        history_back.setOnClickListener(this);
        // The initial page 0 does not trigger onPageSelected, so its tab highlight is applied by
        // hand.
        setVideoTab();
        ScreenUtil.initScreen(this);

        EvtRunManager.Companion.startEvent(eventListener);
    }

    private void initTab() {
        history_video_rel = (RelativeLayout) findViewById(R.id.history_video_rel);
        history_info_rel = (RelativeLayout) findViewById(R.id.history_info_rel);
        history_game_rel = (RelativeLayout) findViewById(R.id.history_game_rel);

        history_video_tx = (TextView) findViewById(R.id.history_video_tx);
        history_video_line = (View) findViewById(R.id.history_video_line);
        history_info_tx = (TextView) findViewById(R.id.history_info_tx);
        history_info_line = (View) findViewById(R.id.history_info_line);
        history_game_tx = (TextView) findViewById(R.id.history_game_tx);
        history_game_line = (View) findViewById(R.id.history_game_line);

        tv_modification = findViewById(R.id.tv_modification);
        sharaview = findViewById(R.id.sharaview);
        tv_modification.setOnClickListener(this);
        history_video_rel.setOnClickListener(this);
        history_info_rel.setOnClickListener(this);
        history_game_rel.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The extra "type" picks the starting page: 1→0, 2→1, 3→2. Any other value, including the
        // default 0 that startActivity(Context) produces, leaves the pager where it is. This
        // relies on initView having run, since vp_history is assigned there.
        int type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case 1:
                vp_history.setCurrentItem(0);
                // Case 1 shows the button without checking collectFragment's data count.
                tv_modification.setVisibility(View.VISIBLE);
                DLOG.log("显示4");
                break;
            case 2:
                vp_history.setCurrentItem(1);
                tv_modification.setVisibility(View.INVISIBLE);
                DLOG.log("隐藏10");
                break;
            case 3:
                vp_history.setCurrentItem(2);
                tv_modification.setVisibility(View.INVISIBLE);
                DLOG.log("隐藏11");
                break;
        }
    }

    /**
     * Each tab setter paints its own row black with its underline visible, and paints the other
     * two grey with their underlines GONE, so exactly one row looks selected.
     */
    private void setVideoTab() {
        history_video_tx.setTextColor(Color.parseColor("#000000"));
        history_video_line.setVisibility(View.VISIBLE);
        history_info_tx.setTextColor(Color.parseColor("#666666"));
        history_info_line.setVisibility(View.GONE);

        history_game_tx.setTextColor(Color.parseColor("#666666"));
        history_game_line.setVisibility(View.GONE);
    }

    private void setInfoTab() {
        history_video_tx.setTextColor(Color.parseColor("#666666"));
        history_video_line.setVisibility(View.GONE);
        history_info_tx.setTextColor(Color.parseColor("#000000"));
        history_info_line.setVisibility(View.VISIBLE);

        history_game_tx.setTextColor(Color.parseColor("#666666"));
        history_game_line.setVisibility(View.GONE);
    }

    private void setGameTab() {
        history_video_tx.setTextColor(Color.parseColor("#666666"));
        history_video_line.setVisibility(View.GONE);
        history_info_tx.setTextColor(Color.parseColor("#666666"));
        history_info_line.setVisibility(View.GONE);

        history_game_tx.setTextColor(Color.parseColor("#000000"));
        history_game_line.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first tries to leave full-screen video. The key is consumed only when
        // GSYVideoManager reports it handled that.
        if (keyCode == KeyEvent.KEYCODE_BACK && GSYVideoManager.backFromWindowFull(this)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {//第三方分享返回处理
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the share SDK receives results from third-party share screens started by
        // this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View sharacallback() {//分享回调
        // Returns the view registered as sharaview in initTab; it is null if called before
        // initView.
        return sharaview;
    }

}
