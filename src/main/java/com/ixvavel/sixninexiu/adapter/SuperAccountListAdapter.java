/*
 * Shows a list of account names as plain text rows and sends the tapped name and its position to
 * the given CallBack. A null list gives zero rows, an empty-string item and position-based ids.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.bean.CallBack;

import java.util.List;

public class SuperAccountListAdapter extends BaseAdapter {

    private List<String> items;
    private Context context;

    private CallBack callBack;

    public SuperAccountListAdapter(Context context, List<String> items, CallBack callBack) {
        this.items = items;
        this.callBack = callBack;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? "" : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items == null ? 0 : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SuperAccountViewHolder holder = null;
        if (convertView == null) {
            holder = new SuperAccountViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.shop_superaccount_dialog_list_item, parent, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else
            holder = (SuperAccountViewHolder) convertView.getTag();
        // getView reads the list directly; it only runs when getCount is above 0, and so only when
        // the list is not null.
        holder.nameText.setText(items.get(position));
        // Only the text view takes the click, not the whole row. callBack must not be null when a
        // name is tapped.
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.doClick(items.get(position), position);
            }
        });
        return convertView;
    }

    class SuperAccountViewHolder {
        TextView nameText;
    }
}
