/*
 * Shows one user's posts in a paged list with load-more scrolling, a loading and empty state, and
 * deletion. The user id, avatar, name and level come from the fragment arguments, and requests go
 * through API_Information with an offset and PAGE_SIZE. The first page and every refresh go to
 * topicCallback, which replaces the list, while later pages go to loadMoreCallback, which appends.
 * The inflated view is built once and kept across view recreation. Deletions, refresh events and
 * the header anchor all act on the shared topics list and adapter.
 */
package com.aldano.gamefy.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.aldano.gamefy.GameVideoApplication;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_BBS;
import com.aldano.gamefy.server.api.API_Information;
import com.aldano.gamefy.server.entry.ActionEntry;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.activity.PersonActionDetailActivity;
import com.aldano.gamefy.ui.adapter.ActionAdapter;
import com.aldano.gamefy.ui.popup.DeletePop;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.loadmore.LoadMoreRecycleViewContainer;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionFragment extends BaseFragment implements View.OnClickListener, LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener {

    private final static String TAG = "ActionFragment";
    /**
     * Row count sent with every request; result counts are compared against it to choose the
     * load-more finish flags.
     */
    private final static int PAGE_SIZE = 20;
    private View contentView;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private EmptyLayout emptyLayout;
    private ActionAdapter adapter;
    private List<ActionEntry> topics;
    private String uid;
    /**
     * Start index of the next request: 0 for a first load or refresh, and the current list size
     * for load more.
     */
    private int offset = 0;
    private View headerView;
    private String avatar;
    private String userName;
    private int level;

    /**
     * invalidate redraws the kept view, and requestLayout makes it measure and lay out again.
     */
    public void refreshLayout() {
        if (contentView != null) {
            contentView.invalidate();
            contentView.requestLayout();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built only once. A later onCreateView returns the same contentView, so
        // arguments, adapter and listeners are set up a single time per fragment.
        if (contentView == null) {
            // Requires arguments that hold "uid", "avatar", "name" and "level".
            uid = getArguments().getString("uid");
            avatar = getArguments().getString("avatar");
            userName = getArguments().getString("name");
            level = getArguments().getInt("level");
            contentView = inflater.inflate(R.layout.fragment_info_video_detail_bottom, container, false);
            loadMoreContainer = (LoadMoreRecycleViewContainer) contentView.findViewById(R.id.load_more);
            loadMoreContainer.setBackgroundColor(getResources().getColor(R.color.white));
            recyclerView = (WrapRecyclerView) contentView.findViewById(R.id.rv_community);
            recyclerView.setNestedScrollingEnabled(true);
            recyclerView.setHasFixedSize(false);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            loadMoreContainer.useDefaultFooter(View.GONE);
            loadMoreContainer.setAutoLoadMore(true);
            loadMoreContainer.setLoadMoreHandler(this);
            loadMoreContainer.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Image loading pauses while the list is dragged or settling and resumes once
                    // it is idle.
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            GameVideoApplication.instance.resumeImageLoader(getActivity());
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            GameVideoApplication.instance.pauseImageLoader(getActivity());
                            break;
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            GameVideoApplication.instance.pauseImageLoader(getActivity());
                            break;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The vertical scroll delta is forwarded only when the host activity is a
                    // PersonActionDetailActivity.
                    if (getActivity() instanceof PersonActionDetailActivity) {
                        ((PersonActionDetailActivity) getActivity()).onRecyclerScroll(dy);
                    }
                }
            });
            emptyLayout = new EmptyLayout(getActivity(), loadMoreContainer);
            emptyLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            // The loading state stays until topicCallback switches to content, empty text or an
            // error state.
            emptyLayout.showLoading();
            emptyLayout.setEmptyText("主人的空间，什么都没有发布");
            emptyLayout.setTempViewShow(true, DensityUtil.dip2px(170, getContext()));
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (emptyLayout != null) {
                        emptyLayout.showLoading();
                    }
                    // The retry button restarts from the first page, so the response replaces the
                    // list rather than appending to it.
                    offset = 0;
                    API_Information.ins().getPersonTopicList(TAG, uid, offset, PAGE_SIZE, topicCallback);
                }
            });
            if (topics == null) {
                topics = new ArrayList<>();
            }
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            // The adapter shares the topics list, and the boolean tells it whether the shown uid
            // matches the signed-in user's uid.
            adapter = new ActionAdapter(getActivity(), topics, avatar, userName, level, TextUtils.equals(uid, UserManager.ins().getUid()), new DeletePop.OnDeleteListener() {
                @Override
                public void onDelete(final int position) {
                    // The server deletes first; the row is removed locally only after status 200.
                    API_BBS.ins().deleteTopic(TAG, topics.get(position).getTid(), new JsonResponseCallback() {
                        @Override
                        public boolean onJsonResponse(JSONObject data, int status, String message, int type, boolean fromcache) {
                            if (status == 200) {
                                topics.remove(position);
                                adapter.notifyItemRemoved(position);
                                // The range update rebinds the rows after the removed one so their
                                // positions are current: with 5 rows and position 1 deleted, 4
                                // remain and rows 1 to 3 are rebound.
                                adapter.notifyItemRangeChanged(position, topics.size() - position);
                            } else {
                                ToastUtils.showToast("数据异常");
                            }
                            return false;
                        }
                    });

                }
            });
            // A header set before the view existed is applied here; one set later goes through
            // setHeaderView.
            if (headerView != null) {
                adapter.setAnchorView(headerView);
            }
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
            API_Information.ins().getPersonTopicList(TAG, uid, offset, PAGE_SIZE, topicCallback);
            // Listeners registered here are removed in onDestroy under the same ids, along with
            // the adapter's own listener.
            EventManager.ins().registListener(20482, eventListener);
            EventManager.ins().registListener(12290, eventListener);
            EventManager.ins().registListener(36881, eventListener);
            adapter.registerListener();
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the kept view from its old parent lets the next onCreateView return it, since
        // a view can have only one parent.
        if (contentView != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the requests sent under TAG before the listeners are removed.
        HttpUtils.ins().cancelTag(TAG);
        EventManager.ins().removeListener(20482, eventListener);
        EventManager.ins().removeListener(12290, eventListener);
        EventManager.ins().removeListener(36881, eventListener);
        adapter.unregisterListener();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onItemClick(View view, int position, long l) {
        if (topics != null && topics.size() == 0) {
            return;
        }
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // The offset is the number of rows already held, so after one full page of 20 the next
        // request starts at 20. Rows removed by deletion lower it as well.
        offset = topics.size();
        API_Information.ins().getPersonTopicList(TAG, uid, offset, PAGE_SIZE, loadMoreCallback);
    }

    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int eventID, int param1, int param2, Object obj) {
            switch (eventID) {
                // This event reloads from the first page through topicCallback.
                case 36881:
                    offset = 0;
                    API_Information.ins().getPersonTopicList(TAG, uid, offset, PAGE_SIZE, topicCallback);
                    break;
            }
        }
    };
    JsonResponseCallback topicCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject data, int status, String message, int type, boolean fromcache) {
            // A successful response clears the list before filling it, so a refresh never
            // duplicates rows.
            if (status == 200 && data != null) {
                if (topics != null) {
                    topics.clear();
                }
                JSONArray jsonArray = data.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ActionEntry topicEntry = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), ActionEntry.class);
                        topics.add(topicEntry);
                    }
                }
                adapter.notifyDataSetChanged();
                // Finish flags by row count: exactly 20 rows passes (false, true), 1 to 4 rows
                // passes (true, false), and 0 or 5 to 19 rows passes (false, false).
                if (topics.size() == PAGE_SIZE) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else if (topics.size() > 0 && topics.size() < 5) {
                    loadMoreContainer.loadMoreFinish(true, false);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                if (topics != null && topics.size() != 0) {
                    emptyLayout.showContent();
                } else {
                    emptyLayout.showEmptyText();
                }
            } else {
                // On failure the list is left unchanged, the empty layout shows a state chosen
                // from the status, and the server message is shown as a toast.
                emptyLayout.showEmptyOrError(status);
                ToastUtils.showToast(message);
            }
            return false;
        }
    };
    JsonResponseCallback loadMoreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject data, int status, String message, int type, boolean fromcache) {
            // Load more only appends, so the rows already shown stay in place.
            if (status == 200 && data != null) {
                JSONArray jsonArray = data.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ActionEntry topicEntry = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), ActionEntry.class);
                        topics.add(topicEntry);
                    }
                    // Only a page of exactly PAGE_SIZE rows passes true as the second flag; a
                    // short page, an empty page or a failed request passes false for both.
                    if (jsonArray != null && jsonArray.length() == PAGE_SIZE) {
                        loadMoreContainer.loadMoreFinish(false, true);
                    } else {
                        loadMoreContainer.loadMoreFinish(false, false);
                    }
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                adapter.notifyDataSetChanged();
            } else {
                loadMoreContainer.loadMoreFinish(false, false);
            }
            return false;
        }
    };

    /**
     * Can be called before or after the view exists: the header is stored for onCreateView and,
     * when the adapter already exists, applied at once.
     */
    public void setHeaderView(View view) {
        headerView = view;
        if (adapter != null) {
            adapter.setAnchorView(view);
        }
    }
}
