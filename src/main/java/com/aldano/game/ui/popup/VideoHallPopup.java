/*
 * Shows a full-screen, dimmed popup whose list is backed by VideoTimeLineAdapter. The constructor
 * hides the passed controller and starts a getLiveProgram request right away. The reply's "list"
 * array is parsed element by element with Gson into VideoTimeLine objects and handed to the
 * adapter. The list may fill in after show has been called, because the request runs on its own. A
 * tap on the content dismisses the popup.
 */
package com.aldano.game.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.aldano.game.R;
import com.aldano.game.server.entry.VideoTimeLine;
import com.aldano.game.ui.adapter.VideoTimeLineAdapter;
import com.aldano.game.ui.widget.VideoHallMediaController;
import com.aldano.gamefy.server.api.API_Live;
import com.aldano.library.net.JsonResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The video hall's timeline: today's programmes with their times, the one on air marked. The
 * controls are hidden while it shows.
 */
public class VideoHallPopup extends PopupWindow {

    private static final String TAG = "VideoHallPopup";

    /**
     * Created in the constructor before the request goes out, so the reply callback always has an
     * adapter to fill.
     */
    private final VideoTimeLineAdapter adapter;

    public VideoHallPopup(Context context, final VideoHallMediaController mediaController) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_video_hall, null);
        ListView listView = (ListView) contentView.findViewById(R.id.lv_timeline);
        adapter = new VideoTimeLineAdapter(context);
        listView.setAdapter(adapter);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x99000000));
        // Null is allowed. The controls are hidden once here, and nothing in this class shows them
        // again on dismiss.
        if (mediaController != null) {
            mediaController.hide();
        }
        API_Live.ins().getLiveProgram(TAG, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject json, int code, String msg, int page, boolean cache) {
                // A failed or empty reply leaves the adapter untouched, which means empty on first
                // load.
                if (code != 200 || json == null) {
                    return false;
                }
                JSONArray list = json.optJSONArray("list");
                List<VideoTimeLine> timeLines = new ArrayList<>();
                // If "list" is missing, setData still runs with an empty list, which clears any
                // earlier rows.
                if (list != null) {
                    Gson gson = new Gson();
                    for (int i = 0; i < list.length(); i++) {
                        // Each element is turned back into a JSON string so Gson can map its
                        // fields onto VideoTimeLine.
                        timeLines.add(gson.fromJson(list.optJSONObject(i).toString(), VideoTimeLine.class));
                    }
                }
                adapter.setData(timeLines);
                return false;
            }
        });
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
