/*
 * Shows one special topic: it reads a topic id from the launching intent, fetches the topic, fills
 * a header with a cover image and description, lists the topic's games and tints the screen with
 * colors sent by the server. Scrolling drives inline video playback. The scroll listener keeps the
 * first and last visible positions, and when scrolling stops autoPlay checks whether the playing
 * row is still visible enough, releasing it and starting a neighbour through playVideo if not.
 * Each started video is muted a short delay later. An event with code 12290 restarts the current
 * video at a given position, and onDestroy cancels the request, releases all players and removes
 * the listener.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.GameVideoApplication;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Game;
import com.aldano.gamefy.server.entry.TopicEntry;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.adapter.SpecialTopicAdapter;
import com.aldano.gamefy.ui.widget.video.NoAudioNoneVideoView;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.WeakHandler;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.NetUtils;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Also serves as the click listener for the back and more buttons, which are given this in
 * initView.
 */
public class SpecailTopicActivity extends BaseActivity {
    private static final String TAG = "SpecailTopicActivity";
    private WrapRecyclerView rv_community;
    private SpecialTopicAdapter communityAdapter;
    /**
     * Handed to the adapter by reference; each response clears and refills it in place, so the
     * adapter shows the new items after notifyDataSetChanged.
     */
    private List<TopicEntry.Topic> communityList = new ArrayList<>();
    /**
     * Last view started by this screen; the 12290 event resumes playback on it and does nothing
     * while it is null.
     */
    private NoAudioNoneVideoView currentVideo;//当前播放对象
    /**
     * Two thirds of video_height; a playing video whose visible part shrinks to this or less is
     * handed over to a neighbour row.
     */
    private int offset_height;//自动暂停的偏移量
    /**
     * Screen width minus 40dp, scaled to 16:9; playVideo requires a video after a row without
     * video to show at least this much.
     */
    private int video_height;//视频高度
    private static final int DELAY_TIME = 100;//播放停留100毫秒后才播放
    /**
     * Layout positions, header included, refreshed in onScrolled and read by autoPlay and
     * playVideo.
     */
    private int lastVisibleItem, firstVisibleItem;//最后可见item的下标

    /**
     * Topic id sent with the request; 0 when the intent carries no "objid" extra.
     */
    private int objId = 0;
    /**
     * Launches this screen for a topic id; the extra key must match the one read in initView.
     */
    public static void start(Context context,int objid) {
        Intent intent = new Intent(context, SpecailTopicActivity.class);
        intent.putExtra("objid", objid);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_specail_topic;
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen; the more button sends a guest to login first, and only a
        // logged-in user reaches shareClick.
        switch (v.getId()) {
            case R.id.ic_back:
                finish();
                break;
            case R.id.ic_more:
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(this);
                }else {
                    shareClick();
                }
                break;
        }

    }

    private void shareClick(){
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so these calls come
        // before super.onCreate; together they hide the title bar and the status bar.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        objId = getIntent().getIntExtra("objid", 0);

        rv_community = (WrapRecyclerView) findViewById(R.id.rv_community);

        rv_community.setHasFixedSize(false);
//禁止顶部橡皮筋效果
        rv_community.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Example: a 1080px screen at density 3 gives (1080 - 120) * 9 / 16 = 540, so
        // offset_height becomes 360.
        video_height = (GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(40, this)) * 9 / 16;
        offset_height = video_height * 2 / 3;
        rv_community.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        GameVideoApplication.instance.resumeImageLoader(SpecailTopicActivity.this);//恢复
                        if (!NetUtils.isMobile(SpecailTopicActivity.this)) {
                            autoPlay();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        GameVideoApplication.instance.pauseImageLoader(SpecailTopicActivity.this);//暂停
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        GameVideoApplication.instance.pauseImageLoader(SpecailTopicActivity.this);//暂停
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // layoutManager is assigned further down in initView, before the list can scroll,
                // so it is set by the time these callbacks run.
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });

        if (communityList == null) {
            communityList = new ArrayList<>();
        }

        // Inflated without a parent and added before the adapter, the header sits at layout
        // position 0, which is why autoPlay adds one to the player's position.
        headView = LayoutInflater.from(this).inflate(R.layout.view_specail_tipic_head, null);
        riCover = (RoundedImageView) headView.findViewById(R.id.ri_cover);
        // -1 is MATCH_PARENT; the cover height is the screen width times 0.5573..., so a 1080px
        // wide screen gives 601px.
        LinearLayout.LayoutParams layoutParams_img = new LinearLayout.LayoutParams(-1, (int) (GamefyApp.getScreenWidth()*0.5573333333333333));
        riCover.setLayoutParams(layoutParams_img);
        txtCover = (TextView) headView.findViewById(R.id.txt_des);
        rv_community.addHeaderView(headView);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_community.setLayoutManager(layoutManager); //设置为垂直布局，这也是默认的

        // The adapter shares communityList, so refilling that list in the callback is what updates
        // the rows.
        communityAdapter = new SpecialTopicAdapter(this, communityList);
        rv_community.setAdapter(communityAdapter);

        // The request is tagged with TAG so onDestroy can cancel it; its reply lands in
        // refreshCallback.
        API_Game.ins().getSpecialTopic(TAG, objId, refreshCallback);
        findViewById(R.id.ic_back).setOnClickListener(this);
        findViewById(R.id.ic_more).setOnClickListener(this);

        // Stays registered until onDestroy removes it.
        EventManager.ins().registListener(12290, eventListener);
    }

    /**
     * Only errno 200 with a body counts as success; any other reply shows the server message as a
     * toast. Returns false in every branch.
     */
    JsonResponseCallback refreshCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject obj, int errno, String message, int extra, boolean isCache) {
            if (errno == 200 && obj != null) {
                if (communityList != null) {
                    // Cleared before the body is checked, so a reply without "list" empties the
                    // rows and then closes the screen.
                    communityList.clear();
                }
                JSONObject jsonObject = obj.optJSONObject("list");
                if (jsonObject == null) {
                    finish();
                    return false;
                }
                Gson gson = new Gson();
                // Gson maps the "list" object onto TopicEntry; a null result closes the screen
                // just as a missing object does.
                final   TopicEntry entry = gson.fromJson(jsonObject.toString(), TopicEntry.class);
                if(entry==null) {
                    finish();
                    return false;
                }

                mData = entry;
                int imgWidth = GamefyApp.getScreenWidth();
                int imgHeight = (int) (GamefyApp.getScreenWidth() * 0.5573333333333333);
                // The cover is requested smaller than its slot: on a 1080px screen the 1080x601
                // slot becomes 432x240 on mobile data and 720x400 otherwise, after int truncation.
                if (NetUtils.isMobile(SpecailTopicActivity.this)) {
                    //当前网络是移动网络，加载低质量的图片
                    imgWidth = (int) (imgWidth * 0.4);
                    imgHeight = (int) (imgHeight * 0.4);
                }else {
                    //WiFi网络，加载高质量的图片
                    imgWidth = (int) (imgWidth * 0.6666666666666666);
                    imgHeight = (int) (imgHeight * 0.6666666666666666);
                }
                // Appends a resize directive with the computed width and height to the head
                // picture URL.
                String coverUrl = entry.getHeadpic() + "?imageView2/1/w/" + imgWidth + "/h/" + imgHeight;
                ImageLoader.getInstance().loadImage(SpecailTopicActivity.this.getApplicationContext(),coverUrl, R.drawable.ic_def_cover, riCover);
                txtCover.setText(entry.getRemark());
                communityList.addAll(entry.getGameList());

                // Colors arrive without the leading '#'; Color.parseColor throws
                // IllegalArgumentException when a value is not a valid color. hrcolor also goes to
                // the adapter for the rows.
                findViewById(R.id.fl_content).setBackgroundColor(Color.parseColor("#"+entry.getColor()));
                headView.findViewById(R.id.line).setBackgroundColor(Color.parseColor("#"+entry.getHrcolor()));
                communityAdapter.setBgColor(entry.getHrcolor());
                communityAdapter.notifyDataSetChanged();
                // The first autoplay runs one second after the rows are bound, giving the list
                // time to lay out; unlike the scroll-idle path it does not check the network type,
                // and it is skipped if the screen is finishing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            autoPlay();
                        }
                    }
                }, 1000);

            } else {
                ToastUtils.showToast(message);
            }
            return false;
        }
    };

    /**
     * obj must be an Integer seek position, since the cast unboxes it; any other type or null
     * throws.
     */
    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int what, int arg1, int arg2, Object obj) {
            switch (what) {
                case 12290:
                    //视频播放
                    final int position = (int) obj;
                    // The 200 ms delay and the nested DELAY_TIME delay let playback begin before
                    // muting; both the global mute flag and the view's own mute are set.
                    new WeakHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (currentVideo != null) {

                                currentVideo.setSeekOnStart(position);
                                currentVideo.startPlayLogic();
                                new WeakHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        GSYVideoManager.instance().setNeedMute(true);
                                        currentVideo.setMute(true);
                                    }
                                }, DELAY_TIME);
                            }

                        }
                    }, 200);
                        break;

            }
        }
    };

    private LinearLayoutManager layoutManager;
    private View headView;
    private TextView txtCover;
    private RoundedImageView riCover;
    private TopicEntry mData;
    @Override
    protected void onDestroy() {
        // Cancels requests made under TAG, which includes the topic request from initView.
        HttpUtils.ins().cancelTag(TAG);
        //释放所有
        GSYVideoManager.releaseAllVideos();

        super.onDestroy();
        // Removed only here, matching its registration in initView.
        EventManager.ins().removeListener(12290, eventListener);

    }

    @Override
    public void initData() {

    }

    /**
     * Runs when scrolling stops and once after loading. A play position below 0 means nothing
     * plays, so playVideo just picks a video. Otherwise the playing row is checked: if it has left
     * the layout it is released and reset, and playVideo picks again after DELAY_TIME; if it is
     * still laid out, its visible height decides whether playback moves to a neighbour.
     */
    public void autoPlay() {
        // Local visible height, shadowing the field of the same name.
        int video_height = 0;
        if (GSYVideoManager.instance().getPlayPosition() >= 0) {
            //当前播放的位置
            int position = GSYVideoManager.instance().getPlayPosition() + 1;
            View item = layoutManager.findViewByPosition(position);
            if (item == null) {
                GSYVideoManager.releaseAllVideos();
                // Rebinding the row resets its player view after the release.
                communityAdapter.notifyItemChanged(position);//出去时候清空自己
                new WeakHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playVideo();
                    }
                }, DELAY_TIME);
            } else {
                final NoAudioNoneVideoView videoView = (NoAudioNoneVideoView) item.findViewById(R.id.video_view);
                if (videoView != null) {
                    Rect rect = new Rect();
                    videoView.getLocalVisibleRect(rect);
                    // The visible height counts only when both rect edges are non-negative;
                    // otherwise it is taken as 0, meaning not visible.
                    video_height = rect.bottom >= 0 && rect.top >= 0 ? rect.bottom - rect.top : 0;
                    //如果不可见，或者不全可见则不播放
                    if (position == firstVisibleItem && video_height <= offset_height && GSYVideoManager.instance().getPlayTag().equals(TAG)) {
                        GSYVideoManager.releaseAllVideos();
                        communityAdapter.notifyItemChanged(position);
                        new WeakHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                View _item = layoutManager.findViewByPosition(firstVisibleItem + 1);
                                final NoAudioNoneVideoView _videoView = (NoAudioNoneVideoView) _item.findViewById(R.id.video_view);
                                if (_videoView != null) {
                                    if (_videoView.getTopic() != null && _videoView.getTopic().getPosition() != 0) {
                                        _videoView.setSeekOnStart(_videoView.getTopic().getPosition());
                                    }
                                    _videoView.startPlayLogic();
                                    currentVideo = _videoView;
                                    rv_community.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            GSYVideoManager.instance().setNeedMute(true);
                                            _videoView.setMute(true);
                                        }
                                    }, DELAY_TIME);
                                }
                            }
                        }, DELAY_TIME);
                    } else if (position == lastVisibleItem && video_height <= offset_height && GSYVideoManager.instance().getPlayTag().equals(TAG)) {
                        GSYVideoManager.releaseAllVideos();
                        communityAdapter.notifyItemChanged(position);//出去时候清空自己
                        new WeakHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                View _item_ = layoutManager.findViewByPosition(lastVisibleItem - 1);
                                final NoAudioNoneVideoView _videoView = (NoAudioNoneVideoView) _item_.findViewById(R.id.video_view);
                                if (_videoView != null) {
                                    if (_videoView.getTopic() != null && _videoView.getTopic().getPosition() != 0) {
                                        _videoView.setSeekOnStart(_videoView.getTopic().getPosition());
                                    }
                                    _videoView.startPlayLogic();
                                    currentVideo = _videoView;
                                    rv_community.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            GSYVideoManager.instance().setNeedMute(true);
                                            _videoView.setMute(true);
                                        }
                                    }, DELAY_TIME);
                                }
                            }
                        }, DELAY_TIME);
                    } else if (position <= firstVisibleItem || position >= lastVisibleItem) {
                        if (!(position == firstVisibleItem && video_height > offset_height) && (!(position == lastVisibleItem && video_height > offset_height))) {
                            GSYVideoManager.releaseAllVideos();
                            communityAdapter.notifyItemChanged(position);//出去时候清空自己
                            new WeakHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    playVideo();
                                }
                            }, DELAY_TIME);
                        }
                    }
                }
            }
        } else {
            playVideo();
        }


    }

    /**
     * Starts one video near the top of the list: the first visible row if its video shows more
     * than offset_height, otherwise the row after it. When the first visible row has no video
     * view, the next row plays only if at least video_height of its video is on screen. Each start
     * seeks to a saved non-zero position, records currentVideo and mutes after DELAY_TIME.
     */
    private void playVideo() {
        int video_height = 0;

        NoAudioNoneVideoView videoView = (NoAudioNoneVideoView) layoutManager.findViewByPosition(firstVisibleItem).findViewById(R.id.video_view);
        if (videoView == null) {
            if (layoutManager.findViewByPosition(firstVisibleItem + 1) != null) {
                NoAudioNoneVideoView videoView1 = (NoAudioNoneVideoView) layoutManager.findViewByPosition(firstVisibleItem + 1).findViewById(R.id.video_view);
                if (videoView1 != null) {
                    Rect rect = new Rect();
                    videoView1.getLocalVisibleRect(rect);
                    video_height = rect.bottom >= 0 && rect.top >= 0 ? rect.bottom - rect.top : 0;
                    // 下一个视频需完整可见才播放
                    if (video_height < this.video_height) return;
                    final NoAudioNoneVideoView _videoView = videoView1;
                    if (_videoView != null) {
                        if (_videoView.getTopic() != null && _videoView.getTopic().getPosition() != 0) {
                            _videoView.setSeekOnStart(_videoView.getTopic().getPosition());
                        }
                        // Skipped while finishing, since this can run from a delayed runnable
                        // after the screen is closing.
                        if (!isFinishing()) {
                            _videoView.startPlayLogic();
                            currentVideo = _videoView;
                            rv_community.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    GSYVideoManager.instance().setNeedMute(true);
                                    _videoView.setMute(true);
                                }
                            }, DELAY_TIME);
                        }

                    }
                }
            }
        } else {

            Rect rect = new Rect();
            videoView.getLocalVisibleRect(rect);
            video_height = rect.bottom >= 0 && rect.top >= 0 ? rect.bottom - rect.top : 0;
            // Example with offset 360: 400px visible plays this row; 360px or less hands playback
            // to the next row.
            if (video_height > offset_height) {
                final NoAudioNoneVideoView _videoView = videoView;
                if (_videoView != null) {
                    if (_videoView.getTopic() != null && _videoView.getTopic().getPosition() != 0) {
                        _videoView.setSeekOnStart(_videoView.getTopic().getPosition());
                    }
                    if (!isFinishing()) {
                        _videoView.startPlayLogic();
                        currentVideo = _videoView;
                        rv_community.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                GSYVideoManager.instance().setNeedMute(true);
                                _videoView.setMute(true);
                            }
                        }, DELAY_TIME);
                    }

                }
            } else {
                final NoAudioNoneVideoView _videoView = (NoAudioNoneVideoView) layoutManager.findViewByPosition(firstVisibleItem + 1).findViewById(R.id.video_view);
                if (_videoView != null) {
                    if (_videoView.getTopic() != null && _videoView.getTopic().getPosition() != 0) {
                        _videoView.setSeekOnStart(_videoView.getTopic().getPosition());
                    }
                    if (!isFinishing()) {
                        _videoView.startPlayLogic();
                        currentVideo = _videoView;
                        rv_community.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                GSYVideoManager.instance().setNeedMute(true);
                                _videoView.setMute(true);
                            }
                        }, DELAY_TIME);
                    }
                }

            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the shared player while the screen is not in the foreground.
        GSYVideoManager.onPause();

    }
}
