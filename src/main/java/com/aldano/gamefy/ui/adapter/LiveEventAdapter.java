/*
 * Renders live events as list rows, each with a cover, the event name, a state badge and an
 * end-time label. The constructor computes the cover size once from the screen width.
 * onBindViewHolder hands each row to bindEvent. bindEvent compares the current time in seconds
 * with the event's end time to choose the badge text and color.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.LiveEvent;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

public class LiveEventAdapter extends BaseRecyclerAdapter<LiveEvent.DataEntity,LiveEventAdapter.LiveEventViewHolder> {
    private Context context;
    private int itemWidth,itemHeight;
    public LiveEventAdapter(Context cont, List<LiveEvent.DataEntity> data) {
        super(data);
        context = cont;
        // The cover is the screen width less 20dp in pixels, and its height keeps a 355:138 ratio.
        // For example, on a 1080px screen where 20dp is 60px, the width is 1020 and the height is
        // 1020*138/355 = 396, because integer division truncates.
        itemWidth = GamefyApp.getScreenWidth()- PhoneUtil.dipToPixel(20,cont);
        itemHeight = (itemWidth * 138)/355;
    }


    @Override
    public void onBindViewHolder(LiveEventViewHolder hodler, int i, LiveEvent.DataEntity dataEntity) {
        bindEvent(hodler, i, dataEntity);
    }
    @Override
    public LiveEventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root's layout params from the XML, which is why
        // bindEvent sets RecyclerView params on every bind.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_live_event, null);
        return new LiveEventViewHolder(convertView);
    }

    public void bindEvent(LiveEventViewHolder holder, int position, LiveEvent.DataEntity event) {
        // A null entry is skipped, so the row keeps the content of its previous binding.
        if(event != null){
            RecyclerView.LayoutParams layout = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            holder.itemView.setLayoutParams(layout);

            // The cover's existing params are changed in place, and the cast requires the cover's
            // parent in cell_live_event to be a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.cover.getLayoutParams();
            params.width = itemWidth;
            params.height = itemHeight;

            ImageLoader.getInstance().loadImage(context, event.getPic(), R.drawable.ic_def_cover, holder.cover);
            holder.titleView.setText(event.getName());

            // End times are compared in seconds, so the millisecond clock is divided by 1000. An
            // event whose end time equals the current second still gets the live badge.
            long currTime = System.currentTimeMillis()/1000;
            if(currTime<=event.getEnd_time()){
                holder.stateView.setText("HOT");
                holder.stateView.setBackgroundColor(Color.parseColor("#FF5151"));
            } else {
                holder.stateView.setText("已结束");
                holder.stateView.setBackgroundColor(Color.parseColor("#666666"));
            }
            // This label is the formatted end time plus a fixed suffix, and it is shown for both
            // live and ended events.
            String timeStr = TimeUtil.formatMatchCUTime(event.getEnd_time())+"结束";
            holder.timeView.setText(timeStr);
        }
    }

    /**
     * Looks up the four row views once per inflated cell so that binds reuse them.
     */
    static class LiveEventViewHolder extends BaseRecyclerViewHolder{
        ImageView cover;
        TextView stateView,titleView,timeView;
        public LiveEventViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView)itemView.findViewById(R.id.iv_cover);
            stateView = (TextView)itemView.findViewById(R.id.tv_state);
            titleView = (TextView)itemView.findViewById(R.id.tv_event_title);
            timeView = (TextView)itemView.findViewById(R.id.tv_time);
        }
    }
}
