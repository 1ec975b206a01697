/*
 * Shows the header of a topic detail screen: author, title, time, source, praise/share/comment
 * counts and a vertical list of the topic's content items. onFinishInflate wires the child views
 * and builds the content adapter over a list that later data is copied into. bindData must run
 * before the click handlers and the count updaters, because they read the stored circle. A praise
 * tap logs the user in or calls the praise API and updates the UI on success. A share tap defers
 * to the hosting activity's share board. A tap on an image item opens a preview of every image
 * item in the list.
 */
package com.aldano.game.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.server.api.API_Circle;
import com.aldano.game.server.entry.Circle;
import com.aldano.game.server.entry.Topic;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.game.share.CustomShareBoard;
import com.aldano.game.ui.activity.TopicDetailActivity;
import com.aldano.game.ui.activity.setting.PhoneLoginActivity;
import com.aldano.game.ui.adapter.TopicDetailAdapter;
import com.aldano.gamefy.ui.widget.imagepick.bean.ImageItem;
import com.aldano.game.ui.widget.imagepick.ui.ImagePreviewTopicActivity;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtil;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.StringUtil;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TopicDetailHeadView extends LinearLayout implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener {
    /**
     * Used to launch the login screen and, on share, cast to TopicDetailActivity, so the view has
     * to be inflated inside that activity.
     */
    public Context context;
    private RoundedImageView avatarView;
    private TextView userName, timeView, titleView;
    private TextView fromView, commentCountView, praiseCountView, shareCountView;
    private RecyclerView contentList;
    private RelativeLayout praiseLayout;
    private RelativeLayout shareLayout;
    private ImageView praiseIcon;
    private TopicDetailAdapter adapter;
    /**
     * The same instance is handed to the adapter in onFinishInflate, so its contents must be
     * changed in place.
     */
    private List<Topic> topicList;
    /**
     * Stays null until bindData gets a non-null circle; the praise and share paths and the count
     * updaters all read it.
     */
    private Circle circle;//圈子

    public TopicDetailHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        userName = (TextView) findViewById(R.id.tv_username);
        timeView = (TextView) findViewById(R.id.tv_time);
        contentList = (RecyclerView) findViewById(R.id.rv_topic_content);
        titleView = (TextView) findViewById(R.id.tv_title);
        avatarView = (RoundedImageView) findViewById(R.id.iv_avatar);
        praiseCountView = (TextView) findViewById(R.id.tv_praise_count);
        shareCountView = (TextView) findViewById(R.id.tv_share_count);
        commentCountView = (TextView) findViewById(R.id.tv_comment_count);
        fromView = (TextView) findViewById(R.id.tv_from);
        praiseLayout = (RelativeLayout) findViewById(R.id.rl_praise);
        shareLayout = (RelativeLayout) findViewById(R.id.rl_share);
        praiseIcon = (ImageView) findViewById(R.id.iv_praise);
        avatarView.setOnClickListener(this);
        praiseLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        // In the layout editor preview the adapter and layout manager are not created, so adapter
        // stays null there.
        if (!isInEditMode()) {
            if (topicList == null) {
                topicList = new ArrayList<>();
            }
            // Turning off nested scrolling keeps the inner list from sending nested scroll events
            // to a scrolling parent, so the list scrolls with the rest of the header.
            contentList.setNestedScrollingEnabled(false);
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            contentList.setLayoutManager(manager);
            adapter = new TopicDetailAdapter(getContext(), topicList);
            contentList.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avatar:
                if (circle != null && circle.getUser() != null) {
                }
                break;
            case R.id.rl_praise:
                // A user who is not logged in is sent to phone login and no request is made.
                if (!UserManager.ins().isLogin()) {
                    PhoneLoginActivity.launch(context);
                } else {
                    // Only a topic that is not yet praised triggers a request, so repeated taps
                    // after success do nothing.
                    if (circle != null && !circle.isPraise()) {
                        requestPraise();
                    }
                }
                break;
            case R.id.rl_share:
                ((TopicDetailActivity) context).showShareBoard(circle, CustomShareBoard.ShareFrom.TOPIC_LIST, new CustomShareBoard.ShareCallback() {
                    @Override
                    public void onShareSuccess() {
                        addShareCount();
                    }
                });
                break;
        }
    }

    /**
     * 填充数据
     */

    public void bindData(Circle circle, List<String> blurredImageList) {
        // A null circle leaves every view and the previously stored circle as they were.
        if (circle != null) {
            this.circle = circle;
            // An empty title leaves whatever text the view already had, and the same holds for an
            // empty user name or logo below.
            if (!TextUtils.isEmpty(circle.getTitle())) {//标题
                titleView.setText(circle.getTitle());
            }
            timeView.setText(TimeUtil.formatFeedTime(context, circle.getCtime()));
            fromView.setText(getContext().getString(R.string.circle_from, circle.getFname()));
            if (circle.getUser() != null && !TextUtils.isEmpty(circle.getUser().getName())) {//用户名
                userName.setText(circle.getUser().getName());
            }
            if (circle.getUser() != null && !TextUtils.isEmpty(circle.getUser().getLogo())) {//用户头像
                ImageLoader.getInstance().loadImage(circle.getUser().getLogo(), R.drawable.ic_def_avatar_small, avatarView);
            }
            // Content is replaced only when the new list has items; an empty or missing list keeps
            // the items already shown.
            if (circle.getContentData() != null && circle.getContentData().getList().size() > 0) {
                // The shared list is cleared and refilled, not swapped, so the adapter keeps the
                // same instance.
                topicList.clear();
                topicList.addAll(circle.getContentData().getList());
                adapter.notifyDataSetChanged();
            }
            if (circle.isPraise()) {
                praiseCountView.setTextColor(ContextCompat.getColor(getContext(), R.color.def_text_yellow_color));
            } else {
                praiseCountView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_50));
            }
            // Zero or less shows the plain praise label instead of a number; 42 shows "42", and
            // 1000 or more is capped at "999+".
            if (circle.getGoodCount() <= 0) {
                praiseCountView.setText(getContext().getString(R.string.video_comment_praise));
            } else {
                if (circle.getGoodCount() > 999) {
                    praiseCountView.setText("999+");
                } else {
                    praiseCountView.setText("" + circle.getGoodCount());
                }
            }
            // The share and comment counts are hidden at zero instead of showing a label, and they
            // use the same 999+ cap.
            if (circle.getShareCount() <= 0) {
                shareCountView.setVisibility(GONE);
            } else {
                if (circle.getShareCount() > 999) {
                    shareCountView.setVisibility(VISIBLE);
                    shareCountView.setText("999+");
                } else {
                    shareCountView.setVisibility(VISIBLE);
                    shareCountView.setText("" + circle.getShareCount());
                }
            }
            if (circle.getReplyCount() <= 0) {
                commentCountView.setVisibility(GONE);
            } else {
                if (circle.getReplyCount() > 999) {
                    commentCountView.setVisibility(VISIBLE);
                    commentCountView.setText("999+");
                } else {
                    commentCountView.setVisibility(VISIBLE);
                    commentCountView.setText("" + circle.getReplyCount());
                }
            }

            if (circle.isPraise()) {
                praiseIcon.setImageResource(R.drawable.ic_praise_yes);
            } else {
                praiseIcon.setImageResource(R.drawable.ic_praise_no);
            }


        }
    }

    @Override
    public void onItemClick(View itemView, int position, long id) {
        // position indexes topicList directly, so it assumes the adapter has no extra header or
        // footer rows.
        Topic topic = topicList.get(position);
        if (topic != null) {
            // Type 2 is handled as an image whose URL is the content; type 1 and any other type do
            // nothing here.
            switch (topic.getType()) {
                case 1:
                    break;
                case 2:
                    ArrayList listFile = new ArrayList();
                    int size = 0;//图片数
                    int current = 0;//当前图片下标
                    Topic imagetopic;
                    // This builds the preview list from every type-2 item, and current becomes
                    // that image's index among images only. For example, with [text, imgA, text,
                    // imgB], tapping imgB gives size 2 and current 1. If two images share a URL,
                    // the later one's index wins.
                    for (int i = 0; i < topicList.size(); i++) {
                        imagetopic = topicList.get(i);
                        if (2 == imagetopic.getType()) {
                            ImageItem imageItem = new ImageItem();
                            imageItem.url = imagetopic.getContent();
                            imageItem.isFromNet = true;
                            size += 1;
                            if (imagetopic.getContent().equals(topic.getContent())) {
                                current = size - 1;
                            }
                            listFile.add(imageItem);
                        }
                    }
                    // The extras pass the start index, the image list and isOrigin=false to the
                    // preview activity.
                    Intent intent = new Intent(getContext(), ImagePreviewTopicActivity.class);
                    intent.putExtra("selected_image_position", current);
                    intent.putExtra("extra_image_items", listFile);
                    intent.putExtra("isOrigin", false);
                    getContext().startActivity(intent);
                    break;
            }
        }
    }

    /**
     * 点赞
     */
    private void requestPraise() {
        if (circle != null) {
            // The request is keyed by the circle's tid, and the callback writes to the same circle
            // object.
            API_Circle.ins().addPraiseNumber("http", circle.getTid(), new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject jsonData, int errcode, String message, int total, boolean isCache) {
                    // On 200 the model changes before the views, so the displayed count is the old
                    // count plus one. It is formatted by StringUtil.formatNumber, not by the 999+
                    // rule that bindData uses.
                    if (errcode == 200) {
                        circle.setPraise(true);
                        circle.setGoodCount(circle.getGoodCount() + 1);
                        praiseIcon.setImageResource(R.drawable.ic_praise_yes);
                        praiseCountView.setTextColor(ContextCompat.getColor(getContext(), R.color.def_text_yellow_color));
                        praiseCountView.setText(StringUtil.formatNumber(context, circle.getGoodCount()));
                        // 通知点赞状态变化
                        EventManager.ins().sendEvent(16387, 0, 0, circle);
                    } else {
                        // On any other code the server message is shown and nothing changes.
                        ToastUtil.showToast(message);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 点赞成功更新UI
     */
    public void updatePraise(Circle circle) {
        // Only the icon and the count text come from the given circle; the count colour and this
        // view's stored circle are not touched.
        praiseIcon.setImageResource(R.drawable.ic_praise_yes);
        praiseCountView.setVisibility(View.VISIBLE);
        praiseCountView.setText(StringUtil.formatNumber(context, circle.getGoodCount()));
    }

    /**
     * 评论成功后设置评论数
     */
    public void addCommentCount() {
        // The count is incremented before the check, so the hidden branch is reached only if the
        // stored count was negative. Requires bindData to have set a circle.
        circle.setReplyCount(circle.getReplyCount() + 1);
        if (circle.getReplyCount() <= 0) {
            commentCountView.setVisibility(GONE);
        } else {
            if (circle.getReplyCount() > 999) {
                commentCountView.setVisibility(VISIBLE);
                commentCountView.setText("999+");
            } else {
                commentCountView.setVisibility(VISIBLE);
                commentCountView.setText("" + circle.getReplyCount());
            }
        }
    }

    public void addShareCount() {
        // After the increment the view is always made visible, since the count is at least one
        // unless it started negative.
        circle.setShareCount(circle.getShareCount() + 1);
        shareCountView.setVisibility(View.VISIBLE);
        if (circle.getShareCount() > 999) {
            shareCountView.setText("999+");
        } else {
            shareCountView.setText("" + circle.getShareCount());
        }
    }

}
