/*
 * Fills a RecyclerView with one card per WhoManagerMeRoom.MapEntity, showing a nickname with the
 * live-room suffix and the room number. Each card embeds a nested list built from the same shared
 * `managers` list. Tapping a nested row highlights it and shows one shared NoSpeakerPopup at the
 * bottom right, then stores the row's position in the popup. When the popup's cancel action runs,
 * it calls API_Live.cancelManager for the entry at that stored index. Every response, and every
 * popup dismissal, posts event 65544. The popup, the highlighted row and the nested adapter are
 * fields shared by all cards, so the most recent tap and bind decide what the popup acts on.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Live;
import com.aldano.gamefy.server.entry.WhoManagerMeRoom;
import com.aldano.gamefy.ui.popup.NoSpeakerPopup;
import com.aldano.gamefy.ui.view.CircularImageView;
import com.aldano.gamefy.ui.view.ListViewNesting;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

public class NoManagerAdapter extends BaseRecyclerAdapter {
    /**
     * The same list handed to the base adapter. bindItem reads its size and passes the whole list
     * to each nested adapter.
     */
    ArrayList<WhoManagerMeRoom.MapEntity> managers;
    private Context context;
    /**
     * Sent as the request tag with every cancelManager call.
     */
    String requestTag="MyNoManagerAdapter";
    /**
     * Created by the first nested getView that runs, then reused by every card and row.
     */
    private NoSpeakerPopup popupWindow;
    /**
     * Row layout tapped most recently. A tap darkens it, and closing the popup resets it to
     * #F5F5F5.
     */
    private RelativeLayout selectedLayout;
    /**
     * Replaced on each bind that sees more than one entry. Only the latest instance is kept here.
     */
    private ManagerListAdapter listAdapter;
    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object object) {
        // The cast assumes every element of the list given to the constructor is a
        // WhoManagerMeRoom.MapEntity.
        bindItem((NoManagerViewHolder) holder, position, (WhoManagerMeRoom.MapEntity) object);
    }

    public NoManagerAdapter(Context context,  ArrayList<WhoManagerMeRoom.MapEntity> list) {
        super(list);
        this.managers=list;
        this.context=context;
    }

    @Override
    public NoManagerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NoManagerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_nomanager, null));
    }

    public void bindItem(NoManagerViewHolder holder, int pisition, WhoManagerMeRoom.MapEntity noSpeaker) {
        if (noSpeaker != null) {
            holder.nameText.setText(noSpeaker.getNickname()+"的直播间");
            holder.roomText.setText("房间号 "+noSpeaker.getRoomid());
            holder.speakerList.setDivider(null);
            holder.speakerList.setCacheColorHint(0);
            // The uid is turned into text so it can be compared with the current user's uid
            // string. A match shows the container and the "my room" label, and loads the user's
            // own head picture.
            if (TextUtils.equals(noSpeaker.getUid()+"",UserManager.ins().getUid())){
                holder.containerLayout.setVisibility(View.VISIBLE);
                holder.myRoomText.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadImage(context, UserManager.ins().getHeadpic(), R.drawable.btn_head_portrait, holder.roomIcon);

            }else {
                // Rows for other users hide both views and load with an empty URL and the
                // btn_head_portrait drawable.
                holder.containerLayout.setVisibility(View.GONE);
                holder.myRoomText.setVisibility(View.GONE);
                ImageLoader.getInstance().loadImage(context, "", R.drawable.btn_head_portrait, holder.roomIcon);
            }

            // A new nested adapter is set only when there are two or more entries. With one or
            // none, no adapter is set on the nested list here.
            if (managers.size()>1){
                listAdapter=new ManagerListAdapter(managers);
                holder.speakerList.setAdapter(listAdapter);
            }
            // The caption depends on the size of the whole list, not on this card. For example,
            // size 1 shows 暂无房管 and size 3 clears the caption.
            if (managers.size()==1){
                holder.decText.setText("暂无房管");
            }else {
                holder.decText.setText("");
            }

        }
    }

    /**
     * Looks up the card's child views once when the holder is made. containerLayout (R.id.ll) is
     * shown only for the current user's own entry.
     */
    class NoManagerViewHolder extends BaseRecyclerViewHolder {

        private final CircularImageView roomIcon;
        private final TextView myRoomText;
        private final TextView nameText;
        private final TextView roomText;
        private final ListViewNesting speakerList;
        private final TextView decText;
        private final LinearLayout containerLayout;


        public NoManagerViewHolder(View itemView) {
            super(itemView);
            containerLayout = (LinearLayout) itemView.findViewById(R.id.ll);
            decText = (TextView) itemView.findViewById(R.id.dec);
            roomIcon = (CircularImageView) itemView.findViewById(R.id.room_icon);
            myRoomText = (TextView) itemView.findViewById(R.id.room_my);
            nameText = (TextView) itemView.findViewById(R.id.nospeaker_name);
            roomText = (TextView) itemView.findViewById(R.id.nospeaker_room);
            speakerList = (ListViewNesting) itemView.findViewById(R.id.nospeaker_list);
        }
    }

    /**
     * Implemented inline by the nested adapter and passed to NoSpeakerPopup. The popup calls back
     * for the cancel action and for its own dismissal.
     */
    public interface ManagerActionCallback {
        void onCancelManager();

        void onPopupDismissed();
    }

    /**
     * Backs the nested ListViewNesting. Every instance is built over the shared `managers` list,
     * so the popup callback's `items` is that list no matter which instance created the popup.
     */
    private class ManagerListAdapter extends BaseAdapter {

        /**
         * One callback per nested adapter. On any response it posts event 65544 and returns false.
         */
        JsonResponseCallback responseCallback = new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject jsonObject, int i, String s, int i1, boolean b) {
                EventManager.ins().sendEvent(65544,0,0,null);

                return false;
            }
        };

        private ArrayList<WhoManagerMeRoom.MapEntity> items;

        public ManagerListAdapter(ArrayList<WhoManagerMeRoom.MapEntity> items) {
            this.items = items;

        }
        @Override
        public int getCount() {
            return items.size();
        }
        @Override
        public Object getItem(int i) {
            // Returns the boxed position, not the entity. Code that needs the entry reads `items`
            // by index.
            return i;
        }
        @Override
        public long getItemId(int i) {
            return i;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            final ManagerItemViewHolder viewHolder;
            // Inflates a row only when there is no view to recycle. The holder is kept in the
            // view's tag and read back on reuse.
            if (convertView==null){
                viewHolder=new ManagerItemViewHolder();
                convertView=View.inflate(context, R.layout.adapter_nomanager_item, null);
                viewHolder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.item_oper_rel);
                viewHolder.containerLayout = (LinearLayout) convertView.findViewById(R.id.ll);
                viewHolder.backgroundLayout = (LinearLayout) convertView.findViewById(R.id.item_bg);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.item_name);
                viewHolder.idText = (TextView) convertView.findViewById(R.id.item_id);
                viewHolder.timeText = (TextView) convertView.findViewById(R.id.item_time);
                viewHolder.operText = (TextView) convertView.findViewById(R.id.item_oper);
                convertView.setTag(viewHolder);
            }else {
                viewHolder=(ManagerItemViewHolder) convertView.getTag();
            }
            // The current user's own entry hides its R.id.ll container. All other entries show it.
            if (TextUtils.equals(items.get(position).getUid()+"", UserManager.ins().getUid())){
                viewHolder.containerLayout.setVisibility(View.GONE);
            }else {
                viewHolder.containerLayout.setVisibility(View.VISIBLE);
            }
            viewHolder.nameText.setText(items.get(position).getNickname());
            viewHolder.idText.setText(items.get(position).getUid()+"");
            // Formats the entry's ctime with TimeUtil.formatMatchCUTime.
            viewHolder.timeText.setText(""+ TimeUtil.formatMatchCUTime(items.get(position).getCtime()));
            // Built only once, so the callback keeps the `items` of whichever nested adapter
            // reached this line first.
            if (popupWindow==null){
                popupWindow= new NoSpeakerPopup(context, new ManagerActionCallback() {
                    @Override
                    public void onCancelManager() {
                        // The stored index must be below the list size. For example, with 3
                        // entries and index 3 the request is skipped, but the popup is still
                        // dismissed.
                        if (items.size()>popupWindow.getSelectedIndex()){
                            // Sends the selected entry's roomid, the current user's uid and the
                            // selected entry's uid, in that order.
                            API_Live.ins().cancelManager(requestTag, items.get(popupWindow.getSelectedIndex()).getRoomid()+"",
                                    UserManager.ins().getUid(),items.get(popupWindow.getSelectedIndex()).getUid(), responseCallback);
                            DLOG.e(items.get(popupWindow.getSelectedIndex()).toString());
                        }
                        popupWindow.dismiss();
                    }

                    @Override
                    public void onPopupDismissed() {
                        // Closing the popup posts the same refresh event as a cancel response,
                        // then resets the highlighted row.
                        EventManager.ins().sendEvent(65544,0,0,null);
                        if (selectedLayout!=null){
                            selectedLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
                        }
                        popupWindow.dismiss();
                    }
                });
            }
            final ManagerItemViewHolder holder=viewHolder;
            viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Steps run in order: darken the row, record it for the reset, show the popup,
                    // then store the position. The cancel callback only reads the position after
                    // the user acts.
                    holder.rootLayout.setBackgroundColor(Color.parseColor("#CCCCCC"));
                    selectedLayout=holder.rootLayout;
                    popupWindow.showAtLocation(holder.rootLayout, Gravity.BOTTOM|Gravity.RIGHT,0,0);
                    popupWindow.setSelectedIndex(position);
                }
            });
            // The popup holds one dismiss listener. Each `getView` replaces it with one that
            // resets the background of the row last tapped.
            if (popupWindow!=null){
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (selectedLayout!=null){
                            selectedLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
                        }
                    }
                });
            }

            return convertView;

        }
        private class ManagerItemViewHolder {
            RelativeLayout rootLayout;
            LinearLayout containerLayout;
            LinearLayout backgroundLayout;

            TextView nameText;

            TextView idText;

            TextView timeText;

            TextView operText;
        }
    }
}
