/*
 * Builds the live-list header: a banner carousel whose current page hosts a playing live video, a
 * program title and clock row, an online count, mute and danmaku buttons, and a four-column
 * category grid. onFinishInflate looks up the child views, sizes the banner to 16:9 and registers
 * the click and page listeners. setBannerData installs the pages, and a delayed task then attaches
 * the video to the current page through playCurrentBanner. When the user swipes, the page listener
 * moves playback to the new page through the LiveTVManager singleton, sharing the single
 * startButton between pages. currentVolume and lastVolume drive the mute toggle, and release
 * cancels any pending attach task.
 */
package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.LiveTVManager;
import com.aldano.gamefy.logic.TVProgramManager;
import com.aldano.gamefy.server.entry.Category;
import com.aldano.gamefy.server.entry.Live;
import com.aldano.gamefy.server.entry.LiveBanner;
import com.aldano.gamefy.server.entry.Program;
import com.aldano.gamefy.ui.activity.BeautyLiveCategoryActivity;
import com.aldano.gamefy.ui.activity.LiveActivity;
import com.aldano.gamefy.ui.activity.LiveCategoryActivity;
import com.aldano.gamefy.ui.activity.LiveEventActivity;
import com.aldano.gamefy.ui.activity.LiveListActivity;
import com.aldano.gamefy.ui.activity.LiveRankActivity;
import com.aldano.gamefy.ui.adapter.CategoryAdapter;
import com.aldano.gamefy.ui.widget.banner.MZBannerView;
import com.aldano.gamefy.ui.widget.banner.holder.BannerViewHolder;
import com.aldano.gamefy.ui.widget.banner.holder.BannerHolderCreator;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.util.StringUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LiveListHeadView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "LiveListFragment";

    private MZBannerView bannerView;
    private ProgramMarqueeView marqueeView;
    private WrapRecyclerView categoryList;
    private CategoryAdapter categoryAdapter;

    private ImageButton startButton;
    private ImageButton danmuButton;
    private ImageButton volumeButton;

    private RelativeLayout programLayout;
    private TextView programTitle;
    private TextView programTime;
    private TextView onlineNum;

    private List<Category> categories;
    private List<Program> programs;
    private List<Program> extraPrograms;
    private List<String> tags;
    private List<LiveBanner> banners;

    private RelativeLayout headLayout;
    private RelativeLayout videoContainer;

    private AudioManager audioManager;
    /**
     * Last known music-stream level, read once at inflate and afterwards changed only by
     * setVolume.
     */
    private int currentVolume;
    /**
     * Last nonzero level reported to setVolume; the unmute click restores the stream to it.
     */
    private int lastVolume;

    private boolean started = false;
    /**
     * True from setBannerData until the delayed attach task has run.
     */
    private boolean bannerLoading = false;
    /**
     * Index of the banner page whose video was last attached; the page listener skips a selection
     * equal to it.
     */
    private int currentBannerIndex = 0;
    /**
     * Kept in a field so release can remove it from the banner's message queue if it has not yet
     * run.
     */
    private Runnable bannerAttachTask;

    public LiveListHeadView(Context context) {
        super(context);
    }

    public LiveListHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headLayout = (RelativeLayout) findViewById(R.id.rl_video_head);
        bannerView = (MZBannerView) findViewById(R.id.live_banner_view);
        programLayout = (RelativeLayout) findViewById(R.id.rl_program);
        programTitle = (TextView) findViewById(R.id.tv_program_title);
        programTime = (TextView) findViewById(R.id.tv_program_time);
        startButton = (ImageButton) findViewById(R.id.ib_play);
        onlineNum = (TextView) findViewById(R.id.tv_online_num);
        marqueeView = (ProgramMarqueeView) findViewById(R.id.marquee_view);
        categoryList = (WrapRecyclerView) findViewById(R.id.rv_category);
        danmuButton = (ImageButton) findViewById(R.id.ib_danmu);
        volumeButton = (ImageButton) findViewById(R.id.ib_volume);

        // Edit mode (layout preview) skips the system audio service and app-level calls, leaving
        // only the looked-up views.
        if (!isInEditMode()) {
            danmuButton.setOnClickListener(this);
            volumeButton.setOnClickListener(this);

            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // The selected state of the volume button stands for muted, so a stream already at 0
            // starts with it selected.
            if (currentVolume > 0) {
                volumeButton.setSelected(false);
            }
            else {
                volumeButton.setSelected(true);
            }

            int screenWidth = GamefyApp.getScreenWidth();
            // Integer 16:9 height from the screen width, e.g. 1080 * 9 / 16 = 607 (607.5
            // truncated).
            int bannerHeight = screenWidth * 9 / 16;

            // The LayoutParams object is changed in place rather than passed back through
            // setLayoutParams.
            ViewGroup.LayoutParams layoutParams = bannerView.getLayoutParams();
            layoutParams.height = bannerHeight;
            bannerView.setIndicatorRes(R.drawable.indicator_normal, R.drawable.indicator_selected);

            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
            categoryList.setLayoutManager(layoutManager);

            // Each list is created only when still null, so a list assigned before this point is
            // kept.
            if (categories == null) {
                categories = new ArrayList<>();
            }
            if (programs == null) {
                programs = new ArrayList<>();
            }
            if (extraPrograms == null) {
                extraPrograms = new ArrayList<>();
            }
            if (tags == null) {
                tags = new ArrayList<>();
            }
            if (banners == null) {
                banners = new ArrayList<>();
            }

            long totalMilliSeconds = System.currentTimeMillis();
            Date date = new Date(totalMilliSeconds);
            // 24-hour hours and minutes, e.g. 21:05; refreshTime rewrites it later with the same
            // pattern.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            programTime.setText(simpleDateFormat.format(date));
            bannerView.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
                @Override
                public void onPageClick(View page, int position) {
                    // The clicked position indexes banners directly, so it must fall inside the
                    // list most recently passed to setBannerData.
                    LiveBanner liveBanner = banners.get(position);

                    if (liveBanner != null) {
                        // The current room is exited before LiveActivity opens, with the room id
                        // turned into a string and the TV flag taken from the banner's room type.
                        LiveTVManager.ins(getContext()).exitRoom();

                        Live live = new Live();
                        live.setRoomid(String.valueOf(liveBanner.getRoomid()));
                        LiveActivity.start(getContext(), live, liveBanner.getRoomType() == Live.LIVE_TV);
                    }
                }
            });
            bannerView.addPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // The page view is found by using the pager's current item number as its tag.
                    // If no view carries that tag, nothing changes and currentBannerIndex keeps
                    // its old value, so a later selection of the same page tries again.
                    if (currentBannerIndex != position) {
                        LiveBanner liveBanner = banners.get(position);
                        View view = bannerView.findViewWithTag(bannerView.getViewPager().getCurrentItem());
                        if (view != null && liveBanner != null) {
                            currentBannerIndex = position;
                            programTitle.setText(liveBanner.getTitle());
                            videoContainer = (RelativeLayout) view.findViewById(R.id.rl_video);
                            // The old video is released before the new one is set up, and
                            // replaceLayout then moves the player and the shared play button into
                            // this page's rl_video container.
                            LiveTVManager.ins(getContext()).releaseVideo();
                            LiveTVManager.ins(getContext()).initVideo(String.valueOf(liveBanner.getRoomid()), liveBanner.getTitle(), liveBanner.getRtmpLiveUrl(), liveBanner.getCoverImage(), liveBanner.getRoomType() == Live.LIVE_TV);
                            LiveTVManager.ins(getContext()).replaceLayout(videoContainer, startButton);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_danmu: {
                // The button itself is passed so the manager can read or change its state.
                LiveTVManager.ins(getContext()).danmakuClick((ImageButton) view);
            }
            break;

            case R.id.ib_volume: {
                // Neither branch writes currentVolume, so the branch taken depends on the last
                // value given to setVolume or read at inflate.
                if (currentVolume > 0) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                    volumeButton.setSelected(true);
                }
                else {
                    // A zero lastVolume means no nonzero level has been recorded yet, so unmuting
                    // falls back to level 5.
                    if (lastVolume == 0) {
                        lastVolume = 5;
                    }
                    // The flags argument 0 sets the level without showing the system volume UI or
                    // playing a sound.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, lastVolume, 0);
                    volumeButton.setSelected(false);
                }
            }
            break;
        }
    }

    public void setBannerData(List<LiveBanner> list) {
        // A null or empty list hides the whole video head and leaves the previous banners in
        // place.
        if (list == null || list.size() == 0) {
            headLayout.setVisibility(View.GONE);
        }
        else {
            bannerLoading = true;
            headLayout.setVisibility(View.VISIBLE);
            // The list is kept by reference; both the page click and the selection listeners index
            // it.
            banners = list;
            bannerView.setPages(banners, new BannerHolderCreator() {
                @Override
                public BannerViewHolder createViewHolder() {
                    return new LiveBannerHolder();
                }
            });
            // Resetting the index to 0 alongside item 0 makes the page listener treat page 0 as
            // already playing, so the delayed task below attaches the first video instead.
            currentBannerIndex = 0;
            bannerView.getViewPager().setCurrentItem(0);
            // Wait for the banner pages to be laid out before attaching the video
            bannerAttachTask = new Runnable() {
                @Override
                public void run() {
                    View view = bannerView.getCurrentItemView();
                    if (view != null) {
                        videoContainer = (RelativeLayout) view.findViewById(R.id.rl_video);
                        playCurrentBanner();
                    }
                    bannerLoading = false;
                }
            };
            // The 500 ms delay is posted on the banner view, so it runs on the UI thread.
            bannerView.postDelayed(bannerAttachTask, 500);
        }
    }

    /**
     * Attaches the video of the banner on the current pager item to videoContainer. The item
     * number is reduced modulo the banner count, e.g. item 7 with 3 banners gives index 1. Without
     * banners or a container, initVideo is called with empty strings and a non-TV flag instead.
     */
    public void playCurrentBanner() {
        if (bannerView != null && banners != null && banners.size() != 0 && videoContainer != null) {
            int pos = bannerView.getViewPager().getCurrentItem() % banners.size();
            LiveBanner liveBanner = banners.get(pos);
            programTitle.setText(liveBanner.getTitle());

            LiveTVManager.ins(getContext()).initVideo(String.valueOf(liveBanner.getRoomid()), liveBanner.getTitle(), liveBanner.getRtmpLiveUrl(), liveBanner.getCoverImage(), liveBanner.getRoomType() == Live.LIVE_TV);
            LiveTVManager.ins(getContext()).replaceLayout(videoContainer, startButton);
        }
        else {
            LiveTVManager.ins(getContext()).initVideo("", "", "", "",false);
        }
    }

    public void setOnlineNum(int num) {
        // Combines the label resource with the count formatted by StringUtil.formatNumber.
        onlineNum.setText(GamefyApp.getResString(R.string.tv_person_count) + StringUtil.formatNumber(getContext(), num));
    }

    /**
     * Records the stream level reported by the caller. For example, 8 clears the muted state and
     * sets lastVolume to 8, while 0 marks the button as muted and keeps lastVolume unchanged.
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

    public void setTitle(String title) {
    }

    /**
     * Container of the banner page that last had its video attached; null until the first
     * attachment.
     */
    public ViewGroup getVideoContainer() {
        return videoContainer;
    }

    public ImageButton getStartButton() {
        return startButton;
    }

    /**
     * Starts the marquee only when TVProgramManager has at least one content item.
     */
    public void startMarquee() {
        if (marqueeView != null) {
            if (TVProgramManager.ins().getContentList().size() > 0) {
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

    /**
     * The fragment's view goes away: the banner stops turning and the marquee stops scrolling.
     */
    public void release() {
        if (bannerView != null) {
            // Dropping the pending attach task stops it from running against a banner that has
            // already been released.
            bannerView.removeCallbacks(bannerAttachTask);
            bannerView.release();
        }
        stopMarquee();
    }

    /**
     * Builds and fills each banner page. The cover and video layouts are sized to the screen width
     * at 16:9, the same height the header gives the banner view.
     */
    public static class LiveBannerHolder implements BannerViewHolder<LiveBanner> {
        private ImageView coverImage;
        private RelativeLayout videoLayout;
        private RoundedImageView posterAvatar;
        private TextView posterNick;
        private TextView bannerTitle;

        private int screenWidth;
        private int bannerHeight;

        @Override
        public View createView(Context context) {
            // The inflated view has no parent; the casts below require the cover and rl_video
            // views to be children of a RelativeLayout in cell_live_banner.
            View view = LayoutInflater.from(context).inflate(R.layout.cell_live_banner, null);
            coverImage = (ImageView) view.findViewById(R.id.iv_video_cover);
            videoLayout = (RelativeLayout) view.findViewById(R.id.rl_video);
            posterAvatar = (RoundedImageView) view.findViewById(R.id.iv_poster_avatar);
            posterNick = (TextView) view.findViewById(R.id.tv_poster_nick);
            bannerTitle = (TextView) view.findViewById(R.id.tv_banner_title);

            screenWidth = GamefyApp.getScreenWidth();
            bannerHeight = screenWidth * 9 / 16;

            RelativeLayout.LayoutParams coverLayoutParams = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
            coverLayoutParams.width = screenWidth;
            coverLayoutParams.height = bannerHeight;

            RelativeLayout.LayoutParams videoLayoutParams = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
            videoLayoutParams.width = screenWidth;
            videoLayoutParams.height = bannerHeight;

            return view;
        }

        @Override
        public void onBind(Context context, int position, LiveBanner data) {
            bannerTitle.setText(data.getTitle());
            posterNick.setText(data.getNickname());

            ImageLoader.getInstance().loadImage(context, data.getCoverImage(), R.drawable.ic_def_cover, coverImage);
            ImageLoader.getInstance().loadAvatar(context, data.getHeadpic(), R.drawable.ic_def_avatar, posterAvatar);
        }
    }

    /**
     * When the current banner is a TV room, the title shows TVProgramManager's current program
     * title. Otherwise the title is left as is. The marquee is started without the content check
     * that startMarquee makes.
     */
    public void refreshProgram() {
        if (banners != null && banners.size() > 0) {
            // The same modulo mapping from pager item to banner index is used as in
            // playCurrentBanner.
            int pos = bannerView.getViewPager().getCurrentItem() % banners.size();
            LiveBanner liveBanner = banners.get(pos);
            if (liveBanner != null && liveBanner.getRoomType() == Live.LIVE_TV) {
                programTitle.setText(TVProgramManager.ins().getCurrentTitle());
            }
        }
        marqueeView.start();
    }

    public void refreshTime() {
        // Rewrites the clock text with the current time in HH:mm.
        long totalMilliSeconds = System.currentTimeMillis();
        Date date = new Date(totalMilliSeconds);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        programTime.setText(simpleDateFormat.format(date));
    }

    public void setCategoryData(List<Category> list) {
        // A null or empty list is ignored and the previous adapter stays. Otherwise a new adapter
        // and click listener replace the old ones.
        if (list != null && list.size() != 0) {
            categories = list;
            categoryAdapter = new CategoryAdapter(getContext(), categories);
            categoryList.setAdapter(categoryAdapter);

            categoryAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position, long itemId) {
                    // The last four items are fixed entries: all categories, rank, events, beauty live
                    if (position == categories.size() - 1) {
                        getContext().startActivity(new Intent(getContext(), LiveCategoryActivity.class));
                    }
                    else if (position == categories.size() - 2) {
                        LiveRankActivity.start(getContext());
                    }
                    else if (position == categories.size() - 3) {
                        LiveEventActivity.start(getContext());
                    }
                    else if (position == categories.size() - 4) {
                        BeautyLiveCategoryActivity.start(getContext());
                    }
                    else {
                        // Positions before the last four open the list for the category at that
                        // position.
                        LiveListActivity.start(getContext(), categories.get(position));
                    }
                }
            });
        }
    }

    /**
     * Appends three LiveBanner entries to banners, each with its own fixed stream and cover
     * address and all sharing room id 10000001. The banners list must already exist, as
     * onFinishInflate creates it.
     */
    private void addDefaultBanners() {
        for (int i = 0; i < 3; i++) {
            LiveBanner liveBanner = new LiveBanner();

            if (i == 0) {
                liveBanner.setRtmpLiveUrl("rtmp://live-rtmp.stream.example/live/demolive");
                liveBanner.setCoverImage("http://image.media.example/images/group1/data/00/47/wKgBylfNKYCAAR74AALPTEYazjQ341.png");
            }
            else if (i == 1) {
                liveBanner.setRtmpLiveUrl("rtmp://live.hkstv.hk.lxdns.com/live/hks");
                liveBanner.setCoverImage("https://livewebbs2.msstatic.com/huya_1524216100_content.jpg");
            }
            else if (i == 2) {
                liveBanner.setRtmpLiveUrl("http://hls.ciguang.tv/hdtv/video.m3u8");
                liveBanner.setCoverImage("https://livewebbs2.msstatic.com/huya_1525785288_content.jpg");
            }
            liveBanner.setRoomid(10000001);

            banners.add(liveBanner);
        }
    }
}
