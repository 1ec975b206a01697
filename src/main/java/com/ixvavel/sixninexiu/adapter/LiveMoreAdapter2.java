/*
 * Fills a grid of more-function entries from two parallel lists, drawable ids and labels, matched
 * by position. The count comes from the icon list, so the label list needs at least as many
 * entries. One entry, the audio switch, can show a video icon and label instead, driven by a tag
 * kept on the item view. Every cell gets the same click listener.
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

/**
 * Desc:直播间更多功能GridView适配器
 */
public class LiveMoreAdapter2 extends BaseAdapter {

    private Context context;
    /**
     * Drawable resource ids; getView compares entries against R.drawable ids, so these must be
     * resource ids.
     */
    private List<Integer> icons;
    private List<String> labels;
    private ScaleLinearLayout.OnLayoutClickListener listener;

    private int mode;

    public LiveMoreAdapter2(Context context, List<Integer> icons, List<String> labels, int mode) {
        this.context = context;
        this.icons = icons;
        this.labels = labels;
        this.mode = mode;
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

        LiveMoreViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.live_more_grid_item, null);
            viewHolder = new LiveMoreViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.more_icon);
            viewHolder.label = (TextView) convertView.findViewById(R.id.more_text);
            viewHolder.item = (ScaleLinearLayout) convertView.findViewById(R.id.more_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LiveMoreViewHolder) convertView.getTag();
        }


        // The audio-switch entry keeps its current state in the R.id.tag_live_more tag on the item
        // view. A tag equal to the video drawable shows the video icon with the label "视频". No
        // tag, or any other tag, shows the list's icon and label. Because the tag lives on the view,
        // the shown state follows the recycled view rather than the position.
        if (icons.get(position) == R.drawable.live_more_switch_audio) {
            Object o = viewHolder.item.getTag(R.id.tag_live_more);
            if (o == null) {
                viewHolder.item.setTag(R.id.tag_live_more, R.drawable.live_more_switch_audio);
                viewHolder.icon.setImageResource(icons.get(position));
                viewHolder.label.setText(labels.get(position));
            } else {
                // Unboxes the tag as an Integer; every tag this adapter writes under this key is a
                // drawable id.
                if ((Integer) o != R.drawable.live_more_switch_video) {
                    viewHolder.item.setTag(R.id.tag_live_more, R.drawable.live_more_switch_audio);
                    viewHolder.icon.setImageResource(icons.get(position));
                    viewHolder.label.setText(labels.get(position));
                } else {
                    // Writes back the video value the tag already held, so the video state
                    // persists across rebinds; this adapter never moves the audio state to video
                    // by itself.
                    viewHolder.item.setTag(R.id.tag_live_more, R.drawable.live_more_switch_video);
                    viewHolder.icon.setImageResource(R.drawable.live_more_switch_video);
                    viewHolder.label.setText("视频");
                }
            }
        } else {
            // Other entries tag the view with their own icon id. If this view is later recycled
            // for the audio entry, that tag is not the video id, so the entry returns to its audio
            // icon and label.
            viewHolder.item.setTag(R.id.tag_live_more, icons.get(position));
            viewHolder.icon.setImageResource(icons.get(position));
            viewHolder.label.setText(labels.get(position));
        }

        // Set on every bind, so a listener passed to setListener later reaches a cell only when
        // that cell is rebound.
        viewHolder.item.setOnLayoutClickListener(listener);
        return convertView;
    }

    static class LiveMoreViewHolder {
        public ImageView icon;
        public TextView label;
        public ScaleLinearLayout item;
    }

    public void setListener(ScaleLinearLayout.OnLayoutClickListener listener) {
        this.listener = listener;
    }
}
