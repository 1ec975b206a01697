/*
 * Shows a fan ranking in the list's own order, where the first three rows get badge backgrounds
 * instead of a number. Each row also shows the avatar, a love-level icon, the nickname and the
 * score. getCount treats a null list as empty, but getItem and getView assume a non-null list.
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

/**
 * Desc:粉丝排行适配器
 */
public class LoveFansRankAdapter extends BaseAdapter {

    private Context context;
    private List<UserBase> users;

    public LoveFansRankAdapter(Context context, List<UserBase> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list never asks getView for a row in that case.
        return users != null ? users.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        UserBase item = users.get(position);

        RankViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new RankViewHolder();
            convertView = View.inflate(context, R.layout.mb_lovefans_rank_item, null);
            viewHolder.rank = (TextView) convertView.findViewById(R.id.mb_rank_count);
            viewHolder.avatar = (CircularImageView) convertView.findViewById(R.id.mb_rank_avatar);
            viewHolder.nickname = (TextView) convertView.findViewById(R.id.mb_nickname);
            viewHolder.loveLevelIcon = (ImageView)convertView.findViewById(R.id.mb_lovelevel);
            viewHolder.score = (TextView) convertView.findViewById(R.id.mb_rank_score);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RankViewHolder) convertView.getTag();
        }

        // ranking text
        if (position == 0) {
            viewHolder.rank.setBackgroundResource(R.drawable.mblive_rank_1);
            viewHolder.rank.setText("");
        } else if (position == 1) {
            viewHolder.rank.setBackgroundResource(R.drawable.mblive_rank_2);
            viewHolder.rank.setText("");
        } else if (position == 2) {
            viewHolder.rank.setBackgroundResource(R.drawable.mblive_rank_3);
            viewHolder.rank.setText("");
        } else {
            // Every branch sets both the text and the background, which clears a badge or number
            // left on a recycled row.
            viewHolder.rank.setText("" + (position + 1));
            viewHolder.rank.setBackgroundResource(R.drawable.transparent);
        }

        NineShowApplication.displayImage(viewHolder.avatar, item.getHeadimage120());
        // The love level is passed as a string built by concatenation.
        CommonUtil2.setLoveLevelIcon(""+item.getLoveLevel(),viewHolder.loveLevelIcon);
        viewHolder.nickname.setText(item.getNickname());
        // Concatenation with an empty string turns the score into its text form for display.
        viewHolder.score.setText("" + item.getScore());

        return convertView;
    }

    class RankViewHolder {
        TextView rank;
        CircularImageView avatar;
        TextView nickname;
        ImageView loveLevelIcon;
        TextView score;
    }
}
