/*
 * Shows one comment with a paged list of its replies, and lets a logged-in user praise or
 * un-praise that comment. The comment arrives as a serialized argument from newInstance and is
 * read in onActivityCreated. It is then bound into a header view above the reply list, and the
 * first page of replies is requested. replyListCallback replaces the whole list and
 * loadMoreCallback appends to it; both write into the same replies list that the adapter shows.
 * Title, arrow and reply clicks go outward as EventManager events, and event 12304 reloads the
 * first page.
 */
package com.aldano.gamefy.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Comment;
import com.aldano.gamefy.server.entry.Comment;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.adapter.ReplyAdapter;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.ClickUtil;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.loadmore.LoadMoreRecycleViewContainer;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.aldano.library.widget.slidinguppanel.SlidingUpPanelLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentReplyFragment extends BaseFragment implements View.OnClickListener, LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener
{
    /**
     * Passed as the first argument of every reply-list request this fragment makes.
     */
    private static final String TAG = "ReplyFragment";
    /**
     * Replies asked for per request; the callbacks also compare list sizes against it to pick the
     * load-more state.
     */
    private static final int PAGE_SIZE = 20;

    private View rootView;
    private View headView;

    private RelativeLayout contentLayout;
    private RelativeLayout titleLayout;
    private ImageButton arrowButton;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView replyList;
    private ReplyAdapter adapter;
    private List<Comment.CommentReplyListEntity> replies;
    private RoundedImageView avatarView;
    private TextView usernameView;
    private TextView timeView;
    private TextView praiseView;
    private TextView contentView;
    private EmptyLayout emptyLayout;
    private SlidingUpPanelLayout slidingPanel;

    /**
     * Set from the arguments or by setComment; the praise callbacks change its praise status and
     * count in place.
     */
    private Comment comment;
    /**
     * Start index of the latest load-more request, taken from the number of replies already held.
     */
    private int offset;

    /**
     * Stores the comment under the key comment_object so onActivityCreated can read it back once
     * the fragment is attached.
     */
    public static CommentReplyFragment newInstance(Comment comment)
    {
        CommentReplyFragment fragment = new CommentReplyFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("comment_object", comment);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_video_reply, container, false);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_content);
        titleLayout = (RelativeLayout) rootView.findViewById(R.id.rl_title);
        arrowButton = (ImageButton) rootView.findViewById(R.id.ib_arrow);
        loadMoreContainer = (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
        replyList = (WrapRecyclerView) rootView.findViewById(R.id.rv_reply);

        // 初始化HeaderView
        headView = LayoutInflater.from(getContext()).inflate(R.layout.view_reply_head, null);
        avatarView = (RoundedImageView) headView.findViewById(R.id.iv_avatar);
        usernameView = (TextView) headView.findViewById(R.id.tv_username);
        timeView = (TextView) headView.findViewById(R.id.tv_time);
        praiseView = (TextView) headView.findViewById(R.id.tv_praise);
        contentView = (TextView) headView.findViewById(R.id.tv_content);
        replyList.addHeaderView(headView);

        // 初始化EmptyLayout
        emptyLayout = new EmptyLayout(getActivity(), loadMoreContainer);
        // The retry button on the empty or error view asks again for the first page from offset 0,
        // so the result replaces any replies shown.
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                emptyLayout.showLoading();
                API_Comment.ins().getReplyList(TAG, String.valueOf(comment.getCommentId()), 0, PAGE_SIZE, replyListCallback);
            }
        });

        // 初始化加载更多容器
        loadMoreContainer.useDefaultFooter(View.GONE);
        // With auto load more on and this fragment as handler, later pages come through onLoadMore
        // and loadMoreCallback.
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.setLoadMoreHandler(this);

        titleLayout.setOnClickListener(this);
        arrowButton.setOnClickListener(this);
        praiseView.setOnClickListener(this);
        // Paired with removeListener in onDestroy; while registered, event 12304 reloads the first
        // page.
        EventManager.ins().registListener(12304, eventListener);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The comment is read here, after onCreateView, because bindComment writes into the header
        // views made there; with no comment, no adapter is set and nothing is loaded.
        comment = (Comment) getArguments().getSerializable("comment_object");
        if (comment != null)
        {
            bindComment();
            // The list is created only once, and the adapter below is given this same list object,
            // so whatever the callbacks add is what the adapter shows.
            if (replies == null)
            {
                replies = new ArrayList<Comment.CommentReplyListEntity>();
            }
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            replyList.setLayoutManager(manager);
            adapter = new ReplyAdapter(getActivity(),replies);
            adapter.setOnItemClickListener(this);
            adapter.setCurrentUid(comment.getUid());
            replyList.setAdapter(adapter);
            // setSlidingPanel must run before this point for the panel to get the list as its
            // scrollable view; a later call only stores the panel.
            if (slidingPanel != null)
            {
                slidingPanel.setScrollableView(replyList);
            }

            // 加载数据
            emptyLayout.showLoading();
            API_Comment.ins().getReplyList(TAG, String.valueOf(comment.getCommentId()), 0, PAGE_SIZE, replyListCallback);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Page timing starts here and ends in onPause, with the class name as the page name.
        MobclickAgent.onPageStart(getClass().getName());
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventManager.ins().removeListener(12304, eventListener);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.rl_title:
            case R.id.ib_arrow:
                // Taps that ClickUtil reports as a fast double click send nothing.
                if (!ClickUtil.isFastDoubleClick())
                {
                    EventManager.ins().sendEvent(12296, 0, 0, null);
                }
                break;
            case R.id.tv_praise:
                // A logged-in tap toggles praise by the comment's current isPraise state; a
                // logged-out tap opens the login screen and sends no request.
                if (UserManager.ins().isLogin())
                {
                    if (comment.isPraise())
                    {
                        cancelPraise();
                    }
                    else
                    {
                        praiseComment();
                    }
                }
                else
                {
                	LoginActivity.start(getActivity());
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(View view, int position, long id)
    {
        // position is used directly as an index into replies, and the reply itself travels with
        // event 12297.
        Comment.CommentReplyListEntity reply = replies.get(position);
        if (reply != null)
        {
            EventManager.ins().sendEvent(12297, 0, 0, reply);
        }
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer)
    {
        // Continues after the replies already held: with 20 shown, the request asks for offset 20
        // and size 20.
        offset = replies.size();
        API_Comment.ins().getReplyList(TAG, String.valueOf(comment.getCommentId()), offset, PAGE_SIZE, loadMoreCallback);
    }

    @Override
    public boolean isVisible(Context context)
    {
        // Counts as visible only while attached, not hidden, and with a root view whose visibility
        // is VISIBLE.
        return isAdded() && !isHidden() && getView() != null && getView().getVisibility() == View.VISIBLE;
    }

    private void bindComment()
    {
        ImageLoader.ins().displayImage(getActivity(), comment.getHeadpic(), R.drawable.ic_def_avatar_small, avatarView);
        usernameView.setText(comment.getNickname());
        contentView.setText(comment.getContent());
        // getCtime is multiplied by 1000 as a long, turning it into milliseconds before
        // formatting.
        timeView.setText(TimeUtil.formatCommentTime(getActivity(),comment.getCtime() * 1000L));
        if (comment.isPraise())
        {
            praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_dianzan_ok,0,0,0);
        }
        else
        {
            praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_dianzan_no ,0,0,0);
        }

        // A count above zero is shown as a number, for example 3 shows "3"; zero or less shows the
        // praise label string.
        if (comment.getGoodNum() > 0)
        {
            praiseView.setText("" + comment.getGoodNum());
        }
        else
        {
            praiseView.setText(getString(R.string.video_comment_praise));
        }
    }

    public void setSlidingPanel(SlidingUpPanelLayout panelLayout)
    {
        slidingPanel = panelLayout;
    }

    /**
     * Switches to another comment: shows loading, rebinds the header and requests its first page,
     * whose reply replaces the old list. It uses emptyLayout, so onCreateView must have run first;
     * a null comment changes nothing.
     */
    public void setComment(Comment comment)
    {
        if (comment != null)
        {
            emptyLayout.showLoading();
            this.comment = comment;
            bindComment();
            // 加载数据
            API_Comment.ins().getReplyList(TAG, String.valueOf(comment.getCommentId()), 0, PAGE_SIZE, replyListCallback);
        }
    }

    private void praiseComment()
    {
        // On code 200 the local comment is marked praised and its count goes up by one, so the
        // header updates without a reload; any other code leaves everything as it was. Event 12294
        // is sent only after success.
        API_Comment.ins().commentPraise("http", UserManager.ins().getUid(), String.valueOf(comment.getCommentId()), new JsonResponseCallback()
        {
            @Override
            public boolean onJsonResponse(JSONObject response, int errCode, String errString, int id, boolean isCacheData)
            {
                if (errCode == 200)
                {
                    comment.setGoodStatus(1);
                    comment.setGoodNum(comment.getGoodNum() + 1);
                    praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_dianzan_ok,0,0,0);
                    praiseView.setText("" + comment.getGoodNum());
                    EventManager.ins().sendEvent(12294, 0, 0, null);
                }
                return false;
            }
        });
    }

    private void cancelPraise()
    {
        API_Comment.ins().commentCancelPraise("http", UserManager.ins().getUid(), String.valueOf(comment.getCommentId()), new JsonResponseCallback()
        {
            @Override
            public boolean onJsonResponse(JSONObject response, int errCode, String errString, int id, boolean isCacheData)
            {
                if (errCode == 200)
                {
                    // On success the count drops by one and the unpraised icon is set; the final
                    // text follows the new count, so 1 becomes 0 and shows the praise label, while
                    // 5 becomes 4 and shows "4".
                    comment.setGoodStatus(0);
                    comment.setGoodNum(comment.getGoodNum() - 1);
                    praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_dianzan_no,0,0,0);
                    praiseView.setText("" + (comment.getGoodNum() - 1));
                    if (comment.getGoodNum() > 0)
                    {
                        praiseView.setText("" + comment.getGoodNum());
                    }
                    else
                    {
                        praiseView.setText(getString(R.string.video_comment_praise));
                    }
                    EventManager.ins().sendEvent(12294, 0, 0, null);
                }
                return false;
            }
        });
    }

    EventListener eventListener = new EventListener()
    {
        @Override
        public void handleMessage(int event, int arg1, int arg2, Object obj)
        {
            switch (event)
            {
                case 12304:
                    // Uses replyListCallback with offset 0, so the reload replaces the list
                    // instead of appending to it.
                    API_Comment.ins().getReplyList(TAG, String.valueOf(comment.getCommentId()), 0, PAGE_SIZE, replyListCallback);
                    break;
                default:
                    break;
            }
        }
    };

    JsonResponseCallback replyListCallback = new JsonResponseCallback()
    {
        @Override
        public boolean onJsonResponse(JSONObject response, int errCode, String errString, int id, boolean isCacheData)
        {
            // Only a 200 with a body changes the list, and the list is cleared first so a reload
            // does not repeat replies already shown.
            if (errCode == 200 && response != null)
            {
                if (replies.size() > 0)
                {
                    replies.clear();
                }

                JSONArray list = response.optJSONArray("list");
                if (list != null && list.length() > 0)
                {
                    for (int i = 0; i < list.length(); i++)
                    {
                        // Each array element is turned back into a JSON string and parsed by Gson
                        // into one reply entity.
                        Comment.CommentReplyListEntity entity = new Gson().fromJson(list.optJSONObject(i).toString(), Comment.CommentReplyListEntity.class);
                        replies.add(entity);
                    }
                }

                adapter.notifyDataSetChanged();

                // The load-more state follows the size of the fresh list: 20 replies take the
                // first branch, 0 to 9 the second, and 10 to 19 the third.
                if (replies.size() == PAGE_SIZE)
                {
                    loadMoreContainer.loadMoreFinish(false, true);
                }
                else if (replies.size() < PAGE_SIZE / 2)
                {
                    loadMoreContainer.loadMoreFinish(true, false);
                }
                else
                {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                // On a successful response the content replaces the loading view.
                emptyLayout.showContent();
            }
            else if (replies.isEmpty())
            {
                emptyLayout.showEmptyOrError(errCode);
            }
            else
            {
                emptyLayout.showContent();
            }
            return false;
        }
    };

    JsonResponseCallback loadMoreCallback = new JsonResponseCallback()
    {
        @Override
        public boolean onJsonResponse(JSONObject response, int errCode, String errString, int id, boolean isCacheData)
        {
            if (errCode == 200 && response != null)
            {
                // Adds the new page after the existing replies without clearing them, so earlier
                // pages stay in place.
                JSONArray list = response.optJSONArray("list");
                if (list != null && list.length() > 0)
                {
                    for (int i = 0; i < list.length(); i++)
                    {
                        Comment.CommentReplyListEntity entity = new Gson().fromJson(list.optJSONObject(i).toString(), Comment.CommentReplyListEntity.class);
                        replies.add(entity);
                    }
                }

                adapter.notifyDataSetChanged();

                // Only the size of this page counts here: exactly 20 takes the first branch; a
                // shorter, empty or missing list takes the second.
                if (list != null && list.length() == PAGE_SIZE)
                {
                    loadMoreContainer.loadMoreFinish(false, true);
                }
                else
                {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
            }
            else
            {
                // A failed request adds no replies and finishes with the same arguments as a full
                // page.
                loadMoreContainer.loadMoreFinish(false, true);
            }
            return false;
        }
    };

}
