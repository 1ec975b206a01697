/*
 * Shows the signed-in user's guard list. The layout is inflated, then a request sends the user's
 * token, and the reply's data array is parsed with Gson into GuardItem objects for
 * GuardListAdapter2. Parse errors and request failures both show the same retry toast. A
 * successful empty reply leaves the list without an adapter.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ixvavel.sixninexiu.adapter.GuardListAdapter2;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.GuardItem;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nineshow.nineshowsdk.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * 我的守护列表：登录用户守护的主播，每行可开关专属进场特效、续费
 */
public class MyGuardFragment extends BaseFragment3 {

    private ListView guardListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_my_guard_layout, container, false);
        guardListView = (ListView) view.findViewById(R.id.my_guard_list);
        // The request starts on every view creation, so coming back to the page reloads the list.
        requestGuardList();
        return view;
    }

    private void requestGuardList() {
        RequestParams params = new RequestParams();
        // Reads the token from the application's userInfo, so a user is expected to be signed in
        // before the view is created.
        params.put("token", NineShowApplication.userInfo.getToken());
        new NSHttpClient().get("https://api.liveshow.example/user/myGuard", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // Goes through JSONObject to pull out data, then turns that array back into
                    // text for Gson. A missing data key throws JSONException, which reaches the
                    // toast.
                    List<GuardItem> guards = Arrays.asList(new Gson().fromJson(new JSONObject(responseString).getJSONArray("data").toString(), GuardItem[].class));
                    // The adapter is set only when there are guards.
                    if (guards.size() > 0) {
                        guardListView.setAdapter(new GuardListAdapter2(guards, getActivity(), null));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show(getActivity(), "获取守护列表失败,请重试!");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtil.show(getActivity(), "获取守护列表失败,请重试!");
            }
        });
    }
}
