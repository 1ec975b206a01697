/*
 * Lists rooms and turns each room's status string into row text, button visibility and click
 * behavior. Each list element is cast to MyManagerRoomInfo.DataBean.RoomListBean. Rows are
 * inflated once and their views cached in a ViewHolder through the tag. Every bind rewrites the
 * text, reloads the avatar only when its URL changes, and replaces both click listeners so they
 * act on the room now shown. Status "1" shows a start time and an enter button, status "2" marks
 * the room closed and blocks entry, and any other status shows the raw time string.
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
import com.ixvavel.sixninexiu.bean.MyManagerRoomInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

public class ManagerRoomAdapter extends BaseAdapter {
    private Context context;

    public DisplayImageOptions displayOptions;
    /**
     * Typed as List<?>, but getView casts each element to RoomListBean, so any other element type
     * throws ClassCastException.
     */
    private List<?> items;
    public ImageLoader imageLoader = null;

    public ManagerRoomAdapter(Context context, List<?> items){
        this.context = context;
        this.items = items;
        // The options show the default anchor drawable while loading, on failure and for an empty
        // URI.
        imageLoader = NineShowApplication.getImageLoader();
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.anthor_moren)
                .showImageOnFail(R.drawable.anthor_moren)
                .showImageOnLoading(R.drawable.anthor_moren)
                .showImageForEmptyUri(R.drawable.anthor_moren)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    @Override
    public int getCount() {
        // This is the size of the list reference stored by the constructor, so it follows later
        // changes to that same list.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; getView reads row data straight from items.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The final local is captured by both click listeners below.
        final MyManagerRoomInfo.DataBean.RoomListBean room = (MyManagerRoomInfo.DataBean.RoomListBean) items.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context,R.layout.ns_manager_room_item,null);
            holder.cancelAttentionText = (TextView) convertView.findViewById(R.id.cacel_attention);
            holder.contextLayout = (LinearLayout) convertView.findViewById(R.id.context_layout);
            holder.levelIcon = (ImageView) convertView.findViewById(R.id.anthor_level);
            holder.anchorNameText = (TextView) convertView.findViewById(R.id.anchor_name);
            holder.onlineLayout = (LinearLayout) convertView.findViewById(R.id.ll_online);
            holder.startTimeText = (TextView) convertView.findViewById(R.id.start_time);
            holder.accountNumText = (TextView) convertView.findViewById(R.id.account_num);
            holder.subscribeLayout = (LinearLayout) convertView.findViewById(R.id.subscribe_btn);
            holder.avatar = (CircularImageView) convertView.findViewById(R.id.ns_managr_room_avatar);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // getStatus must be non-null, since equals is called on it. "1" and "2" are matched as
        // text, and any other value, including "0", takes the last branch.
        if (room.getStatus().equals("1")){
            holder.onlineLayout.setVisibility(View.VISIBLE);
            // Status 1 prefixes the time string with a start-time label and keeps the enter button
            // visible.
            holder.startTimeText.setText("开播时间："+room.getTimestr());
            holder.accountNumText.setText(room.getFollownum()+"");
            holder.subscribeLayout.setVisibility(View.VISIBLE);
        }else if (room.getStatus().equals("2")){
            holder.onlineLayout.setVisibility(View.VISIBLE);
            // Status 2 replaces the time with a closed-room message and hides the enter button.
            holder.startTimeText.setText("房间已关闭");
            holder.accountNumText.setText(room.getFollownum()+"");
            holder.subscribeLayout.setVisibility(View.GONE);
        }else {
            // Each branch sets the visibility of onlineLayout and subscribeLayout itself, so a
            // recycled row never keeps the previous room's state.
            holder.onlineLayout.setVisibility(View.VISIBLE);
            holder.startTimeText.setText(room.getTimestr()+"");
            holder.accountNumText.setText(room.getFollownum()+"");
            holder.subscribeLayout.setVisibility(View.GONE);
        }
        // The avatar URL is kept as the view's tag, so a matching tag skips the reload when the
        // same room is bound again.
        if(holder.avatar.getTag() == null||!holder.avatar.getTag().equals(room.getHeadimage())){
            // Loads through the application's static imageLoader field, using this adapter's
            // displayOptions.
            NineShowApplication.imageLoader.displayImage(room.getHeadimage(), holder.avatar,
                    displayOptions, null);
            holder.avatar.setTag(room.getHeadimage());
        }
        holder.anchorNameText.setText(room.getNickname());
        // The level number is turned into a string for CommonUtil2.setAnchorLevel, which sets
        // levelIcon.
        CommonUtil2.setAnchorLevel(room.getLevel()+"",holder.levelIcon);
        // Replaced on every bind so it captures the current room. The button is hidden for status
        // 2, and the check inside also keeps it from entering that room.
        holder.subscribeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!room.getStatus().equals("2")){
                    // The live flag is 0 only for status "0" and 1 for every other status that
                    // reaches here.
                    CommonUtil2.enterRoom(context, room.getRoomtype(),room.getRid()+"",
                            room.getStatus().equals("0")?0:1,room.getNickname());
                }
            }
        });
        holder.contextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the body of a closed room shows a toast instead of entering; otherwise
                // it enters the room the same way as the button.
                if(room.getStatus().equals("2")){
                    ToastUtil.showToast(context,"该房间已关闭!");
                }else {
                    CommonUtil2.enterRoom(context, room.getRoomtype(),room.getRid()+"",
                            room.getStatus().equals("0")?0:1,room.getNickname());
                }
            }
        });
        return convertView;
    }
    /**
     * View cache stored as each row's tag.
     */
    public class ViewHolder{
        TextView cancelAttentionText;
        LinearLayout contextLayout;
        ImageView levelIcon;
        TextView anchorNameText;
        LinearLayout onlineLayout;
        TextView startTimeText;
        TextView accountNumText;
        LinearLayout subscribeLayout;
        CircularImageView avatar;
    }
}
