/*
 * Shows a paged two-column grid of live rooms from API_NineShow and opens the chosen room through
 * the NsLive SDK. listType from the arguments picks the source: 1 is the recommended list by
 * cateId, 2 is rooms by cateId, and 3 is rooms by listName; any other value sends no request.
 * loadFirstPage resets pageIndex and replies into refreshCallback, which replaces the list.
 * onLoadMore asks for pageIndex and replies into loadMoreCallback, which appends. Both callbacks
 * advance pageIndex only after a full page of PAGE_SIZE items, and both fill the lives list that
 * LiveListAdapter also holds.
 */
package com.aldano.gamefy.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_NineShow;
import com.aldano.gamefy.server.entry.Live;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.adapter.LiveListAdapter;
import com.aldano.library.net.StringResponseCallback;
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
import com.ixvavel.sdk.NsLive;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 美女秀场
 */

public class BeautyLiveListFragment extends VideoNormalFragment implements LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener, PtrHandler {
    private static final String TAG = "BeautyLiveListFragment";

    /**
     * Items asked for per request; a reply of exactly this many is taken to mean more pages may
     * follow.
     */
    private static final int PAGE_SIZE = 10;


    private View rootView;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView liveList;
    private EmptyLayout emptyLayout;
    private LiveListAdapter adapter;
    private List<Live> lives;
    /**
     * Zero-based index of the next page to request; loadFirstPage resets it to 0.
     */
    private int pageIndex = 0;
    private int listType = 0;
    private int cateId = 0;
    private String listName = "";

    public static BeautyLiveListFragment newInstance(int listType, int cateId, String listName) {
        BeautyLiveListFragment fragment = new BeautyLiveListFragment();
        Bundle args = new Bundle();
        args.putInt("list_type", listType);
        args.putInt("cate_id", cateId);
        args.putString("name", listName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the arguments from newInstance; missing ints fall back to 0.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (this.getArguments() != null) {
            this.listType = this.getArguments().getInt("list_type", 0);
            this.cateId = this.getArguments().getInt("cate_id", 0);
            this.listName = this.getArguments().getString("name");
        }

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and adapter are built once; on later calls only the refresh indicator is
        // stopped and the cached view is returned.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_beauty_live_list, container, false);
            this.refreshLayout = (PtrClassicFrameLayout) this.rootView.findViewById(R.id.refresh_layout);
            this.loadMoreContainer = (LoadMoreRecycleViewContainer) this.rootView.findViewById(R.id.load_more);
            this.liveList = (WrapRecyclerView) this.rootView.findViewById(R.id.rv_live);
            this.refreshLayout.setPtrHandler(this);
            this.loadMoreContainer.useDefaultFooter(8);
            this.loadMoreContainer.setAutoLoadMore(true);
            this.loadMoreContainer.setLoadMoreHandler(this);
            // The empty/loading/error overlay wraps refreshLayout. Its button shows loading again
            // and reloads from the first page.
            this.emptyLayout = new EmptyLayout(this.getActivity(), this.refreshLayout);
            this.emptyLayout.setEmptyText(this.getString(R.string.live_category_empty));
            this.emptyLayout.showLoading();
            this.emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    BeautyLiveListFragment.this.emptyLayout.showLoading();
                    BeautyLiveListFragment.this.loadFirstPage();
                }
            });
            // An existing list is kept, so the adapter sees any rooms already loaded by this
            // fragment instance.
            if (this.lives == null) {
                this.lives = new ArrayList<>();
            }

            GridLayoutManager gridLayoutManager = new GridLayoutManager(this.getActivity(), 2);
            gridLayoutManager.setOrientation(1);
            // Positions at or past lives.size(), and items of view type 2, span both columns; view
            // type 4 takes one column.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                public int getSpanSize(int position) {
                    if (BeautyLiveListFragment.this.adapter != null && position < BeautyLiveListFragment.this.lives.size() && BeautyLiveListFragment.this.adapter.getItemViewType(position) != 2) {
                        return BeautyLiveListFragment.this.adapter.getItemViewType(position) == 4 ? 1 : 0;
                    } else {
                        return 2;
                    }
                }
            });
            this.liveList.setLayoutManager(gridLayoutManager);
            this.adapter = new LiveListAdapter(this.getActivity(), this.lives);
            this.adapter.setOnItemClickListener(this);
            this.liveList.setAdapter(this.adapter);
            this.loadFirstPage();
        } else if (this.refreshLayout != null) {
            this.refreshLayout.refreshComplete();
        }

        return this.rootView;
    }

    /**
     * Opens the tapped room only when the item, a context and NineShowApplication.currentUser are
     * all present. The room id, live type and cover image are copied into an AnchorInfo for
     * NsLive.enterRoom.
     */
    public void onItemClick(View view, int i, long l) {
        Live live = this.lives.get(i);
        if (live != null) {
            if (this.getContext() != null) {
                if (NineShowApplication.currentUser != null) {
                    AnchorInfo info = new AnchorInfo();
                    info.setRid(live.getRoomid());
                    info.setRoomType(live.getLiveType());
                    info.setPhonehallposter(live.getCoverImage());
                    NsLive.enterRoom(this.getContext(), UserManager.ins().getUid(), GamefyApp.getSession(), info);
                }

            }
        }
    }

    /**
     * The cached rootView must leave its old parent here, because Android refuses to add a view
     * that still has a parent when onCreateView returns it again.
     */
    public void onDestroyView() {
        super.onDestroyView();
        if (this.refreshLayout != null) {
            this.refreshLayout.refreshComplete();
        }

        if (this.rootView != null) {
            ((ViewGroup) this.rootView.getParent()).removeView(this.rootView);
        }

    }

    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests by the same tag string that every request in this fragment
        // uses.
        HttpUtils.ins().cancelTag("BeautyLiveListFragment");
    }

    /**
     * Pull-to-refresh starts only when PtrDefaultHandler reports that liveList can be pulled down.
     */
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, this.liveList, header);
    }

    /**
     * A pull restarts from page 0 and replaces the list instead of appending.
     */
    public void onRefreshBegin(PtrFrameLayout frame) {
        this.loadFirstPage();
    }

    /**
     * Requests the page at pageIndex from the same source as loadFirstPage, with the reply going
     * to loadMoreCallback.
     */
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        if (this.listType == 1) {
            API_NineShow.ins().getRecommendList("BeautyLiveListFragment", this.cateId, this.pageIndex, PAGE_SIZE, this.loadMoreCallback);
        } else if (this.listType == 3) {
            API_NineShow.ins().getRoomListFromName("BeautyLiveListFragment", this.listName, this.pageIndex, PAGE_SIZE, this.loadMoreCallback);
        } else if (this.listType == 2) {
            API_NineShow.ins().getRoomListFromId("BeautyLiveListFragment", this.cateId, this.pageIndex, PAGE_SIZE, this.loadMoreCallback);
        }

    }

    /**
     * pageIndex is set to 0 before the request, so the reply and any following load-more start
     * from the first page.
     */
    private void loadFirstPage() {
        this.pageIndex = 0;
        if (this.listType == 1) {
            API_NineShow.ins().getRecommendList("BeautyLiveListFragment", this.cateId, this.pageIndex, PAGE_SIZE, this.refreshCallback);
        } else if (this.listType == 3) {
            API_NineShow.ins().getRoomListFromName("BeautyLiveListFragment", this.listName, this.pageIndex, PAGE_SIZE, this.refreshCallback);
        } else if (this.listType == 2) {
            API_NineShow.ins().getRoomListFromId("BeautyLiveListFragment", this.cateId, this.pageIndex, PAGE_SIZE, this.refreshCallback);
        }

    }

    StringResponseCallback refreshCallback = new StringResponseCallback() {
        public boolean onStringResponse(String responseString, int errCode, String msg, int requestId, boolean isLocal) {
            // Stops the pull indicator whatever the reply holds. An empty body shows the error
            // view and keeps the old rows.
            BeautyLiveListFragment.this.refreshLayout.refreshComplete();
            if (TextUtils.isEmpty(responseString)) {
                BeautyLiveListFragment.this.emptyLayout.showError();
            } else {
                if (BeautyLiveListFragment.this.lives != null) {
                    BeautyLiveListFragment.this.lives.clear();
                }

                // A parse failure is only logged; because the list was already cleared, the grid
                // ends empty and the empty view is shown.
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONArray dataArray = jsonObject.optJSONArray("data");
                    if (dataArray != null && dataArray.length() > 0) {
                        for (int i = 0; i < dataArray.length(); ++i) {
                            Live live = new Live(dataArray.optJSONObject(i));
                            BeautyLiveListFragment.this.lives.add(live);
                        }
                    }
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }

                BeautyLiveListFragment.this.adapter.notifyDataSetChanged();
                // Example: 10 rooms means a full page, so more loading is allowed and pageIndex
                // becomes 1. From 1 to 7 rooms, loadMoreFinish gets (true, false); for 0, 8 or 9
                // rooms it gets (false, false).
                if (BeautyLiveListFragment.this.lives.size() == PAGE_SIZE) {
                    BeautyLiveListFragment.this.loadMoreContainer.loadMoreFinish(false, true);
                    ++BeautyLiveListFragment.this.pageIndex;
                } else if (BeautyLiveListFragment.this.lives.size() > 0 && BeautyLiveListFragment.this.lives.size() < 8) {
                    BeautyLiveListFragment.this.loadMoreContainer.loadMoreFinish(true, false);
                } else {
                    BeautyLiveListFragment.this.loadMoreContainer.loadMoreFinish(false, false);
                }

                if (BeautyLiveListFragment.this.lives != null && BeautyLiveListFragment.this.lives.size() != 0) {
                    BeautyLiveListFragment.this.emptyLayout.showContent();
                } else {
                    BeautyLiveListFragment.this.emptyLayout.showEmpty();
                }
            }

            return false;
        }
    };
    /**
     * Appends a page to lives and checks the reply's own array length, not the list size, against
     * PAGE_SIZE.
     */
    StringResponseCallback loadMoreCallback = new StringResponseCallback() {
        public boolean onStringResponse(String responseString, int errCode, String msg, int requestId, boolean isLocal) {
            BeautyLiveListFragment.this.refreshLayout.refreshComplete();
            // An empty body leaves pageIndex unchanged, so the next load-more asks for the same
            // page again.
            if (TextUtils.isEmpty(responseString)) {
                BeautyLiveListFragment.this.loadMoreContainer.loadMoreFinish(false, true);
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONArray dataArray = jsonObject.optJSONArray("data");
                    if (dataArray != null && dataArray.length() > 0) {
                        for (int i = 0; i < dataArray.length(); ++i) {
                            Live live = new Live(dataArray.optJSONObject(i));
                            BeautyLiveListFragment.this.lives.add(live);
                        }
                    }

                    BeautyLiveListFragment.this.adapter.notifyDataSetChanged();
                    // Only a full page of 10 advances pageIndex; a shorter or missing array passes
                    // (false, false) and the page count stays.
                    if (dataArray != null && dataArray.length() == PAGE_SIZE) {
                        BeautyLiveListFragment.this.loadMoreContainer.loadMoreFinish(false, true);
                        ++BeautyLiveListFragment.this.pageIndex;
                    } else {
                        BeautyLiveListFragment.this.loadMoreContainer.loadMoreFinish(false, false);
                    }
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                    // On a parse error pageIndex is not advanced, matching the empty-body case.
                    BeautyLiveListFragment.this.loadMoreContainer.loadMoreFinish(false, true);
                }
            }

            return false;
        }
    };
}
