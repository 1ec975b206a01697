/*
 * Topic message row that looks up its avatar, nickname, time, reply content, plate and title views
 * once after inflation. The lookups are skipped in the layout editor preview, where isInEditMode
 * is true, so the fields stay null there.
 */
package com.aldano.game.ui.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.game.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 消息话题条目
 */
public class MessageTopicCell extends LinearLayout implements BindableCell {
    private RoundedImageView avatarView;
    private TextView nicknameView;
    private TextView timeView;
    private TextView contentView;
    private TextView plateView;
    private TextView titleView;

    public MessageTopicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Because edit mode skips the lookups, any code that reads these fields has to allow for
        // null in the preview.
        if (!isInEditMode()) {
            avatarView = (RoundedImageView) findViewById(R.id.iv_avatar);
            nicknameView = (TextView) findViewById(R.id.tv_nickname);
            timeView = (TextView) findViewById(R.id.tv_time);
            contentView = (TextView) findViewById(R.id.tv_reply_content);
            plateView = (TextView) findViewById(R.id.tv_plate);
            titleView = (TextView) findViewById(R.id.tv_title);
        }
    }

    @Override
    public void bind(Object data, int position, BaseAdapter adapter) {

    }
}
