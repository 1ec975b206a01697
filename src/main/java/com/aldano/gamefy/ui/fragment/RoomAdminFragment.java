/*
 * Shows one list fetched with API_UserCenter.whoManagerRoom for the current user's uid and
 * rendered by NoManagerAdapter. The first view creation, the empty-state retry button,
 * pull-to-refresh and event 65544 each refetch the whole list into responseCallback. That callback
 * parses the body into a WhoManagerMeRoom, keeps it in roomInfo, and replaces entries, the list
 * the adapter shows. The event listener is registered once with the view and removed in onDestroy.
 */
package com.aldano.gamefy.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_UserCenter;
import com.aldano.gamefy.server.entry.WhoManagerMeRoom;
import com.aldano.gamefy.ui.adapter.NoManagerAdapter;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.loadmore.LoadMoreRecycleViewContainer;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import org.json.JSONObject;

public class RoomAdminFragment extends BaseFragment implements PtrHandler {
    private View rootView;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView recyclerView;
    private EmptyLayout emptyLayout;
    private LinearLayoutManager layoutManager;
    private NoManagerAdapter adapter;
    /**
     * The last successfully parsed response, replaced on each successful load.
     */
    private WhoManagerMeRoom roomInfo;
    /**
     * Tag sent with each whoManagerRoom request.
     */
    String TAG = "ManagerCenterNospeakerFragment";
    /**
     * A list shared with the adapter, cleared and refilled in place on each successful response.
     */
    ArrayList<WhoManagerMeRoom.MapEntity> entries = new ArrayList<>();
    int offset = 0;

    /**
     * Creates the fragment with no arguments; nothing here reads getArguments.
     */
    public static RoomAdminFragment newInstance() {
        return new RoomAdminFragment();
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built once; later calls return the cached view with its list.
        if(rootView==null)
        {
            rootView=inflater.inflate(R.layout.activity_usermanage_nospeaker,null);
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
            loadMoreContainer = (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
            recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_community);
            refreshLayout.setBackgroundColor(getResources().getColor(R.color.white));
            refreshLayout.disableWhenHorizontalMove(true);
            refreshLayout.setPtrHandler(this);
            emptyLayout = new EmptyLayout(getActivity(), refreshLayout);
            emptyLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            emptyLayout.showLoading();
            // Retry shows loading again and refetches the full list.
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyLayout.showLoading();
                    offset = 0;
                    API_UserCenter.ins().whoManagerRoom(TAG, UserManager.ins().getUid(), responseCallback);
                }
            });
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(false);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            adapter = new NoManagerAdapter(getActivity(), entries);
            recyclerView.setAdapter(adapter);
            // Initial load, answered in responseCallback.
            API_UserCenter.ins().whoManagerRoom(TAG, UserManager.ins().getUid(), responseCallback);
            // The listener for event 65544 is registered only on first build and removed in
            // onDestroy with the same id and instance.
            EventManager.ins().registListener(65544,eventListener);
        }

        return rootView;
    }

    EventListener eventListener=new EventListener() {
        @Override
        public void handleMessage(int msgId, int param1, int param2, Object obj) {
            // Only 65544 triggers a reload; any other id passed to this listener is ignored.
            switch (msgId)
            {
                case 65544:
                    API_UserCenter.ins().whoManagerRoom(TAG,UserManager.ins().getUid(),responseCallback);
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so the event no longer reaches this fragment after it is destroyed.
        EventManager.ins().removeListener(65544,eventListener);
    }

    JsonResponseCallback responseCallback=new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int extra, boolean fromCache) {
            DLOG.e("errCode="+errCode);
            DLOG.e("errMsg="+errMsg);
            // Only a 200 code with a body changes the list; other responses only end the refresh,
            // and show the empty state when nothing is listed yet.
            if(errCode==200&&response!=null) {
                DLOG.e(response.toString());
                entries.clear();
                // The parsed response is also kept in roomInfo; its map list becomes the new
                // entries.
                roomInfo=new Gson().fromJson(response.toString(),WhoManagerMeRoom.class);
                entries.addAll(roomInfo.getMap());
                emptyLayout.showContent();
                adapter.notifyDataSetChanged();
                refreshLayout.refreshComplete();
                // Load-more is closed on every success, since the whole list arrives in one
                // response.
                loadMoreContainer.loadMoreFinish(true, false);
                // An empty result sets this screen's own empty-state text before showing it.
                if (entries.size() == 0) {
                    emptyLayout.setEmptyText("暂无房管");
                    emptyLayout.showEmpty();
                } else {
                    emptyLayout.showContent();
                }
            } else {
                refreshLayout.refreshComplete();
                if (entries.size() == 0) {
                    emptyLayout.showEmpty();
                }
            }
            return true;
        }
    };
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View footer) {
        // Pull-to-refresh is allowed whenever the list is at its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, footer);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Refresh refetches the whole list; the current entries stay visible until the response
        // replaces them.
        API_UserCenter.ins().whoManagerRoom(TAG, UserManager.ins().getUid(), responseCallback);
    }
}
