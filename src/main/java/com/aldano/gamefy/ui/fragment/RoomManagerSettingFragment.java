/*
 * Shows the list of rooms the signed-in user manages, with pull-to-refresh, a loading/empty
 * overlay and tap-to-enter-room. onCreateView builds the view once and sends the first
 * myManagerRoom request with roomListCallback. Pull-to-refresh and the empty-view button send the
 * same request. roomListCallback refills the roomEntries list that the adapter reads, then
 * switches the overlay between content and the empty picture. headerCallback builds a list header
 * from a WhoManagerMeRoom response, and logCallback only logs what it receives.
 */
package com.aldano.gamefy.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_UserCenter;
import com.aldano.gamefy.server.entry.Live;
import com.aldano.gamefy.server.entry.MyRoomManager;
import com.aldano.gamefy.server.entry.WhoManagerMeRoom;
import com.aldano.gamefy.ui.activity.LiveActivity;
import com.aldano.gamefy.ui.adapter.RoomManagerAdapter;
import com.aldano.gamefy.ui.view.ListViewNesting;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.loadmore.LoadMoreRecycleViewContainer;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts as its own pull-to-refresh handler and load-more handler. onLoadMore has an empty body, so
 * scrolling to the end triggers no request.
 */
public class RoomManagerSettingFragment extends BaseFragment implements LoadMoreHandler, PtrHandler {

    private View rootView;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView recyclerView;
    private EmptyLayout emptyLayout;
    private LinearLayoutManager layoutManager;
    private RoomManagerAdapter adapter;
    private MyRoomManager myRoomManager;
    /**
     * Passed as the first argument of every myManagerRoom request made here.
     */
    String tag = "ManagerCenterRoomManagerSettingFragment";
    /**
     * The adapter is built with this same list instance, so the callback clears and refills it in
     * place instead of assigning a new list. A new list would leave the adapter showing stale
     * rows.
     */
    private ArrayList<MyRoomManager.MapEntity> roomEntries = new ArrayList<>();

    public static RoomManagerSettingFragment newInstance() {
        return new RoomManagerSettingFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view tree is built and the first request is sent only on the first call. Later calls
        // return the cached rootView, so returning to this fragment neither re-inflates the layout
        // nor reloads the list.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_usermanage_room, null);
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
            loadMoreContainer =  (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
            recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_community);
            refreshLayout.setBackgroundColor(getResources().getColor(R.color.white));
            refreshLayout.disableWhenHorizontalMove(true);
            refreshLayout.setPtrHandler(this);
            loadMoreContainer.useDefaultFooter(View.GONE);
            // Overlays refreshLayout and starts in the loading state. It stays there until
            // roomListCallback switches it to content or empty.
            emptyLayout = new EmptyLayout(getActivity(), refreshLayout);
            emptyLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            emptyLayout.showLoading();
            // Retry path from the empty view: the overlay goes back to loading and the list
            // request is sent again.
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyLayout.showLoading();
                    API_UserCenter.ins().myManagerRoom(tag, UserManager.ins().getUid(), roomListCallback);
                }
            });
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(false);
            recyclerView.setOverScrollMode(WrapRecyclerView.OVER_SCROLL_NEVER);
            adapter = new RoomManagerAdapter(getActivity(), roomEntries);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, long id) {
                    try {
                        // Adding "" turns the uid into a String so it can be compared with
                        // UserManager's uid. The row is looked up in myRoomManager's map, which
                        // holds the same rows and order as roomEntries. If myRoomManager is still
                        // null or the position has no entry, the exception is caught and a toast
                        // is shown instead.
                        if (!TextUtils.equals("" + myRoomManager.getMap().get(position).getUid(), UserManager.ins().getUid())) {
                            Live object = new Live();
                            object.setRoomid(myRoomManager.getMap().get(position).getRoomid() + "");
                            // A Live that carries only the room id is enough to open that room.
                            LiveActivity.start(getActivity(), object);
                        } else {
                            ToastUtils.showYuyueToast(getActivity(), "这是你自己的房间吧~");
                        }
                    } catch (Exception e) {
                        ToastUtils.showYuyueToast(getActivity(), "主播不在家啊");
                    }
                }
            });
            recyclerView.setAdapter(adapter);
            // First load. Until it answers, the list is empty and the overlay shows loading.
            API_UserCenter.ins().myManagerRoom(tag, UserManager.ins().getUid(), roomListCallback);
        }
        return rootView;
    }

    @Override
    public void onLoadMore(LoadMoreContainer container) {

    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull starts a refresh only when the recycler view is scrolled to its top, so a
        // downward drag elsewhere just scrolls the list.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // The refresh spinner stops in roomListCallback, which calls refreshComplete on both
        // success and failure.
        API_UserCenter.ins().myManagerRoom(tag, UserManager.ins().getUid(), roomListCallback);
    }
    JsonResponseCallback roomListCallback = new JsonResponseCallback() {

        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int errCode, String errMsg, int id, boolean cached) {
            DLOG.e("errCode=" + errCode);
            DLOG.e("errMsg=" + errMsg);
            // Only errCode 200 with a body counts as success. The whole response is mapped onto
            // MyRoomManager, and its map list becomes the new contents of roomEntries.
            if (errCode == 200 && jsonObject != null) {
                DLOG.e(jsonObject.toString());
                roomEntries.clear();
                myRoomManager = new Gson().fromJson(jsonObject.toString(), MyRoomManager.class);
                roomEntries.addAll(myRoomManager.getMap());
                adapter.notifyDataSetChanged();
            } else {
                // On any failure the old rows are dropped, so the list never shows a mix of stale
                // and fresh data.
                roomEntries.clear();
                adapter.notifyDataSetChanged();
            }
            // Ends the refresh animation and the load-more state whatever the outcome, so neither
            // stays stuck spinning.
            refreshLayout.refreshComplete();
            loadMoreContainer.loadMoreFinish(true, false);
            // An empty result and a failed request end in the same empty state: the
            // no-manager-room picture with no text.
            if (roomEntries.size() == 0) {
                emptyLayout.setEmptyDrawable(R.drawable.no_manager_room);
                emptyLayout.setEmptyText("");
                emptyLayout.showEmpty();
            } else {
                emptyLayout.showContent();
            }
            return true;
        }
    };
    /**
     * On success it picks a header by result size. With at least one entry, it shows the user's
     * name and the first entry's room id. With none, it uses the room_header_view layout. Each
     * successful response adds one more header view.
     */
    JsonResponseCallback headerCallback = new JsonResponseCallback() {
        private WhoManagerMeRoom managerRoom;

        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int errCode, String errMsg, int id, boolean cached) {
            DLOG.e("errCode=" + errCode);
            DLOG.e("errMsg=" + errMsg);
            if (errCode == 200 && jsonObject != null) {
                DLOG.e(jsonObject.toString());
                managerRoom = new Gson().fromJson(jsonObject.toString(), WhoManagerMeRoom.class);
                if (managerRoom.getMap().size() != 0) {
                    View view = View.inflate(getActivity(), R.layout.adapter_room_manager_header, null);
                    TextView userName = (TextView) view.findViewById(R.id.room_header_name);
                    TextView userId = (TextView) view.findViewById(R.id.room_header_id);
                    ListViewNesting listViewNesting = (ListViewNesting) view.findViewById(R.id.room_header_listview);
                    listViewNesting.setDivider(null);//去掉分割线
                    listViewNesting.setCacheColorHint(0);//去掉拖拽item时的灰背景
                    userName.setText(UserManager.ins().getName());
                    // Only the first entry of the map is shown, even when the map holds several
                    // rooms.
                    userId.setText(managerRoom.getMap().get(0).getRoomid() + "");
                    recyclerView.addHeaderView(view);
                } else {
                    View view = View.inflate(getActivity(), R.layout.room_header_view, null);
                    recyclerView.addHeaderView(view);
                }
                adapter.notifyDataSetChanged();
            }
            return true;
        }
    };
    /**
     * Only logs the error code, the message and, on success, the response body; it changes no
     * state or view.
     */
    JsonResponseCallback logCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int errCode, String errMsg, int id, boolean cached) {
            DLOG.e("errCode=" + errCode);
            DLOG.e("errMsg=" + errMsg);
            if (errCode ==200 && jsonObject != null) {
                DLOG.e(jsonObject.toString());
            }

            return true;
        }
    };
}
