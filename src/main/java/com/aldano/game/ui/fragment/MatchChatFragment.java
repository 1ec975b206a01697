/*
 * Shows the comments of a match's Cyan topic. onCreateView reads the GameMatch from the arguments,
 * sets up ChatAdapter over comments and calls loadTopic, which asks the Cyan SDK for the topic
 * keyed by the match id. On success it stores topicId, resets page to 1 and calls refresh, which
 * fetches that page of comments into the list. Every SDK callback checks isAdded before touching
 * views, since a reply can arrive after the fragment is detached.
 */
package com.aldano.game.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.server.entry.GameMatch;
import com.aldano.game.ui.activity.MatchDetailActivity;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.ArrayList;
import java.util.List;

/**
 * The match's chat room: the comments of the match's Cyan topic. Tapping a comment opens the
 * reply popup of MatchDetailActivity; the activity posts through topicId and replyComment.
 */
public class MatchChatFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener {

    /**
     * Comments requested per call, used both when loading the topic and for each page of comments.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Page of comments the next refresh loads, from 1.
     */
    public int page = 1;
    /**
     * Cyan topic of the match, 0 until the topic is loaded.
     */
    public long topicId;
    /**
     * The comment being answered, null for a new comment.
     */
    public Comment replyComment;

    private GameMatch match;
    private WrapRecyclerView recyclerView;
    private EmptyLayout emptyLayout;
    private ChatAdapter adapter;
    /**
     * Backing list of ChatAdapter; refresh updates it in place and then notifies the adapter.
     */
    private final List<Comment> comments = new ArrayList<>();

    public static MatchChatFragment newInstance(GameMatch match) {
        Bundle args = new Bundle();
        args.putSerializable("match_object", match);
        MatchChatFragment fragment = new MatchChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_match_chat, container, false);
        match = (GameMatch) getArguments().getSerializable("match_object");
        recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_chat);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ChatAdapter(comments);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        emptyLayout = new EmptyLayout(getActivity(), recyclerView);
        // Loading stays visible until a callback switches to content, empty or error.
        emptyLayout.showLoading();
        loadTopic();
        return rootView;
    }

    private void loadTopic() {
        // Without a match there is no id to key the topic, so the empty state is shown and nothing
        // is requested.
        if (match == null) {
            emptyLayout.showEmpty();
            return;
        }
        // The match id, as a string, identifies the topic and the match title is its title; the
        // remaining arguments are passed as empty strings, nulls or zeros.
        CyanSdk.getInstance(getActivity()).loadTopic(String.valueOf(match.getId()), "", match.getTitle(), null,
                PAGE_SIZE, 0, "", null, 0, 0, new CyanRequestListener<TopicLoadResp>() {
                    @Override
                    public void onRequestSucceeded(TopicLoadResp resp) {
                        // Stored before the isAdded check, so even a detached fragment keeps the
                        // topic and a later refresh skips loadTopic.
                        topicId = resp.topic_id;
                        // Starting again at page 1 makes the first fetch after the topic loads
                        // replace the list rather than append to it.
                        page = 1;
                        if (isAdded()) {
                            refresh();
                        }
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                        if (isAdded()) {
                            emptyLayout.showError();
                        }
                    }
                });
    }

    /**
     * Loads page `page` of the topic's comments; page 1 replaces the list.
     */
    public void refresh() {
        // topicId stays 0 until loadTopic succeeds, so a refresh before that, or after a failed
        // topic load, retries the topic; on success that request calls refresh again.
        if (topicId == 0) {
            loadTopic();
            return;
        }
        // Copied into a final local so the callback knows which page it fetched, even if page is
        // changed before the reply arrives.
        final int loadPage = page;
        CyanSdk.getInstance(getActivity()).getTopicComments(topicId, PAGE_SIZE, loadPage, null, "", 0, 0,
                new CyanRequestListener<TopicCommentsResp>() {
                    @Override
                    public void onRequestSucceeded(TopicCommentsResp resp) {
                        if (!isAdded()) {
                            return;
                        }
                        // Only page 1 clears the list; any other page is appended. For example,
                        // page 1 returning 20 comments and then page 2 returning 5 gives 25 rows.
                        if (loadPage == 1) {
                            comments.clear();
                        }
                        if (resp.comments != null) {
                            comments.addAll(resp.comments);
                        }
                        adapter.notifyDataSetChanged();
                        if (comments.isEmpty()) {
                            emptyLayout.showEmpty();
                        } else {
                            emptyLayout.showContent();
                        }
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                        // The error state appears only when nothing is shown yet; comments already
                        // on screen stay in place after a failed fetch.
                        if (isAdded() && comments.isEmpty()) {
                            emptyLayout.showError();
                        }
                    }
                });
    }

    @Override
    public void onItemClick(View view, int position, long itemId) {
        // Positions at or past comments.size() are ignored, and the reply popup opens only when
        // the host is a MatchDetailActivity.
        if (position < comments.size() && getActivity() instanceof MatchDetailActivity) {
            ((MatchDetailActivity) getActivity()).showReplyPopup(comments.get(position));
        }
    }

    class ChatAdapter extends BaseRecyclerAdapter {

        ChatAdapter(List<Comment> items) {
            super(items);
        }

        @Override
        public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_match_chat, parent, false));
        }

        @Override
        public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
            ViewHolder h = (ViewHolder) holder;
            Comment item = (Comment) data;
            // A comment without passport data gets the default avatar and an empty name, so
            // recycled rows do not keep another author.
            if (item.passport != null) {
                ImageLoader.getInstance().displayImage(item.passport.img_url, R.drawable.ic_def_avatar_small, h.iv_avatar);
                h.tv_name.setText(item.passport.nickname);
            } else {
                h.iv_avatar.setImageResource(R.drawable.ic_def_avatar_small);
                h.tv_name.setText("");
            }
            // The raw create_time is formatted by TimeUtil.formatCommentTime together with the
            // activity.
            h.tv_time.setText(TimeUtil.formatCommentTime(getActivity(), item.create_time));
            h.tv_content.setText(item.content);
        }

        class ViewHolder extends BaseRecyclerViewHolder {
            ImageView iv_avatar;
            TextView tv_name;
            TextView tv_time;
            TextView tv_content;

            ViewHolder(View itemView) {
                super(itemView);
                iv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                tv_time = (TextView) itemView.findViewById(R.id.tv_time);
                tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            }
        }
    }
}
