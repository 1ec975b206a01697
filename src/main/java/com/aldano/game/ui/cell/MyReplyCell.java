/*
 * Row for the user's own replies: setData takes a TopicReply and shows the replying user's avatar
 * and name, the reply time, the reply text, the target user with the forum plate, and the topic
 * title. The reply text arrives as a JSON array string, and extractContent turns it into plain
 * text by parsing the first element as a Topic. The reply is kept in a field once setData runs.
 */
package com.aldano.game.ui.cell;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.game.R;
import com.aldano.game.server.entry.Topic;
import com.aldano.game.server.entry.TopicReply;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.util.TimeUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的回复
 */
public class MyReplyCell extends LinearLayout {
    private RoundedImageView avatarView;
    private TextView nicknameView;
    private TextView timeView;
    private TextView contentView;
    private TextView plateView;
    private TextView titleView;

    //回复数据
    private TopicReply reply;

    public MyReplyCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatarView = (RoundedImageView) findViewById(R.id.iv_avatar);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        timeView = (TextView) findViewById(R.id.tv_time);
        contentView = (TextView) findViewById(R.id.tv_reply_content);
        plateView = (TextView) findViewById(R.id.tv_plate);
        titleView = (TextView) findViewById(R.id.tv_title);
    }

    public void setData(Object data) {
        if (null != data) {
            // The cast requires data to be a TopicReply; any other type throws ClassCastException.
            reply = (TopicReply) data;

            TopicReply.PUser puser = reply.getPuser();
            if (null != puser) {
                if (!TextUtils.isEmpty(puser.getLogo())) {
                    ImageLoader.getInstance().load(puser.getLogo(), R.drawable.ic_def_avatar, avatarView);
                } else {
                    // With no logo URL, a smaller default avatar is shown than the one handed to
                    // the image loader.
                    avatarView.setImageResource(R.drawable.ic_def_avatar_small);
                }
                nicknameView.setText(puser.getName());
            }

            timeView.setText(TimeUtil.formatFeedTime(getContext(), reply.getCTime()));
            contentView.setText(getResources().getString(R.string.topic_reply_content,extractContent(reply.getContent())));
            TopicReply.TUser tuser = reply.getTuser();
            if (null != tuser) {
                // The plate line is the target user's name followed by the plate string formatted
                // with the forum name; with no target user it is left unchanged.
                plateView.setText(tuser.getName() + getResources().getString(R.string.topic_reply_plate,reply.getFname()));
            }
            titleView.setText(reply.getTitle());
        }
    }

    /**
     * 提取帖子内容（取第一项）
     */
    private String extractContent(String content) {
        // Empty input, an empty array, or text that fails to parse as a JSON array all give an
        // empty string.
        if (TextUtils.isEmpty(content)) {
            return "";
        }

        try {
            JSONArray jsonArray = new JSONArray(content);
            if (null == jsonArray || jsonArray.length() <= 0) {
                return "";
            }

            // The loop returns on its first pass, so only element 0 is parsed through Gson into a
            // Topic and its content returned; later elements are ignored.
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject object = jsonArray.optJSONObject(i);
                Topic topic = new Gson().fromJson(object.toString(), Topic.class);
                return topic.getContent();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return "";
    }
}
