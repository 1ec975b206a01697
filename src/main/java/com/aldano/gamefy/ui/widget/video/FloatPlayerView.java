/*
 * Wraps a FloatVideoView for a floating window that plays a live room. setLive stores the room and
 * asks API_Live for its RTMP play URL. rtmpCallback then writes that URL into the stored Live,
 * sets up the player with it and the room title, and starts playback half a second later. The back
 * button releases the media player and dismisses the floating window. The pause, resume and
 * release calls pass through to the player or to GSYVideoManager.
 */
package com.aldano.gamefy.ui.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.aldano.gamefy.server.api.API_Live;
import com.aldano.gamefy.server.entry.Live;
import com.aldano.gamefy.utils.floatUtil.FloatWindowHelper;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.WeakHandler;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import org.json.JSONObject;

public class FloatPlayerView extends FrameLayout{

    FloatVideoView videoView;
    
    Live live;

    /**
     * Acts only on code 200 with a JSON body, and only after setLive has stored a Live; any other
     * response leaves the player untouched.
     */
    JsonResponseCallback rtmpCallback=new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int code, String info, int id, boolean b) {
            if(code==200 && jsonObject!=null ){
                String rtmp_url= jsonObject.optString("rtmpPlayUrl");
                if(live!=null){
                    live.setRtmpPlayUrl(rtmp_url);
                    videoView.setUp(rtmp_url,false,live.getTitle());
                    WeakHandler handler = new WeakHandler();
                    // WeakHandler posts the start 500 ms after setUp rather than running it in the
                    // same call.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            videoView.startPlayLogic();
                        }
                    },500);
                }
            }
            return false;
        }
    };

    public FloatPlayerView(Context context) {
        super(context);
        initView();
    }

    public FloatPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FloatPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        videoView = new FloatVideoView(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        addView(videoView, lp);
        videoView.setIsTouchWiget(false);
        // Closing from the floating window releases the shared media player before the window is
        // dismissed.
        videoView.getBackButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GSYVideoManager.instance().releaseMediaPlayer();
                FloatWindowHelper.dismiss();
            }
        });
    }

    public void setLive(Live live){
        if(live!=null){
            // Stored before the request so the callback can update this room. A null live is
            // ignored and the previous one is kept.
            this.live=live;
            API_Live.ins().getRtmpPlayUrl("http",String.valueOf(live.getRoomid()),rtmpCallback);
        }
    }
    
    public void pauseVideo(){
        videoView.onVideoPause();
    }
    public void resumeVideo(){
        videoView.onVideoResume();
    }
    
    public void releaseVideos(){
        videoView.setVideoAllCallBack(null);
        GSYVideoManager.releaseAllVideos();
    }
}
