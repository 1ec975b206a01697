/*
 * Fills the header of a video detail screen with a title, a play count and a list of related items
 * fetched from the server. Each setData overload sets the two text views and fires one request,
 * whose callback replaces a backing list and rebuilds the item container. Only the first three
 * items are added at first; a "more" view appends the rest when tapped. Tapping an item opens the
 * matching detail activity. Getters expose child layouts so the host screen can attach its own
 * handlers.
 */
package com.aldano.gamefy.ui.view;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Live;
import com.aldano.gamefy.server.api.API_Video;
import com.aldano.gamefy.server.entry.LiveRecordEntry;
import com.aldano.gamefy.server.entry.RecordEntry;
import com.aldano.gamefy.server.entry.TvRecordEntry;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.gamefy.ui.activity.VideoFinal2Activity;
import com.aldano.gamefy.ui.activity.VideoFinal3Activity;
import com.aldano.gamefy.ui.activity.VideoFinalActivity;
import com.aldano.library.net.JsonResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoFinalHeadView extends ConstraintLayout {
    private static final String TAG = "VideoFinalHeadView";

    /**
     * Holds the related-item rows and is cleared on each rebuild.
     */
    private LinearLayout itemContainer;


    /**
     * Shared by the related-video and TV callbacks, so whichever response arrives last decides
     * what is shown.
     */
    private List<Video> videoList = new ArrayList<>();
    private List<LiveRecordEntry> liveList = new ArrayList<>();
    public VideoFinalHeadView(Context context) {
        this(context, null);
    }

    public VideoFinalHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoFinalHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.head_video_final, this);
        itemContainer = (LinearLayout) findViewById(R.id.linearLayout3);
    }


    /**
     * Requests related videos for this video's id and the current user id; relatedVideoCallback
     * receives the result.
     */
    public void setData(Video data) {
        ((TextView) findViewById(R.id.textView23)).setText(data.getTitle());
        ((TextView) findViewById(R.id.textView24)).setText(data.getPlayNum() + "次播放");

        API_Video.ins().getRelateVideo(TAG, data.getVid(), UserManager.ins().getUid(), 0, 6, relatedVideoCallback);
    }

    /**
     * This request carries the user id but no field of the entry; liveRecordCallback receives the
     * result and builds live-record rows.
     */
    public void setData(RecordEntry data) {
        ((TextView) findViewById(R.id.textView23)).setText(data.getTitle());
        ((TextView) findViewById(R.id.textView24)).setText(data.getPlayNum() + "次播放");

        API_Live.ins().getRecordRelation(TAG, UserManager.ins().getUid(), 0, 6, liveRecordCallback);
    }

    /**
     * Sends the TV entry's video id in the same related-video request, handled by
     * tvRelatedCallback.
     */
    public void setData(TvRecordEntry data) {
        ((TextView) findViewById(R.id.textView23)).setText(data.getVideoTitle());
        ((TextView) findViewById(R.id.textView24)).setText(data.getPlay_num() + "次播放");

        API_Video.ins().getRelateVideo(TAG, data.getVideoId(), UserManager.ins().getUid(), 0, 6, tvRelatedCallback);
    }

    /**
     * Each getter looks its view up again with findViewById instead of caching it.
     */
    public RelativeLayout getCommentRl() {
        return ((RelativeLayout) findViewById(R.id.rl_danmu));
    }


    public RelativeLayout getCollectRl() {
        return (RelativeLayout) findViewById(R.id.rl_shoucang);
    }
    public RelativeLayout getShareRl() {
        return (RelativeLayout) findViewById(R.id.rl_share);
    }

    public ImageView getCommentIV() {
        return (ImageView) findViewById(R.id.iv_shoucang);
    }

    public TextView getDanmuTitle() {
        return ((TextView) findViewById(R.id.textView26));
    }


    /**
     * 视频详情-相关视频
     */
    JsonResponseCallback relatedVideoCallback = new JsonResponseCallback() {

        // Acts only on code 200 with a body; any other result leaves the previous rows on screen.
        // Each element of the "list" array is parsed with Gson into a Video. A missing or empty
        // array still rebuilds, which clears the rows and hides the more view. Returns false.
        @Override
        public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int resultCount, boolean more) {
            if (errCode == 200 && response != null) {
                if (videoList != null) {
                    videoList.clear();
                }
                JSONArray jsonlist = response.optJSONArray("list");
                if (jsonlist != null && jsonlist.length() > 0) {
                    for (int i = 0; i < jsonlist.length(); i++) {
                        Video video = new Gson().fromJson(jsonlist.optJSONObject(i).toString(), Video.class);
                        videoList.add(video);
                    }
                }
                populateVideos();
            }
            return false;
        }
    };
    /**
     * 录播-相关视频
     */
    JsonResponseCallback liveRecordCallback = new JsonResponseCallback() {

        // Follows the same flow as the video callback, but parses LiveRecordEntry items into
        // liveList and rebuilds with populateLive.
        @Override
        public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int resultCount, boolean more) {
            if (errCode == 200 && response != null) {
                if (liveList != null) {
                    liveList.clear();
                }
                JSONArray jsonlist = response.optJSONArray("list");
                if (jsonlist != null && jsonlist.length() > 0) {
                    for (int i = 0; i < jsonlist.length(); i++) {
                        LiveRecordEntry video = new Gson().fromJson(jsonlist.optJSONObject(i).toString(), LiveRecordEntry.class);
                        liveList.add(video);
                    }
                }
                populateLive();
            }
            return false;
        }
    };
    /**
     * 录播-相关视频
     */
    JsonResponseCallback tvRelatedCallback = new JsonResponseCallback() {

        // Identical to relatedVideoCallback: a separate callback for TV entries that writes the
        // same videoList.
        @Override
        public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int resultCount, boolean more) {
            if (errCode == 200 && response != null) {
                if (videoList != null) {
                    videoList.clear();
                }
                JSONArray jsonlist = response.optJSONArray("list");
                if (jsonlist != null && jsonlist.length() > 0) {
                    for (int i = 0; i < jsonlist.length(); i++) {
                        Video video = new Gson().fromJson(jsonlist.optJSONObject(i).toString(), Video.class);
                        videoList.add(video);
                    }
                }
                populateVideos();
            }
            return false;
        }
    };
    /**
     * Adds at most the first three videos. With six results, three rows appear and the more view
     * (textView27) is shown; tapping it appends items 3 to 5 and hides itself. With three or fewer
     * results the more view stays hidden.
     */
    private void populateVideos() {
        itemContainer.removeAllViews();
        for (int i = 0; i < videoList.size(); i++) {
            if (i < 3) {
                addVideoItem(videoList.get(i));
            }
        }
        if (videoList.size() > 3) {
            findViewById(R.id.textView27).setVisibility(View.VISIBLE);
            findViewById(R.id.textView27).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (int i = 3; i < videoList.size(); i++) {
                        addVideoItem(videoList.get(i));
                    }
                    findViewById(R.id.textView27).setVisibility(View.GONE);
                    invalidate();
                }
            });
        } else {
            findViewById(R.id.textView27).setVisibility(View.GONE);
        }

    }

    /**
     * Opening another video from VideoFinal3Activity finishes that screen first; other hosts are
     * not finished here. The vid and 1 are passed to VideoFinalActivity.start.
     */
    private void addVideoItem(final Video data) {
        VideoFinalOtherView item = new VideoFinalOtherView(getContext());
        item.setData(data);
        itemContainer.addView(item);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getContext() instanceof VideoFinal3Activity) {
                    ((Activity) getContext()).finish();
                }
                VideoFinalActivity.start(getContext(), data.getVid(), 1);
            }
        });
    }

    /**
     * Uses the same three-then-more layout as populateVideos, built from liveList.
     */
    private void populateLive() {

        itemContainer.removeAllViews();
        for (int i = 0; i < liveList.size(); i++) {
            if (i < 3) {
                addLiveItem(liveList.get(i));
            }
        }
        if (liveList.size() > 3) {
            findViewById(R.id.textView27).setVisibility(View.VISIBLE);
            findViewById(R.id.textView27).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (int i = 3; i < liveList.size(); i++) {
                        addLiveItem(liveList.get(i));
                    }
                    findViewById(R.id.textView27).setVisibility(View.GONE);
                    invalidate();
                }
            });
        } else {
            findViewById(R.id.textView27).setVisibility(View.GONE);
        }
    }

    /**
     * Live-record rows open VideoFinal2Activity with the entry's video id and 3, without finishing
     * the current screen.
     */
    private void addLiveItem(final LiveRecordEntry data) {
        VideoFinalOtherView item = new VideoFinalOtherView(getContext());
        item.setData(data);
        itemContainer.addView(item);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoFinal2Activity.start(getContext(), data.getVideoId(), 3);
            }
        });
    }
}
