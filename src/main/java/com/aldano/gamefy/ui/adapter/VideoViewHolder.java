/*
 * Binds a Video into a row that carries its own SampleCoverVideo player sized to the whole
 * display. bindVideo sets up a reused GSYVideoOptionBuilder with the thumbnail, URL, tag, position
 * and callbacks, then applies it to the player. It also wires a fullscreen button, a follow toggle
 * and a share popup; the toggle opens the login screen for users who are not logged in. The cover
 * ImageView is made in code and detached from any earlier parent on each bind so the builder can
 * take it again as the thumbnail.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.gamefy.server.net.ServerAddressManager;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.view.CircularImageView;
import com.aldano.gamefy.ui.view.SampleCoverVideo;
import com.aldano.gamefy.umeng.CustomShareBoard;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.json.JSONObject;

public class VideoViewHolder extends AdapterViewHolder {


    /**
     * Passed to the builder as the play tag, together with the row position.
     */
    public static final String playTag = "RecyclerView2List";
    protected Context context = null;





    /**
     * Created in code rather than found in the layout, and reused on every bind of this holder.
     */
    ImageView coverImage;

    SampleCoverVideo videoPlayer;
    GSYVideoOptionBuilder optionBuilder;


    private final CircularImageView avatarImage;
    private TextView nameText;
    private TextView followText;
    private RelativeLayout shareLayout;
    private final TextView titleText;
    private ProgressBar followProgress;

    public VideoViewHolder(Context ctx, View itemView) {
        super(itemView);
        this.context = ctx;
        coverImage = new ImageView(ctx);
        // One builder per holder, with its options overwritten on each bind.
        optionBuilder = new GSYVideoOptionBuilder();
        videoPlayer = (SampleCoverVideo) itemView.findViewById(R.id.video_item_player);
        titleText = (TextView) itemView.findViewById(R.id.text);


        // Sizes the player to the full display in pixels; a 1080x1920 screen gives a 1080x1920
        // player.
        videoPlayer.getLayoutParams().width = ctx.getResources().getDisplayMetrics().widthPixels;
        videoPlayer.getLayoutParams().height = ctx.getResources().getDisplayMetrics().heightPixels;
        avatarImage = (CircularImageView) itemView.findViewById(R.id.icon);
        nameText = (TextView) itemView.findViewById(R.id.name);
        followText = (TextView) itemView.findViewById(R.id.guanzhu);
        shareLayout = (RelativeLayout) itemView.findViewById(R.id.share);
        followProgress = (ProgressBar) itemView.findViewById(R.id.guanzhu_progress);
        // The spinner stays hidden until a follow or unfollow request is in flight.
        followProgress.setVisibility(View.INVISIBLE);


    }


    /**
     * Fills the row for position, which is also passed to setPlayPosition; video is dereferenced
     * at once, so it must not be null.
     */
    public void bindVideo(final int position, final Video video) {

        // Appending "" turns a null title into the text "null" instead of passing null.
        titleText.setText(video.getTitle() + "");
        nameText.setText(video.getNickname());
        ImageLoader.getInstance().loadCircleImage(context, video.getHeadpic(), avatarImage);

        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().loadImage(context, video.getCoverPic(), R.drawable.ic_def_cover, coverImage);

        // Android won't add a view that already has a parent, so the cover is detached from
        // wherever an earlier bind placed it before it goes back to the builder.
        if (coverImage.getParent() != null) {
            ViewGroup vp = (ViewGroup) (coverImage.getParent());
            vp.removeView(coverImage);
        }



        // Each bind overwrites thumbnail, URL, title, tag and position on the shared builder, and
        // build(videoPlayer) applies the whole set to this row's player.
        optionBuilder.setIsTouchWiget(false)
                .setThumbImageView(coverImage)
                .setUrl(video.getPlayUrl())
                .setVideoTitle(video.getTitle())
                .setCacheWithPlay(false)
                .setRotateViewAuto(true)
                .setLockLand(true)
                .setPlayTag(playTag)
                .setShowFullAnimation(true)
                .setNeedLockFull(true)
                .setPlayPosition(position)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        if (!videoPlayer.isIfCurrentIsFullscreen()) {
                        }
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                        // The first callback argument is cast to String and shown as the title on
                        // the current player, while the inline player hides its own title below.
                        videoPlayer.getCurrentPlayer().getTitleTextView().setText((String) objects[0]);

                    }
                }).build(videoPlayer);
        // The inline player shows neither a title nor a back button.
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        //增加全屏
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fullscreen button goes through the startFullscreen helper below.
                startFullscreen(videoPlayer);
            }
        });

        // focusS 0 gets the filled shape with white "关注" text, and 1 gets the plain shape with
        // grey "已关注"; any other value keeps the state left from an earlier bind.
        if (video.getFocusS() == 0) {
            followText.setBackgroundResource(R.drawable.shape_guanzhu);
            followText.setTextColor(Color.parseColor("#FFFFFF"));
            followText.setText("关注");
        } else if (video.getFocusS() == 1) {
            followText.setBackgroundResource(R.drawable.shape_no_guanzhu);
            followText.setTextColor(Color.parseColor("#999999"));
            followText.setText("已关注");
        }
        followText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A user who is not logged in is sent to login; no request is made and the label
                // is unchanged.
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(context);
                } else {
                    followText.setVisibility(View.INVISIBLE);
                    followProgress.setVisibility(View.VISIBLE);
                    // Reads focusS at tap time, so a follow that succeeded turns the next tap into
                    // an unfollow.
                    if (video.getFocusS() == 1) {
                        API_User.ins().cancelFollow("http", UserManager.ins().getUid(), video.getUserId(), new JsonResponseCallback() {
                            @Override
                            public boolean onJsonResponse(JSONObject rootObject, int errno, String errmsg, int currentPageth, boolean isEmpty) {
                                followText.setVisibility(View.VISIBLE);
                                followProgress.setVisibility(View.INVISIBLE);
                                // Only errno 200 changes the flag, background, color and text;
                                // anything else just shows errmsg.
                                if (errno == 200) {
                                    video.setFocusS(0);
                                    followText.setBackgroundResource(R.drawable.shape_guanzhu);
                                    followText.setTextColor(video.getFocusS() == 1 ? Color.parseColor("#999999") : Color.parseColor("#ffffff"));
                                    followText.setText(video.getFocusS() == 1 ? "已关注" : "关注");
                                    ToastUtils.showToast("取消关注成功");
                                    EventManager.ins().sendEvent(36887, 0, 0, null);
                                } else {
                                    ToastUtils.showToast(errmsg);
                                }
                                return false;
                            }
                        });
                    } else if (video.getFocusS() == 0) {
                        API_User.ins().followUser("http", UserManager.ins().getUid(), video.getUserId(), new JsonResponseCallback() {
                            @Override
                            public boolean onJsonResponse(JSONObject rootObject, int errno, String errmsg, int currentPageth, boolean isEmpty) {
                                followText.setVisibility(View.VISIBLE);
                                followProgress.setVisibility(View.INVISIBLE);
                                if (errno == 200) {
                                    // On this path the event goes out before the local state is
                                    // updated.
                                    EventManager.ins().sendEvent(36887, 0, 0, null);


                                    video.setFocusS(1);
                                    followText.setBackgroundResource(R.drawable.shape_no_guanzhu);
                                    followText.setTextColor(video.getFocusS() == 1 ? Color.parseColor("#999999") : Color.parseColor("#ffffff"));
                                    followText.setText(video.getFocusS() == 1 ? "已关注" : "关注");
                                    ToastUtils.showToast("关注成功");
                                } else {
                                    ToastUtils.showToast(errmsg);
                                }
                                return false;
                            }
                        });
                    }
                }
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is cast to AppCompatActivity, so this holder must be created with an
                // activity context.
                CustomShareBoard shareBoard = new CustomShareBoard((AppCompatActivity) context, CustomShareBoard.ShareFrom.DETAIL, video.getVideoId());
                String title = context.getString(R.string.app_name);
                // An empty or null video title falls back to the share_desc string.
                String content = TextUtils.isEmpty(video.getVideoTitle()) ? context.getString(R.string.share_desc) : video.getVideoTitle();
                String sinaContent = content + "@" + context.getString(R.string.share_prefix_sina);
                String coverUrl = "";
                // A null cover becomes an empty string, and the same value is passed for both
                // image arguments.
                if (video.getCoverPic() != null) {
                    coverUrl = video.getCoverPic();
                }
                // The share link comes from ServerAddressManager, built from the video id and 1.
                shareBoard.setContentWithImages(content, video.getNick() + " - " + context.getString(R.string.app_name), sinaContent, coverUrl, coverUrl, ServerAddressManager.getVideoShareUrl(video.getVideoId(), 1));
                shareBoard.setTargetId(1, String.valueOf(video.getVideoId()));
                shareBoard.showPopup();
            }
        });
    }

    private void startFullscreen(StandardGSYVideoPlayer videoPlayer) {
        videoPlayer.startWindowFullscreen(context, true, true);
    }
}
