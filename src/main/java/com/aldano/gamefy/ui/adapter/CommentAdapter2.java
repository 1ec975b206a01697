/*
 * Renders each Dynamic.DynamicComment as one styled line of text in the cell_dynamic_comment text
 * view. onBindViewHolder casts the item and passes it to bindComment, which builds a
 * SpannableString. A reply puts the author, a fixed separator and the target's nickname before the
 * content. A plain comment puts only the author before it. The names are drawn bold in
 * live_black_color, and the content keeps the text view's own style.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Dynamic;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

public class CommentAdapter2 extends BaseRecyclerAdapter {
    private Context context;

    private String keyword;


    /**
     * The list goes to the base adapter as its data set; context is kept for the colour lookups in
     * bindComment.
     */
    public CommentAdapter2(Context context, List<Dynamic.DynamicComment> data) {
        super(data);
        this.context = context;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent with attachToRoot false, so the cell's XML layout params apply
        // while the RecyclerView still does the attaching.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_dynamic_comment, parent, false);
        CommentViewHolder myHolder = new CommentViewHolder(view);
        return myHolder;

    }


    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
        Dynamic.DynamicComment comment = (Dynamic.DynamicComment) data;
        CommentViewHolder myHolder = (CommentViewHolder) holder;
        bindComment(myHolder, position, comment);
    }


    /**
     * A null comment is skipped entirely, so the holder keeps whatever text it showed before it
     * was recycled.
     */
    public void bindComment(CommentViewHolder holder, int position, Dynamic.DynamicComment comment) {
        if (comment != null) {
            SpannableString documentTextStr;
            // A reply needs a target uid that is non-empty and is not the literal text "null";
            // both an empty uid and that string fall through to the plain form.
            if (!TextUtils.isEmpty(comment.getToUid()) && !TextUtils.equals(comment.getToUid(), "null")) {
                String userName = comment.getNickname() + " 回复 ";
                String fromStr = comment.getToNickname() + ": ";
                // For nickname "Ann" and target "Bo", userName is 7 chars (3 plus the 4-char
                // separator with its spaces) and fromStr "Bo: " is 4, so the target span below
                // covers 7 to 11 and the author span covers 0 to 3.
                String txtStr = userName + fromStr + comment.getContent();
                documentTextStr = new SpannableString(txtStr);
                // The author span stops at the end of the nickname, so the separator after it
                // keeps the default colour and weight.
                documentTextStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.live_black_color)), 0, comment.getNickname().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                documentTextStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.live_black_color)), userName.length(), (userName + fromStr).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                documentTextStr.setSpan(new StyleSpan(Typeface.BOLD), 0, comment.getNickname().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                documentTextStr.setSpan(new StyleSpan(Typeface.BOLD), userName.length(), (userName + fromStr).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                String headStr = comment.getNickname() + ": ";
                String txtStr = headStr + comment.getContent();
                documentTextStr = new SpannableString(txtStr);
                // Here the span covers all of headStr, so the colon and space are coloured and
                // bold too; for "Ann" that is 0 to 5.
                documentTextStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.live_black_color)), 0, headStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                documentTextStr.setSpan(new StyleSpan(Typeface.BOLD), 0, headStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            holder.contentText.setText(documentTextStr);
        }


    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }


    static class CommentViewHolder extends BaseRecyclerViewHolder {


        TextView contentText;

        public CommentViewHolder(View view) {
            super(view);
            contentText = (TextView) view.findViewById(R.id.tv_comment_content);
        }
    }

}
