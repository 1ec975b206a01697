/*
 * Shows a paged, pull-to-refresh list of live anchors and opens a live room for the tapped one.
 * onCreateView builds the view and the HTTP client once and fetches the first page with the
 * loading layout shown. Pull-to-refresh resets page to 0 and fetches again, and load-more fetches
 * the page held in page. Each reply is parsed with Gson, and only the reply to the newest request
 * may change anchors, which the adapter and the item-click handler share. Because rootView is
 * kept, page, anchors and the adapter outlive view re-creation.
 */
package com.ixvavel.sixninexiu.fragment;

import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.adapter.AnchorListAdapter;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.MBLiveListResultInfo;
import com.ixvavel.sixninexiu.common.stat.StatisticsHelper;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.common.util.RoomApi;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 手机直播列表
 */
public class AnchorListFragment extends Fragment {

    private String tag = "MBAnchorList";
    private View rootView;
    private AnchorListAdapter adapter;
    private AsyncHttpClient httpClient;
    /**
     * Backing list shared with AnchorListAdapter and with item clicks: a first-page reply replaces
     * its contents in place, and later pages are appended to it.
     */
    private List<AnchorInfo> anchors = new ArrayList<AnchorInfo>();
    private ListView listView;
    private PtrClassicFrameLayout refreshLayout;
    /**
     * Page number sent with the next request. 0 means a fresh first page; it becomes 1 once that
     * page arrives and goes up by one after each appended page.
     */
    private int page = 0;
    /**
     * Number of the latest request sent. Replies to earlier requests are ignored.
     */
    private int latestRequest = 0;
    /**
     * A reply with exactly this many items counts as a full page, so load-more stays enabled; e.g.
     * 15 items keep it on, 9 items turn it off.
     */
    private int pageSize = 15;
    private View loadingLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // First creation only: build the view tree, create the client and fetch page 0 with the
        // loading layout visible. Later calls return the same rootView, so the list and the paging
        // state carry over.
        if (rootView == null) {
            rootView = createContentView(inflater);
            httpClient = new NSHttpClient();
            loadAnchors(true);
        } else {
            //view已经加载啦。所以要取消掉。不然加载第二次的时候会崩溃
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    protected View createContentView(LayoutInflater inflater) {
        if (rootView == null) {

            // Inflated with no parent; onCreateView returns it and the fragment manager attaches
            // it to the container.
            rootView = inflater.inflate(R.layout.mb_fragment_anchorlist, null);
            listView = (ListView) rootView.findViewById(R.id.listview);
            loadingLayout = rootView.findViewById(R.id.loading_layout);
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
            refreshLayout.setLoadMoreEnable(true);
            refreshLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {

                @Override
                public void loadMore() {
                    // Sends the current page value, which after a successful first load is the
                    // next unread page, and hides the loading layout.
                    loadAnchors(false);
                }
            });
            refreshLayout.setPtrHandler(new com.ixvavel.sixninexiu.lib.commonpulltorefresh.RefreshHandler() {

                @Override
                public void onRefreshBegin(PtrFrameLayout layout) {
                    // Resetting page to 0 makes the reply replace the list instead of appending to
                    // it.
                    page = 0;
                    loadAnchors(false);
                }
            });
            setupItemClick();
        }

        return rootView;
    }

    private void setupItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // A tap opens a room only when the position falls inside anchors and
                // RoomApi.isActivityUsable accepts the host activity.
                if (anchors.size() > position && (RoomApi.isActivityUsable(getActivity()))) {
                    AnchorInfo anchorInfo = anchors.get(position);
                    openLiveRoom(anchorInfo);
                }
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsHelper.logDebug(getPageName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsHelper.logInfo(getPageName());
    }

    private void loadAnchors(final boolean isShowProgressDialog) {
        // With no attached activity no request is sent, and the refresh layout is not told to
        // complete.
        if (getActivity() != null) {
            // Each call takes a new sequence number. handleSuccess compares it with latestRequest,
            // so a refresh started after an older load-more is the one whose reply is applied.
            final int requestSeq = ++latestRequest;
            httpClient.setURLEncodingEnabled(false);
            RequestParams params = new RequestParams();
            params.put("page", String.valueOf(page));
            httpClient.get("http://api.liveapp.example/live/livelist/getLiveList", params, new BaseJsonHttpResponseHandler<MBLiveListResultInfo>() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MBLiveListResultInfo errorResponse) {
                    handleFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MBLiveListResultInfo response) {
                    handleSuccess(statusCode, headers, rawJsonResponse, response);
                }

                @Override
                protected MBLiveListResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        // The parsed object, or null when Gson throws a JsonSyntaxException, is
                        // what onSuccess or onFailure receive as the response.
                        return parseList(rawJsonData,isFailure);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    // Only the initial load shows the loading layout; refresh and load-more hide
                    // it.
                    if (isShowProgressDialog) {
                        loadingLayout.setVisibility(View.VISIBLE);
                    } else {
                        loadingLayout.setVisibility(View.GONE);
                    }
                }

                public void handleSuccess(int statusCode, Header[] headers,
                                       String response,final MBLiveListResultInfo info){
                    boolean isShowLoadMore = false;
                    // Stale replies return before any UI change, so they neither touch anchors nor
                    // complete the refresh.
                    if (requestSeq != latestRequest) {
                        return;
                    }
                    LogUtil.debug("response", "response= " + response);
                    loadingLayout.setVisibility(View.GONE);

                    // Code 200 with a non-empty list is the only path that changes anchors.
                    if (info != null && info.getCode() == 200) {
                        if (info.getData() != null
                                && info.getData().size() > 0
                                && getActivity() != null) {

                            if (info.getData().size() == pageSize) {
                                isShowLoadMore = true;
                            }
                            // First-page reply: replace the contents, build a new adapter and set
                            // page to 1. E.g. a refresh sends 0 and leaves page at 1; the next
                            // load-more sends 1 and leaves page at 2.
                            if (page == 0) {
                                page = 1;
                                anchors.clear();
                                anchors.addAll(info.getData());
                                adapter = new AnchorListAdapter(getActivity(), anchors);
                                listView.setAdapter(adapter);
                            } else {
                                if (adapter != null) {
                                    // The append and notifyDataSetChanged run together on the UI
                                    // thread, while page is bumped at once on the calling thread,
                                    // not inside the runnable.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (adapter != null) {
                                                anchors.addAll(info.getData());
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    });
                                    page++;
                                }

                            }

                        } else {
                            // An empty first page clears the list and shows a toast. An empty
                            // later page changes nothing and turns load-more off, because
                            // isShowLoadMore stays false.
                            if (page == 0) {
                                anchors.clear();
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                ToastUtil.show(getActivity(), "暂无手机直播数据");
                            }

                        }
                    } else {
                        // Reached with null info, such as unparseable JSON, or with a non-200
                        // code. A toast appears only when info exists, and load-more stays on so
                        // the user can try again.
                        if (info != null) {
                            ToastUtil.show(getActivity(), "服务器异常   code = " + info.getCode() + "  " + info.getMessage());
                        }
                        isShowLoadMore = true;

                    }

                    // refreshLayout is null after onDestroy, so replies that arrive later skip
                    // these calls.
                    if (refreshLayout != null) {
                        refreshLayout.refreshComplete();
                        refreshLayout.loadMoreComplete(isShowLoadMore);
                    }
            }

            public void handleFailure(int statusCode, Header[] headers, Throwable throwable,
                                      String rawJsonData, MBLiveListResultInfo errorResponse){
                    // A failure stops both indicators, keeps load-more available and leaves
                    // anchors and page unchanged.
                    if (refreshLayout != null) {
                        refreshLayout.refreshComplete();
                        refreshLayout.loadMoreComplete(true);
                    }
                    loadingLayout.setVisibility(View.GONE);
            }


                protected MBLiveListResultInfo parseList(String rawJsonData, boolean isFailure)throws Throwable{
                    LogUtil.debug("parseResponse", "111rawJsonData"+ rawJsonData);
                    MBLiveListResultInfo info = null;
                    // A new Gson is built for each reply. A JsonSyntaxException is caught, shown
                    // as a toast and yields null; any other Throwable goes on to the response
                    // handler.
                    Gson gson = new GsonBuilder().create();
                    try {
                        info = gson.fromJson(rawJsonData,MBLiveListResultInfo.class);
                    }
                    catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        LogUtil.error("JsonSyntaxException", "1111JsonSyntaxException" + e.getMessage());
                        ToastUtil.show(getActivity(), "数据解析异常，请重试");
                    }
                    return info;
                }

    });
        }
    }
    /**
     * 启动全屏直播间
     */
    public void openLiveRoom(AnchorInfo anchorInfo) {
        // LivePlayFragment's class goes under CLASSFRAMENT, and the anchor goes as a Serializable
        // under mb_anchor inside a nested Bundle stored as bundle.
        Intent intent = new Intent(getActivity(),MBLiveRoomActivity.class);
        intent.putExtra("CLASSFRAMENT", LivePlayFragment.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("mb_anchor", anchorInfo);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }
    public String getPageName() {
        return "手机直播列表";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels in-flight requests and clears the callbacks and messages pending on the layout's
        // handler. It then nulls refreshLayout so that any callback still arriving skips the
        // refresh calls.
        if (httpClient != null) {
            httpClient.cancelAllRequests(true);
        }
        if(refreshLayout != null){
            if (refreshLayout.getHandler() != null) {
                refreshLayout.getHandler().removeCallbacksAndMessages(null);
            }

            refreshLayout = null;
        }
    }

    public void onDestroyView() {
        super.onDestroyView();
        if (rootView.getHandler() != null) {
            rootView.getHandler().removeCallbacksAndMessages(null);
        }
        // Detaches the kept rootView from its container so the next onCreateView can hand it to a
        // new parent.
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
    }
}
