/*
 * Renders a video timeline list: each row shows a VideoTimeLine entry's time and title, in the
 * selected color when isNow is true and in white otherwise. Rows are inflated once and reused
 * through a ViewHolder stored as the view's tag.
 */
package com.aldano.game.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.server.entry.VideoTimeLine;
import com.aldano.library.base.LSAdapter;

/**
 * 视频时间轴
 */

public class VideoTimeLineAdapter extends LSAdapter<VideoTimeLine> {
    /**
     * Used only to resolve color resources while binding rows.
     */
    private Context context;

    public VideoTimeLineAdapter(Context ctx) {
        context = ctx;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflation and view lookups run only for a fresh row; a recycled row recovers its holder
        // from the tag set here.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_video_timeline, null);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        VideoTimeLine timeLine = (VideoTimeLine) getItem(position);
        // Both colors are reset on every bind, so a recycled row never keeps the highlight of the
        // entry it showed before.
        if (timeLine.isNow()) {
            holder.timeView.setTextColor(context.getResources().getColor(R.color.video_hall_timeline_selected));
            holder.titleView.setTextColor(context.getResources().getColor(R.color.video_hall_timeline_selected));
        } else {
            holder.timeView.setTextColor(context.getResources().getColor(R.color.white));
            holder.titleView.setTextColor(context.getResources().getColor(R.color.white));
        }
        holder.timeView.setText(timeLine.getTime());
        holder.titleView.setText(timeLine.getTitle());

        return convertView;
    }

    static class ViewHolder {
        TextView timeView;
        TextView titleView;
    }
}
