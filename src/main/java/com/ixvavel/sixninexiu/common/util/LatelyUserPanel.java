package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.adapter.LatelyUserAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.MBUserInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.broadcast.EventBus;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Panel of recent chat users, newest first, with at most 15 entries and an unread count for each.
 * The view is inflated from the ViewStub on the first show().
 */
public class LatelyUserPanel implements  View.OnClickListener{

    private Context context;
    private View panelView;
    private ViewStub viewStub;
    private ListView userListView;
    private View backButton;
    private ImageView deleteButton;
    private FrameLayout touchInterceptLayout;
    private String roomId;
    private boolean isShown = false;

    private List<UserBase> users = new ArrayList<UserBase>();
    private LatelyUserAdapter userAdapter;

    private RoomViewHost listener;

    public LatelyUserPanel(Context context, String roomId, ViewStub viewStub, RoomViewHost listener) {
        this.context = context;
        this.listener = listener;
        this.viewStub = viewStub;
        this.roomId = roomId;
    }

    public void show() {
        EventBus.getInstance().post("action_hide_mblive_close_btn", EventBus.DEFAULT_TYPE, null);
        CommonUtil2.hideSoftInput(context);
        // A ViewStub can inflate only once, so the first show inflates without animation and later
        // shows reuse the view with a slide-in.
        if (panelView == null) {
            viewStub.setLayoutResource(R.layout.ns_mblive_room_lately_user);
            panelView =  viewStub.inflate();
            bindViews(panelView);
        } else {
            panelView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in));
            panelView.setVisibility(View.VISIBLE);
        }
        isShown = true;
    }

    /**
     * Returns true when it hid a visible panel. isShown is cleared only by a call that finds the
     * panel already hidden.
     */
    public boolean hide() {
        boolean isClicked = false;
        if (panelView != null && panelView.getVisibility() == View.VISIBLE) {
            EventBus.getInstance().post("action_show_mblive_close_btn", EventBus.DEFAULT_TYPE, null);
            panelView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_out));
            panelView.setVisibility(View.GONE);
            isClicked = true;
        } else {
            isShown = false;
        }

        return isClicked;
    }

    public boolean isShowing() {
        return isShown;
    }

    private void bindViews(View root) {
        touchInterceptLayout = (FrameLayout)root.findViewById(R.id.interception_touch);
        backButton = root.findViewById(R.id.latelyuser_back);
        deleteButton = (ImageView) root.findViewById(R.id.latelyuser_del);
        userListView = (ListView) root.findViewById(R.id.latelyuser_list);
        userAdapter = new LatelyUserAdapter(context, users);
        userListView.setAdapter(userAdapter);
        userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // users is the same list the adapter shows, so changing an entry and notifying
                // updates the row.
                UserBase user = users.get(position);
                if (user != null && listener != null && listener.getChatPanel()!= null) {
                    user.setUnRead(0);
                    if(userAdapter != null) {
                        userAdapter.notifyDataSetChanged();
                    }
                    listener.kickUser(user);
                    listener.kickUser(user);
                }
            }
        });

        touchInterceptLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /**
     * 接收聊天信息，生成用户列表
     * @param s
     */
    public void onChatMessage(ChatMessage s) {
        // A known sender only gets its unread count raised, and the adapter is not refreshed. An
        // unknown sender is fetched and added with unread 1.
        for(UserBase user : users) {
            if(s.getUid() == user.getUid()) {
                user.setUnRead(user.getUnRead() + 1);
                return;
            }
        }
        fetchUserInfo(""+s.getUid(), roomId);
    }

    /**
     * 添加最近用户
     * @param user
     */
    public void addRecentUser(UserBase user) {
        // A uid already in the list is ignored and the entry keeps its place. This also covers two
        // fetches for the same sender that both return.
        for(UserBase user1 : users) {
            if(user.getUid() == user1.getUid()) {
                return;
            }
        }
        // When full, the oldest (last) entry is dropped before inserting at the front. For
        // example, 15 users plus a new one still gives 15, with the new one at index 0.
        if(users.size() >= 15)
            users.remove(users.size() - 1);
        users.add(0, user);
        if(userAdapter != null) {
            userAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // All three controls lead to the same call on the listener.
        if(v.getId() == R.id.interception_touch || v.getId() == R.id.latelyuser_back ||
                v.getId() == R.id.latelyuser_del) {
            listener.isActive();
        }
    }

    private void fetchUserInfo(String uid, String rid) {
        NSHttpClient client = new NSHttpClient();
        client.setURLEncodingEnabled(false);
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("rid", rid);
        // The token is sent only when a user is logged in.
        if(NineShowApplication.currentUser != null)
            params.put("token", NineShowApplication.currentUser.getToken());
        client.get("https://api.showroom.example/live/userlist/getUserBaseInfo", params, new BaseJsonHttpResponseHandler<MBUserInfo>() {
            @Override
            protected MBUserInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogUtil.log("MBOperationManager", "rawJsonData" + rawJsonData);
                Gson gson = new GsonBuilder().create();
                MBUserInfo response = null;
                // Malformed JSON yields null, which handleUserInfo ignores. Only code 200 with
                // data adds a user, and failures change nothing.
                try {
                    response = gson.fromJson(rawJsonData, MBUserInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MBUserInfo response) {
                handleFailure(statusCode, headers, throwable, rawJsonData, response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MBUserInfo response) {
                handleUserInfo(statusCode, headers, rawJsonResponse, response);
            }

            public void handleUserInfo(int statusCode, Header[] headers, String rawJsonResponse, MBUserInfo response) {
                if(response != null && response.getCode() == 200 && response.getData() != null) {
                    UserBase user = response.getData();
                    user.setUnRead(1);
                    addRecentUser(user);
                }
            }

            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MBUserInfo response) {
            }
        });
    }
}
