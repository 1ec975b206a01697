/*
 * Shows article search results as RecyclerView rows. bindArticle fills the title, author nickname,
 * post time, and like and comment counts from an Information item, and opens the article detail
 * screen on tap. A constructor flag decides whether the first row shows its top divider.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Information;
import com.aldano.gamefy.ui.activity.GameInformationDetailActivity;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

public class SearchArticleAdapter extends BaseRecyclerAdapter {
    private Context context;

    private boolean showTopDivider;
    public SearchArticleAdapter(Context context, List<Information> items, boolean showTopDivider) {
        super(items);
        this.context = context;
        this.showTopDivider = showTopDivider;
    }

    @Override
    public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ArticleViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_search_article, null));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object item) {
        bindArticle((ArticleViewHolder) holder, position, (Information) item);
    }

    public void bindArticle(ArticleViewHolder holder, final int position, final Information item) {
        // A null item leaves the row exactly as it was last bound.
        if (item != null) {
            // Both branches set visibility because holders are recycled. Only row 0 can hide the
            // divider, and only when showTopDivider is false.
            if (position == 0 && !showTopDivider) {
                holder.topView.setVisibility(View.GONE);
            } else {
                holder.topView.setVisibility(View.VISIBLE);
            }
            holder.contentView.setText(item.getTitle());
            holder.nicknameView.setText(item.getNickname());
            // ctime is multiplied by 1000 as a long, so a value such as 3,000,000 becomes
            // 3,000,000,000 milliseconds without int overflow.
            holder.timeView.setText(TimeUtil.formatInformationPostTime(context, item.getCtime() * 1000L));
            holder.likeNumView.setText(String.valueOf(item.getGoodNum()));
            holder.commentNumView.setText(String.valueOf(item.getCommentNum()));
            // The listener captures this item and is replaced on every bind, so a recycled row
            // opens, by its aid, the article it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameInformationDetailActivity.start(context, item.getAid());
                }
            });
        }

    }

    public class ArticleViewHolder extends BaseRecyclerViewHolder{
        View topView;
        TextView contentView;
        TextView nicknameView;
        TextView timeView;
        TextView likeNumView;
        TextView commentNumView;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            topView = itemView.findViewById(R.id.view_top);
            contentView = (TextView) itemView.findViewById(R.id.txt_content);
            commentNumView = (TextView) itemView.findViewById(R.id.txt_comment_num);
            likeNumView = (TextView) itemView.findViewById(R.id.txt_like_num);
            nicknameView = (TextView) itemView.findViewById(R.id.txt_nickname);
            timeView = (TextView) itemView.findViewById(R.id.txt_time);
        }
    }
}
