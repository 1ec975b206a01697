/*
 * Binds a list of AnchorViedoComment entries to comment rows that show an avatar, nickname,
 * emoji-formatted content, time and an optional reply-to tag, recycling rows through a view
 * holder. The delete and reply buttons call back into the AnchorVideoInfoFragment passed in.
 * Delete goes through a confirmation dialog before listener.deleteComment, and reply hands the
 * comment author to listener.selectUser. The manageMode value given at construction decides
 * whether delete buttons appear.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorViedoComment;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.EmojiHelper;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

public class AnchorCommentAdapter extends BaseAdapter {
    private Context context;
    private List<AnchorViedoComment> comments;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private EmojiHelper textFormatter;
    /**
     * Zero hides every row's delete button; any other value shows it.
     */
    private int manageMode;
    /**
     * Receives delete and reply actions from the row buttons; it is called from click handlers, so
     * it must stay usable for as long as the list is shown.
     */
    private com.ixvavel.sixninexiu.fragment.AnchorVideoInfoFragment listener;

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    private class CommentViewHolder{
        public CircularImageView avatarView;
        public TextView nameView;
        public TextView replyToView;
        public TextView contentView;
        public TextView timeView;
        public ImageView deleteButton;
        public ImageView replyButton;
    }
    public AnchorCommentAdapter(com.ixvavel.sixninexiu.fragment.AnchorVideoInfoFragment listener, Context context, List<AnchorViedoComment> des,
                                int manageMode) {
        this.listener=listener;
        this.context = context;
        this.comments = des;
        this.manageMode=manageMode;
        imageLoader = NineShowApplication.getImageLoader();
        // Avatar options are RGB_565 bitmaps, a 200 ms fade-in, and one placeholder drawable while
        // loading, on failure and for an empty URI. The view is reset before loading, so a
        // recycled row does not briefly show the previous avatar.
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(200))
                .showImageOnFail(R.drawable.anthor_moren).showImageOnLoading(R.drawable.anthor_moren)
                .showImageForEmptyUri(R.drawable.anthor_moren).resetViewBeforeLoading(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        textFormatter = EmojiHelper.getInstance();
    }

    @Override
    public int getCount() {
        // There is no null guard here, so the list passed to the constructor must be non-null.
        return comments.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        if (convertView == null) {
            holder = new CommentViewHolder();
            convertView = View.inflate(context, R.layout.ns_anchorvideocomment_item, null);

            holder.avatarView = (CircularImageView) convertView
                    .findViewById(R.id.comment_icon);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.tv_commentName);
            holder.replyToView = (TextView) convertView
                    .findViewById(R.id.tv_comment_replay);
            holder.contentView = (TextView) convertView
                    .findViewById(R.id.tv_comment_content);
            holder.timeView = (TextView) convertView
                    .findViewById(R.id.tv_comment_time);
            holder.deleteButton = (ImageView) convertView
                    .findViewById(R.id.iv_comment_del);
            holder.replyButton = (ImageView) convertView
                    .findViewById(R.id.iv_comment_rep);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        final AnchorViedoComment comment = comments.get(position);
        // A null entry skips all binding and listener setup for that row.
        if (comment != null) {
            imageLoader.displayImage(comment.getHeadimage(), holder.avatarView,
                    displayOptions);
            holder.nameView.setText(comment.getNickname());
            // Content is wrapped in a SpannableStringBuilder so that
            // EmojiHelper.spanLiveFacesByResId can add spans to it before it is shown.
            SpannableStringBuilder builder = new SpannableStringBuilder(
                    comment.getContent());
            holder.contentView.setText(textFormatter
                    .spanLiveFacesByResId(builder));
            holder.timeView.setText(comment.getTimes());

            if (manageMode == 0) {
                holder.deleteButton.setVisibility(View.GONE);
            } else {
                holder.deleteButton.setVisibility(View.VISIBLE);
            }
            // The tag is shown as "@nickname " with a trailing space only when the comment names a
            // target. Otherwise it is hidden, so a recycled row does not keep a stale target.
            if (!TextUtils.isEmpty(comment.getTonickname())) {
                holder.replyToView.setVisibility(View.VISIBLE);
                holder.replyToView.setText("@"+comment.getTonickname()+" ");
            } else {
                holder.replyToView.setVisibility(View.GONE);
            }
            // Listeners are replaced on every bind, and each one captures this row's comment, so a
            // recycled view acts on the comment it currently shows.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil2.showConfirmDialog(context,
                            "确定要删除此条评论？", 1, new CommonUtil2.ConfirmCallback() {
                                @Override
                                public void confirm(String password) {
                                    // The id is passed as a String built by concatenation;
                                    // cancelling the dialog does nothing.
                                    listener.deleteComment(comment.getId()+"");
                                }

                                @Override
                                public void cancle() {

                                }
                            });
                }
            });
            holder.replyButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Builds a minimal UserBase holding only the author's uid and nickname, which
                    // is all that selectUser receives about the reply target.
                    UserBase userBase = new UserBase();
                    userBase.setUid(comment.getUid());
                    userBase.setNickname(comment.getNickname());
                    listener.selectUser(userBase);
                }
            });
        }
        return convertView;
    }
}
