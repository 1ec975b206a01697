/*
 * Binds one replayable match entry into a list row and connects that row to a shared inline video
 * player. bindItem sizes the card and video area from the screen width, then fills the news
 * flipper, the subtitle tags, both teams' names, logos, ranks and score images, the title and the
 * duration. It also registers the cover with the VideoPlayerController. The play button starts
 * inline playback and then calls loadVideoDetail, whose response is parsed into comment entries
 * that a progress listener pushes as danmaku. Tapping a headline or the content strip goes through
 * startLive, which opens LiveActivity and tears down inline playback. setVideoControllers must run
 * before any click handler fires, because those paths use videoController and videoTitleSetter
 * without a null check.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.MatchListLiveManager;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Team;
import com.aldano.gamefy.server.entry.DanMuEntry;
import com.aldano.gamefy.server.entry.Danmu;
import com.aldano.gamefy.server.entry.Live;
import com.aldano.gamefy.server.entry.MatchDanMu;
import com.aldano.gamefy.server.entry.MatchLiveInfo;
import com.aldano.gamefy.server.entry.TeamVideo;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.activity.LiveActivity;
import com.aldano.gamefy.ui.activity.MatchTeamDetailActivity;
import com.aldano.gamefy.ui.view.VideoPlayerController;
import com.aldano.gamefy.ui.widget.video.VideoDetailMatchVideoView;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * for list item
 */
public class MatchItemViewHolder extends AdapterViewHolder {

    /**
     * Serves both as the HTTP request tag that loadVideoDetail cancels and as the play tag given
     * to the controller. Every instance shares this value.
     */
    public static final String TAG = "MatchRecyclerItemViewHolder";

    private LinearLayoutManager listLayoutManager;
    private LinearLayoutManager teamLayoutManager;
    private LinearLayoutManager rankLayoutManager;
    private LinearLayoutManager qiuqiuLayoutManager;

    private MatchRecentAdapter videoListAdapter;

    private WrapRecyclerView recyclerView;

    /**
     * Created in code rather than found in the layout, and handed to the controller as the cover
     * view for this position.
     */
    ImageView coverImage;
    FrameLayout listItemContainer;
    ImageView listItemButton;

    private final LinearLayout tagsLayout;
    private final RelativeLayout subtitleLayout;
    private final ImageView matchResultImage;
    private final LinearLayout contentLayout;
    private final ImageView recentLeftImage;
    private final ImageView recentRightImage;
    private final TextView matchTimeText;
    private final TextView lookNumText;
    private final ImageView team1LogoImage;
    private final ImageView team2LogoImage;
    private final TextView team1RankText;
    private final TextView team2RankText;
    private final RelativeLayout titleLayout;
    private final ImageView titleStatusImage;
    private final TextView titleDesText;
    private final TextView titleContentText;
    private final RelativeLayout videoLayout;
    private final TextView rightNameText;
    private final TextView leftNameText;
    private final RelativeLayout zixunLayout;
    private final ViewFlipper newsFlipper;
    private final CardView videoCard;
    private final LinearLayout qiuqiuLayout;
    private final WrapRecyclerView qiuqiuRecycler;

    /**
     * Null until setVideoControllers is called. bindItem skips registration while it is null, but
     * the click paths dereference it directly.
     */
    private VideoPlayerController videoController;
    private VideoPlayerController.Builder videoTitleSetter;


    protected Context context = null;
    /**
     * Read once at construction. Every size set in bindItem is derived from it.
     */
    private final int screenWidth;

    public MatchItemViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        coverImage = new ImageView(context);
        listItemContainer = itemView.findViewById(R.id.list_item_container);
        listItemButton = itemView.findViewById(R.id.list_item_btn);
        tagsLayout = itemView.findViewById(R.id.content);
        subtitleLayout = itemView.findViewById(R.id.zixun_rel1);
        matchResultImage = itemView.findViewById(R.id.match_result);
        contentLayout = itemView.findViewById(R.id.ll_content);
        recentLeftImage = itemView.findViewById(R.id.recent_left);
        recentRightImage = itemView.findViewById(R.id.recent_right);
        matchTimeText = itemView.findViewById(R.id.match_time);
        lookNumText = itemView.findViewById(R.id.look_num);
        team1LogoImage = itemView.findViewById(R.id.match_im1);
        team2LogoImage = itemView.findViewById(R.id.match_im2);
        team1RankText = itemView.findViewById(R.id.match_rank1);
        team2RankText = itemView.findViewById(R.id.match_rank2);
        titleLayout = itemView.findViewById(R.id.title_ll);
        titleStatusImage = itemView.findViewById(R.id.title_status);
        titleDesText = itemView.findViewById(R.id.title_des);
        titleContentText = itemView.findViewById(R.id.title_content);
        videoLayout = itemView.findViewById(R.id.video_rel);
        rightNameText = itemView.findViewById(R.id.match_right_name);
        leftNameText = itemView.findViewById(R.id.match_left_name);
        zixunLayout = itemView.findViewById(R.id.zixun_rel);
        newsFlipper = itemView.findViewById(R.id.viewflipper);
        videoCard = itemView.findViewById(R.id.video_card);
        qiuqiuLayout = itemView.findViewById(R.id.ll_qiuqiu);
        qiuqiuRecycler = itemView.findViewById(R.id.rv_qiqiu);
        screenWidth = GamefyApp.getScreenWidth();
    }

    /**
     * Returns at once for a null entry. A recycled holder can carry an earlier entry's views, so
     * each section below either rebuilds or resets its views before showing new data.
     */
    public void bindItem(final int position, final TeamVideo.CReviewListEntity entry, boolean showTitle, final MatchVideoAdapter adapter, RecyclerView.RecycledViewPool ryPool, ArrayList<MatchLiveInfo.MSCountEntity> listBots, VideoDetailMatchVideoView setVideo) {
        if (entry == null) return;
        // The card is the screen width minus 20dp, at a 352:207 aspect. With a 1080px screen and
        // density 3, 20dp is 60px, giving a width of 1020 and a height of 1020*207/352 = 599 after
        // integer division.
        videoCard.getLayoutParams().width = screenWidth - PhoneUtil.dip2px(context, 20);
        videoCard.getLayoutParams().height = (screenWidth - PhoneUtil.dip2px(context, 20)) * 207 / 352;

        videoLayout.getLayoutParams().width = screenWidth - PhoneUtil.dip2px(context, 20);
        videoLayout.getLayoutParams().height = (screenWidth - PhoneUtil.dip2px(context, 20)) * 207 / 352;

        // Full width, at a 375:49 aspect. A 1080px screen gives a height of 1080*49/375 = 141.
        contentLayout.getLayoutParams().width = screenWidth;
        contentLayout.getLayoutParams().height = screenWidth * 49 / 375;


        if (entry.getNews() != null && entry.getNews().size() != 0) {
            // Without clearing, the headlines from earlier bindings of this recycled holder would
            // pile up in the flipper.
            newsFlipper.removeAllViews();
            for (int i = 0; i < entry.getNews().size(); i++) {
                TextView textView = new TextView(context);
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setText(entry.getNews().get(i).getTitle());
                newsFlipper.addView(textView);
                // Each headline opens the same live room for the whole entry, not a page for that
                // news item.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startLive(entry, adapter);
                    }
                });
            }
            zixunLayout.setVisibility(View.VISIBLE);
        } else {
            zixunLayout.setVisibility(View.GONE);
        }


        // TextUtils.isEmpty also treats null as empty, so a missing subtitle hides the tag row.
        if (TextUtils.isEmpty(entry.getSubtitle())) {
            subtitleLayout.setVisibility(View.GONE);
        } else {
            subtitleLayout.setVisibility(View.VISIBLE);
            // Tags are comma-separated. "A,B" gives two tags, "A,,B" gives an empty middle tag,
            // and trailing empty pieces are dropped by String.split.
            String[] tags = entry.getSubtitle().split(",");
            tagsLayout.removeAllViews();
            for (int i = 0; i < tags.length; i++) {
                TextView tagText = new TextView(context);
                tagText.setSingleLine(true);
                tagText.setTextColor(Color.parseColor("#F8683C"));
                tagText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                tagText.setBackgroundResource(R.drawable.shape_f8653b);
                tagText.setPadding(PhoneUtil.dip2px(context, 7), PhoneUtil.dip2px(context, 2), PhoneUtil.dip2px(context, 7), PhoneUtil.dip2px(context, 2));
                tagText.setGravity(Gravity.CENTER);
                tagText.setText(tags[i]);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Every tag gets a 13dp left margin, the first one included.
                params.setMargins(PhoneUtil.dip2px(context, 13), 0, 0, 0);
                tagsLayout.addView(tagText, params);
            }
        }

        //==========================================================================================近期状况
        if (entry.getTeam_info() != null && entry.getTeam_info().size() > 1) {
            leftNameText.setText(entry.getTeam_info().get(0).getTeam_name());
            rightNameText.setText(entry.getTeam_info().get(1).getTeam_name());
            // The score picks a drawable by name, so a score of 3 looks up match_count_right_3.
            // getIdentifier returns 0 when no such drawable exists, and setBackgroundResource(0)
            // then clears the background.
            int drawableResourceId1 = context.getResources().getIdentifier("match_count_right_" + entry.getTeam_info().get(0).getScore(), "drawable", context.getPackageName());
            int drawableResourceId2 = context.getResources().getIdentifier("match_count_right_" + entry.getTeam_info().get(1).getScore(), "drawable", context.getPackageName());
            recentLeftImage.setBackgroundResource(drawableResourceId1);
            recentRightImage.setBackgroundResource(drawableResourceId2);
            matchResultImage.setBackgroundResource(R.drawable.match_count_maohao);

            ImageLoader.getInstance().display(context, entry.getTeam_info().get(0).getTeam_logo(),
                    R.drawable.ic_def_cover, team1LogoImage);
            ImageLoader.getInstance().display(context, entry.getTeam_info().get(1).getTeam_logo(),
                    R.drawable.ic_def_cover, team2LogoImage);
            // Appending an empty string turns the rank into text before it reaches setText.
            team1RankText.setText(entry.getTeam_info().get(0).getTeam_rank() + "");
            team2RankText.setText(entry.getTeam_info().get(1).getTeam_rank() + "");
        } else {
            // Resets every team view to blank names, score 0 and zero ranks, so a recycled holder
            // does not keep a previous entry's teams.
            leftNameText.setText("");
            rightNameText.setText("");
            int drawableResourceId1 = context.getResources().getIdentifier("match_count_right_" + 0, "drawable", context.getPackageName());
            int drawableResourceId2 = context.getResources().getIdentifier("match_count_right_" + 0, "drawable", context.getPackageName());
            recentLeftImage.setBackgroundResource(drawableResourceId1);
            recentRightImage.setBackgroundResource(drawableResourceId2);
            matchResultImage.setBackgroundResource(R.drawable.match_count_maohao);

            ImageLoader.getInstance().display(context, "",
                    R.drawable.ic_def_cover, team1LogoImage);
            ImageLoader.getInstance().display(context, "",
                    R.drawable.ic_def_cover, team2LogoImage);
            team1RankText.setText("0");
            team2RankText.setText("0");
        }
        // Every row bound here is labelled as a replay with the grey tip, whatever the entry
        // holds.
        lookNumText.setText(entry.getPlay_num() + "");
        titleStatusImage.setBackgroundResource(R.drawable.match_tip_grey);
        titleDesText.setText("回看");


        // The team pair is appended only when both names are non-empty. For example, en_name "LPL"
        // with teams "X" and "Y" gives "LPL X VS Y".
        if (entry.getTeam_info() == null || entry.getTeam_info().size() <= 1 || TextUtils.isEmpty(entry.getTeam_info().get(0).getTeam_name())
                || TextUtils.isEmpty(entry.getTeam_info().get(1).getTeam_name())) {
            titleContentText.setText(entry.getEn_name());
        } else {
            titleContentText.setText(entry.getEn_name() + " " + entry.getTeam_info().get(0).getTeam_name() + " VS " + entry.getTeam_info().get(1).getTeam_name());
        }
        // An empty or null duration is parsed as "0" rather than passed to Long.parseLong as
        // empty.
        matchTimeText.setText("" + TimeUtil.formatDuration1(Long.parseLong(TextUtils.isEmpty(entry.getDuration()) ? "0" : entry.getDuration())));

        // Restores the title and duration that the play click hides, unless this position is the
        // one currently playing. A play position of -1 means no row is playing.
        if (videoController != null && (videoController.getPlayPosition() == -1 || videoController.getPlayPosition() != position)) {
            titleLayout.setVisibility(View.VISIBLE);
            matchTimeText.setVisibility(View.VISIBLE);
        }
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().display(context, entry.getHar_pic(),
                R.drawable.ic_def_cover, coverImage);

        // Registers this position's cover, container and button with the controller under TAG, so
        // the controller can swap the player into this row.
        if (videoController != null) {
            videoController.addVideoPlayer(position, coverImage, TAG, listItemContainer, listItemButton);
        }
        //点击播放
        listItemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GSYVideoManager.instance().setNeedMute(false);//设置非静音
                if (TextUtils.isEmpty(entry.getPlay_url())) {
                    ToastUtils.showYuyueToast(context, "暂无视频信息");
                } else {
                    matchTimeText.setVisibility(View.GONE);
                    // Builds the Video shown by the player's detail view. A vid that does not
                    // parse as an integer becomes 0.
                    Video video = new Video();
                    video.setTitle(entry.getEn_name());
                    video.setHarPic(entry.getHar_pic() + "");
                    video.setPlayNum(Integer.parseInt(entry.getPlay_num()));
                    video.setSmallLogo("");
                    video.setRoomId(entry.getId());

                    video.setTags("回看");
                    try {
                        video.setVid(Integer.parseInt(entry.getVid()));
                    } catch (Exception e) {
                        video.setVid(0);
                    }
                    ((VideoDetailMatchVideoView) videoController.getVideoPlayer())
                            .setVideo(video);
                    // notifyDataSetChanged only schedules a rebind. By the time other rows rebind,
                    // setPlayPositionAndTag below has recorded this position, so they see a
                    // different play position and bring back their own title and duration.
                    getAdapter().notifyDataSetChanged();
                    videoController.setPlayPositionAndTag(position, TAG);
                    // The player title is the literal "title " plus the position, for example
                    // "title 3". The URL is the entry's play_url.
                    videoTitleSetter.setVideoTitle("title " + position)
                            .setUrl(entry.getPlay_url());
                    videoController.startPlay();
                    listItemButton.setVisibility(View.GONE);
                    titleLayout.setVisibility(View.GONE);

                    // An empty vid is written back to the entry as "0". A non-numeric vid still
                    // fails parseInt and falls through to loadVideoDetail(0).
                    if (TextUtils.isEmpty(entry.getVid())) {
                        entry.setVid("0");
                    }

                    try {
                        loadVideoDetail(Integer.parseInt(entry.getVid()));
                    } catch (NumberFormatException e) {
                        loadVideoDetail(0);
                    }
                    DLOG.e("listItemBtn   setOnClickListener");
                }
            }
        });

        // Tapping the content strip opens the live room, the same as tapping a headline.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLive(entry, adapter);
            }
        });
        team1LogoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores the tap unless two teams exist, then opens the team page with team_id
                // and season_id parsed as integers.
                if (entry.getTeam_info() == null || entry.getTeam_info().size() <= 1) return;
                MatchTeamDetailActivity.startActivity(context, Integer.parseInt(entry.getTeam_info().get(0).getTeam_id()), Integer.parseInt(entry.getSeason_id()), entry.getTeam_info().get(0).getTeam_name());
            }
        });
        team2LogoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entry.getTeam_info() == null || entry.getTeam_info().size() <= 1) return;
                MatchTeamDetailActivity.startActivity(context, Integer.parseInt(entry.getTeam_info().get(1).getTeam_id()), Integer.parseInt(entry.getSeason_id()), entry.getTeam_info().get(1).getTeam_name());
            }
        });
    }

    /**
     * With no play_url it only shows a toast. Otherwise it leaves the current room in
     * MatchListLiveManager, opens LiveActivity for this entry and then stops inline playback.
     */
    private void startLive(TeamVideo.CReviewListEntity entry, MatchVideoAdapter adapter) {
        //放开视频直播间
        if (TextUtils.isEmpty(entry.getPlay_url())) {
            ToastUtils.showYuyueToast(context, "暂无视频信息");
        } else {
            MatchListLiveManager.ins(context).exitRoom();
            Live live = new Live();
            live.setResultid(Integer.parseInt(entry.getId()));
            live.setRoomid(entry.getVid());
            live.setVid(entry.getVid());
            live.setRtmpPlayUrl(entry.getPlay_url());
            try {
                // If building the extras throws, for example when team_info is null or holds fewer
                // than two entries, the activity is still started with blank team, season and name
                // extras and no news.
                LiveActivity.start(context, live, true, false, entry.getGame_id() + "", entry.getTeam_info().get(0).getTeam_id(), entry.getTeam_info().get(1).getTeam_id(), entry.getSeason_id(), entry.getEn_name(), new Gson().toJson(entry.getNews()));
            } catch (Exception e) {
                LiveActivity.start(context, live, true, false, entry.getGame_id() + "", "", "", "", "", null);
            }
            titleLayout.setVisibility(View.VISIBLE);
            // Pauses the global player, hides the small window, pauses and releases the inline
            // player, and marks no row as playing.
            GSYVideoManager.onPause();
            videoController.getVideoPlayer().hideSmallVideo();
            videoController.getVideoPlayer().onVideoPause();
            videoController.releaseVideoPlayer();
            // bindItem reads -1 at its play-position check, so every row shows its title again
            // after the notify below.
            videoController.setPlayPositionAndTag(-1, TAG);
            adapter.notifyDataSetChanged();
            GSYVideoManager.instance().setNeedMute(false);//设置非静音
        }
    }


    // Simulates a tap on this item's play button.
    public void performPlayClick() {
        // Simulates a tap, so it runs the full play path in bindItem's listener and needs the same
        // set-up.
        if (listItemButton != null) {
            listItemButton.performClick();
        }
    }

    public void setVideoControllers(VideoPlayerController videoController, VideoPlayerController.Builder videoTitleSetter) {
        this.videoController = videoController;
        this.videoTitleSetter = videoTitleSetter;
    }

    /**
     * The last whole playback second for which danmaku were processed. Starting at -1 lets second
     * 0 be handled. It belongs to the holder, not to one video.
     */
    private int lastDanmuSecond = -1;

    public void loadVideoDetail(int vid) {
        // Cancelling by TAG first means only the newest detail request can deliver a response to
        // danmuCallback.
        HttpUtils.ins().cancelTag(TAG);
        API_Team.ins().getVideoDetail(TAG, vid + "", UserManager.ins().getUid(), danmuCallback);
    }

    JsonResponseCallback danmuCallback = new JsonResponseCallback() {

        @Override
        public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int tag, boolean fromCache) {
            DLOG.e("errCode=" + errno);
            // Parsing is attempted only for errno 200 with a body. Every path returns false.
            if (errno == 200 && response != null) {
                MatchDanMu matchDanMu = new Gson().fromJson(response.toString(), MatchDanMu.class);
                if (matchDanMu != null && matchDanMu.getWatchVideoDetail() != null && !TextUtils.isEmpty(matchDanMu.getWatchVideoDetail().getComments())) {
                    try {
                        // One level of escaping is removed, unless the text is already plain
                        // JSON. The result must be an object with a "contents" array of items
                        // holding "c" and "m".
                        String stored = matchDanMu.getWatchVideoDetail().getComments();
                        // Example: stored text {\"contents\":[]} does not start with {" so it is
                        // wrapped as "{\"contents\":[]}", and nextValue returns the string
                        // {"contents":[]}.
                        JSONObject jsonObject = new JSONObject(stored.startsWith("{\"") ? stored
                                : (String) new JSONTokener("\"" + stored + "\"").nextValue());
                        JSONArray array = jsonObject.getJSONArray("contents");
                        // A new list is built for each response and captured by the listener
                        // below.
                        ArrayList<DanMuEntry> danMuList = new ArrayList<DanMuEntry>();
                        danMuList.clear();
                        for (int i = 0; i < array.length(); i++) {
                            DanMuEntry danMuEntry = new DanMuEntry();
                            danMuEntry.setC(array.getJSONObject(i).getString("c"));
                            danMuEntry.setM(array.getJSONObject(i).getString("m"));
                            danMuList.add(danMuEntry);
                        }
                        DLOG.e("comments size =" + danMuList.size());
                        ((VideoDetailMatchVideoView) videoController.getVideoPlayer()).setGSYVideoProgressListener(new GSYVideoProgressListener() {
                            @Override
                            public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                                // Nothing is added while the danmaku view is not shown, and
                                // lastDanmuSecond is not advanced either.
                                if (((VideoDetailMatchVideoView) videoController.getVideoPlayer()).getDanmakuView().isShown()) {
                                    // onProgress fires several times per second, so each whole
                                    // second is processed once. Positions 12100 and 12600 both map
                                    // to 12, and only the first of them adds items.
                                    if (lastDanmuSecond != currentPosition / 1000) {
                                        lastDanmuSecond = currentPosition / 1000;
                                        for (DanMuEntry danMuEntry : danMuList) {
                                            // The first comma field of c is the second at which
                                            // the comment appears. An item whose c starts with
                                            // "12," is added when playback reaches second 12.
                                            String[] ms = danMuEntry.getC().split(",");
                                            if (Integer.valueOf(ms[0]).intValue() == currentPosition / 1000) {
                                                Danmu danmu = new Danmu();
                                                danmu.setType(1);
                                                // When a fifth field exists, it is used as both uid
                                                // and nickname. It marks the danmaku as the viewer's
                                                // own when it equals the current uid.
                                                if (ms.length >= 5) {
                                                    danmu.setUid(ms[4]);
                                                    danmu.setNickname(ms[4]);
                                                    if (TextUtils.equals(ms[4], UserManager.ins().getUid())) {
                                                        danmu.setSelf(true);
                                                    }
                                                } else {
                                                    danmu.setUid("");
                                                }
                                                danmu.setLive(true);
                                                // nextInt(8) yields 0 to 7, so the gift id falls
                                                // between 1 and 8.
                                                danmu.setGiftId(new Random().nextInt(8) + 1);
                                                danmu.setGiftName("弹幕");
                                                danmu.setGiftNum(1);
                                                danmu.setContent(danMuEntry.getM());
                                                danmu.setColorType(1);
                                                ((VideoDetailMatchVideoView) videoController.getVideoPlayer()).getDanmakuManager().addDanmaku(danmu);
                                            }
                                        }
                                    }
                                }

                            }
                        });

                        ((VideoDetailMatchVideoView) videoController.getVideoPlayer()).setVideoMessage(response.toString());
                    } catch (JSONException e) {
                        // A malformed comments string is logged, and no danmaku listener is
                        // installed for this response.
                        e.printStackTrace();
                        DLOG.e("e====" + e.getMessage());
                    }
                }
            }
            return false;
        }
    };
}
