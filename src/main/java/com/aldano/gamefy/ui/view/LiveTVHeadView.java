/*
 * Builds the TV-channel header: one video container with a cover image and play button, a program
 * title and clock row, an online count, and danmaku, volume and fullscreen buttons.
 * onFinishInflate looks up the views, registers the click handlers and sizes the cover and video
 * area to 16:9 of the screen width. Danmaku and fullscreen clicks go to the LiveTVManager
 * singleton, and TVProgramManager supplies the current program title and the marquee content. The
 * mute toggle uses the same currentVolume and lastVolume scheme as the live-list header, with the
 * level fed in through setVolume. getVideoContainer and getStartButton hand the video area and
 * play button to the caller that places the player.
 */
package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.LiveTVManager;
import com.aldano.gamefy.logic.TVProgramManager;
import com.aldano.gamefy.server.entry.Program;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LiveTVHeadView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "LiveTVFragment";

    private ImageButton danmuButton;
    private ImageButton volumeButton;
    private ImageButton fullscreenButton;
    private ProgramMarqueeView marqueeView;

    private RelativeLayout programLayout;
    private TextView programTitle;
    private TextView programTime;
    private TextView onlineNum;

    private List<Program> programs;
    private List<Program> extraPrograms;

    private ImageView coverImage;
    private ImageButton startButton;
    private RelativeLayout videoContainer;

    private AudioManager audioManager;
    /**
     * Music-stream level read at inflate and afterwards updated only through setVolume; it decides
     * which branch the volume click takes.
     */
    private int currentVolume;
    /**
     * Last nonzero level seen by setVolume, restored when unmuting.
     */
    private int lastVolume;
    private int pendingVolume;

    private boolean started = false;

    public LiveTVHeadView(Context context) {
        super(context);
    }

    public LiveTVHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        videoContainer = (RelativeLayout) findViewById(R.id.rl_tv_video);
        coverImage = (ImageView) findViewById(R.id.iv_video_cover);
        startButton = (ImageButton) findViewById(R.id.ib_play);
        fullscreenButton = (ImageButton) findViewById(R.id.ib_fullscreen);
        programLayout = (RelativeLayout) findViewById(R.id.rl_program);
        onlineNum = (TextView) findViewById(R.id.tv_online_num);
        programTitle = (TextView) findViewById(R.id.tv_program_title);
        programTime = (TextView) findViewById(R.id.tv_program_time);
        marqueeView = (ProgramMarqueeView) findViewById(R.id.marquee_view);
        danmuButton = (ImageButton) findViewById(R.id.ib_danmu);
        volumeButton = (ImageButton) findViewById(R.id.ib_volume);

        // In the layout preview, listeners, the audio service and sizing are skipped.
        if (!isInEditMode()) {
            programLayout.setOnClickListener(this);
            danmuButton.setOnClickListener(this);
            volumeButton.setOnClickListener(this);
            coverImage.setOnClickListener(this);
            fullscreenButton.setOnClickListener(this);

            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (currentVolume > 0) {
                volumeButton.setSelected(false);
            }
            else {
                volumeButton.setSelected(true);
            }

            int screenWidth = GamefyApp.getScreenWidth();
            // Only the heights are set, e.g. a width of 720 gives 720 * 9 / 16 = 405; widths come
            // from the layout.
            int bannerHeight = screenWidth * 9 / 16;

            RelativeLayout.LayoutParams coverLayoutParams = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
            coverLayoutParams.height = bannerHeight;

            RelativeLayout.LayoutParams videoLayoutParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
            videoLayoutParams.height = bannerHeight;

            if (programs == null) {
                programs = new ArrayList<>();
            }
            if (extraPrograms == null) {
                extraPrograms = new ArrayList<>();
            }

            long totalMilliSeconds = System.currentTimeMillis();
            Date date = new Date(totalMilliSeconds);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            programTime.setText(simpleDateFormat.format(date));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_danmu: {
                LiveTVManager.ins(getContext()).danmakuClick((ImageButton) view);
            }
            break;

            case R.id.ib_volume: {
                // Muting sets the stream to 0 without the system UI. Unmuting restores lastVolume,
                // or 5 if no nonzero level was ever recorded. currentVolume itself is left for
                // setVolume to update.
                if (currentVolume > 0) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                    volumeButton.setSelected(true);
                }
                else {
                    if (lastVolume == 0) {
                        lastVolume = 5;
                    }
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, lastVolume, 0);
                    volumeButton.setSelected(false);
                }
            }
            break;

            case R.id.ib_fullscreen: {
                // Switching to fullscreen is handled entirely by the manager.
                LiveTVManager.ins(getContext()).toFullScreen();
            }
            break;
        }
    }

    public ViewGroup getVideoContainer() {
        return videoContainer;
    }

    public ImageButton getStartButton() {
        return startButton;
    }

    public void startMarquee() {
        if (marqueeView != null) {
            // The marquee starts only when the program manager has at least one content item.
            int len = TVProgramManager.ins().getContentList().size();
            if (len > 0) {
                marqueeView.start();
            }
        }
    }

    public void stopMarquee() {
        if (marqueeView != null) {
            marqueeView.stop();
        }
    }

    public void onPause() {
    }

    public void setCoverImage(String url) {
        if (coverImage != null) {
            // Loads the url into the cover, with ic_def_cover as the default; it does nothing
            // before inflation.
            ImageLoader.getInstance().loadImage(getContext(), url, R.drawable.ic_def_cover, coverImage);
        }
    }

    public void setProgramTitle(String title) {
        if (programTitle != null) {
            // A null or empty title is ignored, so the previous title stays on screen.
            if (!TextUtils.isEmpty(title)) {
                programTitle.setText(title);
            }
        }
    }

    public void setOnlineNum(int num) {
        onlineNum.setText(GamefyApp.getResString(R.string.tv_person_count) + StringUtil.formatNumber(getContext(), num));
    }

    /**
     * A nonzero volume is remembered for unmuting and clears the muted state; 0 marks the button
     * as muted.
     */
    public void setVolume(int volume) {
        currentVolume = volume;
        if (currentVolume > 0) {
            lastVolume = currentVolume;
            volumeButton.setSelected(false);
        }
        else {
            volumeButton.setSelected(true);
        }
    }

    /**
     * Unlike startMarquee, this starts the marquee without checking for content.
     */
    public void refreshProgram() {
        programTitle.setText(TVProgramManager.ins().getCurrentTitle());
        marqueeView.start();
    }

    /**
     * Updates the HH:mm clock and also refreshes the title from the current program.
     */
    public void refreshTime() {
        long totalMilliSeconds = System.currentTimeMillis();
        Date date = new Date(totalMilliSeconds);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        programTime.setText(simpleDateFormat.format(date));
        programTitle.setText(TVProgramManager.ins().getCurrentTitle());
    }
}
