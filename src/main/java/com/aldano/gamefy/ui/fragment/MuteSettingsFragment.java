/*
 * Shows one list of entries fetched with API_UserCenter.getNoSpeaker for the current user's uid
 * and rendered by NoSpeakerAdapter, which also receives the roomid passed to newInstance. There is
 * no paging. The first view creation, the empty-state retry button, pull-to-refresh and each event
 * 65545 all refetch the whole list into responseCallback. That callback clears entries and refills
 * them from the parsed NoSpeakerEntry. The entries list is shared with the adapter, and the event
 * listener is registered once the view is built and removed in onDestroy.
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
import com.aldano.gamefy.server.entry.NoSpeakerEntry;
import com.aldano.gamefy.ui.adapter.NoSpeakerAdapter;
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

public class MuteSettingsFragment extends BaseFragment implements PtrHandler {

    private View rootView;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView recyclerView;
    private EmptyLayout emptyLayout;
    private LinearLayoutManager layoutManager;
    private NoSpeakerAdapter adapter;
    /**
     * Tag sent with each getNoSpeaker request.
     */
    String TAG = "ManagerCenterNospeakerFragment";
    /**
     * The same list object the adapter renders; responseCallback clears and refills it in place,
     * then notifies the adapter.
     */
    ArrayList<NoSpeakerEntry.MapEntity> entries = new ArrayList<>();
    int offset = 0;
    /**
     * Stores roomid in the arguments under "roomid"; onCreateView reads it back from getArguments,
     * so the fragment is expected to be created through this method.
     */
    public static MuteSettingsFragment newInstance(String roomid) {
        MuteSettingsFragment fragment = new MuteSettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("roomid",roomid);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view, adapter and listener are set up once; later calls return the cached view
        // unchanged.
        if(rootView==null)
        {
            rootView=inflater.inflate(R.layout.activity_usermanage_nospeaker,null);
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
            loadMoreContainer = (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
            recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_community);
            refreshLayout.setBackgroundColor(getResources().getColor(R.color.white));
            refreshLayout.disableWhenHorizontalMove(true);
            refreshLayout.setPtrHandler(this);

            loadMoreContainer.useDefaultFooter(View.GONE);
            // Auto load-more is switched on, but each successful response closes it, since one
            // request returns the whole list.
            loadMoreContainer.setAutoLoadMore(true);

            emptyLayout = new EmptyLayout(getActivity(), refreshLayout);
            emptyLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            emptyLayout.showLoading();
            // Retry shows the loading state again and refetches the full list.
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyLayout.showLoading();
                    offset = 0;
                    API_UserCenter.ins().getNoSpeaker(TAG, UserManager.ins().getUid(), responseCallback);
                }
            });
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(false);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // The adapter gets the room id from the arguments alongside the shared entries list.
            adapter = new NoSpeakerAdapter(getActivity(), entries,getArguments().getString("roomid"));
            recyclerView.setAdapter(adapter);
            // Initial load; its result arrives in responseCallback.
            API_UserCenter.ins().getNoSpeaker(TAG, UserManager.ins().getUid(), responseCallback);
            // Registered only when the view is first built, so one listener instance stays
            // registered until onDestroy removes it with the same id.
            EventManager.ins().registListener(65545,eventListener);
        }

        return rootView;
    }

    EventListener eventListener=new EventListener() {
        @Override
        public void handleMessage(int msgId, int param1, int param2, Object obj) {
            // 65545 (an unmute answered, or the popup's cancel) reloads the list without showing
            // the loading state.
            API_UserCenter.ins().getNoSpeaker(TAG, UserManager.ins().getUid(), responseCallback);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters with the same id and listener instance used in onCreateView, so the event no
        // longer reaches this fragment.
        EventManager.ins().removeListener(65545,eventListener);
    }

    JsonResponseCallback responseCallback=new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int extra, boolean fromCache) {
            DLOG.e("errCode="+errCode);
            DLOG.e("errMsg="+errMsg);
            // Only a 200 code with a body changes the list; any other response only ends the
            // refresh, and shows the empty state when nothing is listed yet.
            if(errCode==200&&response!=null) {
                DLOG.e(response.toString());
                entries.clear();
                // The whole body maps onto NoSpeakerEntry, and its map list becomes the new
                // contents of entries.
                NoSpeakerEntry entry = new Gson().fromJson(response.toString(), NoSpeakerEntry.class);
                entries.addAll(entry.getMap());
                emptyLayout.showContent();
                adapter.notifyDataSetChanged();
                refreshLayout.refreshComplete();
                // Passes (true, false) on every success, as no further page is ever requested.
                loadMoreContainer.loadMoreFinish(true, false);
                // An empty list shows this screen's own drawable and text instead of the default
                // empty look.
                if (entries.size() == 0) {
                    emptyLayout.setEmptyDrawable(R.drawable.no_manager_room);
                    emptyLayout.setEmptyText("");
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
        // Pull-to-refresh is allowed whenever the list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, footer);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Refreshing refetches the whole list; the current entries stay on screen until
        // responseCallback replaces them.
        API_UserCenter.ins().getNoSpeaker(TAG, UserManager.ins().getUid(), responseCallback);
    }
}
