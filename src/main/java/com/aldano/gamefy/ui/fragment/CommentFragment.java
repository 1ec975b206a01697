/*
 * Shows a game's comments as a header view (score summary, rating prompt, sort and filter buttons)
 * above a paged recycler list. loadGame stores the game and sends two requests: the first page of
 * comments, handled by commentListCallback, which replaces the shared comments list, and the
 * user's own score, which decides whether the rating prompt shows. Scrolling to the end calls
 * onLoadMore, which uses the list size as offset and appends through loadMoreCallback. Retry, sort
 * and filter reset offset to 0 and refetch the first page, so they rely on game having been set by
 * loadGame. Scroll, delete, edit and rating actions are passed to the host, cast to
 * GameDetailActivity2.
 */
package com.aldano.gamefy.ui.fragment;

import android.os.Build;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Comment;
import com.aldano.gamefy.server.entry.Comment;
import com.aldano.gamefy.server.entry.Game;
import com.aldano.gamefy.server.entry.Score;
import com.aldano.gamefy.ui.activity.GameDetailActivity2;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.adapter.CommentAdapter;
import com.aldano.gamefy.ui.adapter.ReportAdapter2;
import com.aldano.gamefy.ui.popup.OptionPopup;
import com.aldano.gamefy.ui.popup.ReportPopup;
import com.aldano.gamefy.ui.view.HeadCommentFragment;
import com.aldano.gamefy.ui.view.HeadGameScoreView;
import com.aldano.gamefy.ui.view.StartScoreView;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.dialog.NormalDialog;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.loadmore.LoadMoreRecycleViewContainer;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered as the load-more handler in onCreateView, so the container calls onLoadMore when the
 * list reaches its end.
 */
public class CommentFragment extends BaseFragment implements LoadMoreHandler {
    private static final String TAG = "CommentFragment";
    private View rootView;
    private WrapRecyclerView recyclerView;
    private LoadMoreRecycleViewContainer loadMoreContainer;

    private EmptyLayout emptyLayout;
    private CommentAdapter adapter;
    private List<Comment> comments;
    private LinearLayoutManager layoutManager;
    private HeadCommentFragment headView;
    private LinearLayout scoreLayout;
    private RoundedImageView avatarView;
    private TextView nameView;
    private StartScoreView startScoreView;
    private HeadGameScoreView headScoreView;
    /**
     * pageSize is both the request size and the full-page test in the callbacks; offset is 0 for a
     * first page and the current list size when loading more.
     */
    private int pageSize = 20;
    private int offset = 0;
    /**
     * sortType is 1-based and filterType is a String because it holds either a numeric index such
     * as "0" or the device model.
     */
    private int sortType = 1;
    private String filterType = "0";

    private NormalDialog dialog;

    /**
     * Set from the score-detail response in loadGame; it is null when that request fails or
     * returns no data, which makes updateScoreLayout show the rating prompt.
     */
    private Score score; // 用户评分

    /**
     * Rebuilt from the "score" array on every successful first-page response.
     */
    private List<Comment.ScoreComment> scoreComments;

    private Game game;

    /**
     * Does nothing until onCreateView has created the list.
     */
    public void scrollToPosition(int position) {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(position);
        }
    }

    public Score getScore() {
        return score;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_comment, container, false);
        loadMoreContainer = (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
        recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_comment);
        // An existing list is kept when the view is recreated. The adapter gets this same
        // instance, so the callbacks update the screen by clearing or adding to it and then
        // calling notifyDataSetChanged.
        if (comments == null) {
            comments = new ArrayList<>();
        }

        emptyLayout = new EmptyLayout(getContext(), loadMoreContainer);
        emptyLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        // Stays in the loading state until commentListCallback shows content or an empty/error
        // view.
        emptyLayout.showLoading();
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry resets offset and refetches the first page with the current sort and
                // filter; game must already be set by loadGame.
                emptyLayout.showLoading();
                offset = 0;
                API_Comment.ins().getCommentListBy(TAG, UserManager.ins().getUid(), String.valueOf(game.getGid()), 5, offset, pageSize, sortType, filterType, commentListCallback);
            }
        });

        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        headView = new HeadCommentFragment(getContext());
        headView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        scoreLayout = (LinearLayout) headView.findViewById(R.id.ll_score);
        avatarView = (RoundedImageView) headView.findViewById(R.id.iv_current_avatar);
        nameView = (TextView) headView.findViewById(R.id.tv_current_name);
        startScoreView = (StartScoreView) headView.findViewById(R.id.cs_start_score);
        headScoreView = (HeadGameScoreView) headView.findViewById(R.id.cs_scoreview);

        headView.setSearchListener(new HeadCommentFragment.OnSortFilterListener() {
            @Override
            public void onPaixuClick() {
                showSortPopup();
            }

            @Override
            public void onShaixuanClick() {
                showFilterPopup();
            }
        });
        recyclerView.addHeaderView(headView);

        recyclerView.setLayoutManager(layoutManager);
        adapter = new CommentAdapter(getActivity(), comments);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(true);

        // The footer starts hidden; its text is the message for when nothing more is left.
        loadMoreContainer.useDefaultFooter(View.GONE, "被你看光了/(ㄒoㄒ)/");
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.setLoadMoreHandler(this);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Passes each vertical scroll delta to the host; the cast fails if the fragment
                // sits in any other activity.
                super.onScrolled(recyclerView, dx, dy);
                ((GameDetailActivity2) getActivity()).onRecyclerScroll(dy);
            }
        });
        adapter.setOnCommentActionListener(new CommentAdapter.OnCommentActionListener() {
            @Override
            public void onDelete(final Comment comment) {
                // One dialog is created lazily and reused; both buttons are set again on each
                // delete so their listeners capture the comment just chosen.
                if (dialog == null) {
                    dialog = new NormalDialog(getContext());
                }
                dialog.setTextDes("确认删除评论?");
                dialog.setButton1("否", new NormalDialog.DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v, NormalDialog dialog) {
                        dialog.dismiss();
                    }
                });
                dialog.setButton2("是", new NormalDialog.DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v, NormalDialog dialog) {
                        dialog.dismiss();

                        // The request uses the comment's own uid, not the current user's.
                        API_Comment.ins().deleteComment(TAG, comment.getUid(), game.getGid(), String.valueOf(comment.getCommentId()), new JsonResponseCallback() {
                            @Override
                            public boolean onJsonResponse(JSONObject response, int errno, String errstr, int extra, boolean fromCache) {
                                // Only errno 200 counts as success; any other result shows
                                // nothing.
                                if (errno == 200) {
                                    ToastUtils.showToast("评论删除成功");
                                    // 判断是不是纯评分
                                    boolean deltype;
                                    // deltype is true only for the current user's own comment with
                                    // empty content, a score-only entry. Example: uid matches and
                                    // content is "" gives true; uid matches and content "nice"
                                    // gives false.
                                    if (TextUtils.equals(UserManager.ins().getUid(), comment.getUid()) && TextUtils.isEmpty(comment.getContent())) {
                                        deltype = true;
                                    } else {
                                        deltype = false;
                                    }
                                    // getActivity can be null if the fragment was detached before
                                    // the response arrived.
                                    if (getActivity() != null) {
                                        ((GameDetailActivity2) getActivity()).deleteComment(deltype);
                                    }
                                    EventManager.ins().sendEvent(12294, 0, 0, null);
                                }
                                return false;
                            }
                        });
                    }
                });
                dialog.show();
            }

            @Override
            public void onEdit(Comment comment) {
                ((GameDetailActivity2) getActivity()).showEditCommentInput(comment);
            }
        });

        return rootView;
    }

    /**
     * Forces a redraw and relayout; before onCreateView this does nothing.
     */
    public void refreshView() {
        if (rootView != null) {
            rootView.invalidate();
            rootView.requestLayout();
        }
    }


    // 显示排序订单
    private void showSortPopup() {
        // Sorting needs a logged-in user; otherwise the login screen opens and no popup is shown.
        if (!UserManager.ins().isLogin()) {
            LoginActivity.start(getContext());
            return;
        }
        OptionPopup popup = new OptionPopup(getContext());
        popup.setAnchorView(null);
        popup.setSelectListener(new ReportAdapter2.OnReportListener() {

            @Override
            public void onReportText(String text) {
                headView.getTxt_paixu().setText(text);
            }

            @Override
            public void onReportIndex(int index) {
                // The popup index is 0-based and sortType 1-based: index 0 gives sort 1, the
                // initial value, so picking it first sends no request. The label is still changed
                // by onReportText.
                int sort = index + 1;
                if (sort == sortType) {
                    return;
                }
                sortType = sort;
                // offset goes back to 0 because commentListCallback replaces the whole list with
                // the first page of the new order.
                offset = 0;
                API_Comment.ins().getCommentListBy(TAG, UserManager.ins().getUid(), String.valueOf(game.getGid()), 5, offset, pageSize, sortType, filterType, commentListCallback);

            }
        });
        popup.showAtBottom(getActivity().getWindow().getDecorView(), true);

    }


    // 显示筛选订单
    private void showFilterPopup() {
        // Same login rule as sorting.
        if (!UserManager.ins().isLogin()) {
            LoginActivity.start(getContext());
            return;
        }
        ReportPopup mReportPopup = new ReportPopup(getContext());
        mReportPopup.setAnchorView(null);
        mReportPopup.setReportListener(new ReportAdapter2.OnReportListener() {

            @Override
            public void onReportText(String text) {
                headView.getTxt_shaixuan().setText(text);

            }

            @Override
            public void onReportIndex(int index) {
                // index 6 filters by the current device model
                if (index == 6) {
                    // Choices compare as strings, so picking the current filter again returns
                    // without a request. Example: index 3 sets "3"; choosing 3 again stops here.
                    if (android.text.TextUtils.equals(Build.MODEL, filterType)) {
                        return;
                    }
                    filterType = Build.MODEL;
                } else {
                    if (android.text.TextUtils.equals(filterType, String.valueOf(index))) {
                        return;
                    }
                    filterType = String.valueOf(index);
                }
                offset = 0;
                API_Comment.ins().getCommentListBy(TAG, UserManager.ins().getUid(), String.valueOf(game.getGid()), 5, offset, pageSize, sortType, filterType, commentListCallback);

            }
        });
        mReportPopup.showWithOptions(getActivity().getWindow().getDecorView(), true);
    }

    /**
     * The null check allows calls before the header exists.
     */
    public void hideScoreLayout() {
        if (scoreLayout != null) {
            scoreLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike hideScoreLayout this does not check scoreLayout, so the header must already exist.
     */
    public void updateScoreLayout() {
        if (score != null) {
            scoreLayout.setVisibility(View.GONE);
        } else {
            scoreLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(getContext(), UserManager.ins().getAvatar(), R.drawable.ic_def_avatar_small, avatarView);
            nameView.setText(UserManager.ins().getName());
            // The prompt starts at zero stars; the tapped star count goes to the host's
            // showCommentInput.
            startScoreView.setCurrentScore(0);
            startScoreView.setScoreClickListener(new StartScoreView.ScoreClickListener() {
                @Override
                public void onScoreClick(int score) {
                    ((GameDetailActivity2) getActivity()).showCommentInput(score);
                }
            });
        }
    }

    /**
     * The two requests are independent and their responses may arrive in either order; only the
     * comment request depends on sortType and filterType.
     */
    public void loadGame(Game entry) {
        game = entry;
        offset = 0;
        API_Comment.ins().getCommentListBy(TAG, UserManager.ins().getUid(), String.valueOf(entry.getGid()), 5, offset, pageSize, sortType, filterType, commentListCallback);
        API_Comment.ins().getGameScoreDetail(TAG, UserManager.ins().getUid(), String.valueOf(entry.getGid()), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int errno, String errstr, int extra, boolean fromCache) {
                // score is cleared before parsing, so a failed or empty response leaves it null
                // and shows the rating prompt.
                score = null;
                if (errno == 200 && response != null && response.optJSONObject("data") != null) {
                    score = new Gson().fromJson(response.optJSONObject("data").toString(), Score.class);
                }
                // Skips the view update when the fragment is no longer attached.
                if (getActivity() != null) {
                    updateScoreLayout();
                }

                return false;
            }
        });
    }

    /**
     * First-page handler shared by loadGame, retry, sort and filter; on success it replaces the
     * list content instead of appending.
     */
    JsonResponseCallback commentListCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errno, String errstr, int extra, boolean fromCache) {
            if (errno == 200 && response != null) {
                if (comments != null) {
                    // Clearing and refilling the same instance keeps the adapter pointing at
                    // current data.
                    comments.clear();
                }
                JSONArray commentList = response.optJSONArray("list");
                if (commentList != null && commentList.length() > 0) {
                    for (int i = 0; i < commentList.length(); i++) {
                        Comment comment = new Gson().fromJson(commentList.optJSONObject(i).toString(), Comment.class);
                        comments.add(comment);
                    }
                }
                adapter.notifyDataSetChanged();
                // After the clear, the size is the count just received. Exactly 20 calls
                // loadMoreFinish(false, true), 0 calls (true, false), and 1 to 19 call (false,
                // false); only the full-page case passes true as second argument.
                if (comments.size() == pageSize) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else if (comments.size() == 0) {
                    loadMoreContainer.loadMoreFinish(true, false);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }

                scoreComments = new ArrayList<>();
                JSONArray scoreList = response.optJSONArray("score");
                if (scoreList !=  null && scoreList.length() > 0) {
                    for (int i = 0; i < scoreList.length(); i++) {
                        Comment.ScoreComment scoreComment = new Gson().fromJson(scoreList.optJSONObject(i).toString(), Comment.ScoreComment.class);
                        scoreComments.add(scoreComment);
                    }
                }
                headScoreView.bindScore(game, scoreComments);
                // Sums num over entries whose score is non-zero. Example: {score 0, num 4}, {score
                // 5, num 10}, {score 3, num 2} gives total 12, which is sent with the event.
                int total = 0;
                for (Comment.ScoreComment scoreComment : scoreComments) {
                    if (scoreComment.getScore() != 0) {
                        total += scoreComment.getNum();
                    }
                }
                EventManager.ins().sendEvent(12309, 0, 0, total);
                emptyLayout.showContent();
            } else if (comments.isEmpty()) {
                emptyLayout.showEmptyOrError(errno);
            }

            return false;
        }
    };

    /**
     * Next-page handler used only by onLoadMore; it appends and never clears.
     */
    JsonResponseCallback loadMoreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errno, String errstr, int extra, boolean fromCache) {
            if (errno == 200 && response != null) {
                JSONArray list = response.optJSONArray("list");
                if (list != null && list.length() > 0) {
                    for (int i = 0; i < list.length(); i++) {
                        Comment comment = new Gson().fromJson(list.optJSONObject(i).toString(), Comment.class);
                        comments.add(comment);
                    }
                    // Tests the page just received, not the whole list: 20 new items passes true
                    // as second argument, fewer passes false.
                    if (list.length() == pageSize) {
                        loadMoreContainer.loadMoreFinish(false, true);
                    } else {
                        loadMoreContainer.loadMoreFinish(false, false);
                    }
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                adapter.notifyDataSetChanged();
            } else {
                // A failed page adds nothing and passes true as second argument, the same as a
                // full page.
                loadMoreContainer.loadMoreFinish(false, true);
            }

            return false;
        }
    };

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // The offset is the number of comments already shown: after one full page it is 20, after
        // two it is 40. Before loadGame, game is null and no request is sent.
        offset = comments.size();
        if (game != null) {
            API_Comment.ins().getCommentListBy(TAG, UserManager.ins().getUid(), String.valueOf(game.getGid()), 5, offset, pageSize, sortType, filterType, loadMoreCallback);
        }
    }

    /**
     * Rebinds the header score summary from the game's own score list without refetching comments;
     * headScoreView must already exist.
     */
    public void updateGame(Game game) {
        this.game = game;
        headScoreView.bindScore(game, game.getScoreList());
    }
}
