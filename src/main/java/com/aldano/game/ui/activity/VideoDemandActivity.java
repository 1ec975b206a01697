/*
 * Plays a downloaded video file in a PlayerView, taking the download record from the intent and
 * starting at the position saved on its Video. When the activity pauses, the current position,
 * duration, fraction and time are written back onto that Video. The Video is then set on the
 * download task, and the record is stored through DownloadManager, so the next start resumes where
 * playback stopped. The screen is kept on from initView until onDestroy.
 */
package com.aldano.game.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.aldano.game.R;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.game.ui.view.PlayerView;
import com.aldano.library.log.DLOG;
import com.aldano.library.util.ClickUtil;

public class VideoDemandActivity extends BaseActivity {

    public static final String TAG = "VideoDemandActivity";
    private PlayerView playerView;
    private Progress downloadProgress;
    private Video video;
    private String videoUrl = "";

    /**
     * The Progress travels as a Serializable extra under the key that initView reads back.
     */
    public static void start(Context context, Progress progress) {
        Intent intent = new Intent(context, VideoDemandActivity.class);
        intent.putExtra("download_task_object", progress);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_demand;
    }

    @Override
    protected void setStatusBarStyle() {
        //没有状态栏效果
    }

    @Override
    public void initView() {
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        playerView = (PlayerView) findViewById(R.id.playerView);
        playerView.init(this, 6);
        // initData plays something only when this extra is present and its extra1 holds a Video.
        downloadProgress = (Progress) getIntent().getSerializableExtra("download_task_object");
    }

    @Override
    public void initData() {
        if (downloadProgress != null) {
            video = (Video) downloadProgress.extra1;
            if (video != null) {
                // The local file path of the download is the play source, and playback starts at
                // the position stored by an earlier onPause.
                videoUrl = downloadProgress.filePath;
                playerView.setTitle(video.getTitle());
                playerView.play(videoUrl, video.getPosition());
                DLOG.d("video_url=" + videoUrl);
            }
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (playerView != null) {
            playerView.resume();
            if (video != null) {
                playerView.setTitle(video.getTitle());
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        if(video != null){
            outState.putSerializable("video_object", video);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A restored Video replaces the current one only when the bundle holds one.
        Video savedVideo = (Video) savedInstanceState.getSerializable("video_object");
        if (savedVideo != null) {
            video = savedVideo;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playerView != null) {
            playerView.pause();
        }
        if (video == null) {
            return;
        }
        // The values read from the player go onto the Video that the task carries as extra1, and
        // then the record is written through DownloadManager.
        video.setTime(System.currentTimeMillis());
        video.setPosition(playerView.getCurrentPosition());
        video.setDuration(playerView.getDuration());
        video.setFraction(playerView.getFraction());
        OkDownload.getInstance().getTaskMap().get(downloadProgress.tag).extra1(video);
        DownloadManager.getInstance().update(downloadProgress);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playerView != null) {
            playerView.release();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // A first, non-repeated back press that is not a fast double click goes to the player and
        // is consumed; a repeated or too-quick back press and every other key go to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && !ClickUtil.isFastDoubleClick()) {
            if (playerView != null) {
                playerView.handleBack();
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (playerView != null) {
            // The player gets the new configuration before the superclass handles it.
            playerView.onConfigurationChanged(newConfig);
        }
        super.onConfigurationChanged(newConfig);
    }

    private void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    }
}
