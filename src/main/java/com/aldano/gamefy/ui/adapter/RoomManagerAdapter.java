/*
 * Fills a RecyclerView with one card per MyRoomManager.MapEntity, showing the room title with the
 * live-room suffix and the room number. When the entry's uid matches the current user, the card
 * shows the "my room" label and the user's head picture.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.entry.MyRoomManager;
import com.aldano.gamefy.ui.view.CircularImageView;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

public class RoomManagerAdapter extends BaseRecyclerAdapter {
    private Context context;

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object object) {
        // The cast assumes every element of the constructor's list is a MyRoomManager.MapEntity.
        bindRoom((RoomManagerViewHolder) holder,position,(MyRoomManager.MapEntity)object);
    }

    public RoomManagerAdapter(Context context, List<MyRoomManager.MapEntity> objects) {
        super(objects);
        this.context=context;
    }

    @Override
    public RoomManagerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new RoomManagerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_roommanager, null));
    }

    public void bindRoom(RoomManagerViewHolder holder, int pisition, MyRoomManager.MapEntity room) {
        if (room != null) {
            // Writes the screen width into the card layout's existing params on every bind.
            holder.roomLayout.getLayoutParams().width = GamefyApp.getScreenWidth();

            ImageLoader.getInstance().loadImage(context, room.getCover_image(), R.drawable.btn_head_portrait, holder.roomIcon);
            // Both branches load into the same roomIcon after the cover image call. The current
            // user's room gets their head picture; other rooms get an empty URL with the
            // btn_head_portrait drawable.
            if (TextUtils.equals(room.getUid()+"",UserManager.ins().getUid())){
                ImageLoader.getInstance().loadImage(context, UserManager.ins().getHeadpic(), R.drawable.btn_head_portrait, holder.roomIcon);
                holder.myRoomText.setVisibility(View.VISIBLE);
            }else {
                holder.myRoomText.setVisibility(View.GONE);
                ImageLoader.getInstance().loadImage(context, "", R.drawable.btn_head_portrait, holder.roomIcon);
            }

            // The name comes from getTitle(), not a nickname, followed by the live-room suffix.
            holder.nameText.setText(room.getTitle()+"的直播间");
            holder.numText.setText("房间号 "+room.getRoomid());
        }
    }
     class RoomManagerViewHolder extends BaseRecyclerViewHolder {


        private final CircularImageView roomIcon;
        private final RelativeLayout roomLayout;
        private final TextView myRoomText;
        private final TextView nameText;
        private final TextView numText;
        private final TextView enterText;


        /**
         * Looks up all child views once per holder, including R.id.room_enter, which bindRoom does
         * not change.
         */
        public RoomManagerViewHolder(View itemView) {
            super(itemView);
            myRoomText = (TextView) itemView.findViewById(R.id.room_my);
            roomLayout = (RelativeLayout) itemView.findViewById(R.id.room_rel);
            roomIcon = (CircularImageView) itemView.findViewById(R.id.room_icon);
            nameText = (TextView) itemView.findViewById(R.id.room_name);
            numText = (TextView) itemView.findViewById(R.id.room_num);
            enterText = (TextView) itemView.findViewById(R.id.room_enter);
        }
    }
}
