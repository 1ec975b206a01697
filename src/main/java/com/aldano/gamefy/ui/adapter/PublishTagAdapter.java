/*
 * Shows a plain list of game tags, each row with the tag's name and a divider that is hidden on
 * the last row; rows have no click handling.
 */
package com.aldano.gamefy.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Game;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

/**
 * 发布标签列表适配器
 */
public class PublishTagAdapter extends BaseRecyclerAdapter<Game.Tag, BaseRecyclerAdapter.BaseRecyclerViewHolder> {

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Game.Tag item) {
        // The cast holds because onCreateViewHolder only creates TagViewHolder instances.
        bindItem((TagViewHolder) holder, position, item);
    }

    public PublishTagAdapter( List<Game.Tag> objects) {
        super(objects);
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_publish_tag, null);
        TagViewHolder holder = new TagViewHolder(convertView);
        return holder;
    }

    /**
     * A null tag leaves the holder as last bound. The divider is set in both branches because
     * recycled rows keep their old visibility; with 3 tags only position 2 hides it.
     */
    public void bindItem(final TagViewHolder holder, final int position, final Game.Tag tag) {

        if (tag != null) {
           holder.nameText.setText(tag.getName());
            if (position == getDataList().size() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Looks up the tag name and divider views from item_publish_tag once per holder.
     */
    static class TagViewHolder extends BaseRecyclerViewHolder {
        TextView nameText;
        View divider;

        public TagViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.txt_tag);
            divider = view.findViewById(R.id.line);
        }
    }
}
