/*
 * Plays a local video file in a VideoView, showing a start icon while paused, and reports back and
 * next taps as events. onCreateView inflates once and, if arguments exist, starts the file named
 * under "path". playVideo can also be called later to switch files, and it records the path sent
 * with event 36865. Tapping the video or background toggles play and pause, onPause pauses, and
 * the completion listener shows the icon when playback ends.
 */
package com.aldano.gamefy.ui.fragment;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.aldano.gamefy.R;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.runtime.event.EventManager;

import java.io.File;

/**
 *  视频预览
 */

public class VideoPreviewFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Cached root view, so views are bound and the argument video is started only on the first
     * onCreateView call.
     */
    private View rootView;
    private  VideoView videoView;
    private ImageView startIcon;
    private String path;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(rootView==null) {
            rootView = inflater.inflate(R.layout.fragment_video_select_pre, null);
            videoView=rootView.findViewById(R.id.video_view);
            startIcon=rootView.findViewById(R.id.iv_start);
            rootView.findViewById(R.id.iv_back).setOnClickListener(this);
            rootView.findViewById(R.id.tv_next).setOnClickListener(this);
            videoView.setOnClickListener(this);
            rootView.findViewById(R.id.rl_background).setOnClickListener(this);
            if(getArguments()!=null){
                // Needs a non-null "path" string, since playVideo builds a File from it.
                playVideo(getArguments().getString("path"));
            }
        }
        return rootView;

    }

    /**
     * Has to run after onCreateView has bound videoView and startIcon. Each call sets a new
     * completion listener, loads the file as a file Uri and starts it with the icon hidden.
     */
    public void playVideo(String videoPath) {
        this.path=videoPath;
        videoView.setOnCompletionListener(new CompletionListener());
        videoView.setVideoURI(Uri.fromFile(new File(videoPath)));
        startIcon.setVisibility(View.GONE);
        videoView.start();

    }
    @Override
    public void onPause() {
        super.onPause();
        // Pauses only while playing and shows the icon, so a later tap on the video resumes it.
        if(videoView.isPlaying()){
            videoView.pause();
            startIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                EventManager.ins().sendEvent(36864,0,0,null);
                break;
            case R.id.tv_next:
                // Sends the path from the last playVideo call; it is null if no video was ever
                // played.
                EventManager.ins().sendEvent(36865,0,0,path);
                break;
            case R.id.video_view:
            case R.id.rl_background:
                // Toggles playback and keeps the icon in step: visible when paused, hidden while
                // playing.
                if(videoView.isPlaying()){
                    videoView.pause();
                    startIcon.setVisibility(View.VISIBLE);
                }else{
                    videoView.start();
                    startIcon.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Shows the start icon at the end of playback, so a tap on the video starts it again.
     */
    class CompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            startIcon.setVisibility(View.VISIBLE);
        }
    }
}
