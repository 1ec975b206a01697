/*
 * Shows one VoteItemView per Programme at full width, with the height fitted to its content.
 * bindItem only sets layout params and passes the Programme to setData, which does the rest of the
 * drawing.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Programme;
import com.aldano.gamefy.ui.view.VoteItemView;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

public class TvVoteAdapter extends BaseRecyclerAdapter {
    private Context context;

    public TvVoteAdapter(Context ctx, List<Programme> list) {
        super(list);
        this.context = ctx;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder baseRecyclerViewHolder, int i, Object o) {
        bindItem((TvVoteViewHolder)baseRecyclerViewHolder,i,(Programme)o);
    }

    @Override
    public TvVoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so bindItem supplies the row's params. The layout's root
        // must be a VoteItemView for the holder's cast to succeed.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_tv_vote, null);
        return new TvVoteViewHolder(view);
    }

    public void bindItem(TvVoteViewHolder holder, final int position, final Programme programme) {
        if (programme != null) {
            // -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(-1, -2);
            holder.itemView.setLayoutParams(params);
            holder.voteView.setData(programme);

        }
    }

    public static class TvVoteViewHolder extends BaseRecyclerViewHolder {
        VoteItemView voteView;

        public TvVoteViewHolder(View itemView) {
            super(itemView);
            // The inflated root view itself is the vote view, and the cast throws
            // ClassCastException if cell_tv_vote's root is any other type.
            voteView = (VoteItemView) itemView;
        }
    }
}
