/*
 * Fills a ranked list of AnchorVideoHot entries; each row shows a rank badge, avatar, nickname,
 * score and a wealth-level icon. The rank comes only from the list position, so the list must
 * already be in rank order. The first three positions get their own badge drawables, and later
 * positions get a number on a shared background. Views recycle through a holder stored as the tag.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorVideoHot;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

public class AnchorHotAdapter extends BaseAdapter {
    private Context context;
    private List<AnchorVideoHot> anchors;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    private class HotViewHolder {
        public CircularImageView avatarView;
        public TextView rankView;
        public TextView nameView;
        public TextView scoreView;
        public ImageView levelView;
    }

    public AnchorHotAdapter(Context context, List<AnchorVideoHot> anchors) {
        this.context = context;
        this.anchors = anchors;
        imageLoader = NineShowApplication.getImageLoader();
        // Avatar options are RGB_565, a 200 ms fade-in and one placeholder for loading, failure
        // and an empty URI. The view is reset before loading, so recycled rows drop the old image.
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(200))
                .showImageOnFail(R.drawable.anthor_moren).showImageOnLoading(R.drawable.anthor_moren)
                .showImageForEmptyUri(R.drawable.anthor_moren).resetViewBeforeLoading(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    @Override
    public int getCount() {
        // There is no null guard, so the list must be non-null.
        return anchors.size();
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
        HotViewHolder holder;
        if (convertView == null) {
            holder = new HotViewHolder();
            convertView = View.inflate(context, R.layout.ns_anchorvideohot_item, null);
            // This text view doubles as the badge: its background holds the top-three drawable,
            // and its text holds the number for later rows.
            holder.rankView = (TextView) convertView.findViewById(R.id.tv_index);
            holder.avatarView = (CircularImageView) convertView
                    .findViewById(R.id.hot_userIcon);
            holder.nameView = (TextView) convertView.findViewById(R.id.hot_userName);
            holder.levelView = (ImageView) convertView
                    .findViewById(R.id.hot_userLevel);
            holder.scoreView = (TextView) convertView.findViewById(R.id.hot_value);
            convertView.setTag(holder);
        } else {
            holder = (HotViewHolder) convertView.getTag();
        }
        // The text is cleared first because a recycled row from position 3 or later would
        // otherwise keep its number on top of a top-three badge.
        holder.rankView.setText("");
        switch (position) {
            case 0:
                holder.rankView.setBackgroundResource(R.drawable.rank_one);
                break;
            case 1:
                holder.rankView.setBackgroundResource(R.drawable.rank_two);
                break;
            case 2:
                holder.rankView.setBackgroundResource(R.drawable.rank_three);
                break;
            // Rows past the top three show their 1-based rank, so the row at position 3 shows
            // "4" on the shared background.
            default:
                holder.rankView.setText((position + 1) + "");
                holder.rankView
                        .setBackgroundResource(R.drawable.rank_four_to_six_background);
                break;
        }
        // The rank badge is set before this check, so it appears even for a null entry; the
        // remaining views are bound only for non-null entries.
        AnchorVideoHot hot = anchors.get(position);
        if (hot != null) {
            imageLoader.displayImage(hot.getHeadimage(), holder.avatarView,
                    displayOptions);
            holder.nameView.setText(hot.getNickname());
            // Concatenating with "" turns the score into its plain text form before display.
            holder.scoreView.setText(hot.getScore() + "");
            // CommonUtil2.getWealthLevelIcon maps the wealth level to a drawable resource id for
            // the level view.
            holder.levelView.setImageResource(CommonUtil2.getWealthLevelIcon(hot
                    .getWealthlevel()));
        }
        return convertView;
    }

}
