/*
 * Shows a paged, pull-to-refresh list of comments for one topic, lets a logged-in user post a new
 * comment or reply to an existing one, and handles the input panel and keyboard around that. The
 * static start methods store the topic source id and a focus flag, then open the screen. initView
 * wires the views, and initData resolves the source id to a numeric topic id before loadComments
 * fetches page 1. Later pages come from onLoadMore, which appends to the shared comments list that
 * the adapter displays. Posting goes through onClick; once the server's comment count is seen to
 * change, the list reloads from page 1, and selectedComment decides whether the post is a reply.
 */
package com.aldano.game.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.game.server.logic.UserManager;
import com.aldano.game.server.net.HttpUtils;
import com.aldano.game.ui.activity.setting.PhoneLoginActivity;
import com.aldano.game.ui.adapter.CommentAdapter;
import com.aldano.game.ui.popup.CommentReplyPopup;
import com.aldano.game.ui.view.RippleView;
import com.aldano.game.util.KeyboardUtil;
import com.aldano.game.util.ToastUtil;
import com.aldano.library.util.ClickUtil;
import com.aldano.library.util.PhoneUtil;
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
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends BaseActivity implements CommentAdapter.CommentItemClickListener,
        RippleView.OnRippleCompleteListener,
        LoadMoreHandler,
        BaseRecyclerAdapter.OnItemClickListener,
        PtrHandler {
    private static final String TAG = "CommentListActivity";
    private final static int PAGE_SIZE = 20;
    /**
     * Static, so it carries over from start() into the new instance; start() overwrites it on
     * every launch.
     */
    private static boolean autoFocusInput = false;
    /**
     * Static topic source id used for every load and post; start() replaces it only when given a
     * non-empty id, so an empty id reuses the last topic.
     */
    private static String topicSourceId = "storenews_21";
    /**
     * Comment being replied to; null means a post is top-level. It is set from the reply popup and
     * cleared by resetInput.
     */
    Comment selectedComment;
    private RippleView backRipple;
    private PtrClassicFrameLayout refreshLayout;//下拉刷新控件
    private LoadMoreRecycleViewContainer loadMoreContainer;//加载更多父容器
    private WrapRecyclerView recyclerView; //列表
    private EmptyLayout emptyLayout;//空布局
    private CommentAdapter commentAdapter;
    //当前页码
    private int page = 1;
    private CyanSdk cyanSdk;
    /**
     * Numeric id returned by loadTopic; it must be set before getTopicComments or submitComment
     * can target the topic.
     */
    private long topicId;
    /**
     * Single list shared with the adapter; loadComments replaces its contents and onLoadMore
     * appends to it.
     */
    private List<Comment> comments = new ArrayList<>();
    /**
     * Comment count from the last load, compared after a post to see whether the server accepted
     * it.
     */
    public int lastCommentSeq = 0;//上次获取到的评论数
    private RelativeLayout commentBar;
    private LinearLayout bottomBar;
    private LinearLayout inputPanel;
    //输入框和发送按钮的线性布局
    private LinearLayout sendLayout;
    //编辑文本
    private EditText topInput,commentInput;
    //评论数量
    private TextView commentCountView;
    /**
     * Main-looper handler used for the delayed keyboard and back actions.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_list;
    }

    public static void start(Context context,String videoId){
        start(context, videoId, false);
    }
    /**
     * Only a logged-in user reaches the list; otherwise the phone login screen opens and neither
     * static field is changed.
     */
    public static void start(Context context,String videoId,boolean fousInput){
        if(UserManager.ins().isLogin()){
            autoFocusInput = fousInput;
            if(!TextUtils.isEmpty(videoId))
                topicSourceId = videoId;
            context.startActivity(new Intent(context,CommentListActivity.class));

        }else {
            PhoneLoginActivity.launch(context);
        }

    }

    @Override
    public void initView() {
        cyanSdk=CyanSdk.getInstance(this);
        bottomBar = (LinearLayout)findViewById(R.id.bottom_rl);
        commentBar = (RelativeLayout)findViewById(R.id.input_layout1);
        inputPanel = (LinearLayout)findViewById(R.id.input_layout2);
        sendLayout = (LinearLayout)findViewById(R.id.ll_comment2);
        commentCountView = (TextView)findViewById(R.id.tv_comment_count1);
        sendLayout.setOnClickListener(this);
        topInput = (EditText)findViewById(R.id.et_input1);
        commentInput = (EditText)findViewById(R.id.et_input2);
        // Fires on both gaining and losing focus; it moves focus to the collapsed bar and opens
        // the real input panel, so topInput itself never stays in use.
        topInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                commentBar.requestFocus();
                showInput();
            }
        });
        if(autoFocusInput){
            showInput();
        }
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);

        // Touching the list area closes the input panel; returning false lets the touch carry on
        // to scrolling and refreshing.
        refreshLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                closeInputPanel();
                return false;
            }
        });
        loadMoreContainer = (LoadMoreRecycleViewContainer) findViewById(R.id.load_more);
        recyclerView = (WrapRecyclerView) findViewById(R.id.rv_list);
        //添加头布局

        LinearLayout view1=new LinearLayout(this);
        // Adds a 10dp-high empty header as top spacing above the first comment.
        view1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PhoneUtil.dipToPixel(10.0F, this)));
        recyclerView.addHeaderView(view1);
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                closeInputPanel();
                return false;
            }
        });
        backRipple = (RippleView)findViewById(R.id.ripple_back);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // EmptyLayout wraps the refresh layout to switch between the loading, error, empty and
        // content states; it starts in loading until the first request answers.
        emptyLayout = new EmptyLayout(this,refreshLayout);
        emptyLayout.showLoading();
        emptyLayout.setEmptyText(getString(R.string.commit_empty_new_tx));
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(this);
        //设置加载更多
        loadMoreContainer.useDefaultFooter(View.GONE);
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.setLoadMoreHandler(this);
        backRipple.setOnRippleCompleteListener(this);
        //设置布局点击事件
        emptyLayout.setOnTouchLayoutListener(new EmptyLayout.OnTouchLayoutListener() {
            @Override
            public void onTouchLayout() {
                closeInputPanel();
            }
        });
        // Retry path: it repeats initData's topic lookup and then loads page 1 again.
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeInputPanel();
                page=1;
                emptyLayout.showLoading();
                cyanSdk.loadTopic(topicSourceId, "", "", null, 0, 0, "", "", 0,0,new CyanRequestListener<TopicLoadResp>() {

                    @Override
                    public void onRequestFailed(CyanException e) {
                        emptyLayout.showError();
                        Toast.makeText(CommentListActivity.this,e.error_msg,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onRequestSucceeded(TopicLoadResp resp) {
                        topicId=resp.topic_id;
                        loadComments();
                    }
                });
            }
        });
    }

    /**
     * Loads the current page and replaces the whole list with it. It also builds a fresh layout
     * manager and adapter on each call, so item and comment click listeners are attached again
     * each time.
     */
    private void loadComments(){
        cyanSdk.getTopicComments(topicId, PAGE_SIZE, page, "indent", CyanSdk.config.ui.order,1, 1000, new CyanRequestListener<TopicCommentsResp>() {
            @Override
            public void onRequestFailed(CyanException e) {
                emptyLayout.showError();
            }

            @Override
            public void onRequestSucceeded(TopicCommentsResp resp) {
                refreshLayout.refreshComplete();
                emptyLayout.showContent();
                // A full page of 20 means more may exist, so load-more stays enabled; any shorter
                // page marks the end.
                if (resp.comments.size() == PAGE_SIZE) //判断是否还有更多数据
                    loadMoreContainer.loadMoreFinish(false, true);
                else
                    loadMoreContainer.loadMoreFinish(false, false);
                comments.clear();
                for(Comment comment:resp.comments){
                    comments.add(comment);
                }
                LinearLayoutManager layoutManager = new LinearLayoutManager(CommentListActivity.this);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(layoutManager);
                commentAdapter = new CommentAdapter(CommentListActivity.this,comments, topicId);
                recyclerView.setAdapter(commentAdapter);
                commentAdapter.setOnItemClickListener(CommentListActivity.this);
                commentAdapter.setCommentItemClickListener(CommentListActivity.this);
                // With nothing returned, the empty state replaces the content shown just above.
                if (comments.size()==0)
                    emptyLayout.showEmpty();
                // A second finish call flags a short result as final. For example, 7 comments
                // first gives (false, false) above and then (true, false) here.
                if(comments.size()<PAGE_SIZE){
                    loadMoreContainer.loadMoreFinish(true, false);
                }
            }
        });
    }

    @Override
    public void initData() {
        // Topic lookup must succeed first, because loadComments needs the topic_id it returns.
        cyanSdk.loadTopic(topicSourceId, "", "", null, 0, 0, "", "", 0, 0,new CyanRequestListener<TopicLoadResp>() {

            @Override
            public void onRequestFailed(CyanException e) {
                emptyLayout.showError();
                Toast.makeText(CommentListActivity.this,e.error_msg,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestSucceeded(TopicLoadResp resp) {
                topicId=resp.topic_id;
                loadComments();
            }
        });
        // Fetches the current count for the counter view and records it as the baseline for the
        // post check in onClick.
        ScreenUtil.loadCommentCount(this, topicSourceId, commentCountView, new ScreenUtil.CommentSelectListener() {
            @Override
            public void onCountLoaded(int seq) {
                lastCommentSeq = seq;
            }
        });
    }

    @Override
    public void onRippleComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.ripple_back:
                hideKeyboard();
                // Hides the keyboard first, then waits 200 ms before leaving the screen.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onBackPressed();
                    }
                }, 200L);

                break;
        }
    }

    @Override
    public void onItemClick(View view, int i, long l) {
        showReplyPopup(comments.get(i));
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
        // Pulling down is allowed only when recyclerView is scrolled to its top; it is checked
        // instead of the content view passed in.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, recyclerView, view1);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        page=1;
        loadComments();
    }

    @Override
    public void onLoadMore(LoadMoreContainer container) {

        // The page counter moves forward before the request. On failure it is moved back, so page
        // 3 failing leaves page at 2 for the next attempt.
        page=page+1;
        cyanSdk.getTopicComments(topicId, PAGE_SIZE,page, "indent", CyanSdk.config.ui.order, 1, 1000, new CyanRequestListener<TopicCommentsResp>() {
            @Override
            public void onRequestFailed(CyanException e) {
                if (page>1) page=page-1;
                // After a failure, load-more still reports that more pages exist, so scrolling can
                // try the same page again.
                loadMoreContainer.loadMoreFinish(false, true);
                emptyLayout.showError();
                Toast.makeText(CommentListActivity.this,e.error_msg,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestSucceeded(TopicCommentsResp resp) {
                emptyLayout.showContent();
                if(resp.comments.size()==PAGE_SIZE){
                    loadMoreContainer.loadMoreFinish(false, true);
                }else{
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                // Appends rather than replaces, then passes the same list to the adapter to
                // refresh it.
                for(Comment comment:resp.comments){
                    comments.add(comment);
                }
                commentAdapter.updateData(comments);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending HttpUtils requests tagged with this screen's name.
        HttpUtils.ins().cancelTag("CommentListActivity");
        hideKeyboard();
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        KeyboardUtil.hideKeyboard(topInput);
        KeyboardUtil.hideKeyboard(commentInput);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_comment2:
                if (!ClickUtil.isFastDoubleClick()) {
                    String str=commentInput.getText().toString();
                    // Blank or whitespace-only text is refused with a toast, and nothing is sent.
                    if (str == null || str.trim().equals("")) {
                        Toast.makeText(this,"请输入评论内容",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        showLoadingDialog();
                        // Disabling the send area blocks a second send until the request either
                        // succeeds or fails.
                        sendLayout.setEnabled(false);
                        CyanRequestListener<SubmitResp> listener = new CyanRequestListener<SubmitResp>() {
                            @Override
                            public void onRequestSucceeded(SubmitResp resp) {
                                hideLoadingDialog();
                                sendLayout.setEnabled(true);
                                ScreenUtil.loadCommentCount(CommentListActivity.this, topicSourceId, commentCountView, new ScreenUtil.CommentSelectListener() {
                                    @Override
                                    public void onCountLoaded(int seq) {
                                        // An unchanged count after a successful submit is taken to
                                        // mean the comment did not appear, so the user is asked to
                                        // wait and the list is not reloaded.
                                        if (lastCommentSeq == seq) {
                                            ToastUtil.show("评论太频繁了，请歇一会再评论吧\\(^o^)/");
                                        } else {
                                            lastCommentSeq = seq;
                                            Toast.makeText(CommentListActivity.this,"发表成功",Toast.LENGTH_SHORT).show();
                                            // A new comment was seen, so the list reloads from the
                                            // first page to show it.
                                            page=1;
                                            loadComments();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onRequestFailed(CyanException e) {
                                hideLoadingDialog();
                                sendLayout.setEnabled(true);
                                Toast.makeText(CommentListActivity.this,e.error_msg,Toast.LENGTH_SHORT).show();
                            }
                        };
                        // A parent id of 0 posts a top-level comment; otherwise the selected
                        // comment's id makes it a reply.
                        if (selectedComment == null) {
                            cyanSdk.submitComment(topicId, str, 0L, "", 42, 0f, "metadata", listener);
                        } else {
                            cyanSdk.submitComment(topicId, str, selectedComment.comment_id, "", 42, 0f, "metadata", listener);
                        }
                        // The text and parent id have already been passed to the SDK, so clearing
                        // the input and selectedComment here does not change the request in
                        // flight.
                        closeInputPanel();
                    } catch (CyanException e) {
                        hideLoadingDialog();
                        sendLayout.setEnabled(true);
                        Toast.makeText(this,e.error_msg,Toast.LENGTH_SHORT).show();

                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the input area to its collapsed state: keyboard hidden, text and reply hint cleared,
     * the bar shown and the panel hidden. It also drops any pending reply target.
     */
    private void resetInput() {
        hideKeyboard();
        commentInput.setText("");
        commentInput.setHint(R.string.video_danmaku_input_hint);
        commentBar.setVisibility(View.VISIBLE);
        inputPanel.setVisibility(View.GONE);
        commentBar.requestFocus();
        selectedComment = null;
    }
    @Override
    public void onCommentClick(Comment comment) {
        showReplyPopup(comment);
    }

    /**
     * The keyboard is shown 200 ms after the focus request, while the panel becomes visible at
     * once.
     */
    private void showInput() {
        commentBar.setVisibility(View.GONE);
        commentInput.setFocusable(true);
        commentInput.requestFocus();
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.showKeyboard(commentInput);
            }
        },200L);
        inputPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Only does something when a reply target is set; the hint shows the target's nickname and the
     * panel opens.
     */
    private void setReplyHint(){
        if (selectedComment != null){
            commentInput.setHint("回复:@" + selectedComment.passport.nickname);
            showInput();
        }
    }

    /**
     * While the input panel is open, a tap on a comment only closes the panel. Otherwise the
     * window is dimmed to 40% opacity, the reply popup opens at the bottom, and dismissing it
     * brings opacity back to full.
     */
    private void showReplyPopup(Comment comment) {
        if (inputPanel.getVisibility() == View.VISIBLE){
            resetInput();
        }else{
            resetInput();
            WindowManager.LayoutParams l1= getWindow().getAttributes();
            l1.alpha = 0.4f;
            getWindow().setAttributes(l1);
            final CommentReplyPopup popup = new CommentReplyPopup(CommentListActivity.this, comment);
            popup.setReplyListener(new CommentReplyPopup.ReplyListener() {
                @Override
                public void onReply(Comment comment) {
                    selectedComment = comment;
                    setReplyHint();
                }
            });
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams l1= getWindow().getAttributes();
                    l1.alpha =1f;
                    getWindow().setAttributes(l1);
                }
            });
            popup.showAtLocation(findViewById(R.id.rl_parent), Gravity.BOTTOM, 0, 0);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {

        // Back closes any open input panel, and the key still goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeInputPanel();
        }
        return super.onKeyDown(keyCode, msg);
    }

    /**
     * Returns true only when the panel was open and has been reset.
     */
    public boolean closeInputPanel() {
        boolean handled = false;
        if (inputPanel.getVisibility() == View.VISIBLE){
            resetInput();
            handled = true;
        }
        return handled;
    }
}
