/*
 * Lists chat-room managers with avatar, nickname and wealth level, plus a cancel control for each
 * row. Tapping cancel passes that manager's uid and nickname to the listener given at
 * construction. Rows are recycled through a view holder, and the avatar keeps the URL it last
 * loaded so a rebind with the same URL skips the image load.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.MyManagerInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

public class ManagerListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is untyped, but getView casts every element to MyManagerInfo.DataBean.ListBean; any
     * other element type throws ClassCastException.
     */
    private List<?> managers;
    public DisplayImageOptions displayOptions;
    public ImageLoader imageLoader = null;
    private OnManagerSelectedListener listener;

    public static interface OnManagerSelectedListener {
        void onManagerSelected(String uid, String managerNickName);
    }

    public ManagerListAdapter(Context context, List<?> data,
                              OnManagerSelectedListener listener) {
        this.context = context;
        managers = data;
        this.imageLoader = NineShowApplication.getImageLoader();
        // The same default avatar is used while loading, on failure and for an empty URI.
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.anthor_moren)
                .showImageOnFail(R.drawable.anthor_moren)
                .showImageOnLoading(R.drawable.anthor_moren)
                .showImageForEmptyUri(R.drawable.anthor_moren)
                .cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        this.listener = listener;
    }

    @Override
    public int getCount() {

        // The list must not be null here.
        return managers.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ManagerViewHolder holder;
        final MyManagerInfo.DataBean.ListBean manager = (MyManagerInfo.DataBean.ListBean) managers
                .get(position);
        if (convertView == null) {
            holder = new ManagerViewHolder();
            convertView = View.inflate(context, R.layout.ns_my_manager_item,
                    null);
            holder.avatar = (CircularImageView) convertView
                    .findViewById(R.id.ns_manager_avatar);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.manager_name);
            holder.levelIcon = (ImageView) convertView
                    .findViewById(R.id.manager_level);
            holder.cancelButtonLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_cancel_btn);
            convertView.setTag(holder);

        } else {
            holder = (ManagerViewHolder) convertView.getTag();
        }
        // The listener is set again on each bind so it reports the manager now in this row. The
        // listener passed to the constructor must not be null when a row is tapped.
        holder.cancelButtonLayout.setVisibility(View.VISIBLE);
        holder.cancelButtonLayout
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onManagerSelected(manager.getUid(), manager.getNickname());
                    }
                });
        holder.nameText.setText(manager.getNickname());

        // The avatar's tag holds the URL it last loaded. A recycled row whose tag already equals
        // this manager's URL is not reloaded; a missing or different tag loads the image and
        // stores the new URL.
        if (holder.avatar.getTag() == null
                || !holder.avatar.getTag().equals(manager.getHeadimage120())) {
            imageLoader.displayImage(manager.getHeadimage120(), holder.avatar, displayOptions);
            holder.avatar.setTag(manager.getHeadimage120());
        }
        // The numeric wealth level is turned into a string with + "".
        CommonUtil2.setLevelIcon(manager.getWealthlevel() + "", holder.levelIcon);

        return convertView;
    }

    public class ManagerViewHolder {

        public CircularImageView avatar;
        public TextView nameText;
        public ImageView levelIcon;
        public LinearLayout cancelButtonLayout;

    }

}
