/*
 * Plays one live stream passed in through start's extras and lists its program schedule under the
 * video. initView finds the views and sizes the video box; initData starts playback and, only when
 * a stream URL exists, sets up the list and sends the first program request. The first load, the
 * empty-view button and pull-to-refresh all share refreshCallback, which rebuilds programList,
 * records the current program in selection and program_title, and switches the empty layout.
 * Orientation changes go through fullScreen, which switches between a 16:9 video above the list
 * and a full-size video with the list hidden.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_Live;
import com.aldano.gamefy.server.entry.Program;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.adapter.LiveProgramAdapter;
import com.aldano.gamefy.ui.popup.LiveProgramPopup;
import com.aldano.gamefy.ui.view.PlayerView;
import com.aldano.gamefy.ui.widget.video.SuperVideoView;
import com.aldano.gamefy.umeng.CustomShareBoard;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.util.ClickUtil;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveHallActivity extends BaseActivity implements SuperVideoView.ActionClickListener, PtrHandler {

    public static final String TAG = "LiveHallActivity";

    private FrameLayout fl_video;
    private FrameLayout fl_program;
    private PlayerView playerView;
    private PtrClassicFrameLayout refresh_layout;
    private WrapRecyclerView rv_program;
    private EmptyLayout emptyLayout;

    private int selection = 0;
    private LiveProgramAdapter programAdapter;
    private List<Program> programList;
    private String live_url = "";
    private String title = "";
    private String program_title = "";
    private String image_url = "";

    /**
     * Stores the three values under "title", "image" and "live_url", the keys initData reads back;
     * an empty or null live_url makes initData stop after a toast.
     */
    public static void start(Context context, String title, String image, String live_url) {
        Intent intent = new Intent(context, LiveHallActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("image", image);
        intent.putExtra("live_url", live_url);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_hall;
    }

    @Override
    protected void setStatusBar() {

    }

    @Override
    public void initView() {
        fl_video = (FrameLayout) findViewById(R.id.fl_video);
        fl_program = (FrameLayout) findViewById(R.id.fl_program);
        playerView = (PlayerView) findViewById(R.id.playerView);
        refresh_layout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
        rv_program = (WrapRecyclerView) findViewById(R.id.rv_program);

        // Wrapped around refresh_layout; the loading state set here stays until refreshCallback
        // handles a response.
        emptyLayout = new EmptyLayout(this, refresh_layout);
        emptyLayout.showLoading();
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry goes through the same callback as the first load, so its result rebuilds
                // the list exactly as a refresh does.
                if (emptyLayout != null)
                    emptyLayout.showLoading();
                API_Live.ins().getLiveProgram(TAG, refreshCallback);
            }
        });
        refresh_layout.setPtrHandler(this);

        playerView.updateLayoutForMode(LiveHallActivity.this, 4);
        playerView.setOnActionClickListener(this);
        // Height is 9/16 of the screen width with integer division, e.g. a 1080 px wide screen
        // gives 1080 * 9 / 16 = 607 px; fullScreen(false) computes the same value again.
        int height = GamefyApp.getScreenWidth() * 9 / 16;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        fl_video.setLayoutParams(params);
    }

    @Override
    public void initData() {
        live_url = getIntent().getStringExtra("live_url");
        title = getIntent().getStringExtra("title");
        image_url = getIntent().getStringExtra("image");

        // Returning here leaves programAdapter unset and sends no program request, so the loading
        // state from initView remains.
        if (TextUtils.isEmpty(live_url)) {
            ToastUtils.showToast(GamefyApp.getResString(R.string.video_url_empty));
            return;
        }
        playerView.setTitle(title);
        playerView.setCoverImage(image_url);
        playerView.play(live_url);

        // The adapter is handed this same list instance, so refreshCallback clears and refills it
        // in place before notifying the adapter.
        if (programList == null) {
            programList = new ArrayList<>();
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_program.setLayoutManager(linearLayoutManager);
        programAdapter = new LiveProgramAdapter(this, programList);
        rv_program.setAdapter(programAdapter);
        API_Live.ins().getLiveProgram(TAG, refreshCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pause and resume are passed on to the player so playback follows the activity lifecycle.
        if (playerView != null)
            playerView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playerView != null)
            playerView.onPause();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests started with TAG, the tag every API_Live call in this class uses,
        // before the player is released.
        HttpUtils.ins().cancelTag(TAG);
        if (playerView != null)
            playerView.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // A first back press (no key repeat and not a fast double click by ClickUtil) is consumed
        // and handed to playerView.goBack; repeats and fast double clicks fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                && !ClickUtil.isFastDoubleClick()) {
            if (playerView != null)
                playerView.goBack();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    JsonResponseCallback refreshCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject result, int statusCode, String errMsg, int method, boolean isLocal) {
            // Runs before any check so the pull-to-refresh indicator stops on failures too.
            refresh_layout.refreshComplete();
            if (result != null && statusCode == 200) {
                if (programList == null) {
                    programList = new ArrayList<>();
                } else
                    programList.clear();
                // Reset before parsing so a schedule with no current program scrolls to the top
                // and leaves the share text without a program title.
                selection = 0;
                program_title = "";

                JSONArray list = result.optJSONArray("list");
                if (list != null && list.length() > 0) {
                    for (int i = 0; i < list.length(); i++) {
                        Program p = new Gson().fromJson(list.optJSONObject(i).toString(), Program.class);
                        // If several programs are flagged as now, the last one wins. If none is
                        // flagged, selection and program_title stay at 0 and "". Every item is
                        // added, so i is also its list position.
                        if (p.isNow()) {
                            selection = i;
                            program_title = p.getTitle();
                        }
                        programList.add(p);
                    }
                }
                programAdapter.notifyDataSetChanged();
                // Scrolls to the current program, e.g. if item 3 is flagged now, position 3 is
                // brought into view.
                rv_program.scrollToPosition(selection);
                if (programList.size() > 0)
                    emptyLayout.showContent();
                else
                    emptyLayout.showEmpty();
            } else {
                // A null body or any status other than 200 goes to showEmptyOrError with that
                // status; programList keeps its previous contents.
                emptyLayout.showEmptyOrError(statusCode);
            }
            return false;
        }
    };

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View footer) {
        // The pull check uses rv_program instead of the content view passed in, so a pull starts a
        // refresh only when that list is at its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv_program, footer);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        API_Live.ins().getLiveProgram(TAG, refreshCallback);
    }

    @Override
    public void menuClick() {
        // Opens LiveProgramPopup with the player view, anchored to the window's root view.
        LiveProgramPopup popup = new LiveProgramPopup(this, playerView);
        popup.showAtRight(getWindow().getDecorView().getRootView());
    }

    @Override
    public void takeupClick() {

    }

    @Override
    public void shareClick() {
        CustomShareBoard shareBoard = new CustomShareBoard(this, CustomShareBoard.ShareFrom.DETAIL, 0);
        // The text joins the current program title, "@", the share_prefix_sina string and the
        // stream URL; when no program is flagged now, the text starts with "@".
        String text = program_title + "@" + getString(R.string.share_prefix_sina) + live_url;
        shareBoard.setContentWithImages(program_title, program_title, text, image_url, image_url, live_url);
        shareBoard.setTargetId(1, "0");
        shareBoard.showPopup();
    }

    /**
     * 切换横竖屏
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reads the orientation from the activity's current resources, not from newConfig;
        // landscape disables swipe-back and goes full screen, portrait restores both, and any
        // other value changes neither before the player and super are told.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setSwipeBackEnable(false);
            fullScreen(true);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setSwipeBackEnable(true);
            fullScreen(false);
        }
        if (playerView != null)
            playerView.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    //全屏
    public void fullScreen(boolean enable) {
        if (enable) {
            // Full screen hides the program panel and stretches fl_video to fill its parent in
            // both directions.
            fl_program.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            fl_video.setLayoutParams(params);
        } else {
            fl_program.setVisibility(View.VISIBLE);
            int height = GamefyApp.getScreenWidth() * 9 / 16;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            fl_video.setLayoutParams(params);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the share API so share flows opened from shareClick can deliver
        // their outcome.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
