/*
 * Shows one video section as a two-column grid with a title, a "more" link and a refresh button.
 * setData builds the grid from the section's own videos. Refresh pages through the section's
 * column list PAGE_SIZE items at a time. The shared callback swaps in a fresh adapter over the
 * fetched page. When a later page comes back short, it starts over from page 0.
 */
package com.aldano.game.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.game.R;
import com.aldano.gamefy.server.api.API_Video;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.game.server.entry.VideoArea;
import com.aldano.game.ui.activity.VideoAreaActivity;
import com.aldano.game.ui.adapter.RelatedVideoAdapter;
import com.aldano.library.net.JsonResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频专区展示view
 */
public class VideoAreaView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "VideoAreaView";
    /**
     * Four items per refresh fill two rows of the two-column grid.
     */
    private static final int PAGE_SIZE = 4;
    private RecyclerView subjectList;//视频列表
    private TextView titleView;
    private LinearLayout moreLayout, refreshLayout;
    private VideoArea videoArea;
    private List<Video> videos;
    private RelatedVideoAdapter adapter;
    /**
     * Starts at 0, and refresh increments before requesting, so the first refresh asks for page 1.
     */
    private int page = 0;

    public VideoAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.tv_type_title);
        moreLayout = (LinearLayout) findViewById(R.id.ll_more);
        refreshLayout = (LinearLayout) findViewById(R.id.ll_refresh);
        subjectList = (RecyclerView) findViewById(R.id.rv_subject);
        subjectList.setNestedScrollingEnabled(false);
        moreLayout.setOnClickListener(this);
        refreshLayout.setOnClickListener(this);


    }

    /**
     * A null area is stored but the title and grid keep their old state, and later clicks then
     * read the null area.
     */
    public void setData(VideoArea videoArea) {
        this.videoArea = videoArea;
        if (videoArea != null) {
            titleView.setText(videoArea.getTitle());
            GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
            subjectList.setLayoutManager(manager);
            adapter = new RelatedVideoAdapter(getContext(), videoArea.getVideoData());
            subjectList.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_more:
                Intent intent = new Intent(getContext(), VideoAreaActivity.class);
                intent.putExtra("title", videoArea.getTitle());
                intent.putExtra("columnId", videoArea.getCid());
                // from_type 2 is passed as-is to VideoAreaActivity together with the section's
                // title and column id.
                intent.putExtra("from_type", 2);
                getContext().startActivity(intent);
                break;
            case R.id.ll_refresh:
                // The backing list is created on the first refresh and reused afterwards.
                if (videos == null) {
                    videos = new ArrayList<>();
                }
                page++;
                API_Video.ins().getColumnVideoList(TAG, videoArea.getCid(), page, PAGE_SIZE, 1, callback);
                break;
        }
    }

    JsonResponseCallback callback = new JsonResponseCallback() {

        @Override
        public boolean onJsonResponse(JSONObject jsonData, int errcode,
                                      String message, int total, boolean isCache) {
            if (errcode == 200 && jsonData != null) {
                JSONArray array = jsonData.optJSONArray("list");
                // A missing "list" array counts as zero items.
                int count = array == null ? 0 : array.length();
                // 不足一页时从第一页重新加载
                if (page > 0 && count < PAGE_SIZE) {
                    page = 0;
                    API_Video.ins().getColumnVideoList(TAG, videoArea.getCid(), page, PAGE_SIZE, 1, callback);
                } else if (count > 0) {
                    {
                        if (videos != null) {
                            // Cleared just before parsing, so the shown list is only replaced by new videos.
                            videos.clear();
                        }
                        for (int i = 0; i < array.length(); i++) {
                            // Each item goes through Gson into Video.TempVideo and is then turned
                            // into a Video.
                            Video item = new Gson().fromJson(array.optJSONObject(i).toString(), Video.TempVideo.class).toVideo();
                            videos.add(item);
                        }
                        // A new adapter is set on every successful page instead of notifying the
                        // old one, which also replaces the adapter that setData created.
                        adapter = new RelatedVideoAdapter(getContext(), videos);
                        subjectList.setAdapter(adapter);
                    }
                }
            }
            return false;
        }
    };

}
