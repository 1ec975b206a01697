package com.aldano.game.future.video.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.game.future.match.activity.ChannelParListActivity;
import com.aldano.game.future.match.activity.SwitchMatchActivity;
import com.aldano.game.ui.activity.GeneralWebActivity;
import com.aldano.game.future.usercenter.view.RoundedAuthImageView;
import com.aldano.game.future.video.entry.MathVideoModel;
import com.aldano.game.server.api.API_Match;
import com.aldano.game.server.entry.SelectADInfo;
import com.aldano.game.future.utils.ADUtils;
import com.aldano.game.utils.BitmapLoader;
import com.aldano.game.utils.DeviceUtil;
import com.aldano.library.util.GsonUtils;
import com.aldano.game.util.PreferenceHelper;
import com.aldano.gamefy.ui.view.JustifyTextView;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.util.StringUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;

public class VideoMathHeadView extends LinearLayout {
    /**
     * Passed as the request tag for every related-list request this view makes.
     */
    String tag = "VideoFinalHeadView";
    private  LinearLayout listLayout;
    private  View headerView;
    private LinearLayout moreLayout;
    HeightListener  listener;
    private Context context;
    /**
     * This constructor and the next leave newsId null, so init's parse fails and the first
     * related-list request is sent with id 0.
     */
    public VideoMathHeadView(Context context, HeightListener listener, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,listener);

    }

    public VideoMathHeadView(Context context, HeightListener listener, AttributeSet attrs) {
        super(context, attrs);
        init(context,listener);
    }

    /**
     * newsId must be assigned before init, because init parses it to build the first request.
     */
    public VideoMathHeadView(Context context, String newsId, HeightListener listene) {
        super(context);
        this.newsId = newsId;
        init(context,listene);
    }
    private TextView tv_title;
    private RoundedAuthImageView user_icon;
    private TextView tv_timer;
    private TextView tv_numer;
    private JustifyTextView content;
    private TextView look_count;
    private LinearLayout video_ll;
    private TextView tortView;

    private void init(Context context, HeightListener listener){
        this.context=context;
        this.listener=listener;
        // Inflating with this as the root attaches the layout to this view and returns this, so
        // listLayout and moreLayout are found among its own children.
        View view = LayoutInflater.from(context).inflate(R.layout.head_video_final, this);
        listLayout=view.findViewById(R.id.linearlayout);
        // The header is inflated without a parent and stays detached until a successful
        // related-list response adds it as the first child of listLayout.
        headerView = View.inflate(context, R.layout.head_video_math_headr,null);
        bindHeader(headerView);
        tortView = headerView.findViewById(R.id.tv_tort);
        tv_numer = headerView.findViewById(R.id.tv_numer);
        user_icon = headerView.findViewById(R.id.user_icon);
        tv_title = headerView.findViewById(R.id.tv_title);
        tv_timer = headerView.findViewById(R.id.tv_timer);
        user_icon = headerView.findViewById(R.id.user_icon);
        if (!TextUtils.isEmpty(PreferenceHelper.ins().getStringShareData("copyright_notice",""))) {
            tortView.setText(PreferenceHelper.ins().getStringShareData("copyright_notice",""));
        } else {

            tortView.setVisibility(View.GONE);
        }


        RoundedImageView iv_pic = headerView.findViewById(R.id.iv_pic);
        View contentWrap = headerView.findViewById(R.id.contentWrap);

        // contentWrap is made visible and the image sized only when an ad is delivered to this
        // callback.
        ADUtils.getParticularsSelectAD(new ADUtils.GetParticularsADCallBack() {
            @Override
            public void getAD(final SelectADInfo.ADItem item) {
                // The height is the available width divided by 3.72, then truncated: a 1080-pixel
                // screen with a 69-pixel margin gives 1011 / 3.72 = 271.77, so 271 pixels.
                float cal = ScreenUtil.getScreenWidth()-DeviceUtil.dipToPixel(23, context);
                ViewGroup.LayoutParams layoutParams = iv_pic.getLayoutParams();
                layoutParams.height=(int)((cal/3.72));
                iv_pic.setLayoutParams(layoutParams);
                contentWrap.setVisibility(VISIBLE);
                BitmapLoader.ins().loadImage(context,item.getPic(), R.drawable.ic_def_game ,iv_pic);
                iv_pic.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GeneralWebActivity.start(context," ", item.getLink_url());
                    }
                });
            }
        });

        moreLayout= view.findViewById(R.id.ll_more);
        //请求网络更多列表
        int newsType = 0;
        // A null or non-numeric newsId throws here, the exception is swallowed, and newsType stays
        // 0.
        try {
            newsType = Integer.parseInt(newsId);
        } catch (Exception e) {
        }
        API_Match.ins().getCorrelationParticulars(tag, newsType, responseCallback);


    }

    /**
     * Both init and setNewDetail use this callback, so each successful response replaces the whole
     * list. Field initializers run before the constructor body, which is why init can already pass
     * it.
     */
    StringResponseCallback responseCallback = new StringResponseCallback(){
        @Override
        public boolean onStringResponse(String s, int i, String s1, int i1, boolean b) {
            // When the second argument is not 200, the current rows and height are left untouched
            // and the listener is not called.
            if(i==200){
                DLOG.e(s);
                videoList.clear();
                // If parsing throws, the list is emptied, so only the header is shown.
                try {
                    videoList.addAll(GsonUtils.jsonToList(s,MathVideoModel.class));
                }catch (Exception e){
                    videoList.clear();
                }

                // Clearing first keeps repeated responses from stacking duplicate headers and
                // rows.
                listLayout.removeAllViews();
                listLayout.removeAllViewsInLayout();
                listLayout.addView(headerView);
                for (int j = 0; j < videoList.size(); j++) {
                    addOtherVideo(context,j,videoList.get(j));
                }

                // The 50 ms delay lets the newly added rows be measured before getViewHeight reads
                // their measured heights.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onHeightChanged(getViewHeight());
                    }
                },50);
            }
            return false;
        }
    };

    public void setNewDetail(int id) {
        API_Match.ins().getCorrelationParticulars(tag, id, responseCallback);

    }

    private ArrayList<MathVideoModel> videoList = new ArrayList<>();

    private String newsId;

    private void addOtherVideo(final Context context, int i,final MathVideoModel video) {
        VideoFinalOtherView header = new VideoFinalOtherView(getContext());
        header.bindData(context, i, video,listLayout);
        listLayout.addView(header);
        header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is paused and all players are released before the next video's activity
                // starts.
                GSYVideoManager.onPause();
                GSYVideoManager.releaseAllVideos();
                // The context must be a BaseActivity, or the cast throws when a row is clicked.
                SwitchMatchActivity.startTActivity((BaseActivity) context,video.getNews_id(),"1");

            }
        });
    }

    private void bindHeader(View header) {
        content = header.findViewById(R.id.content);
        look_count = header.findViewById(R.id.look_count);
        video_ll = header.findViewById(R.id.video_ll);
    }

    public interface HeightListener {
        void onHeightChanged(int height);
    }
    /**
     * Reads measured heights, so it returns 0 before the first layout pass.
     */
    public  int getViewHeight(){
        return listLayout.getMeasuredHeight()+moreLayout.getMeasuredHeight();
    }

    public void setVideoInfo(final MathVideoModel video){
        content.setText(""+video.getTitle());
        // read_count must be a numeric string, or parseLong throws and the fields below stay
        // unset. One is added before formatting, so "99" is shown as the formatted 100 followed by
        // the play-count suffix.
        look_count.setText(StringUtil.formatCount(Long.parseLong( video.getRead_count())+1)+"次播放");
        BitmapLoader.ins().loadImage(context, video.getChannel_icon(), user_icon.getIv_avatar());
        tv_numer.setText(StringUtil.formatCount( Long.parseLong( video.getChannel_video_num()))+"视频");
        tv_title.setText(video.getChannel_name());
        tv_timer.setText(ScreenUtil.formatTime(video.getRelease_time()));


        headerView.findViewById(R.id.ll_title).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ChannelParListActivity.startActivity(context,video.getChannel_id());
            }
        });

    }
}
