/*
 * Base for one-screen text lists. onCreateView builds a white ListView with a string adapter and
 * starts load. load sends the fragment's arguments and the current user's token to the subclass's
 * getListUrl. On success it replaces the rows with formatItem applied to each element that items
 * picks out of the reply. Subclasses override items when data is not an array.
 */
package com.ixvavel.sixninexiu.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 一页文字列表：参数原样带给列表接口，应答 data 的每项一行
 */
public abstract class TextListFragment extends BaseFragment3 {

    /**
     * Null until onCreateView. The success callback checks it before filling.
     */
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setBackgroundColor(Color.WHITE);
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        load();
        return listView;
    }

    private void load() {
        RequestParams params = new RequestParams();
        Bundle args = getArguments();
        if (args != null) {
            for (String key : args.keySet()) {
                Object value = args.get(key);
                // Only String and Number values are forwarded. For example, arguments rid=123 and
                // a Serializable roomInfo send rid="123" and drop roomInfo.
                if (value instanceof String || value instanceof Number) {
                    params.put(key, String.valueOf(value));
                }
            }
        }
        // The token is sent only when a user is signed in.
        if (NineShowApplication.currentUser != null) {
            params.put("token", NineShowApplication.currentUser.getToken());
        }
        new NSHttpClient().get(getListUrl(), params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONArray data = items(new JSONObject(responseString));
                    // A reply without the array leaves the current rows in place.
                    if (data == null || adapter == null) {
                        return;
                    }
                    // Clears before adding, so each load replaces the rows rather than appending
                    // to them.
                    adapter.clear();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.optJSONObject(i);
                        adapter.add(formatItem(item));
                    }
                } catch (Exception e) {
                    // Any parse or format error is only logged, and rows added before the error
                    // stay.
                    LogUtil.debug(getClass().getSimpleName(), "" + e);
                }
            }

            // Failures are ignored, so the list keeps whatever it showed before.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    protected abstract String getListUrl();

    /** 应答里一项一行的各项：默认为 data 数组 */
    protected JSONArray items(JSONObject answer) {
        return answer.optJSONArray("data");
    }

    protected abstract String formatItem(JSONObject item);
}
