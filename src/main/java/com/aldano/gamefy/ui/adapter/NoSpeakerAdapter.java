/*
 * Fills a RecyclerView with one card per NoSpeakerEntry.MapEntity. Each card gets its own nested
 * list over that entity's getRoomInfo() entries. Tapping a nested row copies that row's list into
 * the shared `selectedItems`, installs a dismiss listener, highlights the row, shows the single
 * shared NoSpeakerPopup and stores the row position. The popup's delete action calls
 * API_UserCenter.deleteNoSpeaker with the uid and roomid at that position of `selectedItems`.
 * Responses and dismissals post event 65545. A row must be tapped before the delete action,
 * because that tap is what fills `selectedItems`.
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
import com.aldano.gamefy.server.api.API_UserCenter;
import com.aldano.gamefy.server.entry.NoSpeakerEntry;
import com.aldano.gamefy.ui.imageselector.ImageSelectorHelper;
import com.aldano.gamefy.ui.popup.NoSpeakerPopup;
import com.aldano.gamefy.ui.view.CircularImageView;
import com.aldano.gamefy.ui.view.ListViewNesting;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NoSpeakerAdapter extends BaseRecyclerAdapter {
    private Context context;
    /**
     * Compared with each card's roomid to decide which card is marked as the user's own room.
     */
    private String roomId;
    /**
     * Created lazily by the first nested getView and shared by every card's nested list.
     */
    private NoSpeakerPopup popupWindow;
    /**
     * The nested list of the card tapped last. It is null until the first tap.
     */
    private ArrayList<NoSpeakerEntry.MapEntity.RoomInfoEntity> selectedItems;
    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object object) {
        // The cast assumes every element of the constructor's list is a NoSpeakerEntry.MapEntity.
        bindItem((NoSpeakerViewHolder) holder, position, (NoSpeakerEntry.MapEntity) object);
    }

    public NoSpeakerAdapter(Context context, List<NoSpeakerEntry.MapEntity> list ,String roomId) {
        super(list);
        this.context=context;
        this.roomId=roomId;
    }

    @Override
    public NoSpeakerAdapter.NoSpeakerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NoSpeakerAdapter.NoSpeakerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_nospeaker, null));
    }

    public void bindItem(NoSpeakerAdapter.NoSpeakerViewHolder holder, int pisition, NoSpeakerEntry.MapEntity noSpeaker) {
        if (noSpeaker != null) {
            holder.nameText.setText(noSpeaker.getNickname()+"的直播间");
            holder.roomText.setText("房间号 "+noSpeaker.getRoomid());
            holder.speakerList.setDivider(null);
            holder.speakerList.setCacheColorHint(0);
            // Each bind creates a new nested adapter over this card's RoomInfo list. Nested lists
            // therefore never share entries across cards.
            holder.speakerList.setAdapter(new NoSpeakerAdapter.NoSpeakerListAdapter(noSpeaker.getRoomInfo()));
            // Both sides are compared as text. Only a matching card shows the "my room" label and
            // the user's own head picture.
            if (TextUtils.equals(noSpeaker.getRoomid()+"",roomId+"")){
                holder.myRoomText.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadImage(context, UserManager.ins().getHeadpic(), R.drawable.btn_head_portrait, holder.roomIcon);
            }else {
                holder.myRoomText.setVisibility(View.GONE);
                ImageLoader.getInstance().loadImage(context, "", R.drawable.btn_head_portrait, holder.roomIcon);
            }
            // getRoomInfo() must not be null here or at the adapter above. An empty list shows the
            // "nobody" caption, and a non-empty one shows 无更多记录 under the list.
            if (noSpeaker.getRoomInfo().size()==0){
                holder.decText.setText("直播间很和谐，没有人被禁言~");
            }else {
                holder.decText.setText("无更多记录");
            }
        }
    }

    class NoSpeakerViewHolder extends BaseRecyclerViewHolder {

        private final CircularImageView roomIcon;
        private final TextView myRoomText;
        private final TextView nameText;
        private final TextView roomText;
        private final ListViewNesting speakerList;
        private final TextView decText;


        public NoSpeakerViewHolder(View itemView) {
            super(itemView);
            myRoomText = (TextView) itemView.findViewById(R.id.room_my);
            roomIcon = (CircularImageView) itemView.findViewById(R.id.room_icon);
            decText = (TextView) itemView.findViewById(R.id.dec);
            nameText = (TextView) itemView.findViewById(R.id.nospeaker_name);
            roomText = (TextView) itemView.findViewById(R.id.nospeaker_room);
            speakerList = (ListViewNesting) itemView.findViewById(R.id.nospeaker_list);
        }
    }

    public interface NoSpeakerActionCallback {
        void onDeleteClicked();

        void onPopupDismissed();
    }

    /**
     * Backs a card's nested ListViewNesting. Rows index directly into `items`, and getItem returns
     * the position itself.
     */
    private class NoSpeakerListAdapter extends BaseAdapter {

        /**
         * Posts event 65545 on any response to a delete request and returns false.
         */
        JsonResponseCallback responseCallback = new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject jsonObject, int i, String s, int i1, boolean b) {
                EventManager.ins().sendEvent(65545,0,0,null);

                return false;
            }
        };

        private ArrayList<NoSpeakerEntry.MapEntity.RoomInfoEntity> items;

        public NoSpeakerListAdapter(ArrayList<NoSpeakerEntry.MapEntity.RoomInfoEntity> items) {
            this.items = items;

        }
        @Override
        public int getCount() {
            return items.size();
        }
        @Override
        public Object getItem(int i) {
            return i;
        }
        @Override
        public long getItemId(int i) {
            return i;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            final NoSpeakerItemViewHolder viewHolder;
            // Inflates and caches the row views only when no view is being recycled. A recycled
            // view's holder comes from its tag.
            if (convertView==null){
                viewHolder=new NoSpeakerItemViewHolder();
                convertView=View.inflate(context,R.layout.adapter_nospeaker_item, null);
                viewHolder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.item_oper_rel);
                viewHolder.backgroundLayout = (LinearLayout) convertView.findViewById(R.id.item_bg);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.item_name);
                viewHolder.idText = (TextView) convertView.findViewById(R.id.item_id);
                viewHolder.timeText = (TextView) convertView.findViewById(R.id.item_time);
                viewHolder.operText = (TextView) convertView.findViewById(R.id.item_oper);
                convertView.setTag(viewHolder);
            }else {
                viewHolder=(NoSpeakerItemViewHolder) convertView.getTag();
            }
            viewHolder.nameText.setText(items.get(position).getNickname());
            viewHolder.idText.setText(items.get(position).getUid()+"");
            // Logs the entry's ctime next to the current time in milliseconds on every row bind.
            DLOG.e("--------------------");
            DLOG.e(items.get(position).getCtime()+"");
            DLOG.e(System.currentTimeMillis()+""
            );
            // Shows ctime as formatted by ImageSelectorHelper.TimeFormatter.formatTime.
            viewHolder.timeText.setText(""+ ImageSelectorHelper.TimeFormatter.formatTime(items.get(position).getCtime()));
            if (popupWindow==null){
                final NoSpeakerItemViewHolder holder=viewHolder;
                popupWindow= new NoSpeakerPopup(context, new NoSpeakerAdapter.NoSpeakerActionCallback() {
                    @Override
                    public void onDeleteClicked() {
                        // The first argument is an empty string. The uid and roomid come from the
                        // entry at the popup's stored index within `selectedItems`.
                        API_UserCenter.ins().deleteNoSpeaker(""
                                , selectedItems.get(popupWindow.getSelectedIndex()).getUid()+""
                                ,selectedItems.get(popupWindow.getSelectedIndex()).getRoomid()+"", responseCallback);
                        popupWindow.dismiss();
                    }

                    @Override
                    public void onPopupDismissed() {
                        // Dismissal posts the same event as a delete response, then resets a row
                        // background to #F5F5F5.
                        EventManager.ins().sendEvent(65545,0,0,null);
                        holder.rootLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
                        popupWindow.dismiss();
                    }
                });
            }
            final NoSpeakerItemViewHolder holder=viewHolder;
            viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Points the popup's delete action at this card's list. For example, tapping
                    // row 2 of card B makes the delete use B's list at index 2.
                    selectedItems = items;
                    // The popup holds one dismiss listener. Each click replaces it with one that
                    // resets the background of the row just tapped.
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            holder.rootLayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
                        }
                    });
                    // Highlights the row before showing the popup. The position is stored after
                    // the popup is shown and is read only when the user picks an action.
                    holder.rootLayout.setBackgroundColor(Color.parseColor("#CCCCCC"));
                    popupWindow.showAtLocation(holder.rootLayout, Gravity.BOTTOM|Gravity.RIGHT,0,0);
                    popupWindow.setSelectedIndex(position);
                }
            });
            return convertView;

        }
        private class NoSpeakerItemViewHolder {
            RelativeLayout rootLayout;
            LinearLayout backgroundLayout;

            TextView nameText;

            TextView idText;

            TextView timeText;

            TextView operText;
        }
    }
}
