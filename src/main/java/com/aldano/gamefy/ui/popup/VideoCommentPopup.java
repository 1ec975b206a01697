/*
 * A 350 dp bottom panel listing a video's comments, with pull-to-refresh and paging of 30 entries.
 * loadComments records the video id and type and fetches the first page. Pull-to-refresh and
 * reloadComments fetch again from offset 0 into refreshCallback, which replaces the list.
 * onLoadMore asks from the current list size, and loadMoreCallback appends. These share the offset
 * field and the comments list, which the adapter reads directly. While shown, the popup reloads on
 * event 28697, and sendComment posts new text and reloads on success.
 */
package com.aldano.gamefy.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Video;
import com.aldano.gamefy.server.entry.VideoCommentEntry;
import com.aldano.gamefy.ui.adapter.VideoDetailCommentAdapter;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.ResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.loadmore.LoadMoreRecycleViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoCommentPopup extends PopupWindow implements LoadMoreHandler, PtrHandler {
    /**
     * Rows asked for per request; a response of exactly this many entries is what signals that
     * another page may exist.
     */
    private static final int PAGE_SIZE = 30;
    private final String tag = "VideoCommentPop";
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private RecyclerView recyclerView;
    private PtrClassicFrameLayout refreshLayout;
    private TextView totalText;
    private ImageView closeButton;
    private int videoId;
    private int commentType;
    /**
     * Start index of the next request: 0 for a fresh first page, the current list size for
     * load-more.
     */
    private int offset = 0;
    /**
     * The adapter is built on this same list, so changes appear after notifyDataSetChanged.
     */
    private List<VideoCommentEntry> comments = new ArrayList<>();
    private VideoDetailCommentAdapter commentAdapter;
    // reloads the comment list when event 28697 arrives
    private EventListener danmuListener = new EventListener() {
        @Override
        public void handleMessage(int eventCode, int eventArg0, int eventArg1, Object obj) {
            if (eventCode == 28697) {
                reloadComments();
            }
        }
    };

    public VideoCommentPopup(Context context) {
        setWidth(GamefyApp.getScreenWidth());
        setHeight(DensityUtil.dp2px(350.0F, context));
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
        setAnimationStyle(R.style.GiftNumPopAnimationStyle);
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_video_detail_comment, null);
        setContentView(contentView);
        totalText = (TextView) contentView.findViewById(R.id.tv_video_detail_comment_total);
        closeButton = (ImageView) contentView.findViewById(R.id.tv_video_detail_comment_close);
        loadMoreContainer = (LoadMoreRecycleViewContainer) contentView.findViewById(R.id.load_more);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_comment);
        refreshLayout = (PtrClassicFrameLayout) contentView.findViewById(R.id.refresh_layout);
        // Horizontal drags don't start a refresh.
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(this);
        loadMoreContainer.useDefaultFooter(8);
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.setLoadMoreHandler(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        commentAdapter = new VideoDetailCommentAdapter(context, comments);
        recyclerView.setAdapter(commentAdapter);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Unregisters the event listener on any dismissal, pairing with the registration in
        // showAtLocation.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                EventManager.ins().removeListener(28697, danmuListener);
            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Registered just before showing, so the reload event is only handled while the panel is
        // up.
        EventManager.ins().registListener(28697, danmuListener);
        super.showAtLocation(parent, gravity, x, y);
    }

    public void setCommentTotal(int total) {
        // Does nothing if the view is missing; otherwise the number is shown with a fixed suffix.
        if (totalText != null) {
            totalText.setText(total + "条弹幕");
        }
    }

    public void sendComment(final int videoId, int type, String text, int time, final CommentSendListener listener) {
        // Posts to the videoId argument, but the reload after success uses the stored field, so
        // the refreshed list belongs to the video last passed to loadComments.
        API_Video.ins().sendDanmu(tag, UserManager.ins().getUid(), videoId, time,
                "1111111111",
                0,
                25,
                type,
                text,
                new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject json, int errorCode, final String errorMsg, int flag, boolean cache) {
                        // Only status 200 counts as success: it broadcasts event 36872 with the
                        // video id, tells the listener and reloads page one. Any other code
                        // reports failure and toasts the server message.
                        if (errorCode == 200) {
                            EventManager.ins().sendEvent(36872, 0, 0, videoId);
                            if (listener != null) {
                                listener.onSent();
                            }
                            reloadComments();
                        } else {
                            if (listener != null) {
                                listener.onFailed();
                            }
                            ToastUtils.showToast(errorMsg);
                        }
                        return false;
                    }
                });
    }

    public void reloadComments() {
        // Does nothing until loadComments has set a non-zero video id.
        if (videoId != 0) {
            offset = 0;
            // Users who are not logged in are sent an empty uid.
            API_Video.ins().getCommentList(tag, UserManager.ins().loginUser != null ? UserManager.ins().getUid() : "",
                    videoId, commentType, offset,
                    PAGE_SIZE, refreshCallback);
        }
    }

    public void loadComments(int videoId, int type) {
        // Stores id and type for later refreshes and pages before fetching.
        this.videoId = videoId;
        this.commentType = type;
        offset = 0;
        API_Video.ins().getCommentList(tag, UserManager.ins().loginUser != null ? UserManager.ins().getUid() : "",
                videoId, type, offset,
                PAGE_SIZE, refreshCallback);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Refresh is allowed only when the RecyclerView is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Unlike reloadComments there is no video-id check, so a pull before loadComments requests
        // id 0.
        offset = 0;
        API_Video.ins().getCommentList(tag, UserManager.ins().loginUser != null ? UserManager.ins().getUid() : "",
                videoId, commentType, offset,
                PAGE_SIZE, refreshCallback);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // Example: with 30 entries loaded, the next request starts at offset 30.
        offset = comments.size();
        API_Video.ins().getCommentList(tag, UserManager.ins().loginUser != null ? UserManager.ins().getUid() : "",
                videoId, commentType, offset,
                PAGE_SIZE, loadMoreCallback);
    }

    ResponseCallback refreshCallback = new ResponseCallback() {
        @Override
        public boolean onResponse(Object object, int errorCode, String errorMsg, int flag, boolean cache) {
            // The refresh indicator is stopped on every response, success or failure.
            refreshLayout.refreshComplete();
            // Only a byte[] body with transport code 0 is parsed; the real status then comes from
            // the JSON "status" field, -1 when absent.
            if (errorCode == 0 && object != null && (object instanceof byte[])) {
                try {
                    byte[] bytes = (byte[]) object;
                    JSONObject json = new JSONObject(new String(bytes));
                    errorCode = json.optInt("status", -1);
                    errorMsg = json.optString("msg");
                    if (errorCode == -1) {
                        errorMsg = "网络异常";
                    }
                    if (errorCode == 200) {
                        // The old list is cleared only on status 200, so a failed refresh keeps
                        // what was shown.
                        if (comments != null) {
                            comments.clear();
                        }
                        // Refresh entries are read from "data"; load-more reads "list".
                        JSONArray array = json.optJSONArray("data");
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                VideoCommentEntry entry = new Gson().fromJson(array.optJSONObject(i).toString(), VideoCommentEntry.class);
                                comments.add(entry);
                            }
                        }
                        commentAdapter.notifyDataSetChanged();
                        // An empty result finishes load-more with the empty flag set and nothing
                        // more to load. Otherwise more is expected only after a full page: 30
                        // entries yes, 12 no.
                        if (comments.size() == 0) {
                            loadMoreContainer.loadMoreFinish(true, false);
                        } else {
                            loadMoreContainer.loadMoreFinish(false, comments.size() == PAGE_SIZE);
                        }
                        return false;
                    }
                    return onError(null, errorCode, errorMsg, flag, cache);
                } catch (Exception e) {
                    e.printStackTrace();
                    DLOG.d("json parse error!");
                    // Any parse or mapping exception becomes error -1 with an empty message.
                    return onError(null, -1, "", flag, cache);
                }
            }
            return onError(null, errorCode, errorCode == -1 ? "" : errorMsg, flag, cache);
        }

        // Refresh errors do nothing beyond the already stopped indicator; the list and footer stay
        // as they were.
        public boolean onError(JSONObject response, int errorCode, String errorMsg, int flag, boolean cache) {
            return true;
        }
    };
    ResponseCallback loadMoreCallback = new ResponseCallback() {
        @Override
        public boolean onResponse(Object object, int errorCode, String errorMsg, int flag, boolean cache) {
            // Stops the pull-to-refresh indicator here too, although this is a load-more response.
            refreshLayout.refreshComplete();
            if (errorCode == 0 && object != null && (object instanceof byte[])) {
                try {
                    byte[] bytes = (byte[]) object;
                    JSONObject json = new JSONObject(new String(bytes));
                    errorCode = json.optInt("status", -1);
                    errorMsg = json.optString("msg");
                    if (errorCode == -1) {
                        errorMsg = "网络异常";
                    }
                    if (errorCode == 200) {
                        JSONArray array = json.optJSONArray("list");
                        // With an empty or missing list, loading finishes with nothing more to load.
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                VideoCommentEntry entry = new Gson().fromJson(array.optJSONObject(i).toString(), VideoCommentEntry.class);
                                comments.add(entry);
                            }
                            // The second flag is true after a full page.
                            if (array.length() == PAGE_SIZE) {
                                loadMoreContainer.loadMoreFinish(false, true);
                            } else {
                                loadMoreContainer.loadMoreFinish(false, false);
                            }
                        } else {
                            // The first flag is true only when nothing has been loaded at all.
                            loadMoreContainer.loadMoreFinish(comments.isEmpty(), false);
                        }
                        // Appended entries appear only after this call.
                        commentAdapter.notifyDataSetChanged();
                        return false;
                    }
                    return onError(null, errorCode, errorMsg, flag, cache);
                } catch (Exception e) {
                    e.printStackTrace();
                    DLOG.d("json parse error!");
                    return onError(null, -1, "", flag, cache);
                }
            }
            return onError(null, errorCode, errorCode == -1 ? "" : errorMsg, flag, cache);
        }

        public boolean onError(JSONObject response, int errorCode, String errorMsg, int flag, boolean cache) {
            // On failure the footer still reports more data, so a later load-more can retry from
            // the same offset, because the list size has not changed.
            loadMoreContainer.loadMoreFinish(false, true);
            return true;
        }
    };

    public interface CommentSendListener {
        public void onSent();

        public void onFailed();
    }
}
