/*
 * Shows a live room's noble ranking in a three-column grid, with a footer that lists how many
 * nobles of each rank are online. The isScreenLive argument picks a normal chat-panel style or a
 * transparent on-screen style. The ranking is requested on activity creation, on pull-to-refresh,
 * on the empty-state button and on event 393312. rankCallback rebuilds nobleList, reorders the top
 * three entries and pads them with placeholders, and stores the seven rank counts. Events 393314
 * and 393315 then raise or lower single counts between full loads.
 */
package com.aldano.gamefy.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.chat.SystemSingleMessage;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Live;
import com.aldano.gamefy.server.entry.Anchor;
import com.aldano.gamefy.server.entry.LiveNoble;
import com.aldano.gamefy.server.entry.User;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.activity.NobleActivity;
import com.aldano.gamefy.ui.dialog.UserCardDialog;
import com.aldano.gamefy.ui.view.NobleFooterView;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 直播间贵族排行榜
 *
 */
public class LiveNobleFragment extends BaseFragment implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener, PtrHandler {

    /**
     * Tag for ranking requests; onDestroy cancels every pending one through it.
     */
    private static final String TAG = "LiveNobleFragment";

    /**
     * The first three list positions take one span each, so they share the top row; every later
     * position takes all three spans.
     */
    private static final int SPAN_COUNT = 3;   //每行3列

    private View rootView;
    private RelativeLayout containerLayout;
    private RelativeLayout bottomLayout;
    private RoundedImageView avatarImage;
    private PtrClassicFrameLayout refreshLayout;
    private WrapRecyclerView nobleRecycler;
    private Button openNobleButton;
    private NobleFooterView footerView;
    private TextView footerLabel;
    private EmptyLayout emptyLayout;
    private RelativeLayout emptyContainer;
    private View emptyView;
    private View emptyScreenView;

    private com.aldano.gamefy.ui.adapter.LiveNobleAdapter nobleAdapter;
    /**
     * Holds the top entries (type 1), the rest (type 2) and padding placeholders (type 3);
     * rankCallback rebuilds it on each successful load.
     */
    private List<LiveNoble> nobleList;
    private String roomId;  //直播间id
    /**
     * Set by setAnchor and used for the header avatar; onClick creates an empty Anchor if none was
     * set.
     */
    private Anchor anchor;

    /**
     * These seven counts are loaded from the nobleList object in the rank response, then changed
     * one at a time by updateNobleCount until the next load.
     */
    private int baronCount;  //男爵数量
    private int viscountCount; //子爵数量
    private int earlCount; //伯爵数量
    private int marquisCount; //侯爵数量
    private int dukeCount;   //公爵数量
    private int kingCount;   //国王数量
    private int emperorCount;  //帝王数量

    private boolean isScreenLive = false; //是否是视频播放屏幕

    public static LiveNobleFragment newInstance(String roomId, boolean isScreenLive){
        LiveNobleFragment fragment = new LiveNobleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("roomid", roomId);
        bundle.putBoolean("isScreenLive", isScreenLive);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Arguments come from newInstance; the room id key here is "roomid", all lowercase.
        roomId = getArguments().getString("roomid");
        isScreenLive = getArguments().getBoolean("isScreenLive", false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once and reused; onDestroyView detaches it so the same rootView can be
        // returned again.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_live_noble, container, false);
            containerLayout = (RelativeLayout)rootView.findViewById(R.id.rl_container);
            bottomLayout = (RelativeLayout)rootView.findViewById(R.id.rl_bottom);
            avatarImage = (RoundedImageView) rootView.findViewById(R.id.iv_noble_avatar);
            nobleRecycler = (WrapRecyclerView)rootView.findViewById(R.id.rv_noble);
            refreshLayout = (PtrClassicFrameLayout)rootView.findViewById(R.id.refresh_layout);
            openNobleButton = (Button)rootView.findViewById(R.id.btn_open_noble);
            emptyContainer = (RelativeLayout)rootView.findViewById(R.id.rl_empty);
            emptyView = rootView.findViewById(R.id.empty_view);
            emptyScreenView = rootView.findViewById(R.id.empty_screen_view);
            footerView = (NobleFooterView) LayoutInflater.from(getActivity()).inflate(R.layout.view_noble_footer, null);
            footerLabel = (TextView)footerView.findViewById(R.id.tv_noble_label);
            // The footer is the grid's footer row and carries the per-rank counts; rankCallback
            // shows or hides it.
            nobleRecycler.addFootView(footerView);
            openNobleButton.setOnClickListener(this);

            // Screen mode hides the bottom bar and avatar and uses a transparent background with
            // white footer text; the other branch restores the panel style.
            if (isScreenLive){  //当前页面用在播出屏幕上
                containerLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
                bottomLayout.setVisibility(View.GONE);
                avatarImage.setVisibility(View.GONE);
                footerLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            }else {
                containerLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.chat_bg_color));
                bottomLayout.setVisibility(View.VISIBLE);
                avatarImage.setVisibility(View.VISIBLE);
                footerLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.c333333));
                // If setAnchor ran before the view existed, avatarImage was null then, so the
                // avatar is loaded here instead.
                if (anchor != null){
                    if (avatarImage != null){
                        ImageLoader.ins().loadImage(getActivity(), anchor.getHeadPic(), R.drawable.ic_def_avatar, avatarImage);
                    }
                }
            }
            footerView.setScreenLive(isScreenLive);

            // The loading and empty states cover refreshLayout; the actual request is sent in
            // onActivityCreated.
            emptyLayout = new EmptyLayout(getActivity(), refreshLayout);
            emptyLayout.showLoading();
            if (nobleList == null){
                nobleList = new ArrayList<>();
            }
            refreshLayout.setPtrHandler(this);
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyLayout.showLoading();
                    API_Live.ins().getNobleRank(TAG, roomId, rankCallback);
                }
            });
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // For example, with five entries, positions 0 to 2 form one row of three cells
                    // and positions 3 and 4 each fill a full row.
                    return position < 3 ? 1 : SPAN_COUNT;
                }
            });
            nobleRecycler.setLayoutManager(layoutManager);
            nobleAdapter = new com.aldano.gamefy.ui.adapter.LiveNobleAdapter(getActivity(), nobleList, isScreenLive);
            nobleAdapter.setOnItemClickListener(this);
            nobleRecycler.setAdapter(nobleAdapter);

            // This listener is registered once with the view and removed only in onDestroy, so a
            // ranking refresh can run while the fragment is paused.
            EventManager.ins().registListener(393312, eventListener);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        API_Live.ins().getNobleRank(TAG, roomId, rankCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The count-change listeners are active only between onResume and onPause.
        EventManager.ins().registListener(393314, eventListener);
        EventManager.ins().registListener(393315, eventListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventManager.ins().removeListener(393314, eventListener);
        EventManager.ins().removeListener(393315, eventListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_open_noble:
                // Logged-in users open the noble purchase screen with this room's id; others are
                // sent to login.
                if (UserManager.ins().isLogin()){
                    if (anchor == null){
                        anchor = new Anchor();
                    }
                    // roomId must parse as an int here, otherwise Integer.parseInt throws
                    // NumberFormatException.
                    anchor.setRoomid(Integer.parseInt(roomId));
                    NobleActivity.start(getActivity(), anchor);
                }else{
                    LoginActivity.start(getActivity());
                }
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position, long itemId) {
        LiveNoble nobleUser = nobleList.get(position);
        // Only real ranked entries (type 1 or 2) that carry a user open a user card; type 3
        // placeholders do nothing when tapped.
        if (nobleUser != null && (nobleUser.getType() == 2 || nobleUser.getType() == 1) && nobleUser.getUser() != null){
            UserCardDialog userCardDialog = new UserCardDialog(getActivity(), nobleUser.getUser().getUid(), roomId);
            userCardDialog.show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching from the parent lets the cached rootView be attached again by the next
        // onCreateView, since a view can have only one parent.
        if (rootView != null){
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the tag stops a late rankCallback from touching the views after the fragment
        // is gone.
        HttpUtils.ins().cancelTag(TAG);
        EventManager.ins().removeListener(393312, eventListener);
    }

    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int eventid, int arg1, int arg2, Object arg3) {
            switch (eventid){
                case 393312:  //刷新房间贵族榜单
                    API_Live.ins().getNobleRank(TAG, roomId, rankCallback);
                    break;
                case 393314:  //其他用户的贵族数量加一
                    if (arg3 != null){
                        SystemSingleMessage message = (SystemSingleMessage) arg3;
                        // Messages about the current user are skipped for the increase, as are
                        // messages without a body or noble name.
                        if (message.getBody() != null && !TextUtils.equals(message.getBody().getUid(), UserManager.ins().getUid()) &&
                                !TextUtils.isEmpty(message.getBody().getNoble())) {
                            updateNobleCount(message.getBody().getNoble(),true);
                        }
                    }
                    break;
                case 393315: //贵族数量减一
                    if (arg3 != null){
                        SystemSingleMessage message = (SystemSingleMessage) arg3;
                        // The decrease has no uid check, so it applies to any user's message that
                        // has a noble name.
                        if (message.getBody() != null && !TextUtils.isEmpty(message.getBody().getNoble())){
                            updateNobleCount(message.getBody().getNoble(), false);
                        }
                    }
                    break;
            }
        }
    };

    JsonResponseCallback rankCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject responseObj, int errid, String msg, int what, boolean isCachedData) {
            // Called before the result check, so the pull-to-refresh indicator stops on failure
            // too.
            refreshLayout.refreshComplete();
            if (errid == 200 && responseObj != null){
                if (nobleList == null){
                    nobleList = new ArrayList<>();
                }else{
                    nobleList.clear();
                }
                JSONObject listObject = responseObj.optJSONObject("list");
                if (listObject != null){
                    int onlineCount = listObject.optInt("totalCount", 0);
                    // The totalCount value is sent as event 28706, even when the user list is
                    // empty.
                    EventManager.ins().sendEvent(28706, 0, 0, onlineCount);
                    JSONArray userArray = listObject.optJSONArray("userList");
                    if (userArray != null && userArray.length() > 0){
                        for (int i = 0; i < userArray.length(); i++){
                            LiveNoble nobleUser = new LiveNoble();
                            // The first three users from the server become type 1 (top row), the
                            // rest type 2.
                            if (i < 3){
                                nobleUser.setType(1);
                            }else {
                                nobleUser.setType(2);
                            }
                            User user = new Gson().fromJson(userArray.optJSONObject(i).toString(), User.class);
                            nobleUser.setUser(user);
                            // The second user is moved to the front. For users A, B, C, D the
                            // steps give [A], then [B, A], then [B, A, C], then [B, A, C, D], so
                            // the first-ranked user sits in the middle cell of the top row.
                            if (i == 1){
                                nobleList.add(0, nobleUser);
                            }else{
                                nobleList.add(nobleUser);
                            }
                        }
                    }
                    // Missing rank keys default to 0, and the footer is updated for all seven
                    // ranks together.
                    JSONObject nobleObject = listObject.optJSONObject("nobleList");
                    if (nobleObject != null){
                        baronCount = nobleObject.optInt("baron", 0);
                        viscountCount = nobleObject.optInt("viscount", 0);
                        earlCount = nobleObject.optInt("earl", 0);
                        marquisCount = nobleObject.optInt("marquis", 0);
                        dukeCount = nobleObject.optInt("duke", 0);
                        kingCount = nobleObject.optInt("king", 0);
                        emperorCount = nobleObject.optInt("emperor", 0);
                        footerView.setNobleOnlineNum("baron", baronCount);
                        footerView.setNobleOnlineNum("viscount", viscountCount);
                        footerView.setNobleOnlineNum("earl", earlCount);
                        footerView.setNobleOnlineNum("marquis", marquisCount);
                        footerView.setNobleOnlineNum("duke", dukeCount);
                        footerView.setNobleOnlineNum("king", kingCount);
                        footerView.setNobleOnlineNum("emperor", emperorCount);
                    }
                }
                // Pads the top row to three cells. One user A becomes [placeholder, A,
                // placeholder]; two users give [B, A, placeholder]. Three or more need no padding.
                if (nobleList.size() == 1){
                    LiveNoble liveNoble = new LiveNoble();
                    liveNoble.setType(3);
                    nobleList.add(0, liveNoble);
                    LiveNoble liveNoble1 = new LiveNoble();
                    liveNoble1.setType(3);
                    nobleList.add(liveNoble1);
                }else if (nobleList.size() == 2){
                    LiveNoble liveNoble = new LiveNoble();
                    liveNoble.setType(3);
                    nobleList.add(liveNoble);
                }
                nobleAdapter.notifyDataSetChanged();
                if (nobleList.size() > 0){
                    footerView.show();
                    emptyLayout.showContent();
                    emptyContainer.setVisibility(View.GONE);
                }else{
                    footerView.hide();
                    emptyLayout.showContent();
                    emptyContainer.setVisibility(View.VISIBLE);
                    if (isScreenLive){
                        emptyScreenView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }else{
                        emptyScreenView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }else{
                // On failure the previous list is kept, since it is cleared only on success.
                emptyLayout.showEmptyOrError(errid);
            }
            return false;
        }
    };

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull starts a refresh only when the grid is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, nobleRecycler, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        API_Live.ins().getNobleRank(TAG, roomId, rankCallback);
    }

    /**
     * Can run before or after the view exists; the image loads here only if avatarImage is already
     * set, and it uses the application context rather than getActivity().
     */
    public void setAnchor(Anchor anchor) {
        this.anchor = anchor;
        if (anchor != null){
            if (avatarImage != null){
                ImageLoader.ins().loadImage(GamefyApp.application, anchor.getHeadPic(), R.drawable.ic_def_avatar, avatarImage);
            }
        }
    }

    /**
     * Only the seven known rank names change a count; any other name, or a call made before
     * footerView exists, does nothing. Each change goes straight to the footer, for example a
     * "duke" increase with dukeCount 2 shows 3.
     */
    private void updateNobleCount(String nobility, boolean isPlus){
        if (footerView != null){
            if (TextUtils.equals("baron", nobility)){
                if (isPlus){
                    baronCount++;
                }else{
                    baronCount--;
                }
                footerView.setNobleOnlineNum(nobility, baronCount);
            }else if (TextUtils.equals("viscount", nobility)){
                if (isPlus){
                    viscountCount++;
                }else{
                    viscountCount--;
                }
                footerView.setNobleOnlineNum(nobility, viscountCount);
            }else if (TextUtils.equals("earl", nobility)){
                if (isPlus){
                    earlCount++;
                }else{
                    earlCount--;
                }
                footerView.setNobleOnlineNum(nobility, earlCount);
            }else if (TextUtils.equals("marquis", nobility)){
                if (isPlus){
                    marquisCount++;
                }else{
                    marquisCount--;
                }
                footerView.setNobleOnlineNum(nobility, marquisCount);
            }else if (TextUtils.equals("duke", nobility)){
                if (isPlus){
                    dukeCount++;
                }else{
                    dukeCount--;
                }
                footerView.setNobleOnlineNum(nobility, dukeCount);
            }else if (TextUtils.equals("king", nobility)){
                if (isPlus){
                    kingCount++;
                }else{
                    kingCount--;
                }
                footerView.setNobleOnlineNum(nobility, kingCount);
            }else if (TextUtils.equals("emperor", nobility)){
                if (isPlus){
                    emperorCount++;
                }else{
                    emperorCount--;
                }
                footerView.setNobleOnlineNum(nobility, emperorCount);
            }
        }
    }

}
