/*
 * Lists fan UserBase entries as ranked rows showing avatar, wealth level image, nickname and total
 * price. setUsers swaps the whole list and refreshes the view, and a null list counts as empty.
 * The top row shows a badge drawable instead of a number, and later rows show their one-based
 * position.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

public class FansListAdapter extends BaseAdapter {
    private Context context;
    private List<UserBase> users;

    public FansListAdapter(Context context, List<UserBase> users) {
        this.context = context;
        this.users = users;
    }

    public void setUsers(List<UserBase> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null-safe, so no rows appear before data arrives; getItem and getView are reached only
        // for positions below this count.
        return users != null ? users.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FansViewHolder holder;
        UserBase data = users.get(position);
        if (convertView == null) {
            holder = new FansViewHolder();
            convertView = View.inflate(context, R.layout.live_room_fans_listview_item, null);
            holder.rank = (TextView) convertView.findViewById(R.id.rank);
            holder.icon = (CircularImageView) convertView.findViewById(R.id.fans_icon);
            holder.wealth = (ImageView) convertView.findViewById(R.id.fans_wealth);
            holder.nickname = (TextView) convertView.findViewById(R.id.fans_nickname);
            holder.totalPrice = (TextView) convertView.findViewById(R.id.fans_totalprice);
            convertView.setTag(holder);
        } else {
            holder = (FansViewHolder) convertView.getTag();
        }
        // Both branches reset the background and the text because a recycled view may have served
        // the top row before; position 3 shows "4".
        if (position == 0) {
            holder.rank.setBackgroundResource(R.drawable.fans_checked);
            holder.rank.setText("");
        } else {
            holder.rank.setBackgroundDrawable(null);
            holder.rank.setText((position + 1) + "");
        }


        NineShowApplication.loadImage(holder.icon, data.getAvatarUrl120());
        // The wealth value is turned into a String before the lookup, so a value of 5 is passed as
        // "5".
        CommonUtil2.setWealthLevelImage(data.getWealth() + "", holder.wealth);
        holder.nickname.setText(data.getNickname());
        holder.totalPrice.setText(data.getTotalprice() + "");
        return convertView;
    }

    class FansViewHolder {
        TextView rank;
        CircularImageView icon;
        ImageView wealth;
        TextView nickname, totalPrice;
    }

}
