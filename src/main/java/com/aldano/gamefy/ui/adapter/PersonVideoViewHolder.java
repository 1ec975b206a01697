/*
 * Holds one row of a live-record video list that can play inline. The constructor inflates a
 * separate preview view with its own cover and sizes the row. bindLiveRecord fills the texts,
 * registers the preview and container with the VideoPlayerController, and wires the clicks.
 * setPlayerControls must run before bindLiveRecord, because binding reads the controller
 * immediately. Starting playback on a row hides its title, play count and duration; later binds
 * compare the row with the controller's play position to decide which row keeps them hidden.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.DanMuEntry;
import com.aldano.gamefy.server.entry.LiveRecordEntry;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.gamefy.ui.view.VideoPlayerController;
import com.aldano.gamefy.ui.widget.video.ItemGSYVideoPlayer2;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.util.NetUtils;
import com.aldano.library.util.StringUtil;
import com.aldano.library.util.TimeUtil;

import java.util.ArrayList;

public class PersonVideoViewHolder extends AdapterViewHolder {
    public static final String TAG = "RecyclerPersonItemViewHolder";
    protected Context context = null;
    View preView;
    ImageView preCover;
    ImageView itemButton;
    FrameLayout itemContainer;
    private RelativeLayout itemLayout;
    private TextView titleView;
    private TextView playNumView;
    private TextView nicknameView;
    private TextView commentView;
    private TextView timeView;
    private LinearLayout playNumLayout;
    private VideoPlayerController videoManager;
    private VideoPlayerController.Builder playerControl;
    private int screenWidth;
    private int coverHeight;
    ImageView arrowView;

    public PersonVideoViewHolder(Context context, View convertView) {
        super(convertView);
        this.context = context;
        // The preview is inflated without a parent; it is handed to the controller in
        // bindLiveRecord rather than attached here.
        preView = LayoutInflater.from(context).inflate(R.layout.item_video_pre, null);
        preCover = (ImageView) preView.findViewById(R.id.image);

        itemLayout = (RelativeLayout) convertView.findViewById(R.id.list_item_rl);
        // Row height keeps a 375:208 ratio to screen width. At 1080px wide that is 1080 * 208 /
        // 375 = 599 after integer division.
        int height = (GamefyApp.getScreenWidth() * 208) / 375;
        // The layout params type depends on the parent in the item layout, so both RelativeLayout
        // and LinearLayout params are handled. Any other type would fail the cast.
        if (itemLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) itemLayout.getLayoutParams()).height = height;
        } else {
            ((LinearLayout.LayoutParams) itemLayout.getLayoutParams()).height = height;
        }
        itemButton = (ImageView) convertView.findViewById(R.id.list_item_btn);
        itemContainer = (FrameLayout) convertView.findViewById(R.id.list_item_container);
        titleView = (TextView) convertView.findViewById(R.id.tv_video_detail_list_item_title);
        playNumView = (TextView) convertView.findViewById(R.id.tv_video_detail_play_num);
        playNumLayout = (LinearLayout) convertView.findViewById(R.id.ll_video_detail_play_num);
        nicknameView = (TextView) convertView.findViewById(R.id.tv_video_detail_list_item_nickname);
        commentView = (TextView) convertView.findViewById(R.id.tv_video_detail_list_item_comment);
        timeView = (TextView) convertView.findViewById(R.id.tv_video_detail_list_item_time);
        arrowView = (ImageView) convertView.findViewById(R.id.jiantou);
        screenWidth = GamefyApp.getScreenWidth();
        // Uses the same 375:208 ratio as the row height, but computed in floating point before
        // truncation: 1080 gives 599.04, stored as 599.
        coverHeight = (int) (screenWidth * 1.0 / 375 * 208);
    }

    public void bindLiveRecord(final int position, final LiveRecordEntry entry, boolean isSelect, final LiveVideoListAdapter.ItemClickListener listener) {
        if (entry != null) {

            // Reset to the default cover first so a recycled row never shows the previous entry's
            // image. It is replaced only when the entry has a cover URL.
            preCover.setImageResource(R.drawable.ic_def_cover);

            // Overlay texts are hidden only on the row whose position matches the controller's
            // play position. Every other row restores them, which matters because holders are
            // recycled.
            if(videoManager.getPlayPosition()!= position){
                playNumView.setVisibility(View.VISIBLE);
                if(playNumLayout != null) {
                    playNumLayout.setVisibility(View.VISIBLE);
                }
                titleView.setVisibility(View.VISIBLE);
                timeView.setVisibility(View.VISIBLE);
            }else{
                playNumView.setVisibility(View.GONE);
                if(playNumLayout != null) {
                    playNumLayout.setVisibility(View.GONE);
                }
                titleView.setVisibility(View.GONE);
                timeView.setVisibility(View.GONE);
            }

            int videoWidth = screenWidth;
            int videoHeight = coverHeight;
            if(NetUtils.isMobile(context)){
                videoWidth = (int) (videoWidth*0.4);
                videoHeight = (int) (videoHeight*0.4);
            }else{
                videoWidth = (int) (videoWidth*0.6666666666666666);
                videoHeight = (int) (videoHeight*0.6666666666666666);
            }
            if (!TextUtils.isEmpty(entry.getCoverImage())) {
                ImageLoader.getInstance().display(context, entry.getCoverImage(), R.drawable.ic_def_cover, preCover);
            }
            titleView.setText(entry.getTitle());
            playNumView.setText(StringUtil.formatNumber(context, entry.getPlayNum()));


            // nicknameView receives the formatted creation time of the entry, not a nickname.
            nicknameView.setText(TimeUtil.formatInfoPostTime(entry.getCtime()));
            commentView.setText(StringUtil.formatNumber(context, entry.getCommentNum()));
            timeView.setText(TimeUtil.formatVideoTime3(entry.getDuration()));

            // Registers this row's preview, container and play button with the controller under
            // TAG for this position.
            videoManager.addVideoPlayer(position, preView, TAG, itemContainer, itemButton);

            // On tap, the player gets this entry and an empty DanMuEntry list, all rows are
            // refreshed, and the controller records this position under TAG. The URL is then set
            // and playback starts, and finally the overlay texts on this row are hidden.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ItemGSYVideoPlayer2) videoManager.getVideoPlayer()).bindVideo(entry,new ArrayList<DanMuEntry>());
                    getAdapter().notifyDataSetChanged();
                    videoManager.setPlayPositionAndTag(position, TAG);
                    playerControl.setVideoTitle("title " + position).setUrl(entry.getPlayUrl());
                    videoManager.startPlay();
                    setItemsVisibility(View.GONE);
                }
            });
            // The arrow hands the entry to the listener instead of playing inline; with a null
            // listener the tap does nothing.
            arrowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onEntryClick(entry);
                    }
                }
            });
        }
    }

    /**
     * Shows or hides the four overlay views together. playNumLayout is null-checked because
     * findViewById may not have found it in the item layout.
     */
    public void setItemsVisibility(int visibility) {
        timeView.setVisibility(visibility);
        playNumView.setVisibility(visibility);
        if(playNumLayout != null) {
            playNumLayout.setVisibility(visibility);
        }
        titleView.setVisibility(visibility);
    }

    /**
     * Replaces only the play count text, without rebinding the rest of the row.
     */
    public void setPlayNum(Video entry) {
        playNumView.setText(StringUtil.formatNumber(context, entry.getPlayNum()));
    }

    /**
     * Stores the controller and its builder. bindLiveRecord and its click handler use both, so
     * this must be called before binding.
     */
    public void setPlayerControls(VideoPlayerController videoManager, VideoPlayerController.Builder playerControl) {
        this.videoManager = videoManager;
        this.playerControl = playerControl;
    }

}
