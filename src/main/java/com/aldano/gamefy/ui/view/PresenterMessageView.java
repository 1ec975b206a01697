/*
 * Shows a paged list of leave-messages for one presenter and lets a logged-in user post a new one.
 * onFinishInflate wires the views, guards the input field, and binds messageAdapter to the shared
 * messages list, which the callbacks later change in place. loadComments must run first with a
 * non-null presenter, because loadMore and submitComment send nothing until presenter is set.
 * Refreshing and posting both ask for the first page and go through refreshCallback, which
 * replaces the list; loadMore goes through loadMoreCallback, which appends to it. The load-more
 * row's label also acts as its state, and clicks act on it.
 */
package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_TV;
import com.aldano.gamefy.server.entry.LeaveMessage;
import com.aldano.gamefy.server.entry.Presenter;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.adapter.MessageAdapter;
import com.aldano.gamefy.utils.SoftInputUtils;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.dialog.LoadingDialog;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.widget.ProgressBarCircular;
import com.aldano.library.widget.recycle.WrapRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主播留言View
 */
public class PresenterMessageView extends LinearLayout implements View.OnClickListener {
    /**
     * Number of messages per request; both callbacks compare the count they receive against it to
     * decide whether more pages may exist.
     */
    private static final int PAGE_SIZE = 5;
    private EditText messageInput;
    private Button sendButton;
    private WrapRecyclerView messageList;
    private LinearLayout loadMoreLayout;
    private ProgressBarCircular loadMoreProgress;
    private TextView loadMoreText;
    private MessageAdapter messageAdapter;

    /**
     * Shared by reference with messageAdapter, so the callbacks clear and fill this same instance
     * and then notify the adapter instead of replacing it.
     */
    private List<LeaveMessage> messages;
    private LoadingDialog loadingDialog;

    private Presenter presenter;
    /**
     * Sent with every list and comment request; it is set by loadComments.
     */
    private String commpereId = "";
    private int maxInputLength = 30;    // 弹幕输入最大字数
    /**
     * Start index of the next request: 0 for a refresh or a post, and messages.size() for load
     * more.
     */
    private int offset = 0;

    public PresenterMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // 弹幕输入框
        messageInput = (EditText) findViewById(R.id.et_message_input);
        sendButton = (Button) findViewById(R.id.btn_send);
        // 弹幕列表
        messageList = (WrapRecyclerView) findViewById(R.id.rv_message);
        loadMoreLayout = (LinearLayout) findViewById(R.id.ll_load_more);
        loadMoreProgress = (ProgressBarCircular) findViewById(R.id.loadmore_progressbar);
        loadMoreText = (TextView) findViewById(R.id.tv_more);

        // In a layout-editor preview the method stops after the view lookups, so no listeners,
        // adapter or UserManager calls run there.
        if (isInEditMode()) {
            return;
        }

        loadMoreLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // When the user is not logged in the touch is consumed, so the field never takes focus and
        // the login screen opens instead; logged-in users get false and normal editing.
        messageInput.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // 未登录时拦截触摸并跳转登录
                boolean consumed = false;
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(getContext());
                    consumed = true;
                }
                return consumed;
            }
        });
        // Only IME_ACTION_SEND submits, but true is returned for every action, so other editor
        // actions are consumed as well.
        messageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        sendComment();
                        break;
                }
                return true;
            }
        });
        // Limits input length: after each edit, if previousText is longer than maxInputLength, the
        // text from one character before the selection start to the selection end is deleted, the
        // cursor is restored, and a toast names the limit.
        messageInput.addTextChangedListener(new TextWatcher() {
            private int selectionStart;
            private int selectionEnd;
            private CharSequence previousText;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                previousText = charSequence;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                selectionStart = messageInput.getSelectionStart();
                selectionEnd = messageInput.getSelectionEnd();

                int remainLength = maxInputLength - previousText.length();
                if (previousText.length() > maxInputLength) {
                    // With the cursor at 0 there is no earlier character to remove, and
                    // selectionStart - 1 would be negative.
                    if (selectionStart == 0 || selectionEnd == 0) {
                        return;
                    }
                    // A non-empty selection wider than remainLength + 1 has its end pulled back to
                    // selectionStart + remainLength before the delete.
                    if (selectionEnd - selectionStart > 0 && selectionEnd - selectionStart > (remainLength + 1)) {
                        selectionEnd = remainLength + selectionStart;
                    }
                    editable.delete(selectionStart - 1, selectionEnd);
                    messageInput.setSelection(selectionStart);
                    ToastUtils.showToast(GamefyApp.getFormattedString(R.string.input_danmu_max_toast, new Object[]{maxInputLength}));
                }
            }
        });

        // Created only if absent, because the adapter built below keeps this instance.
        if (messages == null) {
            messages = new ArrayList<>();
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        messageList.setLayoutManager(linearLayoutManager);
        messageAdapter = new MessageAdapter(getContext(), messages);
        messageList.setAdapter(messageAdapter);

        // Both the list and the load-more row stay hidden until refreshCallback reports a first
        // page.
        loadMoreLayout.setVisibility(GONE);
        messageList.setVisibility(INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                sendComment();
                break;
            case R.id.ll_load_more:
                // Only the "more" label triggers loadMore, so taps while the loading label shows,
                // or after the no-more label is set, do nothing.
                if (TextUtils.equals(getResources().getString(R.string.tv_message_more), loadMoreText.getText().toString())) {
                    loadMore();
                }
                break;
        }
    }

    /**
     * Stores the id and, for a non-null presenter, resets offset and fetches the first page into
     * refreshCallback. A null presenter sends nothing and keeps any earlier presenter.
     */
    public void loadComments(String commpereId, Presenter presenter) {
        this.commpereId = commpereId;
        if (presenter != null) {
            this.presenter = presenter;
            offset = 0;
            API_TV.ins().getCommpereCommentList(this.commpereId, UserManager.ins().getUid(), presenter.getId(), offset, PAGE_SIZE, refreshCallback);
        }
    }

    /**
     * Uses the current list size as the offset, so after a first page of 5 the next request starts
     * at 5; the spinner row shows until loadMoreCallback updates it.
     */
    public void loadMore() {
        if (this.presenter != null) {
            offset = messages.size();
            showLoadMoreLoading();
            API_TV.ins().getCommpereCommentList(this.commpereId, UserManager.ins().getUid(), this.presenter.getId(), offset, PAGE_SIZE, loadMoreCallback);
        }
    }

    /**
     * 提交弹幕信息
     */
    private void sendComment() {
        // Empty text only shows a toast; otherwise the keyboard is hidden before the request is
        // sent.
        String messageText = messageInput.getText().toString();
        if (TextUtils.isEmpty(messageText)) {
            ToastUtils.showToast("输入您要留言的内容");
        } else {
            SoftInputUtils.hideSoftInput(messageInput);
            submitComment(messageText);
        }
    }

    public EditText getInputView() {
        return messageInput;
    }

    /**
     * 显示弹出加载进度框
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.show();
    }

    /**
     * Checks both null and isShowing, so it can run when no dialog was ever created or it is
     * already closed.
     */
    protected void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    /**
     * Posts with offset 0 and PAGE_SIZE, so a 200 reply holds the first page and goes to
     * refreshCallback to rebuild the list. The input is cleared only then; on failure errMsg is
     * shown and the typed text is kept.
     */
    private void submitComment(String messageText) {
        if (presenter != null) {
            showLoadingDialog();
            offset = 0;
            API_TV.ins().addComment(commpereId, presenter.getId(), UserManager.ins().getUid(), messageText, offset, PAGE_SIZE, new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int requestId, boolean isLocalCache) {
                    dismissLoadingDialog();
                    if (errCode == 200 && response != null) {
                        refreshCallback.onJsonResponse(response, 200, "", 0, false);
                        messageInput.setText("");
                    } else {
                        ToastUtils.showToast(errMsg);
                    }

                    return false;
                }
            });
        }
    }

    /**
     * Replaces the list with the "list" array, parsing each item into a LeaveMessage with Gson.
     * Exactly PAGE_SIZE items sets the "more" label (5 gives "more", 3 gives "no more"). The list
     * view goes INVISIBLE when empty, and a non-200 or null response changes nothing.
     */
    JsonResponseCallback refreshCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int requestId, boolean isLocalCache) {
            if (errCode == 200 && response != null) {
                if (messages != null) {
                    messages.clear();
                }

                JSONArray jsonArray = response.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        Gson gson = new Gson();
                        LeaveMessage leaveMessage = gson.fromJson(jsonObject.toString(), LeaveMessage.class);
                        messages.add(leaveMessage);
                    }
                }
                if (messages.size() == PAGE_SIZE) {
                    updateLoadMoreState(true);
                } else {
                    updateLoadMoreState(false);
                }

                if (messages.size() > 0) {
                    messageList.setVisibility(VISIBLE);
                } else {
                    messageList.setVisibility(INVISIBLE);
                }

                messageAdapter.notifyDataSetChanged();
            }
            return false;
        }
    };

    /**
     * Appends and judges by this page's count, not the total, so an empty or missing array sets
     * "no more". On failure resetLoadMoreState restores the "more" label so the user can retry,
     * and the list is left untouched.
     */
    JsonResponseCallback loadMoreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int requestId, boolean isLocalCache) {
            if (errCode == 200 && response != null) {
                JSONArray jsonArray = response.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        Gson gson = new Gson();
                        LeaveMessage leaveMessage = gson.fromJson(jsonObject.toString(), LeaveMessage.class);
                        messages.add(leaveMessage);
                    }

                    if (jsonArray.length() == PAGE_SIZE) {
                        updateLoadMoreState(true);
                    } else {
                        updateLoadMoreState(false);
                    }
                } else {
                    updateLoadMoreState(false);
                }

                messageAdapter.notifyDataSetChanged();
            } else {
                resetLoadMoreState();
            }
            return false;
        }
    };

    /**
     * 显示加载更多视图
     */
    private void showLoadMoreLoading() {
        loadMoreLayout.setVisibility(VISIBLE);
        loadMoreProgress.setVisibility(VISIBLE);
        loadMoreText.setText(getResources().getString(R.string.cube_views_load_more_loading));
    }

    /**
     * 更新LoadMore样式
     */
    private void updateLoadMoreState(boolean hasMore) {
        loadMoreLayout.setVisibility(VISIBLE);
        loadMoreProgress.setVisibility(GONE);
        if (hasMore) {
            loadMoreText.setText(getResources().getString(R.string.tv_message_more));
        } else {
            loadMoreText.setText(getResources().getString(R.string.tv_message_no_more));
        }
    }

    /**
     * 重置加载更多视图
     */
    private void resetLoadMoreState() {
        loadMoreLayout.setVisibility(VISIBLE);
        loadMoreProgress.setVisibility(GONE);
        loadMoreText.setText(getResources().getString(R.string.tv_message_more));
    }

}
