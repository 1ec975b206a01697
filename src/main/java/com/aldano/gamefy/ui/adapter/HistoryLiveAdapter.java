/*
 * Binds watched live-room history entries into rows showing a cover image, a live-or-resting
 * badge, title, nickname, category and time. bindLiveItem hides the row's root when an entry or
 * its info object is null. Otherwise it fills the row and attaches a click handler that opens
 * LiveActivity for the entry's room id. Every row uses the same layout, so there is a single
 * holder type.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.HistoryLive;
import com.aldano.gamefy.server.entry.Live;
import com.aldano.gamefy.ui.activity.LiveActivity;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.log.DLOG;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

public class HistoryLiveAdapter extends BaseRecyclerAdapter {
    private Context context;

    public HistoryLiveAdapter(Context context, List<HistoryLive.MapEntity> dataList) {
        super(dataList);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object object) {
        // The data item must be a HistoryLive.MapEntity and the holder a LiveViewHolder, or the
        // casts throw ClassCastException.
        bindLiveItem((LiveViewHolder) holder, position, (HistoryLive.MapEntity) object);
    }

    @Override
    public LiveViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new LiveViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.history_live_video, null));
    }

    public void bindLiveItem(LiveViewHolder holder, int position, final HistoryLive.MapEntity data) {
        // The root is made visible on every filled bind because a reused holder may have been
        // hidden by a null entry before.
        if (data != null&&data.getInfo()!=null) {
            holder.root.setVisibility(View.VISIBLE);
            // Appending "" turns a null cover value into the text "null" instead of passing null
            // to the loader.
            ImageLoader.getInstance().displayRounded(context, data.getInfo().getCoverImage() + "", R.drawable.ic_def_game, holder.coverImage, 5);
            // Only status 2 selects the live badge; every other value, including 0 or unknown
            // codes, shows the resting badge.
            if (data.getInfo().getLiveStatus() == 2) {
                holder.statusTab.setBackgroundResource(R.drawable.bg_his_livebroadcast);
                holder.statusText.setText("直播中");
            } else {
                holder.statusTab.setBackgroundResource(R.drawable.bg_his_rest);
                holder.statusText.setText("已休息");
            }

            // Each text field is cleared when empty so a reused holder does not keep the previous
            // entry's text.
            if (!TextUtils.isEmpty(data.getInfo().getTitle()))
                holder.titleView.setText(data.getInfo().getTitle() + "");
            else
                holder.titleView.setText("");
            if (!TextUtils.isEmpty(data.getInfo().getNickname()))
                holder.nicknameView.setText(data.getInfo().getNickname() + "");
            else
                holder.nicknameView.setText("");
            if (!TextUtils.isEmpty(data.getTypeName()))
                holder.typeView.setText("分类：" + data.getTypeName() );
            else
                holder.typeView.setText("");

            // Logs the start time at error level on each bind; the shown time comes from ctime
            // instead and is passed as is, without the seconds check used by the information
            // history adapter.
            DLOG.e(data.getInfo().getStartTime());
            holder.timeView.setText(TimeUtil.formatInformationPostTime(context,data.getCtime()) + "");

        // A new listener is attached on every bind and captures this entry, so a reused row opens
        // the room it currently shows; setRoomid is given a String, hence the concatenation with
        // "".
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Live live=new Live();
                live.setRoomid(data.getInfo().getRoomid()+"");
                LiveActivity.start(context,live);
            }
        });
        }else {
            // A null entry or one without info only hides the root and writes no text.
            holder.root.setVisibility(View.GONE);
        }

    }

    /**
     * Caches the row's views once; the ids must exist in the row layout or the fields are null.
     */
    class LiveViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        private final RelativeLayout root;
        private final ImageView coverImage;
        private final RelativeLayout statusTab;
        private final TextView statusText;
        private final TextView titleView;
        private final TextView nicknameView;
        private final TextView typeView;
        private final TextView timeView;

        public LiveViewHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView.findViewById(R.id.adapter_his_rel);
            coverImage = (ImageView) itemView.findViewById(R.id.adapter_his_image);
            statusTab = (RelativeLayout) itemView.findViewById(R.id.adapter_his_image_tab);
            statusText = (TextView) itemView.findViewById(R.id.adapter_his_image_tx);

            titleView = (TextView) itemView.findViewById(R.id.adapter_his_text);
            nicknameView = (TextView) itemView.findViewById(R.id.adapter_his_name);
            typeView = (TextView) itemView.findViewById(R.id.adapter_his_class);
            timeView = (TextView) itemView.findViewById(R.id.adapter_his_time);
        }
    }
}
