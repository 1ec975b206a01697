/*
 * Keeps each private-chat peer's messages in memory as display lines, keyed by that peer's uid
 * string. The panel is built on first use by replacing the ViewStub. The openChat method picks the
 * peer, shows the panel and fills the list with that peer's stored lines. The onMessage method
 * files each message under its peer and refreshes only when that peer is the one open. Sending is
 * handed to the host's chat panel with the input field and the current peer.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.UserBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播间私聊窗口：按对方 uid 保存各自的私聊消息，显示当前对象的消息并可回复
 */
public class PrivateChatViewManager {

    private final Activity activity;
    private final ViewStub stub;
    private final RoomViewHost host;
    /**
     * Each value holds "nickname：content" lines in arrival order.
     */
    private final Map<String, List<String>> messages = new HashMap<String, List<String>>();
    private LinearLayout panel;
    /**
     * Backed by a resizable ArrayList so clear and addAll work.
     */
    private ArrayAdapter<String> adapter;
    private EditText input;
    private UserBase chatUser;

    public PrivateChatViewManager(Activity activity, ViewStub stub, RoomViewHost host) {
        this.activity = activity;
        this.stub = stub;
        this.host = host;
    }

    private void ensureViews() {
        if (panel != null) {
            return;
        }
        panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        // Alpha 0xEE gives a nearly opaque white.
        panel.setBackgroundColor(0xEEFFFFFF);
        ListView list = new ListView(activity);
        adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        // Zero height with weight 1 lets the list take the space above the input bar.
        panel.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout bar = new LinearLayout(activity);
        input = new EditText(activity);
        Button send = new Button(activity);
        send.setText("发送");
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(send);
        panel.addView(bar);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing before openChat or when the host has no chat panel. Reading and
                // clearing the input is left to sendWhisperText.
                if (chatUser != null && host.getChatPanel() != null) {
                    host.getChatPanel().sendWhisperText(input, chatUser);
                }
            }
        });
        // On the first call the stub must still have a parent.
        ViewGroup parent = (ViewGroup) stub.getParent();
        int index = parent.indexOfChild(stub);
        parent.removeViewInLayout(stub);
        parent.addView(panel, index, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** 私聊消息的对方 uid：自己发出的取接收方，别人发来的取发送方 */
    public String getChatUserId(ChatMessage message) {
        long self = NineShowApplication.userBase == null ? 0 : NineShowApplication.userBase.getUid();
        // Example: with self 100, a message from 100 to 200 gives "200", and a message from 300
        // gives "300". Without a logged-in user, self is 0.
        long other = message.getUid() == self ? message.getDstuid() : message.getUid();
        // A peer of 0 gives "", which onMessage drops.
        return other == 0 ? "" : String.valueOf(other);
    }

    public String getCurrentChatUid() {
        return chatUser == null ? "" : String.valueOf(chatUser.getUid());
    }

    /**
     * The user must be non-null because of getNickname. refreshList then shows any lines already
     * stored for this peer.
     */
    public void openChat(UserBase user) {
        chatUser = user;
        ensureViews();
        panel.setVisibility(View.VISIBLE);
        input.setHint("对" + user.getNickname() + "说");
        refreshList();
    }

    public void onMessage(ChatMessage message) {
        String uid = getChatUserId(message);
        if (uid.length() == 0) {
            return;
        }
        List<String> list = messages.get(uid);
        if (list == null) {
            list = new ArrayList<String>();
            messages.put(uid, list);
        }
        list.add(message.getNickname() + "：" + message.getContent());
        // Messages from other peers are stored for when their chat is opened.
        if (uid.equals(getCurrentChatUid())) {
            refreshList();
        }
    }

    private void refreshList() {
        // Before the panel exists, lines are still stored and only the display is skipped.
        if (adapter == null) {
            return;
        }
        adapter.clear();
        List<String> list = messages.get(getCurrentChatUid());
        if (list != null) {
            adapter.addAll(list);
        }
    }

    public boolean isShowing() {
        return panel != null && panel.getVisibility() == View.VISIBLE;
    }

    public void hide() {
        if (panel != null) {
            panel.setVisibility(View.GONE);
            // The keyboard is hidden only if the panel was ever built.
            CommonUtil2.hideKeyboard(activity);
        }
    }
}
