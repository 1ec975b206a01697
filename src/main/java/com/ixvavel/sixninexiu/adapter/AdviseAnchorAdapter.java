/*
 * Supplies one row view per AdviseAnchorInfo, each showing only that anchor's head image in an
 * icon view. Rows are inflated once and then recycled through a view holder stored as the view's
 * tag. Image loading is delegated to NineShowApplication.loadImage.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AdviseAnchorInfo;

import java.util.List;

public class AdviseAnchorAdapter extends BaseAdapter {
    private Context context;
    private List<AdviseAnchorInfo> anchors;
    private LayoutInflater inflater;
    public AdviseAnchorAdapter(Context context, List<AdviseAnchorInfo> anchors, LayoutInflater inflater) {
        this.context = context;
        this.anchors = anchors;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before data arrives; getItem
        // and getView still read the list directly.
        return anchors==null?0:anchors.size();
    }

    @Override
    public Object getItem(int position) {
        return anchors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdviseViewHolder holder;
        // The first use inflates the layout and caches the icon lookup in a holder tag; recycled
        // views reuse that holder instead of calling findViewById again.
        if (convertView == null) {
            holder = new AdviseViewHolder();
            convertView = inflater.inflate(R.layout.play_end_gv_item, null);
            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.iv_anchor_icon);
            convertView.setTag(holder);
        } else {
            holder = (AdviseViewHolder) convertView.getTag();
        }
        AdviseAnchorInfo info=anchors.get(position);
        NineShowApplication.loadImage(holder.iconView, info.getHeadimage());
        return convertView;
    }
    class AdviseViewHolder {
        ImageView iconView;
    }
}
