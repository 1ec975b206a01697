/*
 * Binds topic entries into list cells, each showing a game icon, name, slogan, score, and either
 * an inline video player or a picture. The constructor fixes one content height from the screen
 * width, and bindTopic applies it to the frame and to the video view or picture on every bind.
 * Cells with show type 2 configure a video player through a builder tagged with the list position.
 * Other cells load a picture sized to the network type and open a preview on tap. A tap elsewhere
 * on the cell opens the game's detail screen.
 */
package com.aldano.gamefy.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.ImageInfo;
import com.aldano.gamefy.server.entry.TopicEntry;
import com.aldano.gamefy.ui.activity.GameDetailActivity2;
import com.aldano.gamefy.ui.activity.PicPreviewActivity;
import com.aldano.gamefy.ui.view.StartProgressCustomView;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.aldano.gamefy.ui.widget.video.EmptyVideoCallBack;
import com.aldano.gamefy.ui.widget.video.NoAudioNoneVideoView;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.util.NetUtils;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.StringUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SpecialTopicAdapter extends BaseRecyclerAdapter<TopicEntry.Topic, SpecialTopicAdapter.TopicViewHolder> {
    private Context context;
    /**
     * Computed once in the constructor from the screen width at that moment.
     */
    private int contentWidth = 0;
    /**
     * Derived from contentWidth in the constructor and reused as the height of the frame, the
     * video and the picture.
     */
    private int contentHeight = 0;
    /**
     * Hex color without the leading '#'. bindTopic prepends it before Color.parseColor, which
     * throws on a malformed value.
     */
    private String bgColor = "eeeeee";

    public SpecialTopicAdapter(Context context, List<TopicEntry.Topic> dataList) {
        super(dataList);
        this.context = context;
        // Screen width minus 26 dip in pixels. For example, on a 1080 px screen where 26 dip is 78
        // px, this gives 1002.
        contentWidth = GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(26, context);
        // About 0.56 of the width, truncated: 1002 * 0.56 = 561.12 becomes 561.
        contentHeight = (int) (contentWidth * 0.56);
    }

    /**
     * Affects only cells bound after the call, since the divider color is applied inside
     * bindTopic.
     */
    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TopicViewHolder viewHolder = new TopicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_special_topic, null));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(TopicViewHolder holder, int position, TopicEntry.Topic data) {
        bindTopic(holder, position, data);
    }

    /**
     * A null topic leaves the holder's views as they were from any earlier bind.
     */
    public void bindTopic(final TopicViewHolder holder, int position, final TopicEntry.Topic topic) {
        if (topic != null) {
            // Hides the divider only under the last cell. The else branch restores it because a
            // recycled holder may still be GONE from a previous last position.
            if (position == getDataList().size() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            holder.divider.setBackgroundColor(Color.parseColor("#" + bgColor));
            // Changes the frame's layout params in place to full width and the fixed content
            // height.
            LinearLayout.LayoutParams showLp = (LinearLayout.LayoutParams) holder.contentFrame.getLayoutParams();
            showLp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            showLp.height = contentHeight;
            // Appends a query with w 50 and h 50 to the icon URL and rounds the icon with a 1 dip
            // radius.
            ImageLoader.getInstance().loadRoundImage(context, topic.getIcon() + "?imageView2/1/w/50/h/50", R.drawable.ic_def_game, holder.gameIcon, DensityUtil.dipToPx(1, context));
            holder.nameText.setText(topic.getName());
            holder.gameDescText.setText(topic.getSolganDesc());
            // A score below the topic's minimum shows the small-score text instead of the number
            // and stars. Both branches set both visibilities so recycled cells stay consistent.
            if (topic.getScore() < topic.getMin_score()) {
                holder.littleScoreText.setVisibility(View.VISIBLE);
                holder.scoreLayout.setVisibility(View.GONE);
            } else {
                holder.littleScoreText.setVisibility(View.GONE);
                holder.scoreLayout.setVisibility(View.VISIBLE);
                // An exact 10.0 is written as "10"; every other score goes through
                // StringUtil.formatScore.
                if (topic.getScore() == 10.0) {
                    holder.scoreText.setText("10");
                } else {
                    holder.scoreText.setText(StringUtil.formatScore(topic.getScore()));
                }
                holder.startProgress.setStarSize(11, 3);
                holder.startProgress.setScore(topic.getScore());
            }

            // Show type 2 selects the inline video; any other value falls through to the picture
            // branch.
            if (topic.getShow_type() == 2) {
                //展示视频
                holder.videoView.setVisibility(View.VISIBLE);
                holder.picImage.setVisibility(View.GONE);
                holder.videoView.setTopic(topic);
                FrameLayout.LayoutParams videoLp = (FrameLayout.LayoutParams) holder.videoView.getLayoutParams();
                videoLp.width = FrameLayout.LayoutParams.MATCH_PARENT;
                videoLp.height = contentHeight;
                // A null or empty play URL becomes an empty string before reaching the builder.
                String url = TextUtils.isEmpty(topic.getPlay_url()) ? "" : topic.getPlay_url();
                // Tags the player with "topic" plus the list position and caches to
                // GamefyApp.cacheDir while playing. Fullscreen uses the enlarge and shrink icons
                // given here.
                GSYVideoOptionBuilder sBuilder = new GSYVideoOptionBuilder()
                        .setIsTouchWiget(true)
                        .setUrl(url)
                        .setVideoTitle(topic.getTitle())
                        .setCacheWithPlay(true)
                        .setCachePath(new File(GamefyApp.cacheDir))
                        .setRotateViewAuto(true)
                        .setLockLand(true)
                        .setShowFullAnimation(false)
                        .setPlayTag("topic")
                        .setNeedLockFull(true)
                        .setRotateWithSystem(false).setPlayPosition(position)
                        .setEnlargeImageRes(R.drawable.ic_video_tofullscreen)
                        .setShrinkImageRes(R.drawable.ic_video_toembedd)
                        .setVideoAllCallBack(new EmptyVideoCallBack() {
                            @Override
                            public void onClickStartIcon(String url, Object... objects) {
                                super.onClickStartIcon(url, objects);
                            }

                            @Override
                            public void onPrepared(String url, Object... objects) {
                                super.onPrepared(url, objects);
                                // Waits 100 ms after preparation, then, if this view reports
                                // muted, asks the shared GSYVideoManager to mute playback.
                                holder.itemView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (holder.videoView.isMuted()) {
                                            GSYVideoManager.instance().setNeedMute(true);
                                        }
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

                        });
                // Applies every option above to this holder's video view. It runs on each bind, so
                // a recycled holder is reconfigured for the new topic.
                sBuilder.build(holder.videoView);
                holder.videoView.getCoverImageView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the current playback position on the topic when the cover is
                        // tapped.
                        topic.setPosition(holder.videoView.getCurrentPositionWhenPlaying());
                    }
                });
                // The cover falls back to the icon when the topic has no picture.
                holder.videoView.loadCover(TextUtils.isEmpty(topic.getPic()) ? topic.getIcon() : topic.getPic());
                holder.videoView.hideVoiceButton();

            } else {
                //展示图片
                holder.videoView.setVisibility(View.GONE);
                holder.picImage.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams picLp = (RelativeLayout.LayoutParams) holder.picImage.getLayoutParams();
                picLp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                picLp.height = contentHeight;

                // Request size for the picture is about two thirds of screen width and content
                // height, or 0.4 of each on a mobile connection. For example, 1080 by 561 on
                // mobile gives 432 by 224 after truncation.
                int width = GamefyApp.getScreenWidth();
                int height = contentHeight;
                int nw = (int) (width * 0.6666666666666666);
                int nh = (int) (height * 0.6666666666666666);
                if (NetUtils.isMobile(context)) {
                    nw = (int) (width * 0.4);
                    nh = (int) (height * 0.4);
                }
                // Appends the computed size to the picture URL as w and h segments, with
                // ic_def_cover as the placeholder.
                ImageLoader.getInstance().loadImage(context, topic.getPic() + "?imageView2/1/w/" + nw + "/h/" + nh, R.drawable.ic_def_cover, holder.picImage);
                holder.picImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The preview gets a one-item list holding the full picture URL and opens
                        // at index 0.
                        List<com.aldano.gamefy.server.entry.ImageInfo> mImageInfos = new ArrayList<>();
                        ImageInfo info = new ImageInfo();
                        info.setBigImageUrl(topic.getPic());
                        mImageInfos.add(info);

                        Intent intent = new Intent(context, PicPreviewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("IMAGE_INFO", (Serializable) mImageInfos);
                        bundle.putInt("CURRENT_ITEM", 0);
                        intent.putExtras(bundle);
                        // The context must be an Activity, because the next line casts it to turn
                        // off the transition animation.
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(0, 0);
                    }
                });
            }
            // Set on every bind, so the listener refers to the topic now in the holder. Taps on
            // the picture go to its own listener instead.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the game detail screen for the topic's gid.
                    GameDetailActivity2.start(context, topic.getGid(), 0);
                }
            });
        }
    }

    /**
     * Looks up every view of cell_special_topic once per holder so bindTopic can reuse them.
     */
    class TopicViewHolder extends BaseRecyclerViewHolder {
        FrameLayout contentFrame;
        RelativeLayout contentWrap;
        NoAudioNoneVideoView videoView;
        ImageView picImage;
        View divider;
        ImageView gameIcon;
        TextView nameText;
        TextView littleScoreText;
        LinearLayout scoreLayout;
        StartProgressCustomView startProgress;
        TextView scoreText;
        TextView gameDescText;

        public TopicViewHolder(View itemView) {
            super(itemView);
            contentFrame = (FrameLayout) itemView.findViewById(R.id.fl_content);
            divider = itemView.findViewById(R.id.line);
            videoView = (NoAudioNoneVideoView) itemView.findViewById(R.id.video_view);
            contentWrap = (RelativeLayout) itemView.findViewById(R.id.contentWrap);
            picImage = (ImageView) itemView.findViewById(R.id.iv_pic);
            gameIcon = (ImageView) itemView.findViewById(R.id.img_game_icon);
            nameText = (TextView) itemView.findViewById(R.id.txt_name);
            littleScoreText = (TextView) itemView.findViewById(R.id.txt_little_score);
            scoreLayout = (LinearLayout) itemView.findViewById(R.id.ll_score);
            startProgress = (StartProgressCustomView) itemView.findViewById(R.id.customStart);
            scoreText = (TextView) itemView.findViewById(R.id.txt_score);
            gameDescText = (TextView) itemView.findViewById(R.id.txt_game_des);
        }
    }
}
