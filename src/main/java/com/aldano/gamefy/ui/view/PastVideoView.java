/*
 * Shows a programme's past videos in a horizontal RecyclerView inside a vertical LinearLayout.
 * loadPastVideos calls API_TV.getVideoList with the programme's id, 0 and ROWS. Its callback
 * refills the videos list and notifies PastAdapter, which reads that same list to bind each row's
 * title, cover and click. The whole view hides itself whenever the result is empty.
 */
package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_TV;
import com.aldano.gamefy.server.entry.Programme;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.gamefy.ui.activity.RecordVideoDetailActivity;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.net.JsonResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal list of a TV programme's past episodes: loadPastVideos asks the server for the
 * programme's videos and shows their covers and titles; a tap plays the episode.
 */
public class PastVideoView extends LinearLayout {

    /**
     * Passed to getVideoList after 0; every item the response lists is shown, with no extra cap
     * here.
     */
    private static final int ROWS = 20;

    private final RecyclerView recyclerView;
    /**
     * Shared by the response callback, which replaces its contents, and the adapter, which reads
     * it by position.
     */
    private final List<Video> videos = new ArrayList<>();
    /**
     * Field initialisers run before the constructor body, so the adapter exists when it is set on
     * recyclerView.
     */
    private final PastAdapter adapter = new PastAdapter();

    public PastVideoView(Context context) {
        this(context, null);
    }

    public PastVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void loadPastVideos(String tag, Programme programme) {
        // With no programme, no request is made, and the list and visibility are left as they
        // were.
        if (programme == null) {
            return;
        }
        API_TV.ins().getVideoList(tag, 0, ROWS, programme.getId(), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int errno, String error, int status, boolean success) {
                // Clearing before the checks means a null response or an errno other than 200
                // empties the list and hides the view, rather than leaving old videos.
                videos.clear();
                // Success is judged by errno 200 alone; the success flag is not read.
                if (response != null && errno == 200) {
                    JSONArray list = response.optJSONArray("list");
                    if (list != null) {
                        for (int i = 0; i < list.length(); i++) {
                            videos.add(new Video(list.optJSONObject(i)));
                        }
                    }
                }
                // Notified after every response, so the RecyclerView never holds counts from the
                // previous list.
                adapter.notifyDataSetChanged();
                setVisibility(videos.isEmpty() ? GONE : VISIBLE);
                return false;
            }
        });
    }

    private class PastAdapter extends RecyclerView.Adapter<PastHolder> {

        @Override
        public PastHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PastHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_past_video, parent, false));
        }

        @Override
        public void onBindViewHolder(PastHolder holder, int position) {
            // Captured per bind; the click opens the video bound at that moment, and a later
            // rebind replaces the listener.
            final Video video = videos.get(position);
            holder.titleText.setText(video.getTitle());
            ImageLoader.getInstance().loadImage(getContext(), video.getCoverImg(), R.drawable.ic_def_cover, holder.coverImage);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecordVideoDetailActivity.start(getContext(), video.getVid());
                }
            });
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }
    }

    /**
     * Static, so it holds no view reference; each row's views are looked up once, when the row is
     * inflated.
     */
    private static class PastHolder extends RecyclerView.ViewHolder {
        final ImageView coverImage;
        final TextView titleText;

        PastHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_cover);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
