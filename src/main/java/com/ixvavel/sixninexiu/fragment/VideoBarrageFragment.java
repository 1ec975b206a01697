/*
 * Loads the comments of one video into a simple list. setVideo must run before onCreateView,
 * because onCreateView calls refresh and refresh returns early without a video or an adapter. Each
 * refresh requests comments by the video's id and, on success, replaces the rows with nickname,
 * colon and content for each item.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixvavel.sixninexiu.bean.AnchorVideo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 视频详情页的弹幕（评论）列表，refresh 重新取
 */
public class VideoBarrageFragment extends BaseFragment3 {

    private static final String BARRAGE_URL = "http://api.streamhub.example/dynamic/video/getBarrage";

    /**
     * Set by the caller. refresh sends its id as videoId.
     */
    private AnchorVideo video;
    private AnchorVideoInfoFragment hostFragment;
    private ArrayAdapter<String> adapter;

    public void setVideo(AnchorVideo video) {
        this.video = video;
    }

    public void setHostFragment(AnchorVideoInfoFragment hostFragment) {
        this.hostFragment = hostFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        refresh();
        return listView;
    }

    public void refresh() {
        if (video == null || adapter == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("videoId", String.valueOf(video.getId()));
        new NSHttpClient().get(BARRAGE_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONArray data = new JSONObject(responseString).optJSONArray("data");
                    // A reply without data keeps the old rows.
                    if (data == null) {
                        return;
                    }
                    // Clears before adding, so repeated refreshes do not stack rows.
                    adapter.clear();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.optJSONObject(i);
                        adapter.add(item.optString("nickname") + "：" + item.optString("content"));
                    }
                } catch (Exception e) {
                    // Parse errors are only logged, and rows added before the error remain.
                    LogUtil.debug("VideoBarrageFragment", "" + e);
                }
            }

            // Failure is silent, and the earlier rows stay.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }
}
