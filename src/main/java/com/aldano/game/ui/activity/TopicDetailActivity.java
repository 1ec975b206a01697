/*
 * Shows one forum topic with its header, paged replies, a reply box, praise and share actions.
 * initData reads the topic from the launching intent and requests the first page; topicCallback
 * splits the result into the topic itself (list item 0) and the replies, and onLoadMore with
 * loadMoreCallback appends later pages. The circle, replies and hasMore fields are shared by the
 * network callbacks, the event listener and the click handlers. The back key, outside touches and
 * the back button all close the keyboard first, then the input panel, and only then leave the
 * screen.
 */
package com.aldano.game.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.game.R;
import com.aldano.game.helper.share.ShareUrlBuilder;
import com.aldano.game.server.api.API_Circle;
import com.aldano.game.server.entry.Circle;
import com.aldano.game.server.entry.Topic;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.server.net.ServerAddressManager;
import com.aldano.game.share.CustomShareBoard;
import com.aldano.game.ui.activity.setting.PhoneLoginActivity;
import com.aldano.game.ui.adapter.TopicReplyAdapter;
import com.aldano.game.ui.popup.ReportPopup;
import com.aldano.game.ui.view.TopicDetailHeadView;
import com.aldano.game.ui.view.richedit.TopicUploadData;
import com.aldano.game.util.KeyboardUtil;
import com.aldano.gamefy.utils.ToastUtil;
import com.aldano.game.util.BrowserUtil;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.AndroidBug5497Workaround;
import com.aldano.library.util.ClickUtil;
import com.aldano.library.util.StringUtil;
import com.aldano.library.util.ViewUtil;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.loadmore.LoadMoreRecycleViewContainer;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own keyboard-toggle listener, load-more handler, list item listener and
 * pull-to-refresh handler; view clicks are routed to onClick through the base class.
 */
public class TopicDetailActivity extends BaseActivity implements AndroidBug5497Workaround.OnKeyboardToggleListener, LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener, PtrHandler {
    public static final String TAG = TopicDetailActivity.class.getName();
    /**
     * Page size sent to the server; the first page spends one of these slots on the topic itself,
     * so it holds at most 19 replies.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Topic shown on this screen: it comes from the intent, is updated in place by topicCallback
     * and praiseTopic, and is replaced by event 16387.
     */
    private Circle circle;
    /**
     * Taken from the first list item and incremented after each successful reply.
     */
    private int replyCount = 0;
    /**
     * Set after the header is first bound, so later refreshes update the reply list but skip
     * headView.bindData.
     */
    private boolean headViewBound = false;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView topicList;
    private RelativeLayout tempInputLayout;
    private TextView praiseCountView;
    private LinearLayout inputLayout;
    private EditText inputEdit;
    private Button sendButton;
    private ImageButton reportButton;
    private ImageButton backButton;
    private ImageButton inputCloseButton;
    private TopicReplyAdapter topicAdapter;
    private int topicId;
    private List<Circle> replies;
    private List<String> headPics;
    /**
     * Offset of the last load-more request, which is the reply count plus one to skip the topic
     * item.
     */
    private int loadOffset;
    private EmptyLayout emptyLayout;
    private String authorUid;//帖子作者uid
    private TopicDetailHeadView headView;
    /**
     * Kept current by onKeyboardShown and onKeyboardClosed and read by the back and touch
     * handling.
     */
    private boolean keyboardShown = false;
    /**
     * Registered for events 16387 and 3145729 in initData and removed in onDestroy.
     */
    private EventListener eventListener = new EventListener() {

        @Override
        public void handleMessage(int what, int arg1, int arg2, Object obj) {
            switch (what) {
                // Replaces the shared circle with the event object and redraws the praise icon and
                // count from it.
                case 16387:
                    circle = (Circle) obj;
                    if (circle.isPraise()) {
                        praiseCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_praise_yes, 0, 0, 0);
                    } else {
                        praiseCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_praise_no, 0, 0, 0);
                    }
                    // Only counts above 999 go through StringUtil.formatNumber; for example 42 is
                    // shown as "42" plus the praise suffix, while topicCallback and praiseTopic
                    // format every count.
                    if (circle.getGoodCount() > 999) {
                        praiseCountView.setText(StringUtil.formatNumber(TopicDetailActivity.this, circle.getGoodCount()) + getString(R.string.video_comment_praise));
                    } else {
                        praiseCountView.setText(circle.getGoodCount() + getString(R.string.video_comment_praise));
                    }
                    break;
                // Opens the report popup for this topic's author when logged in, otherwise sends
                // the user to login.
                case 3145729:
                    if (UserManager.ins().isLogin()) {
                        ReportPopup reportPopup = new ReportPopup(TopicDetailActivity.this, authorUid, topicId, 3);
                        reportPopup.show(getWindow().getDecorView().getRootView());
                    } else {
                        BrowserUtil.startLogin(TopicDetailActivity.this);
                    }
                    break;
            }
        }
    };
    /**
     * True when the last loaded page was full, so the server may hold more replies; sendReply
     * reads it to decide whether to show a new reply locally.
     */
    private boolean hasMore = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_topic_detail;
    }

    @Override
    public void initView() {
        backButton = (ImageButton) findViewById(R.id.ib_back);
        reportButton = (ImageButton) findViewById(R.id.ib_report);
        inputCloseButton = (ImageButton) findViewById(R.id.ib_input_close);
        loadMoreContainer = (LoadMoreRecycleViewContainer) findViewById(R.id.load_more);
        topicList = (WrapRecyclerView) findViewById(R.id.rv_topicList);
        tempInputLayout = (RelativeLayout) findViewById(R.id.rl_temp_input);
        praiseCountView = (TextView) findViewById(R.id.tv_praise_count);
        inputLayout = (LinearLayout) findViewById(R.id.ll_input);
        inputEdit = (EditText) findViewById(R.id.et_input);
        sendButton = (Button) findViewById(R.id.btn_send);

        // Load-more is triggered automatically on scroll, and this activity supplies the request
        // through onLoadMore.
        loadMoreContainer.useDefaultFooter(8);
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.setLoadMoreHandler(this);
        // Inflated with no parent, so the root's layout attributes from XML are dropped; the
        // explicit RecyclerView params below give it full width and wrapped height.
        headView = (TopicDetailHeadView) LayoutInflater.from(this).inflate(R.layout.topic_detail_head_view, null);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        headView.setLayoutParams(lp);
        topicList.addHeaderView(headView);
        topicList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        //界面输入框自适应输入法
        AndroidBug5497Workaround.assistActivity(this, this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        topicList.setLayoutManager(linearLayoutManager);

        // The empty layout wraps the list container and starts in its loading state until
        // topicCallback shows content or an error.
        emptyLayout = new EmptyLayout(this, loadMoreContainer);
        emptyLayout.showLoading();
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                // The retry button refetches the first page with topicCallback, the same request
                // as initial load and pull-to-refresh.
                API_Circle.ins().getTopicDetail(TAG, topicId, 0, PAGE_SIZE, topicCallback);
            }
        });

        // Every one of these views is handled in onClick by its id.
        backButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        inputCloseButton.setOnClickListener(this);
        tempInputLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        praiseCountView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Lists are only created when still null, so the adapter built below keeps a reference to
        // the same replies list that the callbacks fill.
        if (replies == null) {
            replies = new ArrayList<>();
        }
        if (headPics == null) {
            headPics = new ArrayList<>();
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        topicList.setLayoutManager(linearLayoutManager);

        topicAdapter = new TopicReplyAdapter(this, replies);
        topicAdapter.setOnItemClickListener(this);
        topicList.setAdapter(topicAdapter);

        // topicId stays 0 when the intent carries no topic object.
        circle = (Circle) getIntent().getSerializableExtra("circle_obj");
        if (circle != null) {
            topicId = circle.getId();
        }
        // Starts the first-page fetch; the page-view counter call below ignores its result.
        API_Circle.ins().getTopicDetail(TAG, topicId, 0, PAGE_SIZE, topicCallback);
        API_Circle.ins().addPageviewNumber(TAG, topicId, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String result, int ret, String msg, int type, boolean fromCache) {
                return false;
            }
        });
        // Listeners are registered here and must be removed in onDestroy, since the event manager
        // is a singleton that would keep this activity alive.
        EventManager.ins().registListener(16387, eventListener);
        EventManager.ins().registListener(3145729, eventListener);
    }

    /**
     * 帖子详情接口回调
     */
    JsonResponseCallback topicCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int ret, String msg, int type, boolean fromCache) {
            // On success the whole data set is rebuilt, so a refresh replaces the replies instead
            // of appending to them.
            if (ret == 200 && response != null) {
                if (replies != null) {
                    replies.clear();
                }
                if (headPics != null) {
                    headPics.clear();
                }
                // Header pictures are plain strings collected into headPics, which is passed to
                // the header on first bind.
                JSONArray array_head = response.optJSONArray("headpic");
                if (array_head != null && array_head.length() > 0) {
                    for (int i = 0; i < array_head.length(); i++) {
                        headPics.add(array_head.optString(i));
                    }
                }
                // The first page's item 0 is the topic itself; only items 1 and up are replies.
                JSONArray array = response.optJSONArray("list");
                if (array != null) {
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            Circle data = new Gson().fromJson(array.optJSONObject(i).toString(), Circle.class);
                            // Copies only these fields into the existing circle, so praise state,
                            // praise count and id keep the values from the intent or the last
                            // event.
                            if (i == 0) {
                                circle.setTid(data.getTid());
                                circle.setContent(data.getContent());
                                circle.setFid(data.getFid());
                                circle.setFname(data.getFname());
                                circle.setUser(data.getUser());
                                circle.setTitle(data.getTitle());
                                circle.setCtime(data.getCtime());
                                authorUid = data.getUser().getUid();
                                replyCount = data.getReplyCount();
                            } else {
                                replies.add(data);
                            }
                        }
                    }
                }
                topicAdapter.notifyDataSetChanged();
                // The author's uid goes to the adapter before the header is bound, and this block
                // runs once per activity.
                if (!headViewBound) {
                    if (circle != null && circle.getUser() != null) {
                        topicAdapter.setAuthorUid(circle.getUser().getUid());
                    }
                    headView.bindData(circle, headPics);
                    headViewBound = true;
                }
                if (circle.isPraise()) {
                    praiseCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_praise_yes, 0, 0, 0);
                } else {
                    praiseCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_praise_no, 0, 0, 0);
                }
                // Unlike the event path, this always formats the count, even when it is small.
                praiseCountView.setText(StringUtil.formatNumber(TopicDetailActivity.this, circle.getGoodCount()) + getString(R.string.video_comment_praise));
                // With a page of 20 items, 19 are replies, so 19 or more means the page was full;
                // for example 20 items gives 19 replies and hasMore true, while 12 items gives 11
                // replies and hasMore false.
                if (replies.size() >= PAGE_SIZE - 1) {
                    loadMoreContainer.loadMoreFinish(false, true);
                    hasMore = true;
                } else {
                    loadMoreContainer.loadMoreFinish(true, false);
                    hasMore = false;
                }
                emptyLayout.showContent();
            } else {
                // The error state and toast are shown only for fresh responses, not for cached
                // ones.
                hasMore = false;
                if (!fromCache) {
                    emptyLayout.showEmptyOrError(ret);
                    ToastUtil.showToast(msg);
                }
            }
            return false;
        }
    };

    /**
     * 帖子分页接口回调
     */
    JsonResponseCallback loadMoreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int ret, String msg, int type, boolean fromCache) {
            // Pages after the first have no topic item, so every entry is appended as a reply.
            if (ret == 200 && response != null) {
                JSONArray array = response.optJSONArray("list");
                if (array != null) {
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            Circle data = new Gson().fromJson(array.optJSONObject(i).toString(), Circle.class);
                            replies.add(data);
                        }
                        // Here a full page is all 20 items, since no slot is spent on the topic;
                        // for example 20 keeps loading, 7 ends it.
                        if (array.length() >= PAGE_SIZE) {
                            loadMoreContainer.loadMoreFinish(false, true);
                            hasMore = true;
                        } else {
                            loadMoreContainer.loadMoreFinish(false, false);
                            hasMore = false;
                        }
                    }
                }
                // A null or empty page also ends paging, so the container stops asking for more.
                if (array == null || array.length() == 0) {
                    loadMoreContainer.loadMoreFinish(false, false);
                    hasMore = false;
                }
                topicAdapter.notifyDataSetChanged();
            } else if (!fromCache) {
                loadMoreContainer.loadMoreFinish(false, true);
            }
            return false;
        }
    };

    @Override
    public void onItemClick(View view, int position, long id) {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.ib_back:
                // Each press closes only the innermost open layer: the keyboard first, then the
                // input panel, then the screen.
                if (keyboardShown) {
                    KeyboardUtil.hideKeyboard(inputEdit);
                } else if (inputLayout.getVisibility() == View.VISIBLE) {
                    hideInputPanel();
                } else {
                    onBackPressed();
                }
                break;
            // Swaps the placeholder bar for the real input row and opens the keyboard; guests are
            // sent to phone login instead.
            case R.id.rl_temp_input:
                if (UserManager.ins().isLogin()) {
                    tempInputLayout.setVisibility(View.GONE);
                    inputLayout.setVisibility(View.VISIBLE);
                    inputEdit.requestFocus();
                    KeyboardUtil.showKeyboard(inputEdit);
                } else {
                    PhoneLoginActivity.launch(this);
                }
                break;
            case R.id.ib_input_close:
                KeyboardUtil.hideKeyboard(inputEdit);
                hideInputPanel();
                break;
            case R.id.btn_send:
                // sendReply checks for a fast double click again on its own.
                if (!ClickUtil.isFastDoubleClick()) {
                    sendReply();
                }
                break;
            case R.id.ib_report:
                // Share success bumps the header's share count here, while showShareBoard reports
                // the share to the server.
                showShareBoard(circle, CustomShareBoard.ShareFrom.TOPIC, new CustomShareBoard.ShareCallback() {
                    @Override
                    public void onShareSuccess() {
                        if (headView!=null){
                            headView.addShareCount();
                        }
                    }
                });
                break;
            case R.id.tv_praise_count:
                praiseTopic();
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only touch-down events are checked, so later moves and ups of the same gesture pass
        // through unchanged.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!ViewUtil.isInsideView(ev, inputLayout)) {
                if (keyboardShown) {
                    KeyboardUtil.hideKeyboard(inputEdit);
                    // Returning true consumes the tap, so it only closes the keyboard or panel and
                    // does not also reach the list below.
                    return true;
                } else if (inputLayout.getVisibility() == View.VISIBLE) {
                    hideInputPanel();
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 acts only on the first press of a held back key, in the same order
        // as the back button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (keyboardShown) {
                KeyboardUtil.hideKeyboard(inputEdit);
                return true;
            } else if (inputLayout.getVisibility() == View.VISIBLE) {
                hideInputPanel();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Umeng share SDK, which needs them to finish share flows that it
        // started in other activities.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 隐藏输入框
     */
    private void hideInputPanel() {
        // Clears the draft text and restores the hint, so reopening the panel always starts empty.
        inputLayout.setVisibility(View.GONE);
        inputEdit.setText("");
        inputEdit.setHint(getString(R.string.video_comment_input_hint));
        tempInputLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 帖子分享
     */
    public void showShareBoard(final Circle item, CustomShareBoard.ShareFrom from, final CustomShareBoard.ShareCallback callback) {
        // The keyboard is hidden first so the share board is not covered; nothing is shown when
        // the item is null.
        KeyboardUtil.hideKeyboard(inputEdit);
        if (item != null) {
            CustomShareBoard shareBoard = new CustomShareBoard(this, from);
            String logo = "";
            // Uses the content of the first content-list item with type 2 as the share image, if
            // any.
            if (item.getContentData() != null && item.getContentData().getList().size() > 0) {
                for (int i = 0; i < item.getContentData().getList().size(); i++) {
                    if (item.getContentData().getList().get(i).getType() == 2) {
                        logo = item.getContentData().getList().get(i).getContent();
                        break;
                    }
                }
            }
            // Falls back to the server's default share logo when no such item exists or its
            // content is empty.
            if (TextUtils.isEmpty(logo)) {
                logo = ServerAddressManager.SHARE_DEFAULT_LOGO_URL;
            }
            // The page link is built from topicId, and the share text is the circle prefix string,
            // then the title, then that link.
            String pageUrl = ShareUrlBuilder.getInstance().getShareUrl(4, topicId);
            String shareText = this.getString(R.string.share_desc_circle_prefix) + item.getTitle() + pageUrl;
            shareBoard.prepareShare(item.getTitle(), this.getString(R.string.share_desc_circle), shareText, logo, logo, pageUrl);
            shareBoard.show();
            // Wraps the caller's callback so it runs first, then reports the share to the server
            // using item.getId().
            shareBoard.setCallback(new CustomShareBoard.ShareCallback() {
                @Override
                public void onShareSuccess() {
                    if (callback != null) {
                        callback.onShareSuccess();
                    }
                    // This request uses the tag "http", not TAG, so onDestroy's cancel does not
                    // stop it.
                    API_Circle.ins().addShareCount("http", item.getId(), new JsonResponseCallback() {
                        @Override
                        public boolean onJsonResponse(JSONObject response, int logInfoSize, String msg, int type, boolean fromCache) {
                            return false;
                        }
                    });
                }
            });
        }
    }

    /**
     * 提交回复
     */
    private void sendReply() {
        // Requires login and non-empty text; empty input only shows a toast and leaves the panel
        // open.
        if (!ClickUtil.isFastDoubleClick()) {
            if (UserManager.ins().isLogin()) {
                String content = inputEdit.getText().toString();// 评论内容
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToast(getString(R.string.video_comment_empty_send));
                } else {
                    KeyboardUtil.hideKeyboard(inputEdit);
                    showLoading();
                    // The reply is sent as an upload object holding one Topic item at position 0
                    // with type 1 and the typed text.
                    final TopicUploadData postUploadData = new TopicUploadData();
                    final Topic postUploadItem = new Topic();
                    postUploadItem.setPosition(0);
                    postUploadItem.setType(1);
                    postUploadItem.setContent(content);
                    postUploadData.items.add(postUploadItem);
                    String jsonData = new Gson().toJson(postUploadData);
                    DLOG.e("info", "jsonData=" + jsonData.toString());
                    // Sends the reply under TAG with an empty string in the fourth argument; the
                    // callback below ends the loading state either way.
                    API_Circle.ins().replyTopic(TAG,
                            UserManager.ins().getUid(),
                            topicId,
                            "",
                            jsonData,
                            new StringResponseCallback() {
                                @Override
                                public boolean onStringResponse(String result, int ret, String msg, int type, boolean fromCache) {
                                    // The panel is hidden and its text cleared whether the reply
                                    // succeeded or failed.
                                    dismissLoading();
                                    hideInputPanel();
                                    if (ret == 200) {
                                        ToastUtil.showToast(getString(R.string.circle_edit_success));
                                        showLoadingMessage(4);
                                        // Builds a local copy of the reply from the current user's
                                        // name, uid and avatar, timed by the device clock, so it
                                        // appears without refetching.
                                        Circle circle = new Circle();
                                        circle.setCtime(System.currentTimeMillis());
                                        Circle.User tempUser = new Circle.User();
                                        tempUser.setName(UserManager.ins().getName());
                                        tempUser.setUid(UserManager.ins().getUid());
                                        tempUser.setLogo(UserManager.ins().getAvatar());
                                        circle.setUser(tempUser);
                                        // Wraps the single uploaded item in a JSON array string as
                                        // the reply's content.
                                        circle.setContent("[" + new Gson().toJson(postUploadItem) + "]");
                                        // The local copy is added only when every reply is already
                                        // loaded; with more pages pending it would appear above
                                        // replies not yet fetched.
                                        if (!hasMore) {
                                            replies.add(circle);
                                            topicAdapter.notifyDataSetChanged();
                                        }
                                        // The header's comment count is bumped locally instead of
                                        // refetching the topic.
                                        replyCount++;
                                        if (headView != null) {
                                            headView.addCommentCount();
                                        }
                                        // Sends event 16386 with the topic id as its object to
                                        // other listeners.
                                        EventManager.ins().sendEvent(16386, 0, 0, topicId);
                                    } else {
                                        ToastUtil.showToast(msg);
                                    }
                                    return false;
                                }
                            });
                }
            } else {
                BrowserUtil.startLogin(this);
            }
        }
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // Offset skips the topic item at position 0; for example, after 19 loaded replies the next
        // request starts at 20.
        loadOffset = replies.size() + 1;
        API_Circle.ins().getTopicDetail(TAG, topicId, loadOffset, PAGE_SIZE, loadMoreCallback);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Checks whether the reply list itself can still scroll up, not the content view that is
        // passed in.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, topicList, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A pull-to-refresh refetches the first page through topicCallback, which clears and
        // rebuilds the replies.
        API_Circle.ins().getTopicDetail(TAG, topicId, 0, PAGE_SIZE, topicCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners are removed and TAG requests cancelled so no late callback touches this
        // destroyed screen.
        EventManager.ins().removeListener(16387, eventListener);
        EventManager.ins().removeListener(3145729, eventListener);
        HttpUtils.ins().cancelTag(TAG);
    }

    @Override
    public void onKeyboardShown(int keyboardHeight) {
        // Reported by the keyboard workaround attached in initView.
        keyboardShown = true;
    }

    @Override
    public void onKeyboardClosed() {
        keyboardShown = false;
    }

    /**
     * 给帖子添加点赞
     */
    private void praiseTopic() {
        // Does nothing until a topic is known; the request is keyed by the topic's tid, not its
        // id.
        if (circle != null) {
            API_Circle.ins().addPraiseNumber("http", circle.getTid(), new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject response, int ret, String msg, int type, boolean fromCache) {
                    if (ret == 200) {
                        circle.setPraise(true);
                        // On success the praise flag is set and the count raised by one locally,
                        // then the icon, the text and the header are updated to match.
                        circle.setGoodCount(circle.getGoodCount() + 1);
                        if (circle.isPraise()) {
                            praiseCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_praise_yes, 0, 0, 0);
                        } else {
                            praiseCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_praise_no, 0, 0, 0);
                        }
                        praiseCountView.setText(StringUtil.formatNumber(TopicDetailActivity.this, circle.getGoodCount()) + getString(R.string.video_comment_praise));
                        if (headView!=null){
                            headView.updatePraise(circle);
                        }
                    } else {
                        ToastUtil.showMessage(msg);
                    }
                    return false;
                }
            });
        }

    }
}
