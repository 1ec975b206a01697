/*
 * Shows one video's comments in a paged RecyclerView wrapped by a load-more container. setData
 * stores the video id and asks for the first PAGE_SIZE items into refreshCallback, which replaces
 * the contents of the comments list. When the container asks for more, onLoadMore requests from
 * offset comments.size() into loadMoreCallback, which appends. loadComments asks for the first
 * page again only while the list is empty; it runs after a successful sendDanmu2 and on event
 * 28697 while the view is attached. The comments list is handed to the adapter once, and each
 * callback changes it and then calls notifyDataSetChanged.
 */
package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Video;
import com.aldano.gamefy.server.entry.VideoCommentEntry;
import com.aldano.gamefy.ui.adapter.VideoDetailCommentAdapter;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.ResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.loadmore.LoadMoreRecycleViewContainer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频详情评论列表
 */

public class ViewVideoDetailComment extends LinearLayout implements LoadMoreHandler {

    /**
     * Items per request; a response of exactly this many is taken to mean more may follow.
     */
    private static final int PAGE_SIZE = 20;
    private ImageView closeButton;
    private TextView totalText;
    private RecyclerView commentList;
    /**
     * Stays 0 until setData, and loadComments does nothing while it is 0.
     */
    private int videoId;
    private LoadMoreRecycleViewContainer loadMoreContainer;

    /**
     * 列表请求的偏移量
     */
    private int pageIndex = 0;

    private VideoDetailCommentAdapter adapter;
    /**
     * refreshCallback clears and refills this list, loadMoreCallback appends to it, and its size
     * is the offset for the next page.
     */
    private List<VideoCommentEntry> comments = new ArrayList<>();
    private final static String LOG_TAG = "ViewVideoDetailComment";

    public ViewVideoDetailComment(Context context) {
        this(context, null);
    }

    public ViewVideoDetailComment(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_video_detail_comment, this);
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is registered only while attached and is removed in onDetachedFromWindow
        // with the same instance, so event 28697 reaches only an attached view.
        EventManager.ins().registListener(28697, eventListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventManager.ins().removeListener(28697, eventListener);
    }

    private void initViews() {
        totalText = (TextView) findViewById(R.id.tv_video_detail_comment_total);
        closeButton = (ImageView) findViewById(R.id.tv_video_detail_comment_close);
        loadMoreContainer = (LoadMoreRecycleViewContainer) findViewById(R.id.load_more);
        commentList = (RecyclerView) findViewById(R.id.rv_comment);

        // Footer hidden; with this view as handler, the container's load-more requests arrive in
        // onLoadMore.
        loadMoreContainer.useDefaultFooter(View.GONE);
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.setLoadMoreHandler(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        commentList.setLayoutManager(linearLayoutManager);
        // Turning off nested scrolling keeps the list from passing scroll deltas to a
        // nested-scrolling parent.
        commentList.setNestedScrollingEnabled(false);
        adapter = new VideoDetailCommentAdapter(getContext(), comments);
        commentList.setAdapter(adapter);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only hides the view; the comments and video id stay, so showing it again needs
                // no new request.
                ViewVideoDetailComment.this.setVisibility(GONE);
            }
        });

    }

    public void setTotalNums(int totalNums) {
        if (totalText != null) {
            // For 35 the label reads "35条弹幕"; totalText is null only when the layout lacks its id.
            totalText.setText(totalNums + "条弹幕");
        }
    }

    /**
     * sendDanmu2 calls onSuccess on status 200 and onFailure otherwise, and skips both when no
     * callback is given.
     */
    public interface DanmuCallback{
        void onSuccess();
        void onFailure();
    }

    /**
     * Uses the videoId argument, not the field, both for the request and for event 36872. On
     * status 200 it sends that event with videoId as its object, calls onSuccess, then calls
     * loadComments, which fetches only while the list is empty. On any other status it calls
     * onFailure and toasts the server's message.
     */
    public void sendDanmu2(final int videoId, int duration, String danmuString,
            final DanmuCallback callback) {
        API_Video.ins().sendDanmu(LOG_TAG, UserManager.ins().getUid(), videoId, 1, "1111111111",
                0, 25, duration, danmuString, new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject jsonObject, int msgid,
                            String msgInfo, int requestId, boolean isFromCache) {
                        if (msgid == 200) {
                            EventManager.ins().sendEvent(36872,
                                    0,0,videoId);

                            if (callback != null) {
                                callback.onSuccess();
                            }
                            loadComments();
                        } else {
                            if (callback != null) {
                                callback.onFailure();
                            }
                            ToastUtils.showToast(msgInfo);
                        }
                        return false;
                    }
                });
    }

    public void loadComments() {
        if (videoId != 0) {
            // 加载更多的时候，不会走这里的逻辑
            if (comments == null || comments.size() == 0) {
                // Offset 0 because refreshCallback replaces the list instead of appending.
                pageIndex = 0;
                API_Video.ins().getCommentList(LOG_TAG, UserManager.ins().getUid(), videoId, 1,pageIndex,
                        PAGE_SIZE,refreshCallback);
            }
        }
    }

    /**
     * Requests the first page even when comments are already loaded; the old list stays on screen
     * until a status 200 reply clears it.
     */
    public void setData(int videoId) {
        this.videoId = videoId;

        pageIndex = 0;
        API_Video.ins().getCommentList(LOG_TAG, UserManager.ins().getUid(), videoId, 1, pageIndex,
                PAGE_SIZE,refreshCallback);
    }

    @Override
    public void onLoadMore(LoadMoreContainer container) {
        // The offset is the number of items held, e.g. 40 after two full pages, so pageIndex
        // counts items, not pages.
        pageIndex = comments.size();
        API_Video.ins().getCommentList(LOG_TAG, UserManager.ins().getUid(), videoId, 1, pageIndex,
                PAGE_SIZE,loadMoreCallback);
    }

    /**
     * Handles first-page replies: the body must be raw JSON bytes whose status is 200 before the
     * list is touched.
     */
    ResponseCallback refreshCallback = new ResponseCallback() {
        @Override
        public boolean onResponse(Object clientReq, int code, String msg, int tag, boolean hasCache) {
            int bizError = -1;

            // Only code 0 with a byte[] body is parsed; anything else goes to handleFailure, with
            // the message blanked when code is -1.
            if ((code == 0) && clientReq != null && clientReq instanceof byte[]) {
                try {
                    JSONObject jsonObject = new JSONObject(new String((byte[]) clientReq));

                    // A missing status reads as -1, which is given the network-error text 网络异常 and
                    // routed to handleFailure.
                    bizError = jsonObject.optInt("status", -1);
                    String bizErrorDesc = jsonObject.optString("msg");

                    if (bizError == -1) {
                        bizErrorDesc = "网络异常";
                    }

                    if (bizError == 200) {
                        //获取列表数据

                        if (comments != null) {
                            comments.clear();
                        }

                        JSONArray list = jsonObject.optJSONArray("data");
                        // A missing or empty data array leaves the list empty after the clear.
                        if (list != null && list.length() > 0) {
                            for (int i = 0; i < list.length(); i++) {
                                // optJSONObject gives null for a non-object entry; calling
                                // toString on it then throws, and the catch routes that to
                                // handleFailure.
                                JSONObject object = list.optJSONObject(i);
                                // Each entry is turned back into a string and parsed by Gson into
                                // a VideoCommentEntry.
                                Gson gson = new Gson();
                                VideoCommentEntry comment = gson
                                        .fromJson(object.toString(), VideoCommentEntry.class);
                                comments.add(comment);
                            }
                        }

                        adapter.notifyDataSetChanged();

                        // The first argument is true only for an empty result; the second is true
                        // only when a full page came back.
                        if (comments.size() == 0) {
                            loadMoreContainer.loadMoreFinish(true, false);
                        } else {
                            // For example, 20 items give (false, true) and 7 items give (false,
                            // false).
                            loadMoreContainer.loadMoreFinish(false, comments.size() == PAGE_SIZE);
                        }
                        return false;
                    }

                    //其他错误
                    return handleFailure(null, bizError, bizErrorDesc, tag, hasCache);
                } catch (Exception e) {
                    // Any exception while parsing, including a body that is not JSON, ends in
                    // handleFailure with code -1 and an empty message.
                    e.printStackTrace();
                    DLOG.d("json parse error!");
                    //json解析出错
                    return handleFailure(null, -1, "", tag, hasCache);
                }
            } else {
                //未知错误
                return handleFailure(null, code, code == -1 ? "" : msg, tag, hasCache);
            }
        }

        // Returns true and leaves both the list and the load-more container as they are.
        public boolean handleFailure(JSONObject jsonObject1, int code, String msg, int tag,
                boolean hasCache) {
            return true;
        }
    };

    /**
     * Appends items read from the response's "data" array, as the refresh path does.
     */
    ResponseCallback loadMoreCallback = new ResponseCallback() {
        @Override
        public boolean onResponse(Object clientReq, int code, String msg, int tag, boolean hasCache) {
            int bizError = -1;

            // Same checks and status handling as refreshCallback; only a status 200 reply changes
            // the list.
            if ((code == 0) && clientReq != null && clientReq instanceof byte[]) {
                try {
                    JSONObject jsonObject = new JSONObject(new String((byte[]) clientReq));

                    bizError = jsonObject.optInt("status", -1);
                    String bizErrorDesc = jsonObject.optString("msg");

                    if (bizError == -1) {
                        bizErrorDesc = "网络异常";
                    }

                    if (bizError == 200) {
                        //获取列表数据

                        JSONArray list = jsonObject.optJSONArray("data");
                        // Unlike the refresh path, nothing is cleared first, so the new items
                        // follow those already held.
                        if (list != null && list.length() > 0) {
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject object = list.optJSONObject(i);
                                Gson gson = new Gson();
                                VideoCommentEntry comment = gson
                                        .fromJson(object.toString(), VideoCommentEntry.class);
                                comments.add(comment);
                            }

                            // A full page of 20 passes true as the second argument; a shorter page
                            // passes false. An empty or missing array also passes false.
                            if (list.length() == PAGE_SIZE) {
                                loadMoreContainer.loadMoreFinish(false, true);
                            } else {
                                loadMoreContainer.loadMoreFinish(false, false);
                            }
                        } else {
                            loadMoreContainer.loadMoreFinish(false, false);
                        }

                        // The adapter is notified even when no items were appended.
                        adapter.notifyDataSetChanged();
                        return false;
                    }

                    //其他错误
                    return handleFailure(null, bizError, bizErrorDesc, tag, hasCache);
                } catch (Exception e) {
                    e.printStackTrace();
                    DLOG.d("json parse error!");
                    //json解析出错
                    return handleFailure(null, -1, "", tag, hasCache);
                }
            } else {
                //未知错误
                return handleFailure(null, code, code == -1 ? "" : msg, tag, hasCache);
            }
        }

        public boolean handleFailure(JSONObject jsonObject1, int code, String msg, int tag,
                boolean hasCache) {
            // Unlike the refresh failure path, reports the load as finished with the second
            // argument true, as for a full page.
            loadMoreContainer.loadMoreFinish(false, true);
            return true;
        }
    };

    private EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int eventType, int arg1, int arg2, Object o) {
            // Only the event type is checked; the other arguments are not read.
            if (eventType == 28697) {
                loadComments();
            }
        }
    };

}
