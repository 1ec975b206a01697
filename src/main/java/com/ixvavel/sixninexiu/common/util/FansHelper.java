/*
 * Shows the current room's fan ranking in a full-size ListView, which takes a ViewStub's place on
 * first show. The ranking is reloaded from the server on every show. One shared instance holds the
 * activity, stub and room id set by init, and init must come before show. release drops the
 * instance so getInstance builds a fresh one. Results go into a single list that the adapter also
 * reads.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvavel.sixninexiu.adapter.FansRankAdapter;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间粉丝榜面板：在 ViewStub 的位置显示本房间的粉丝排行
 */
public class FansHelper {

    private static final String FANS_URL = "http://api.liveroom.example/v2/room_live/fansRank";
    /**
     * Created lazily on the first getInstance and cleared by release.
     */
    private static FansHelper instance;

    private Activity activity;
    private ViewStub stub;
    private String roomId;
    private ListView listView;
    private final List<UserBase> fans = new ArrayList<UserBase>();
    private FansRankAdapter adapter;

    public static FansHelper getInstance() {
        if (instance == null) {
            instance = new FansHelper();
        }
        return instance;
    }

    public void init(Activity activity, ViewStub stub, String roomId) {
        this.activity = activity;
        this.stub = stub;
        this.roomId = roomId;
        // Clearing listView makes the next show build a new list view in place of the stub given
        // here.
        listView = null;
    }

    public void show() {
        if (listView == null) {
            listView = new ListView(activity);
            listView.setBackgroundColor(0xFFFFFFFF);
            adapter = new FansRankAdapter(activity, fans);
            listView.setAdapter(adapter);
            ViewGroup parent = (ViewGroup) stub.getParent();
            int index = parent.indexOfChild(stub);
            parent.removeViewInLayout(stub);
            parent.addView(listView, index, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        listView.setVisibility(View.VISIBLE);
        // Runs on each show, not only the first, so the ranking is fetched again every time the
        // panel opens.
        load();
    }

    private void load() {
        RequestParams params = new RequestParams();
        params.put("rid", roomId);
        new NSHttpClient().get(FANS_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject json = new JSONObject(responseString);
                    // Only a code of 200 with a data array replaces the list; any other reply
                    // keeps the previous entries.
                    if (json.optInt("code") == 200 && json.optJSONArray("data") != null) {
                        List<UserBase> list = new Gson().fromJson(json.optJSONArray("data").toString(),
                                new TypeToken<List<UserBase>>() {
                                }.getType());
                        // Clearing and refilling the same list object keeps the adapter pointing
                        // at the new entries before it is notified.
                        fans.clear();
                        fans.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    LogUtil.debug("FansHelper " + e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    public void hide() {
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
    }

    public void release() {
        // Hides the list, then drops the activity and the shared instance, so the next getInstance
        // returns a new, uninitialised helper.
        hide();
        activity = null;
        instance = null;
    }
}
