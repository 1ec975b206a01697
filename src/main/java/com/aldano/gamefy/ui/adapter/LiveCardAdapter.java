/*
 * Shows a mixed list of LiveCard items, using each card's type as the RecyclerView view type. Tag
 * cards get a title-plus-categories layout; every other type gets the card layout, which is a
 * LiveCardView given the whole card. bindCard resets the row's layout params and then picks the
 * binding from the holder's class, so the holder created for a type decides how a card is drawn.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.LiveCard;
import com.aldano.gamefy.ui.view.LiveCardView;
import com.aldano.gamefy.ui.view.LiveTagView;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

public class LiveCardAdapter extends BaseRecyclerAdapter{

    private Context context;

    public LiveCardAdapter(Context context, List<LiveCard> cards) {
        super(cards);
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Every item in the base adapter's list must be a LiveCard, or this cast throws.
        LiveCard card = (LiveCard) getDataList().get(position);
        return card.getType();
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseRecyclerViewHolder viewHolder;
        // TYPE_VIDEO, TYPE_NINE and any unrecognised type all use the card layout, so a new type
        // falls back to LiveCardView.
        if (viewType == LiveCard.TYPE_VIDEO || viewType == LiveCard.TYPE_NINE) {
            // Inflated with a null parent, so bindCard supplies the layout params.
            viewHolder = new LiveCardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_live_list_card, null));
        } else if (viewType == LiveCard.TYPE_TAG) {
            viewHolder = new LiveTagViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_live_list_tag, null));
        } else {
            viewHolder = new LiveCardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_live_list_card, null));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object o) {
        bindCard(holder, position, (LiveCard) o);
    }

    public void bindCard(BaseRecyclerViewHolder holder, int position, final LiveCard card) {
        if (card != null) {
            // Full width and content height, applied on each bind because the inflated views carry
            // no params from a parent.
            RecyclerView.LayoutParams layoutParams =new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.itemView.setLayoutParams(layoutParams);

            // Dispatch is by holder class rather than by card type, so it matches whatever
            // onCreateViewHolder chose for this type.
            if (holder instanceof LiveCardViewHolder) {
                ((LiveCardViewHolder) holder).cardView.setData(card);
            } else if (holder instanceof LiveTagViewHolder) {
                LiveTagViewHolder tagViewHolder = (LiveTagViewHolder) holder;
                tagViewHolder.typeTitleText.setText(card.getType_title());
                // The card's category list is handed to the tag view together with a flag of true.
                tagViewHolder.tagView.setCategories(card.getCategoryList(), true);
            }
        }
    }

    static class LiveCardViewHolder extends BaseRecyclerViewHolder {

        LiveCardView cardView;

        public LiveCardViewHolder(View view) {
            super(view);
            // The inflated root itself is cast, so cell_live_list_card must have a LiveCardView as
            // its root.
            cardView = (LiveCardView) view;
        }
    }

    static class LiveTagViewHolder extends BaseRecyclerViewHolder {

        LiveTagView tagView;
        TextView typeTitleText;

        public LiveTagViewHolder(View view) {
            super(view);
            // Looks up child views through the base holder's findView.
            tagView = (LiveTagView) findView(R.id.tag_view);
            typeTitleText = (TextView) findView(R.id.tv_type_title);

        }
    }
}
