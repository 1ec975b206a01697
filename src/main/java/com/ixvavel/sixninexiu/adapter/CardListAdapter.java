/*
 * Shows a list of card records in an Android list, one row per record with four text fields. Each
 * row's views are found once and kept in a holder stored as the row's tag, so recycled rows skip
 * the lookups.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.bean.CARDInfo;

import java.util.List;

public class CardListAdapter extends BaseAdapter {
    private Context context;
    private List<CARDInfo> list;

    public CardListAdapter(Context context, List<CARDInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CARDInfo cardInfo = list.get(position);
        CardViewHolder viewHolder;
        // A new row needs its views looked up and the holder attached as its tag. A recycled row
        // gets its holder back from that tag, so every newly inflated row must receive the tag
        // here.
        if (view == null) {
            viewHolder = new CardViewHolder();
            view = View.inflate(context, R.layout.ns_live_card_listitem, null);
            viewHolder.indexText = ((TextView) view.findViewById(R.id.card_index));
            viewHolder.contentText = ((TextView) view.findViewById(R.id.card_content));
            viewHolder.timeText = ((TextView) view.findViewById(R.id.card_time));
            viewHolder.nameText = ((TextView) view.findViewById(R.id.card_name));

            view.setTag(viewHolder);
        } else {
            viewHolder = (CardViewHolder) view.getTag();
        }
        // The shown index starts at one: position 0 displays "1" and position 4 displays "5".
        viewHolder.indexText.setText("" + (position + 1));
        viewHolder.contentText.setText(cardInfo.getContent());
        viewHolder.timeText.setText(cardInfo.getTime());
        viewHolder.nameText.setText(cardInfo.getName());
        return view;
    }


    private class CardViewHolder {
        public TextView indexText;
        public TextView contentText;
        public TextView timeText;
        public TextView nameText;
    }


}
