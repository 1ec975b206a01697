/*
 * Shows a dynamic's comments in a recycler list, starting with a preview of at most three and
 * revealing the rest from memory in pages of five when the more label is tapped. Tapping the
 * comment button or the expand view opens a reply popup for a new top-level comment, and tapping a
 * list item opens it aimed at that comment. The popup reports back through onReplySubmit, which
 * either posts a comment or posts a reply. A successful server response inserts the new entry
 * locally, raises the dynamic's comment count and refreshes the adapter. When the whole list fits
 * the preview, allComments and visibleComments are the same list object; otherwise visibleComments
 * holds allComments' leading entries.
 */
package com.aldano.gamefy.ui.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Comment;
import com.aldano.gamefy.server.entry.Comment;
import com.aldano.gamefy.server.entry.Dynamic;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.adapter.CommentAdapter2;
import com.aldano.gamefy.ui.popup.ReplyInputPopup;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.dialog.LoadingDialog;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicCommentView extends LinearLayout implements View.OnClickListener, ReplyInputPopup.ReplyListener, BaseRecyclerAdapter.OnItemClickListener {
    private static final String TAG = "DynamicCommentView";
    /**
     * PREVIEW_COUNT caps how many comments setData shows at first; PAGE_SIZE is how many more each
     * tap on the more label reveals from allComments.
     */
    private static final int PREVIEW_COUNT = 3;
    private static final int PAGE_SIZE = 5;
    private WrapRecyclerView recyclerView;
    private TextView moreTextView;
    private ProgressBar progressBar;

    private CommentAdapter2 adapter;
    private Dynamic dynamic;
    /**
     * Full comment list from the dynamic. visibleComments is either this same object or a list
     * holding its first entries in the same order, and every insert below keeps that prefix
     * relation so showMoreComments can copy from index visibleComments.size() onward.
     */
    private List<Dynamic.DynamicComment> allComments;
    private List<Dynamic.DynamicComment> visibleComments;

    private LoadingDialog loadingDialog;
    private ReplyInputPopup commentPopup;

    /**
     * Comment that the open popup replies to; null means the next submission posts a new top-level
     * comment. It is set by onItemClick, cleared when the comment button opens the popup, and
     * cleared after a successful comment or type 0 reply.
     */
    private Dynamic.DynamicComment replyTarget;
    JsonResponseCallback loadCallback = new JsonResponseCallback() {

        @Override
        public boolean onJsonResponse(JSONObject json, int code, String errmsg, int id, boolean cache) {
            progressBar.setVisibility(View.GONE);
            moreTextView.setText(getContext().getString(R.string.live_dynamic_comment_loading));
            if (code == 200 && json != null) {
                JSONArray jsonArray = json.optJSONArray("list");
                if (jsonArray == null || jsonArray.length() <= 0) {
                    moreTextView.setText(getContext().getString(R.string.live_dynamic_comment_no_more));
                } else {
                    Comment comment = null;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        comment = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), Comment.class);
                    }
                    if (jsonArray.length() == PAGE_SIZE && dynamic.getCommentNum() - 2*PAGE_SIZE > 0) {
                        moreTextView.setText(getContext().getString(R.string.live_dynamic_comment_more, dynamic.getCommentNum() - 2*PAGE_SIZE ));
                    } else {
                        moreTextView.setText(getContext().getString(R.string.live_dynamic_comment_no_more));
                    }
                }
                adapter.notifyDataSetChanged();
            } else {
                moreTextView.setText(getContext().getString(R.string.live_dynamic_comment_error));
            }
            return false;
        }
    };

    public DynamicCommentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // setData and the click handlers use these views, so onFinishInflate must have run first;
        // the view has to come from XML inflation.
        moreTextView = (TextView) findViewById(R.id.tv_more);
        recyclerView = (WrapRecyclerView) findViewById(R.id.rv_comment);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        moreTextView.setOnClickListener(this);
    }

    /**
     * A null dynamic is ignored and leaves earlier data in place. Each call builds a new layout
     * manager and a new adapter over visibleComments, so the adapter always watches the list
     * object that is current.
     */
    public void setData(Dynamic dynamic) {
        if (visibleComments == null) {
            visibleComments = new ArrayList<>();
        }
        if (dynamic != null) {
            this.dynamic = dynamic;
            allComments = dynamic.getCommentList();
            // With no comments the view hides itself; submitComment makes it visible again after
            // the first post succeeds.
            if (allComments.size() == 0) {
                visibleComments = allComments;
                setVisibility(View.GONE);
            } else if (allComments.size() <= PREVIEW_COUNT) {
                visibleComments = allComments;
                moreTextView.setText(GamefyApp.getResString(R.string.live_dynamic_comment_no_more));
            } else {
                // Example: with 10 comments, a new list gets indices 0 to 2 and the more label is
                // shown; the other seven stay only in allComments.
                visibleComments = new ArrayList<>();
                for (int i = 0; i < PREVIEW_COUNT; i++) {
                    visibleComments.add(allComments.get(i));
                }
                moreTextView.setText(getContext().getString(R.string.tv_message_more));
            }
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(manager);
            adapter = new CommentAdapter2(getContext(), visibleComments);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Lets a parent route its own comment button and expand view to onClick; only views with the
     * ids tv_comment or expand_view trigger anything there.
     */
    public void bindClickListeners(View commentView, View btnExpanded) {
        if (commentView != null) {
            commentView.setOnClickListener(this);
        }
        if (btnExpanded != null) {
            btnExpanded.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_more:
                // The label text itself records whether more comments remain: once it reads the
                // no-more string, taps on it are ignored.
                if (!TextUtils.equals(moreTextView.getText().toString(), GamefyApp.getResString(R.string.live_dynamic_comment_no_more))) {
                    moreTextView.setText(getContext().getString(R.string.tv_message_more));
                    showMoreComments();
                }
                break;
            case R.id.tv_comment:
            case R.id.expand_view:
                // A user who is not logged in is sent to login and gets no popup.
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(getContext());
                    return;
                } else {
                    // Clears any target left over from an earlier item tap, so this popup posts a
                    // top-level comment.
                    if (replyTarget != null) {
                        replyTarget = null;
                    }
                    commentPopup = new ReplyInputPopup(getContext());
                    commentPopup.setListener(this);
                    // Casting getContext() to Activity requires the view to be hosted in an
                    // Activity context.
                    commentPopup.show(((Activity) getContext()).getWindow().getDecorView());
                }
                break;
        }
    }

    @Override
    public void onItemClick(View view, int pos, long id) {
        // pos indexes visibleComments, the list the adapter was built on.
        replyTarget = visibleComments.get(pos);
        if (replyTarget != null) {
            commentPopup = new ReplyInputPopup(getContext());
            commentPopup.setReplyTarget(replyTarget);
            commentPopup.setListener(this);
            commentPopup.show(((Activity) getContext()).getWindow().getDecorView());
        }
    }

    @Override
    public void onReplySubmit(String content) {
        if (replyTarget != null) {
            replyToComment(content);
        } else {
            submitComment(content);
        }
    }

    private void showLoading() {
        // The dialog is created lazily on first use and reused for every later request.
        if (loadingDialog == null) loadingDialog = new LoadingDialog(getContext());
        loadingDialog.show();
    }

    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Reveals the next page from allComments without a network call. Example with 10 comments and
     * 3 visible: remaining is 7 > 5, so end = 8, indices 3 to 7 are copied and the more label
     * stays. On the next tap remaining is 2, so end = 10, indices 8 and 9 are copied, and the
     * label switches to no-more, which blocks further taps.
     */
    private void showMoreComments() {
        progressBar.setVisibility(View.GONE);
        int begin = visibleComments.size();
        int remaining = allComments.size() - visibleComments.size();
        int end = 0;
        if (remaining > PAGE_SIZE) {
            end = visibleComments.size() + PAGE_SIZE;
            moreTextView.setText(getContext().getString(R.string.tv_message_more));
        } else {
            end = remaining + visibleComments.size();
            moreTextView.setText(getContext().getString(R.string.live_dynamic_comment_no_more));
        }
        for (int i = begin; i < end; i++) {
            this.visibleComments.add(allComments.get(i));
        }
        adapter.notifyDataSetChanged();
    }

    private void submitComment(String content) {
        showLoading();
        // On success, the commentId from the response becomes the local entry's id, and rtime is
        // stored in seconds (currentTimeMillis / 1000).
        API_Comment.ins().addComment(TAG, UserManager.ins().getUid(),  String.valueOf(dynamic.getTid()), 7, content, 0, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject json, int code, String errmsg, int id, boolean cache) {
                hideLoading();
                if (code == 200 && json != null) {
                    int cid = json.optInt("commentId");
                    Dynamic.DynamicComment comment = new Dynamic.DynamicComment();
                    comment.setUid(UserManager.ins().getUid());
                    comment.setNickname(UserManager.ins().getName());
                    comment.setCommentId(cid);
                    comment.setContent(content);
                    comment.setRtime(System.currentTimeMillis()/1000);

                    // When both fields hold the same list object, one add is enough. Otherwise the
                    // comment is inserted into allComments just after the visible prefix and
                    // appended to visibleComments, so both lists keep the same leading entries and
                    // paging neither repeats nor skips it.
                    if (allComments == visibleComments) {
                        visibleComments.add(comment);
                    } else {
                        allComments.add(visibleComments.size(), comment);
                        visibleComments.add(comment);
                    }

                    dynamic.setCommentNum(dynamic.getCommentNum() + 1);
                    adapter.notifyDataSetChanged();
                    // The label depends only on the visible count: three or fewer shows no-more,
                    // more than three shows more.
                    if (visibleComments.size() <= PREVIEW_COUNT) {
                        moreTextView.setText(GamefyApp.getResString(R.string.live_dynamic_comment_no_more));
                    } else {
                        moreTextView.setText(getContext().getString(R.string.tv_message_more));
                    }

                    if (getVisibility() == View.GONE) {
                        setVisibility(View.VISIBLE);
                    }
                    // On failure only the server's errmsg is toasted, and the popup and
                    // replyTarget are left as they were.
                    replyTarget = null;
                    if (commentPopup != null) commentPopup.reset();
                } else {
                    ToastUtils.showToast(errmsg);
                }
                return false;
            }

        });
    }

    private void replyToComment(final String content) {
        showLoading();
        // Type 0 targets are answered by addressing their uid. Other targets are also answered by
        // addressing their uid.
        if (replyTarget.getType() == 0) {
            String to_uid = replyTarget.getUid();
            String cid = String.valueOf(replyTarget.getCommentId());
            // The reply entry is built when the response arrives and reads replyTarget at that
            // time, so the field must still point at the same comment. The entry copies the
            // target's commentId and records the target's nickname and uid as the addressee.
            API_Comment.ins().commentReply(TAG,UserManager.ins().getUid(), to_uid, cid, content, new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject json, int code, String errmsg, int id, boolean cache) {
                    hideLoading();
                    if (code == 200) {
                        Dynamic.DynamicComment comment = new Dynamic.DynamicComment();
                        comment.setType(1);
                        comment.setCommentId(replyTarget.getCommentId());
                        comment.setContent(content);
                        comment.setNickname(UserManager.ins().getName());
                        comment.setRtime(System.currentTimeMillis()/1000);
                        comment.setToNickname(replyTarget.getNickname());
                        comment.setUid(UserManager.ins().getUid());
                        comment.setToUid(replyTarget.getUid());

                        // Uses the same prefix-preserving insert as submitComment: the reply is
                        // placed right after the visible entries.
                        if (allComments == visibleComments) {
                            visibleComments.add(comment);
                        } else {
                            allComments.add(visibleComments.size(), comment);
                            visibleComments.add(comment);
                        }

                        dynamic.setCommentNum(dynamic.getCommentNum() + 1);
                        adapter.notifyDataSetChanged();
                        if (visibleComments.size() <= PREVIEW_COUNT) {
                            moreTextView.setText(GamefyApp.getResString(R.string.live_dynamic_comment_no_more));
                        } else {
                            moreTextView.setText(getContext().getString(R.string.tv_message_more));
                        }
                        replyTarget = null;
                        if (commentPopup != null) commentPopup.reset();
                        ToastUtils.showTipToastAuto("回复成功", R.drawable.ic_ding_up);
                    } else {
                        ToastUtils.showTipToastAuto("回复失败", R.drawable.ic_ding_down);
                    }
                    return false;
                }

            });
        } else {
            // Unlike the type 0 branch, this branch puts the new reply at the top, at index 0 of
            // both lists, which keeps their leading entries identical.
            API_Comment.ins().commentReply(TAG,UserManager.ins().getUid(), replyTarget.getUid(), String.valueOf(replyTarget.getCommentId()), content, new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject json, int code, String errmsg, int id, boolean cache) {
                    hideLoading();
                    if (code == 200) {
                        Dynamic.DynamicComment comment = new Dynamic.DynamicComment();
                        comment.setType(1);
                        comment.setCommentId(replyTarget.getCommentId());
                        comment.setContent(content);
                        comment.setNickname(UserManager.ins().getName());
                        comment.setRtime(System.currentTimeMillis()/1000);
                        comment.setToNickname(replyTarget.getNickname());
                        comment.setUid(UserManager.ins().getUid());
                        comment.setToUid(replyTarget.getUid());

                        if (allComments == visibleComments) {
                            visibleComments.add(0, comment);
                        } else {
                            allComments.add(0, comment);
                            visibleComments.add(0, comment);
                        }

                        dynamic.setCommentNum(dynamic.getCommentNum() + 1);
                        adapter.notifyDataSetChanged();
                        ToastUtils.showTipToastAuto("回复成功", R.drawable.ic_ding_up);
                    } else {
                        ToastUtils.showTipToastAuto("回复失败", R.drawable.ic_ding_down);
                    }
                    // Here the popup is reset whether the request succeeded or failed.
                    if (commentPopup != null) commentPopup.reset();
                    return false;
                }

            });
        }

    }

}
