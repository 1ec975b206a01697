/*
 * Binds one IVideo row in a list whose playback is run by a shared VideoPlayerController. The
 * constructor inflates a separate preview layout that holds the cover image, and it sizes the row
 * to a 375:208 ratio of the screen width. bindItem fills the texts and images and wires the follow
 * toggle and the arrow tap. It also registers the preview with the controller under the row's
 * position. A tap on the row filters the bullet comments, hands them to the player, marks the
 * position as playing and starts playback. setPlayerController has to run before bindItem, because
 * bindItem reads the controller without a null check.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.server.entry.DanMuEntry;
import com.aldano.gamefy.server.entry.IVideo;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.gamefy.ui.fragment.VideoNormalFragment;
import com.aldano.gamefy.ui.view.VideoPlayerController;
import com.aldano.gamefy.ui.widget.video.ItemGSYVideoPlayer2;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.NetUtils;
import com.aldano.library.util.StringUtil;
import com.aldano.library.util.TimeUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VideoItemViewHolder extends AdapterViewHolder {


    /**
     * Tag sent to the controller with the position, both in addVideoPlayer and in
     * setPlayPositionAndTag.
     */
    public static final String playTag = "RecyclerItemViewHolder";

    protected Context context = null;

    private VideoPlayerController playerController;
    private VideoPlayerController.Builder optionBuilder;

    private TextView titleText;
    View preLayout;
    ImageView coverImage, playButton;
    private TextView followText;
    private ProgressBar followProgress;
    private TextView nickText;
    private TextView timeText;
    private TextView playCountText;
    private ImageView avatarImage;
    private RelativeLayout itemRoot;
    FrameLayout containerLayout;
    private int coverHeight;
    private int screenWidth;
    private RelativeLayout playCountLayout;
    private View arrowView;
    private TextView commentText;
    private View bottomLine;
    private boolean showPostTime;

    public VideoItemViewHolder(Context ctx, View itemView) {
        super(itemView);
        this.context = ctx;
        // Inflated without a parent, so the preview stays detached until bindItem hands it to the
        // controller together with containerLayout.
        preLayout = LayoutInflater.from(ctx).inflate(R.layout.item_video_pre, null);
        coverImage = (ImageView) preLayout.findViewById(R.id.image);
        itemRoot = itemView.findViewById(R.id.list_item_rl);
        // Keeps the row at a 375:208 ratio of the screen width using integer math; a 1080 px wide
        // screen gives 1080*208/375 = 599 px.
        int height = GamefyApp.getScreenWidth() * 208 / 375;
        // The params type depends on the parent the root sits in, so RelativeLayout and
        // LinearLayout parents are both handled; the else branch casts without checking.
        if (itemRoot.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) (itemRoot.getLayoutParams())).height = height;
        } else {
            ((LinearLayout.LayoutParams) (itemRoot.getLayoutParams())).height = height;
        }
        followText = itemView.findViewById(R.id.guanzhu);
        followProgress = itemView.findViewById(R.id.guanzhu_progress);
        // The spinner stays hidden until a follow or unfollow request is in flight.
        followProgress.setVisibility(View.INVISIBLE);
        arrowView = itemView.findViewById(R.id.jiantou);
        avatarImage = itemView.findViewById(R.id.ri_avatar);
        playButton = (ImageView) itemView.findViewById(R.id.list_item_btn);
        containerLayout = (FrameLayout) itemView.findViewById(R.id.list_item_container);
        titleText = itemView.findViewById(R.id.tv_video_detail_list_item_title);
        playCountText = itemView.findViewById(R.id.tv_video_detail_play_num);
        playCountLayout = (RelativeLayout) itemView.findViewById(R.id.ll_video_detail_play_num);
        nickText = itemView.findViewById(R.id.tv_video_detail_list_item_nickname);
        commentText = itemView.findViewById(R.id.tv_video_detail_list_item_comment);
        timeText = itemView.findViewById(R.id.tv_video_detail_list_item_time);
        bottomLine = itemView.findViewById(R.id.bottom_line);
        screenWidth = GamefyApp.getScreenWidth();
        // Same ratio as the row height, computed in double and truncated (1080 px gives 599
        // again); it is the base size for the cover image request in bindItem.
        coverHeight = (int) (screenWidth * 1d / 375 * 208);
    }


    /**
     * Binds one row for adapter position positon, which is also the key the controller uses; a
     * null video binds nothing and leaves the old listeners in place, and listener may be null.
     */
    public void bindItem(final int positon, final IVideo video, boolean hideBottomLine, boolean isShowAvatar, final VideoNormalFragment.VideoClickListener listener) {
        if (video != null) {
            if (bottomLine != null) {
                if (hideBottomLine) {
                    bottomLine.setVisibility(View.GONE);
                } else {
                    bottomLine.setVisibility(View.VISIBLE);
                }
            }
            // isShowAvatar can only force the avatar visible; false keeps its current state, and
            // the play-state and showPostTime steps further down may still change it.
            if (avatarImage != null && isShowAvatar) {
                avatarImage.setVisibility(View.VISIBLE);
            }
            if (avatarImage != null) {
                // The query asks the image server for a 60x60 thumbnail, drawn with a corner
                // radius of 20 dp.
                ImageLoader.getInstance().loadRoundImage(context, video.getHead() + "?imageView2/1/w/60/h/60", R.drawable.ic_def_avatar_small, avatarImage, DensityUtil.dip2px(20.0F, context));
            }
            if (followText != null) {
                // focusS 0 shows "关注" in red and 1 shows "已关注" in grey; any other value keeps the
                // text and color left over from the last binding of this recycled view.
                if (video.getFocusS() == 0) {
                    followText.setTextColor(Color.parseColor("#F64446"));
                    followText.setText("关注");
                } else if (video.getFocusS() == 1) {
                    followText.setTextColor(Color.parseColor("#999999"));
                    followText.setText("已关注");
                }

                followText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The label stays hidden while the request runs so it can't be tapped
                        // again; each callback restores the label and spinner whatever errno it
                        // gets.
                        followText.setVisibility(View.INVISIBLE);
                        followProgress.setVisibility(View.VISIBLE);
                        // focusS is read at tap time, not at bind time, so it reflects the flag
                        // that an earlier callback changed on the same object.
                        if (video.getFocusS() == 1) {
                            API_User.ins().cancelFollow("http", UserManager.ins().getUid(), video.getUserId(), new JsonResponseCallback() {
                                @Override
                                public boolean onJsonResponse(JSONObject rootObject, int errno, String errmsg, int currentPageth, boolean isEmpty) {
                                    followText.setVisibility(View.VISIBLE);
                                    followProgress.setVisibility(View.INVISIBLE);
                                    // Only errno 200 flips the local flag and label; any other
                                    // errno leaves them as they were and shows the server message.
                                    if (errno == 200) {
                                        video.setFocusS(0);
                                        followText.setTextColor(video.getFocusS() == 1 ? Color.parseColor("#999999") : Color.parseColor("#F64446"));
                                        followText.setText(video.getFocusS() == 1 ? "已关注" : "关注");
                                        ToastUtils.showToast("取消关注成功");
                                        // The same event id is also sent after a successful
                                        // follow, there before the label is updated.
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
                                        EventManager.ins().sendEvent(36887, 0, 0, null);
                                        video.setFocusS(1);
                                        followText.setTextColor(video.getFocusS() == 1 ? Color.parseColor("#999999") : Color.parseColor("#F64446"));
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
                });
            }
            // Forwards the bound video to the caller's listener; with a null listener the tap does
            // nothing.
            if (arrowView != null) {
                arrowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onClick(video);
                        }
                    }
                });
            }
            if (coverImage != null) {
                // Resetting to the default cover first keeps a recycled row from showing the last
                // video's cover while the new one loads.
                coverImage.setImageResource(R.drawable.ic_def_cover);
            }
            // The row at the controller's playing position hides its avatar, counts, title and
            // duration; other rows show them. Both branches are needed because visibility persists
            // when a holder is recycled.
            if (playerController.getPlayPosition() != positon) {
                if (playCountText != null) {
                    playCountText.setVisibility(View.VISIBLE);
                }
                if (playCountLayout != null) {
                    playCountLayout.setVisibility(View.VISIBLE);
                }
                if (avatarImage != null) {
                    avatarImage.setVisibility(View.VISIBLE);
                }

                if (titleText != null) {
                    titleText.setVisibility(View.VISIBLE);
                }
                if (timeText != null) {
                    timeText.setVisibility(View.VISIBLE);
                }
            } else {
                if (avatarImage != null) {
                    avatarImage.setVisibility(View.GONE);
                }
                if (playCountText != null) {
                    playCountText.setVisibility(View.GONE);
                }
                if (playCountLayout != null) {
                    playCountLayout.setVisibility(View.GONE);
                }

                if (titleText != null) {
                    titleText.setVisibility(View.GONE);
                }
                if (timeText != null) {
                    timeText.setVisibility(View.GONE);
                }
            }
            int x, y;
            x = screenWidth;
            y = coverHeight;
            // A mobile network gets 40% of the row size and any other network gets two thirds; a
            // 1080x599 row asks for 432x239 or 720x399.
            if (NetUtils.isMobile(context)) {
                x = (int) (x * 0.4);
                y = (int) (y * 0.4);
            } else {
                x = (int) (x * (2d / 3));
                y = (int) (y * (2d / 3));
            }
            String imgUrl = video.getCoverPic() + "?imageView2/1/w/" + x + "/h/" + y;
            ImageLoader.getInstance().loadImage(context, imgUrl, R.drawable.ic_def_cover, coverImage);
            if (titleText != null) {
                titleText.setText(video.getVideoTitle());
            }
            if (playCountText != null) {
                playCountText.setText(StringUtil.formatNumber(context, video.getPlayN()) + " 次播放");
            }
            if (nickText != null) {
                nickText.setText(video.getNick());
            }
            if (commentText != null) {
                commentText.setText(StringUtil.formatNumber(context, video.getCommentN()));
            }
            if (timeText != null) {
                timeText.setText(TimeUtil.formatVideoTime3(video.getDur()));
            }
            // Runs after the play-state branch, so here the avatar is hidden even on rows that are
            // not playing, and the nickname field shows the formatted post time instead.
            if (showPostTime) {
                if (avatarImage != null) {
                    avatarImage.setVisibility(View.GONE);
                }
                if (nickText != null) {
                    nickText.setText(TimeUtil.formatInfoPostTime(video.getPostTime()));
                }
            }
            // Registers this row's preview, container and play button with the shared controller
            // on every bind, keyed by position and tag.
            playerController.addVideoPlayer(positon, preLayout, playTag, containerLayout, playButton);
            itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<DanMuEntry> list = new ArrayList<DanMuEntry>();
                    // One level of escaping is removed before parsing, unless the text is already
                    // plain JSON. Only entries whose third comma-separated field of getC() is "0"
                    // are kept. A JSONException stops the loop, but entries already added stay and
                    // playback still proceeds.
                    if (!TextUtils.isEmpty(video.getCommentStr())) {
                        String dmStr = video.getCommentStr();
                        try {
                            // Text that starts with {" is parsed as it is; other text is wrapped
                            // in quotes and read as a JSON string literal, so the raw text
                            // {\"contents\":[]} becomes {"contents":[]}.
                            JSONObject jsonObject = new JSONObject(dmStr.startsWith("{\"") ? dmStr
                                    : (String) new JSONTokener("\"" + dmStr + "\"").nextValue());
                            JSONArray array = jsonObject.optJSONArray("contents");
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    // Each array element is serialized back to text and mapped to
                                    // DanMuEntry by Gson.
                                    DanMuEntry entry = new Gson().fromJson(array.optJSONObject(i).toString(), DanMuEntry.class);
                                    // For c = "5,1,0" the third field is "0" and the entry is
                                    // kept; a null c, or one with fewer than three fields, gives a
                                    // null type and the entry is dropped.
                                    String[] parts = entry.getC() == null ? new String[0] : entry.getC().split(",");
                                    String type = parts.length > 2 ? parts[2] : null;
                                    if (TextUtils.equals(type, "0")) {
                                        list.add(entry);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    ((ItemGSYVideoPlayer2) playerController.getVideoPlayer()).bindVideo(video, list);
                    ((ItemGSYVideoPlayer2) playerController.getVideoPlayer()).setUpdateStartListener(new ItemGSYVideoPlayer2.UpdateStartListener() {
                        @Override
                        public void onPlayStarted() {
                            setInfoVisibility(View.GONE);
                        }
                    });
                    // The rebind this triggers runs on a later layout pass, after the position is
                    // set below, so the row that played before shows its overlay again and this
                    // row hides it.
                    getAdapter().notifyDataSetChanged();
                    playerController.setPlayPositionAndTag(positon, playTag);
                    // Sets the title, for example "title 3" for position 3, and the play URL on
                    // the shared builder before startPlay.
                    optionBuilder.setVideoTitle("title " + positon).setUrl(video.getPlay());
                    playerController.startPlay();
                    setInfoVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Switches the same five views that bindItem switches on play state; the nickname and comment
     * count are left alone.
     */
    public void setInfoVisibility(int visibility) {
        if (avatarImage != null) {
            avatarImage.setVisibility(visibility);
        }
        if (timeText != null) {
            timeText.setVisibility(visibility);
        }
        if (playCountText != null) {
            playCountText.setVisibility(visibility);
        }
        if (playCountLayout != null) {
            playCountLayout.setVisibility(visibility);
        }
        if (titleText != null) {
            titleText.setVisibility(visibility);
        }
    }

    /**
     * Reads getPlayNum from a Video and writes only the formatted number, without the " 次播放"
     * suffix that bindItem adds.
     */
    public void setPlayCount(Video video) {
        if (playCountText != null) {
            playCountText.setText(StringUtil.formatNumber(context, video.getPlayNum()));
        }
    }

    /**
     * Takes effect only at the next bindItem.
     */
    public void setShowPostTime(boolean showPostTime) {
        this.showPostTime = showPostTime;
    }

    /**
     * The controller and builder are shared with the other rows; bindItem and the row tap both
     * need them to be set first.
     */
    public void setPlayerController(VideoPlayerController playerController, VideoPlayerController.Builder optionBuilder) {
        this.playerController = playerController;
        this.optionBuilder = optionBuilder;
    }
}
