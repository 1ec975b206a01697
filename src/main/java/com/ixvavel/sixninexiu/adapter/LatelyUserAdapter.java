/*
 * Binds recently seen users into list rows that show the avatar, nickname, wealth-level icon and a
 * marker for unread private messages. The list must be non-null, because getCount and getView read
 * it directly.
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
 * <p/>
 * Desc:最近观看适配器
 */
public class LatelyUserAdapter extends BaseAdapter {

    private Context context;
    private List<UserBase> users;

    public LatelyUserAdapter(Context context, List<UserBase> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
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

        final UserBase item = users.get(position);

        LatelyUserViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new LatelyUserViewHolder();
            convertView = View.inflate(context, R.layout.mblive_latelyuser_list_item, null);
            viewHolder.avatar = (CircularImageView) convertView.findViewById(R.id.iv_header);
            viewHolder.privateChatFlag = (ImageView) convertView.findViewById(R.id.mb_privatechat_flag);
            viewHolder.nickname = (TextView) convertView.findViewById(R.id.user_nick_name);
            viewHolder.levelIcon = (ImageView)convertView.findViewById(R.id.iv_user_level);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LatelyUserViewHolder) convertView.getTag();
        }

        viewHolder.nickname.setText(item.getNickname());
        // Any unread count above zero shows the marker. INVISIBLE rather than GONE keeps the
        // marker's space reserved, so the row layout does not shift.
        viewHolder.privateChatFlag.setVisibility(item.getUnRead() > 0 ? View.VISIBLE : View.INVISIBLE);
        // The wealth level is turned into a string by concatenation before it is passed on.
        CommonUtil2.setWealthLevelIcon(""+item.getWealthlevel(),viewHolder.levelIcon);
        // Every field is set on every bind, so a recycled row never keeps the previous user's
        // data.
        NineShowApplication.displayImage(viewHolder.avatar, item.getHeadimage120());

        return convertView;
    }

    /**
     * Caches the four child views found once at inflation, so rebinding skips findViewById.
     */
    class LatelyUserViewHolder {
        CircularImageView avatar;
        TextView nickname;
        ImageView privateChatFlag;
        ImageView levelIcon;
    }
}
