/*
 * Shows the avatars of viewers in a live room and keeps the list deduplicated by uid and ordered
 * by WeightComparator. addUser and removeUser change the shared list in place, re-sort it and call
 * notifyDataSetChanged themselves. Both do nothing when the list is null.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.WeightComparator;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * <p/>
 * Desc:直播间观众列表适配器
 */
public class LiveRoomViewerAdapter extends BaseAdapter {

    private Context context;
    private List<UserBase> users;

    public LiveRoomViewerAdapter(Context context, List<UserBase> users) {
        this.context = context;
        this.users = users;
    }

    /**
     * 添加观看用户
     *
     * @param user
     */
    public void addUser(UserBase user) {

        if (users != null) {
            Iterator<UserBase> iterator = users.iterator();// 迭代器

            // Scans every current user. A uid that is already present returns at once, so a
            // repeated join neither adds a duplicate nor re-sorts.
            while (iterator.hasNext()) {
                UserBase userBase = iterator.next();
                if (user.getUid() == userBase.getUid()) {
                    return;
                }
            }

            users.add(user);
            // Sets the process-wide property that selects the legacy merge sort before sorting; it
            // stays set for every later sort in the process.
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(users, WeightComparator.getInstance());
            notifyDataSetChanged();
        }

    }

    /**
     * 移除观看用户
     */
    public void removeUser(long uid) {

        if (users != null) {
            UserBase user = null;
            // The loop runs to the end, so if several entries share the uid, the last one is the
            // one removed. Each match is logged at error level with its nickname.
            for (int i = 0; i < users.size(); i++) {
                if (users.get(i).getUid() == uid) {
                    user = users.get(i);
                    Log.e("leave room notice", "" + user.getNickname());
                }
            }
            // When no uid matches, user is still null, and the list is still re-sorted and
            // notified afterwards.
            users.remove(user);
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(users, WeightComparator.getInstance());
            notifyDataSetChanged();
        }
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

        UserBase item = users.get(position);

        ViewerViewHolder viewHolder = null;
        if (convertView != null) {
            viewHolder = (ViewerViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewerViewHolder();
            convertView = View.inflate(context, R.layout.mb_item_liveroom_viewer_list, null);
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_viewer_avatar);
            convertView.setTag(viewHolder);
        }

        // The avatar is the only view bound in each row.
        NineShowApplication.displayImage(viewHolder.avatar, item.getHeadimage120());

        return convertView;
    }

    public class ViewerViewHolder {
        ImageView avatar;
    }
}
