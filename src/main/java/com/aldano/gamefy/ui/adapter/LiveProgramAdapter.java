/*
 * Shows program cards of a fixed 162x80dp size, each with a cover image, a time label and a title.
 * bindProgram compares the current time in seconds, offset by GamefyApp.lastActiveTime, with each
 * program's start and end. It treats each program as on air, ended or upcoming and styles the time
 * label and cover mask to match. playingIndex persists across binds, so the special label on the
 * row after an on-air program depends on that on-air row having been bound earlier.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Program;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class LiveProgramAdapter extends BaseRecyclerAdapter<Program,LiveProgramAdapter.LiveProgramViewHolder> {
    private Context context;
    private int itemWidth = 0, itemHeight = 0;
    // position right after the program currently on air
    private int playingIndex = -1;
    public LiveProgramAdapter(Context cont, List<Program> data) {
        super(data);
        context = cont;
        // Card size is fixed in dp and converted to pixels once here, and every bind applies it as
        // the row's params.
        itemWidth = PhoneUtil.dip2px(context,162);
        itemHeight = PhoneUtil.dip2px(context,80);
    }

    @Override
    public void onBindViewHolder(LiveProgramViewHolder hodler, int i, Program program) {
        bindProgram(hodler, i, program);
    }

    @Override
    public LiveProgramViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_live_program, null);
        return new LiveProgramViewHolder(convertView);
    }

    public void bindProgram(LiveProgramViewHolder holder, int position, Program program) {
        if(program != null){
            RecyclerView.LayoutParams layout = new RecyclerView.LayoutParams(itemWidth, itemHeight);
            holder.itemView.setLayoutParams(layout);
            holder.timeView.setText(program.getTime());
            holder.titleView.setText(program.getTitle());
            ImageLoader.getInstance().loadRoundedImage(context, program.getBackimg(), R.drawable.ic_def_cover, holder.cover);
            // The offset is added in milliseconds before dividing by 1000, because getStart and
            // getEnd are compared in seconds.
            long timeNow = (System.currentTimeMillis()+ GamefyApp.lastActiveTime)/1000;
            // A program is on air when start <= now < end. For example, with start 1000 and end
            // 2000, now 1999 is on air, and now 2000 falls into the ended branch.
            if(timeNow >=program.getStart() && timeNow<program.getEnd()){
                holder.timeView.setBackgroundColor(ContextCompat.getColor(context,R.color.tv_program_start_color));
                holder.maskView.setBackgroundResource(R.drawable.bg_round_mask_black_10);
                // Marks the next position so that row, if it is upcoming, gets the upcoming label
                // instead of its time.
                playingIndex = position+1;
            } else {
                if(timeNow>=program.getEnd()){
                    holder.timeView.setBackgroundColor(ContextCompat.getColor(context,R.color.tv_program_end_color));
                    // Ended programs replace the time text with a fixed string on an end-colored
                    // background.
                    holder.timeView.setText(context.getString(R.string.live_program_end));
                } else if(timeNow<program.getEnd()){
                    holder.timeView.setBackgroundColor(ContextCompat.getColor(context,R.color.tv_program_future_color));
                    // Only the row whose position equals playingIndex gets this label. Other
                    // upcoming rows keep the program's time text.
                    if(playingIndex==position){
                        holder.timeView.setText(context.getString(R.string.live_program_feature));
                    }
                }
                // Both ended and upcoming cards get the darker 40 mask, while on-air cards get the
                // lighter 10 mask.
                holder.maskView.setBackgroundResource(R.drawable.bg_round_mask_black_40);
            }
        }
    }

    static class LiveProgramViewHolder extends BaseRecyclerViewHolder{
        RoundedImageView cover;
        View maskView;
        TextView timeView,titleView;
        public LiveProgramViewHolder(View itemView) {
            super(itemView);
            cover = (RoundedImageView)itemView.findViewById(R.id.iv_cover);
            maskView = itemView.findViewById(R.id.mask_view);
            timeView = (TextView)itemView.findViewById(R.id.tv_time);
            titleView = (TextView)itemView.findViewById(R.id.tv_title);
        }
    }
}
