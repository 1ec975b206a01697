/*
 * Lays out full-width tiles for a list of strings, where only the last tile shows an extra more
 * section. bindWonder uses the position and the stored list's size, but never the string itself.
 * The list is given to the base adapter and also kept in a field so the last position can be
 * found. Inflating against the parent without attaching gives each tile layout params that bind
 * can widen to the screen width.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.ArrayList;

public class WonderAdapter extends BaseRecyclerAdapter {
    private Context context;
    private final int itemWidth;
    /**
     * The same list object the base adapter was given, so its size matches the item count as long
     * as that list is not swapped.
     */
    ArrayList<String>items;

    public WonderAdapter(Context context, ArrayList<String> items) {
        super(items);
        this.context = context;
        itemWidth = GamefyApp.getScreenWidth();
        this.items = items;
    }

    @Override
    public WonderMoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WonderMoreViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_match_info_item_wonder, parent,false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object item) {
        // Casts each item to String; any other item type throws ClassCastException.
        bindWonder((WonderMoreViewHolder) holder, position, (String) item);
    }

    public void bindWonder(WonderMoreViewHolder holder, final int position, final String item) {
        if (item != null) {
            String bean = item;
            if (bean == null)
                return;
            holder.wonderLayout.getLayoutParams().width = itemWidth;
            // Only the last item shows the "more" entry
            if(position == items.size()-1){
                holder.moreLayout.setVisibility(View.VISIBLE);
            }else{
                holder.moreLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Holds the tile container and the more section whose visibility bindWonder switches.
     */
    class WonderMoreViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        private final RelativeLayout wonderLayout;
        private final RelativeLayout moreLayout;

        public WonderMoreViewHolder(View convertView) {
            super(convertView);

            wonderLayout = (RelativeLayout) convertView.findViewById(R.id.wonder_ll);
            moreLayout = (RelativeLayout) convertView.findViewById(R.id.more);
        }
    }
}
