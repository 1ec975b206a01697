/*
 * Fills a grid of icon-and-label cells from two parallel lists; icons sets the cell count, so
 * labels needs at least as many entries. Each cell's ScaleLinearLayout is tagged with its icon
 * resource id and given the shared click listener. Since getItem returns null, that tag is the
 * cell identity available to a handler.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.view.ScaleLinearLayout;

import java.util.List;

public class LiveMoreAdapter extends BaseAdapter {
    private Context context;
    private List<Integer> icons;
    private List<String> labels;
    private ScaleLinearLayout.OnLayoutClickListener listener;

    public LiveMoreAdapter(Context context, List<Integer> icons, List<String> labels) {
        this.context = context;
        this.icons = icons;
        this.labels = labels;
    }

    @Override
    public int getCount() {
        return icons.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LiveMoreViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.live_room_more_griditem, null);
            holder = new LiveMoreViewHolder();
            holder.itemView = (ScaleLinearLayout) convertView.findViewById(R.id.more_item);
            holder.icon = (ImageView) convertView.findViewById(R.id.more_icon);
            holder.label = (TextView) convertView.findViewById(R.id.more_text);
            convertView.setTag(holder);
        } else {
            holder = (LiveMoreViewHolder) convertView.getTag();
        }
        // The tag is rewritten on every bind, so a recycled cell reports its current icon rather
        // than the one it was inflated with.
        holder.itemView.setTag(R.id.tag_live_more, icons.get(position));
        // The listener field is read at bind time, so cells bound before setOnItemClickListener
        // keep the earlier value until they are bound again.
        holder.itemView.setOnLayoutClickListener(listener);
        holder.icon.setImageResource(icons.get(position));
        holder.label.setText(labels.get(position));
        return convertView;
    }

    public void setOnItemClickListener(ScaleLinearLayout.OnLayoutClickListener listener) {
        this.listener = listener;
    }

    static class LiveMoreViewHolder {
        public ScaleLinearLayout itemView;
        public ImageView icon;
        public TextView label;
    }
}
