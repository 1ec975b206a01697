/*
 * Plays a video preview whose URL comes from an ImageInfo that start serializes into the Intent.
 * initView only finds the views. initData sizes the player to the full screen width at a 16:9
 * ratio and sets up the GSYVideo player to cache into the app cache directory. It mutes the player
 * shortly after it is prepared and starts playback 500 ms later through a stored runnable.
 * Touching the mask closes the screen, and the menu button opens a TopicMenuPopup. onDestroy
 * cancels the pending start, stops any playback and posts event 12308 through EventManager.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.ImageInfo;
import com.aldano.gamefy.ui.popup.TopicMenuPopup;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.aldano.gamefy.ui.widget.video.EmptyVideoCallBack;
import com.aldano.gamefy.ui.widget.video.NoAudioNoneVideoView;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.runtime.event.EventManager;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.io.File;

public class GamePreVideoActivity extends BaseActivity implements TopicMenuPopup.ShareListener {
    private NoAudioNoneVideoView video_view;
    private ImageButton ib_menu;
    private ImageInfo imageInfo;
    private View mask;
    private View mask_view;
    /**
     * Kept in a field so onDestroy can cancel the same delayed start if the screen closes within
     * 500 ms.
     */
    private Runnable startPlayRunnable;

    public static void start(Context context, ImageInfo imageInfo) {
        Intent intent = new Intent(context, GamePreVideoActivity.class);
        Bundle bundle = new Bundle();
        // The "imageinfo" key must match the one initData reads back.
        bundle.putSerializable("imageinfo", imageInfo);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_pre_video;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_menu:
                TopicMenuPopup topicMenuPopup = new TopicMenuPopup(this, mask_view);
                topicMenuPopup.setShareListener(GamePreVideoActivity.this);
                topicMenuPopup.show(findViewById(R.id.ll_content));
                break;

        }
    }

    @Override
    public void initView() {
        mask = findViewById(R.id.mask);
        ib_menu = (ImageButton) findViewById(R.id.ib_menu);
        mask_view = findViewById(R.id.mask_view);
        video_view = (NoAudioNoneVideoView) findViewById(R.id.video_view);
        ib_menu.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the mask closes the screen; returning false leaves the event
                // unconsumed.
                finish();
                return false;
            }
        });
        // Relies on the Intent carrying the extras that start puts in.
        imageInfo = (ImageInfo) getIntent().getExtras().getSerializable("imageinfo");
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) video_view.getLayoutParams();
        lp.width = GamefyApp.getScreenWidth();
        // Integer math divides before it multiplies, so the height can fall a few pixels short of
        // 16:9: a 1080 px width gives 1080 / 16 = 67, then 67 * 9 = 603 rather than 607.5.
        lp.height = lp.width / 16 * 9;
        GSYVideoOptionBuilder videoOptionBuilder = new GSYVideoOptionBuilder();
        // setIsTouchWiget is called twice in this chain, and the later call with true is the one
        // that holds. The play URL also serves as the video title and the play tag.
        videoOptionBuilder.setIsTouchWiget(false).setUrl(imageInfo.getPlayUrl())
                .setVideoTitle(imageInfo.getPlayUrl()).setCacheWithPlay(true).setCachePath(new File(GamefyApp.cacheDir)).setRotateViewAuto(true)
                .setLockLand(true).setShowFullAnimation(false).setPlayTag(imageInfo.getPlayUrl()).setNeedLockFull(true).setIsTouchWiget(true).setLooping(false)
                .setPlayPosition(0).setEnlargeImageRes(R.drawable.ic_video_tofullscreen).setShrinkImageRes(R.drawable.ic_video_toembedd).setVideoAllCallBack(new EmptyVideoCallBack() {
            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
            }

            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                // Muting goes through the shared GSYVideoManager instance 100 ms after the player
                // reports it is prepared.
                video_view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GSYVideoManager.instance().setNeedMute(true);
                    }
                }, 100);
            }

            @Override
            public void onClickBlank(String url, Object... objects) {
                super.onClickBlank(url, objects);
            }

            @Override
            public void onClickStartThumb(String url, Object... objects) {
                super.onClickStartThumb(url, objects);
            }

            @Override
            public void onClickStartIcon(String url, Object... objects) {
                super.onClickStartIcon(url, objects);
            }
        }).build(video_view);
        video_view.hideVoiceButton();
        startPlayRunnable = new Runnable() {
            @Override
            public void run() {
                video_view.startPlayLogic();
            }
        };
        video_view.postDelayed(startPlayRunnable, 500);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending start before teardown keeps startPlayLogic from running on a view
        // that is being destroyed.
        video_view.removeCallbacks(startPlayRunnable);
        super.onDestroy();
        // Exceptions from the shared player are only printed, so the event below is still sent.
        try {
            if (GSYVideoManager.instance().isPlaying())
                GSYVideoManager.instance().stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventManager.ins().sendEvent(12308, 0, 0, null);
    }

    @Override
    public void shareClick() {

    }
}
