/*
 * Inflates a fixed layout into itself and fills it from either a Video or a LiveRecordEntry: cover
 * image with a default placeholder, title, a stats line and a formatted duration. Both setData
 * overloads read the same getters and write the same four child views, so the layout must hold
 * those ids.
 */
package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.LiveRecordEntry;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.util.TimeUtil;

public class VideoFinalOtherView extends ConstraintLayout {

    public VideoFinalOtherView(Context context) {
        this(context, null);
    }

    public VideoFinalOtherView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoFinalOtherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Using this as the root attaches the layout's views as children, which setData later
        // finds by id.
        LayoutInflater.from(context).inflate(R.layout.view_video_final_other, this);
    }

    /**
     * Looks the child views up again by id on every call rather than keeping references.
     */
    public void setData(Video video) {
        ImageLoader.getInstance().display(getContext(), video.getCoverPic(), R.drawable.ic_def_cover,
                (ImageView) findViewById(R.id.roundedImageView2));

        ((TextView) findViewById(R.id.textView28)).setText(video.getTitle());

        // With nickname "nick", 1200 plays and 35 comments, the text reads "nick  1200次播放 | 35评论".
        StringBuilder sb = new StringBuilder();
        sb.append(video.getNickname()).append("  ");
        sb.append(video.getPlayNum()).append("次播放").append(" | ");
        sb.append(video.getCommentNum()).append("评论");

        ((TextView) findViewById(R.id.textView29)).setText(sb.toString());

        ((TextView) findViewById(R.id.textView30)).setText(
                TimeUtil.formatVideoTime3(video.getDuration()));
    }

    public void setData(LiveRecordEntry video) {
        ImageLoader.getInstance().display(getContext(), video.getCoverPic(), R.drawable.ic_def_cover,
                (ImageView) findViewById(R.id.roundedImageView2));

        ((TextView) findViewById(R.id.textView28)).setText(video.getTitle());

        // Same text format as the Video overload, built from the entry's matching getters.
        StringBuilder sb = new StringBuilder();
        sb.append(video.getNickname()).append("  ");
        sb.append(video.getPlayNum()).append("次播放").append(" | ");
        sb.append(video.getCommentNum()).append("评论");

        ((TextView) findViewById(R.id.textView29)).setText(sb.toString());

        ((TextView) findViewById(R.id.textView30)).setText(
                TimeUtil.formatVideoTime3(video.getDuration()));
    }
}
