/*
 * Shows a paged consumption history for one record type, passed in the arguments, with automatic
 * load-more and an empty view. The view is built once and cached in rootView, and the first
 * request is sent from onCreateView. API_User.CusomeLog receives type, offset and page size as
 * strings. Reloads (retry button, reload(), event 36898, pull) use offset 0 and refreshCallback,
 * which replaces entries, while load-more uses the current entry count and loadMoreCallback, which
 * appends. Both callbacks turn each JSON element into a CustomeEntry whose filled part depends on
 * the type.
 */
package com.aldano.gamefy.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.aldano.gamefy.GameVideoApplication;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.server.entry.CustomeEntry;
import com.aldano.gamefy.ui.activity.PayActionActivity;
import com.aldano.gamefy.ui.adapter.HistoryAdapter;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.loadmore.LoadMoreRecycleViewContainer;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomHistoryFragment extends BaseFragment implements View.OnClickListener, LoadMoreHandler, PtrHandler {

    /**
     * Request tag passed with every call this fragment makes.
     */
    private static final String TAG = "CustomHistoryFragment";

    /**每页数量大小**/
    private static final int PAGE_SIZE = 20;
    /**
     * Cached layout; when non-null, onCreateView returns it unchanged and issues no new request.
     */
    private View rootView;

    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private EmptyLayout emptyLayout;
    private HistoryAdapter adapter;
    /**
     * Backing list given to HistoryAdapter; both callbacks change it in place, so it must stay the
     * same list object.
     */
    private List<CustomeEntry> entries;
    /**
     * Record type from the arguments. It selects the parsing branch in both callbacks, is passed
     * to the adapter, and decides what the empty button does.
     */
    private int type;


    /**翻页偏移量**/
    private int pageOffset = 0;

    /**
     * Stores only the type; every request this fragment makes uses that one type.
     */
    public static CustomHistoryFragment newInstance(int type) {
        CustomHistoryFragment customHistoryFragment = new CustomHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        customHistoryFragment.setArguments(bundle);
        return customHistoryFragment;
    }

    public CustomHistoryFragment() {
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // getInt without a default returns 0 when the key is missing, and no parsing branch
            // handles type 0.
            type = getArguments().getInt("type");
            rootView = inflater.inflate(R.layout.fragment_custom_history, container, false);
            loadMoreContainer = (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
            loadMoreContainer.setBackgroundColor(getResources().getColor(R.color.transparent));
            recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_community);
            recyclerView.setHasFixedSize(false);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            // The footer is visible and carries the end-of-list text, which is shown once loading
            // stops.
            loadMoreContainer.useDefaultFooter(View.VISIBLE, "无更多记录");
            loadMoreContainer.setAutoLoadMore(true);
            loadMoreContainer.setLoadMoreHandler(this);
            // Image loading is paused while the list moves and resumed at rest.
            loadMoreContainer.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            GameVideoApplication.instance.resumeImageLoader(getActivity());
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            GameVideoApplication.instance.pauseImageLoader(getActivity());
                            break;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });

            // The empty layout wraps the load-more container and stays in loading state until
            // refreshCallback answers.
            emptyLayout = new EmptyLayout(getActivity(), loadMoreContainer);
            emptyLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            emptyLayout.showLoading();
            emptyLayout.setEmptyText("您当前未有任何消费记录信息");
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For type 1 the empty button opens PayActionActivity instead of retrying;
                    // every other type shows loading and retries from the first page.
                    if (type == 1) {
                        startActivity(new Intent(getContext(), PayActionActivity.class));
                    } else {
                        emptyLayout.showLoading();
                        pageOffset = 0;
                        API_User.ins().CusomeLog(TAG, UserManager.ins().getUid(), String.valueOf(type), String.valueOf(pageOffset), String.valueOf(PAGE_SIZE), refreshCallback);
                    }
                }
            });

            if (entries == null) {
                entries = new ArrayList<CustomeEntry>();
            }
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);

            // The adapter also gets the type, so it can choose which part of each entry to show.
            adapter = new HistoryAdapter(getActivity(), entries, type);
            recyclerView.setAdapter(adapter);
            API_User.ins().CusomeLog(TAG, UserManager.ins().getUid(), String.valueOf(type), String.valueOf(pageOffset), String.valueOf(PAGE_SIZE), refreshCallback);

            // Event 36898 triggers a full reload with the loading view; it is unregistered in
            // onDestroy.
            EventManager.ins().registListener(36898, eventListener);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventManager.ins().removeListener(36898, eventListener);
    }

    /**
     * 产生Demo数据
     */
    private void addDemoGiftEntries() {
        // Only for type 4, appends five fixed gift entries, refreshes the adapter and shows the
        // content. It uses adapter and emptyLayout, so it can run only after onCreateView.
        if (type == 4) {
            for (int i = 0; i < 5; i++) {
                CustomeEntry.GiftEntry giftEntry = new CustomeEntry.GiftEntry();
                giftEntry.setBuid("790011111111000079");
                giftEntry.setGift_name("超级跑车");
                giftEntry.setCoins(8888);
                giftEntry.setNum(1);
                giftEntry.setTime(1520332773);
                giftEntry.setUsername("DemoUser");
                CustomeEntry entry = new CustomeEntry();
                entry.setGift(giftEntry);
                if (entries == null) {
                    entries = new ArrayList<CustomeEntry>();
                }
                entries.add(entry);
            }
            adapter.notifyDataSetChanged();
            emptyLayout.showContent();
        }
    }


    @Override
    public void onClick(View v) {

    }


    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull may start only when the recycler is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        pageOffset = 0;
        API_User.ins().CusomeLog(TAG, UserManager.ins().getUid(), String.valueOf(type), String.valueOf(pageOffset), String.valueOf(PAGE_SIZE), refreshCallback);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // The offset is the number of entries already held; with 20 loaded, the next page starts
        // at 20.
        pageOffset = entries.size();
        API_User.ins().CusomeLog(TAG, UserManager.ins().getUid(), String.valueOf(type), String.valueOf(pageOffset), String.valueOf(PAGE_SIZE), loadMoreCallback);

    }

    /**
     * 重新加载
     */
    public void reload() {
        // Public full reload; emptyLayout must exist, so it is usable only after onCreateView has
        // built the view.
        emptyLayout.showLoading();
        pageOffset = 0;
        API_User.ins().CusomeLog(TAG, UserManager.ins().getUid(), String.valueOf(type), String.valueOf(pageOffset), String.valueOf(PAGE_SIZE), refreshCallback);
    }

    JsonResponseCallback refreshCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int resultCode, String msg, int id, boolean isCache) {
            if (resultCode == 200 && response != null) {
                // Entries are cleared only on a successful response.
                if (entries != null) {
                    entries.clear();
                }
                JSONArray result = response.optJSONArray("list");
                if (result != null && result.length() > 0) {
                    for (int i = 0; i < result.length(); i++) {
                        CustomeEntry entry = new CustomeEntry();
                        // Every entry carries the fragment type, and only the matching setter is
                        // filled: 1 ChongZhiEntry, 2 GuizuEntry, 3, 4 and 6 GiftEntry stored through
                        // setGift (the part HistoryAdapter reads for them), 5 DaShangEntry. Any other
                        // type adds an entry with only the type set.
                        entry.setType(type);
                        if (type == 1) {
                            CustomeEntry.ChongZhiEntry chongZhiEntry = new Gson().fromJson(result.optJSONObject(i).toString(), CustomeEntry.ChongZhiEntry.class);
                            entry.setChongzhi(chongZhiEntry);
                        } else if (type == 2) {
                            CustomeEntry.GuizuEntry guizuEntry = new Gson().fromJson(result.optJSONObject(i).toString(), CustomeEntry.GuizuEntry.class);
                            entry.setGuizu(guizuEntry);

                        } else if (type == 3) {
                            CustomeEntry.GiftEntry shangcheng = new Gson().fromJson(result.optJSONObject(i).toString(), CustomeEntry.GiftEntry.class);
                            entry.setGift(shangcheng);
                        } else if (type == 4) {
                            CustomeEntry.GiftEntry giftEntry = new Gson().fromJson(result.optJSONObject(i).toString(), CustomeEntry.GiftEntry.class);
                            entry.setGift(giftEntry);
                        } else if (type == 5) {
                            CustomeEntry.DaShangEntry dashang = new Gson().fromJson(result.optJSONObject(i).toString(), CustomeEntry.DaShangEntry.class);
                            entry.setDashang(dashang);
                        } else if (type == 6) {
                            CustomeEntry.GiftEntry shangcheng = new Gson().fromJson(result.optJSONObject(i).toString(), CustomeEntry.GiftEntry.class);
                            entry.setGift(shangcheng);
                        }

                        entries.add(entry);
                    }
                }
                adapter.notifyDataSetChanged();
                // Load-more state after a replace: exactly 20 passes true as the second flag, so
                // auto load-more may continue. 1 to 19 entries, e.g. 8, pass true as the first
                // flag. An empty page passes two false flags.
                if (entries.size() == PAGE_SIZE) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else if (entries.size() > 0 && entries.size() < PAGE_SIZE) {
                    loadMoreContainer.loadMoreFinish(true, false);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                // An empty result calls showChongZhi for type 1 and the plain empty view for any
                // other type.
                if (entries == null || entries.size() == 0) {
                    if (type == 1) {
                        emptyLayout.showChongZhi();
                    } else {
                        emptyLayout.showEmpty();
                    }
                } else {
                    emptyLayout.showContent();
                }
            } else {
                // On failure the empty layout turns to its error state for resultCode and msg is
                // toasted, whether or not entries were already shown.
                emptyLayout.showEmptyOrError(resultCode);
                ToastUtils.showToast(msg);
            }
            return false;
        }
    };


    JsonResponseCallback loadMoreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int resultCode, String msg, int id, boolean isCache) {
            if (resultCode == 200 && response != null) {
                JSONArray result = response.optJSONArray("list");
                if (result != null && result.length() > 0) {
                    for (int i = 0; i < result.length(); i++) {
                        CustomeEntry entry = new CustomeEntry();
                        // Uses the same type-to-part mapping as refreshCallback, so appended
                        // entries match those from a reload.
                        entry.setType(type);
                        if (type == 1) {
                            CustomeEntry.ChongZhiEntry chongZhiEntry = new Gson().fromJson(result.optJSONObject(i).toString(), CustomeEntry.ChongZhiEntry.class);
                            entry.setChongzhi(chongZhiEntry);
                        } else if (type == 2) {
                            CustomeEntry.GuizuEntry guizuEntry = new Gson().fromJson(result.optJSONObject(i).toString(), CustomeEntry.GuizuEntry.class);
                            entry.setGuizu(guizuEntry);

                        } else if (type == 3) {
                            CustomeEntry.GiftEntry shangcheng = new Gson().fromJson(result.optJSONObject(i).toString(), CustomeEntry.GiftEntry.class);
                            entry.setGift(shangcheng);
                        } else if (type == 4) {
                            CustomeEntry.GiftEntry giftEntry = new Gson().fromJson(result.optJSONObject(i).toString(), CustomeEntry.GiftEntry.class);
                            entry.setGift(giftEntry);
                        } else if (type == 5) {
                            CustomeEntry.DaShangEntry dashang = new Gson().fromJson(result.optJSONObject(i).toString(), CustomeEntry.DaShangEntry.class);
                            entry.setDashang(dashang);
                        } else if (type == 6) {
                            CustomeEntry.GiftEntry shangcheng = new Gson().fromJson(result.optJSONObject(i).toString(), CustomeEntry.GiftEntry.class);
                            entry.setGift(shangcheng);
                        }
                        entries.add(entry);
                    }

                    // A full page keeps load-more going; a shorter page ends it with both flags
                    // false.
                    if (result != null && result.length() == PAGE_SIZE) {
                        loadMoreContainer.loadMoreFinish(false, true);
                    } else {
                        loadMoreContainer.loadMoreFinish(false, false);
                    }
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                adapter.notifyDataSetChanged();
            } else {
                // Failure also ends loading with both flags false and leaves the entries as they
                // were.
                loadMoreContainer.loadMoreFinish(false, false);
            }
            return false;
        }
    };

    private EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int msgType, int param1, int param2, Object obj) {
            switch (msgType) {
                case 36898:
                    // This reload shows the loading view first, then restarts at offset 0 with
                    // refreshCallback.
                    emptyLayout.showLoading();
                    pageOffset = 0;
                    API_User.ins().CusomeLog(TAG, UserManager.ins().getUid(), String.valueOf(type), String.valueOf(pageOffset), String.valueOf(PAGE_SIZE), refreshCallback);
                    break;

            }
        }
    };
}
