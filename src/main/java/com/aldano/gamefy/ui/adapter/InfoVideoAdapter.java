/*
 * Binds Video items to list rows that each hold an embedded ItemGSYVideoPlayer2, parses each
 * item's comment JSON into danmaku entries, sizes the row to 16:9 and configures the player
 * through GSYVideoOptionBuilder. Playback can start from the row's play button, from the
 * mobile-data dialog's play button or from the player's own start icon. Each of these paths
 * records currentPlayer, playingPosition and orientationUtils as shared state that outside code
 * can read. Fullscreen is entered through OrientationUtils and startWindowFullscreen, and on
 * quitting the portrait orientation, row height, status bar tint and soft input mode are restored.
 * The context must be an InfoVideoDetailActivity, because bindView and several callbacks cast it
 * to that type.
 */
package com.aldano.gamefy.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.DanMuEntry;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.gamefy.ui.activity.InfoVideoDetailActivity;
import com.aldano.gamefy.ui.widget.video.ItemGSYVideoPlayer2;
import com.aldano.gamefy.utils.PrefsStore;
import com.aldano.library.dialog.NormalDialog;
import com.aldano.library.util.NetUtils;
import com.aldano.library.util.StringUtil;
import com.aldano.library.util.SystemBarHelper;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频列表详情改造的adapter 包含了播放展开的逻辑
 */
public class InfoVideoAdapter extends BaseRecyclerAdapter {

    /**
     * Passed to setPlayTag for every player this adapter builds, so all of them share one play
     * tag.
     */
    public static final String TAG = "InfoVideoAdapter";

    /**
     * Cast to InfoVideoDetailActivity when building OrientationUtils, on back presses and in the
     * fullscreen callbacks, so the constructor must be given that activity.
     */
    private Context context;
    /**
     * 记录当前播放的位置
     */
    public int playingPosition;

    /**
     * Player of the row most recently started; it stays null until the first start, and
     * onClickStartIcon hides the previous player's small video before replacing it.
     */
    public ItemGSYVideoPlayer2 currentPlayer;

    /**
     * Created lazily on first use and then reused; showNetTrafficDialog rebinds its buttons on
     * each showing so they act on the row that was tapped.
     */
    private NormalDialog netTrafficDialog;

    /**
     * 当前处于播放的orientationUtils，或者说是被点击的orientationUtils
     */
    public OrientationUtils orientationUtils;

    public InfoVideoAdapter(Context context, List<Video> mData) {
        super(mData);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.BaseRecyclerViewHolder holder, int position, Object o) {
        VideoViewHolder viewHolder = (VideoViewHolder) holder;
        Video video = (Video) o;
        bindView(viewHolder, position, video);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        VideoViewHolder holder = new VideoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_video_item, null));
        return holder;
    }

    public void bindView(VideoViewHolder holder, final int position, Video item) {
        if (item != null) {
            // A fresh OrientationUtils is made on every bind and tied to this row's player; it
            // starts disabled and ignores system rotation, so the screen only turns through the
            // fullscreen button or after an unlock.
            final OrientationUtils orientationUtils = new OrientationUtils((InfoVideoDetailActivity) context, holder.player);
            orientationUtils.setEnable(false);
            orientationUtils.setRotateWithSystem(false);
            ArrayList<DanMuEntry> comments = new ArrayList<>();
            // A null or empty comments string skips parsing and binds an empty list; a
            // JSONException is caught, so the row is still bound with whatever entries were added
            // before the failure.
            if(!TextUtils.isEmpty(item.getComments())){
                try {
                    JSONObject jsonObject = new JSONObject(item.getComments());
                    // optJSONArray returns null rather than throwing when "contents" is missing,
                    // which the null check below handles.
                    JSONArray jsonArray=jsonObject.optJSONArray("contents");
                    if(jsonArray!=null){
                        for(int i=0;i<jsonArray.length();i++){
                            DanMuEntry comment=new Gson().fromJson(jsonArray.optJSONObject(i).toString(),DanMuEntry.class);
                            // 只保留第三个字段为 "0" 的弹幕
                            String[] cStr= comment.getC().split(",");
                            // For example, a c value of "a,b,0" is kept and "a,b,1" is dropped,
                            // because only index 2 of the comma split is compared.
                            if(TextUtils.equals(cStr[2],"0")){
                                comments.add(comment);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The player receives the filtered list, so it never gets entries whose third field is
            // not "0".
            holder.player.bindVideo(item,comments);
            int width = GamefyApp.getScreenWidth();
            // Integer 16:9 height from the screen width, for example 1080 * 9 / 16 = 607; the cast
            // below requires list_item_rl to sit inside a LinearLayout.
            int heigh = width * 9 / 16;
            LinearLayout.LayoutParams lp= (LinearLayout.LayoutParams) holder.listItemLayout.getLayoutParams();
            lp.height=heigh;

            holder.titleView.setText(item.getTitle());
            holder.playNumView.setText("播放：" + StringUtil.formatNumber(context, item.getPlayNum()));
            holder.nicknameView.setText(item.getNickname());
            holder.commentView.setText("评论：" + StringUtil.formatNumber(context, item.getCommentNum()));
            holder.timeView.setText(TimeUtil.formatVideoTime(item.getDuration()));

            //设置播放按钮
            holder.listItemButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //非wifi环境下弹出流量使用提示
                    boolean isMobile = NetUtils.isMobile(context);
                    // On mobile data, starting and recording the shared state are deferred to the
                    // dialog's play button; the stop button does neither.
                    if (isMobile) {
                        showNetTrafficDialog(orientationUtils, holder.player, position);
                    } else {
                        // Without mobile data, playback starts at once and this row becomes the
                        // current one, in the same way as the dialog's play path.
                        holder.player.startPlayLogic();
                        currentPlayer = holder.player;
                        playingPosition = position;
                        InfoVideoAdapter.this.orientationUtils = orientationUtils;
                    }
                }
            });

            holder.player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //直接横屏
                    orientationUtils.resolveByClick();
                    //第一个参数是否需要隐藏actionbar，第二个参数是否需要隐藏statusbar
                    holder.player.startWindowFullscreen(context, true, false);
                }
            });
            // Back from the player is handled by the hosting activity, not by the player itself.
            holder.player.getBackButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((InfoVideoDetailActivity) context).onBackPressed();
                }
            });
            // While the controls are locked, rotation is disabled; unlocking re-enables it, even
            // though bindView first created it disabled.
            holder.player.setLockClickListener(new LockClickListener() {
                @Override
                public void onClick(View view, boolean lock) {
                    if (orientationUtils != null) {
                        orientationUtils.setEnable(!lock);
                    }
                }
            });
            // Gesture control inline and in fullscreen both follow the "danmu_shoushi" preference,
            // which defaults to true; caching is off and controls auto-hide after 6 * 1000 = 6000
            // ms.
            final GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
            gsyVideoOption.setEnlargeImageRes(R.drawable.video_tofullscreen_selector)
                    .setShrinkImageRes(R.drawable.ic_video_toembedd)
                    .setUrl(item.getPlayUrl())
                    .setCacheWithPlay(false)
                    .setVideoTitle(item.getTitle())
                    .setIsTouchWiget(PrefsStore.getInstance().getBoolean2("danmu_shoushi",true))
                    .setIsTouchWigetFull(PrefsStore.getInstance().getBoolean2("danmu_shoushi",true))
                    .setRotateViewAuto(false)
                    .setPlayTag(TAG)
                    .setLockLand(false)
                    .setShowFullAnimation(false)
                    .setNeedLockFull(true)
                    .setHideKey(false)
                    .setDismissControlTime(6 * 1000)
                    .setVideoAllCallBack(new VideoAllCallBack() {
                        @Override
                        public void onStartPrepared(String s, Object... objects) {

                        }

                        @Override
                        public void onPrepared(String s, Object... objects) {

                        }

                        @Override
                        public void onClickStartIcon(String s, Object... objects) {
                            // Hides the previous player's small video before this row takes over
                            // as current; on the first start currentPlayer is null and nothing is
                            // hidden.
                            if(currentPlayer!=null){
                                currentPlayer.hideSmallVideo();
                            }
                            currentPlayer = holder.player;
                            playingPosition = position;
                            InfoVideoAdapter.this.orientationUtils = orientationUtils;
                        }

                        @Override
                        public void onClickStartError(String s, Object... objects) {

                        }

                        @Override
                        public void onClickStop(String s, Object... objects) {

                        }

                        @Override
                        public void onClickStopFullscreen(String s, Object... objects) {

                        }

                        @Override
                        public void onClickResume(String s, Object... objects) {

                        }

                        @Override
                        public void onClickResumeFullscreen(String s, Object... objects) {

                        }

                        @Override
                        public void onClickSeekbar(String s, Object... objects) {

                        }

                        @Override
                        public void onClickSeekbarFullscreen(String s, Object... objects) {

                        }

                        @Override
                        public void onAutoComplete(String s, Object... objects) {

                        }

                        // While fullscreen, the keyboard is kept hidden and the window resizes for
                        // it.
                        @Override
                        public void onEnterFullscreen(String s, Object... objects) {
                            ((InfoVideoDetailActivity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        }

                        @Override
                        public void onQuitFullscreen(String s, Object... objects) {
                            //列表返回的样式判断
                            if (orientationUtils != null) {
                                // Returns the screen to portrait before the row's layout is reset.
                                orientationUtils.backToProtVideo();
                            }
                            // Restores the 16:9 height and the dark status bar, then switches soft
                            // input back to ADJUST_NOTHING for the list view.
                            updateFullscreenUi((InfoVideoDetailActivity) context, holder.player, false);
                            ((InfoVideoDetailActivity)context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                        }

                        @Override
                        public void onQuitSmallWidget(String s, Object... objects) {

                        }

                        @Override
                        public void onEnterSmallWidget(String s, Object... objects) {

                        }

                        @Override
                        public void onTouchScreenSeekVolume(String s, Object... objects) {

                        }

                        @Override
                        public void onTouchScreenSeekPosition(String s, Object... objects) {

                        }

                        @Override
                        public void onTouchScreenSeekLight(String s, Object... objects) {

                        }

                        @Override
                        public void onPlayError(String s, Object... objects) {

                        }

                        @Override
                        public void onClickStartThumb(String s, Object... objects) {

                        }

                        @Override
                        public void onClickBlank(String s, Object... objects) {

                        }

                        @Override
                        public void onClickBlankFullscreen(String s, Object... objects) {

                        }
                    }).build(holder.player);

            // The cover is loaded after build() has applied the options to the player.
            holder.player.loadCover(item.getHarPic());
        }
    }

    /**
     * Looks up the row's child views once for each inflated item and puts the row's player into
     * its list_item_rl.
     */
    static class VideoViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        ItemGSYVideoPlayer2 player;
        ImageView listItemButton;
        private RelativeLayout listItemLayout;
        TextView titleView;
        TextView playNumView;
        TextView nicknameView;
        TextView commentView;
        TextView timeView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            listItemButton = itemView.findViewById(R.id.list_item_btn);
            listItemLayout = itemView.findViewById(R.id.list_item_rl);
            // The player is built in code and added to list_item_rl, so its layout params are
            // RelativeLayout.LayoutParams, the type that updateFullscreenUi casts to.
            player = new ItemGSYVideoPlayer2(itemView.getContext());
            listItemLayout.addView(player);
            titleView = itemView.findViewById(R.id.tv_video_detail_list_item_title);
            playNumView = itemView.findViewById(R.id.tv_video_detail_play_num);
            nicknameView = itemView.findViewById(R.id.tv_video_detail_list_item_nickname);
            commentView = itemView.findViewById(R.id.tv_video_detail_list_item_comment);
            timeView = itemView.findViewById(R.id.tv_video_detail_list_item_time);
        }
    }

    /**
     * With full set, the player is stretched to the screen height, the layout is drawn behind the
     * system bars and the status bar is tinted transparent; without it, the player goes back to
     * the 16:9 height and the status_bar_dark tint. Tinting happens only on KitKat and newer, and
     * on MIUI 6+, Flyme 4+ or API 23+ dark status bar mode is switched off first.
     */
    private void updateFullscreenUi(Activity activity, ItemGSYVideoPlayer2 player, boolean full) {
        if (full) {
            int height = GamefyApp.getScreenHeight();
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) player.getLayoutParams();
            lp.height = height;
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 23及以上动态修改状态栏颜色
                    SystemBarHelper.setStatusBarDarkMode(activity, false);
                    SystemBarHelper.tintStatusBar(activity, ContextCompat.getColor(activity, R.color.transparent), 0);
                } else {
                    // 其他情况只着色状态栏
                    SystemBarHelper.tintStatusBar(activity, ContextCompat.getColor(activity, R.color.transparent), 0);
                }
            }
        } else {
            int width = GamefyApp.getScreenWidth();
            // For example, a 720-pixel-wide screen gives 720 * 9 / 16 = 405.
            int heigh = width * 9 / 16;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) player.getLayoutParams();
            lp.height = heigh;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 23及以上动态修改状态栏颜色
                    SystemBarHelper.setStatusBarDarkMode(activity, false);
                    SystemBarHelper.tintStatusBar(activity, ContextCompat.getColor(activity, R.color.status_bar_dark), 0);
                } else {
                    // 其他情况只着色状态栏
                    SystemBarHelper.tintStatusBar(activity, ContextCompat.getColor(activity, R.color.status_bar_dark), 0);
                }
            }
        }
    }

    private void showNetTrafficDialog(final OrientationUtils orientationUtils, final ItemGSYVideoPlayer2 player, final int position) {
        // Does nothing while the dialog is already showing, so repeated taps do not stack dialogs
        // or rebind buttons underneath the visible one.
        if(netTrafficDialog==null || !netTrafficDialog.isShowing()){
            if(netTrafficDialog==null)netTrafficDialog=new NormalDialog(context);
            netTrafficDialog.setPromptTitle(context.getString(R.string.dialog_net_traffic_title));
            netTrafficDialog.setTextDes(context.getString(R.string.dialog_net_traffic_desc));
            netTrafficDialog.setButton1(context.getString(R.string.dialog_net_traffic_stop), new NormalDialog.DialogButtonOnClickListener() {
                @Override
                public void onClick(View v,NormalDialog dialog) {
                    // Stop only pauses this row's player and does not change currentPlayer or
                    // playingPosition.
                    if (player != null) {
                        player.onVideoPause();
                    }
                    dialog.dismiss();
                }
            });
            netTrafficDialog.setButton2(context.getString(R.string.dialog_net_traffic_play), new NormalDialog.DialogButtonOnClickListener() {
                @Override
                public void onClick(View v,NormalDialog dialog) {
                    // Play starts this row and records it as current, the same as the non-mobile
                    // path in the play button handler.
                    if (player != null) {
                        player.startPlayLogic();
                        currentPlayer = player;
                        playingPosition = position;
                        InfoVideoAdapter.this.orientationUtils = orientationUtils;
                    }
                    dialog.dismiss();
                }
            });
            netTrafficDialog.show();
        }
    }

}
