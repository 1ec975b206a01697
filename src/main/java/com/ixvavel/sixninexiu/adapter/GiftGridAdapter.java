/*
 * Fills one page of a gift grid with at most 8 GiftInfo entries, using the page index in column to
 * pick the slice of the full list. Cell sizes are derived from the screen height, the screen width
 * and the status bar height. Selection lives in static fields shared by every instance:
 * selectedKey holds a comma-separated key, updateSelectedIds splits it into selectedIds, and
 * selectedView is the frame currently drawn as selected. In selection mode, getView marks the
 * matching cell and shows each gift's count, while highlightItem moves the mark when another gift
 * is picked.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class GiftGridAdapter extends BaseAdapter {
    /**
     * Static, so the highlight carries across every page's adapter and only one frame is tracked
     * at a time.
     */
    public static FrameLayout selectedView;
    /**
     * getView parses the first three comma-separated parts as integers for row, column and
     * position, so a key used in selection mode must have that form.
     */
    public static String selectedKey = "";
    /**
     * Left unchanged when selectedKey is empty, so it can still hold the previous selection.
     */
    public static String[] selectedIds;
    private Context context;
    private GridView gridView;
    private List<GiftInfo> gifts;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private boolean selectionMode = false;
    private int row;
    private int column;
    private int itemSize;

    public GiftGridAdapter(Context context, GridView gridView, int row, int column, List<GiftInfo> mList) {
        this.context = context;
        this.row = row;
        this.gridView = gridView;
        this.column = column;

        imageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ns_live_gift_default)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        gifts = new ArrayList<GiftInfo>();
        int itemHeight = NineShowApplication.getScreenHeight(context) - NineShowApplication.getScreenWidth(context) * 3 / 4 - NineShowApplication.getStatusBarHeight(context);
        // Integer steps truncate from left to right: with a 1920x1080 screen and a 60px status
        // bar, itemHeight = 1920 - 810 - 60 = 1050, then 1050*25/37 = 709, *115/123 = 662, and /2
        // gives an itemSize of 331.
        itemSize = (itemHeight * 25 / 37 * 115 / 123 / 2);
        // Copies indices column*8 through column*8+7, stopping at the end of mList; a page beyond
        // the list leaves the adapter empty.
        for (int i = column * 8; i < (column + 1) * 8; i++) {
            if (i >= mList.size())
                break;
            gifts.add(mList.get(i));
        }
    }

    public boolean getSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public void updateSelectedIds() {
        if (!TextUtils.isEmpty(selectedKey)) {
            selectedIds = selectedKey.split(",");
        }
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void highlightItem(String key, int pos) {
        // getChildAt counts the grid's attached children, so pos must name a cell that is
        // currently attached; otherwise v is null and findViewById throws.
        View v = gridView.getChildAt(pos);
        FrameLayout fl = (FrameLayout) v.findViewById(R.id.fl_gift_item);
        if (fl != null) {
            fl.setBackgroundResource(R.drawable.shape_mbgift_rbtn_press);
        }
        // The first pick only records the key and frame; a different key first restores the old
        // frame's normal background, and picking the same key again changes nothing.
        if (TextUtils.isEmpty(selectedKey)) {
            selectedKey = key;
            selectedView = fl;
        } else if (!selectedKey.equals(key) && selectedView != null) {
            selectedView.setBackgroundResource(R.drawable.shape_mbgift_rbtn_normal);
            selectedKey = key;
            selectedView = fl;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder holder = null;
        GiftInfo data = gifts.get(position);
        if (convertView == null) {
            holder = new GiftViewHolder();
            convertView = View.inflate(context, R.layout.ns_live_gift_item, null);
            holder.container = (LinearLayout) convertView.findViewById(R.id.gift_ll);
            holder.itemLayout = (FrameLayout) convertView.findViewById(R.id.fl_gift_item);
            holder.tagIcon = (ImageView) convertView.findViewById(R.id.gift_tag);
            holder.thumb = (ImageView) convertView.findViewById(R.id.gift_thumb);
            holder.nameView = (TextView) convertView.findViewById(R.id.gift_name);
            holder.priceView = (TextView) convertView.findViewById(R.id.gift_price);
            holder.numView = (TextView) convertView.findViewById(R.id.gift_num);

            // Sizes are set only when a cell is inflated, since recycled cells keep their layout
            // params; with itemSize 331, the frame is 182 square and the tag is 182 / 3.8 = 47
            // high.
            LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) holder.container.getLayoutParams();
            llParams.height = itemSize;
            llParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            holder.container.setLayoutParams(llParams);

            llParams = (LinearLayout.LayoutParams) holder.itemLayout.getLayoutParams();
            llParams.height = itemSize * 11 / 20;
            llParams.width = itemSize * 11 / 20;
            holder.itemLayout.setLayoutParams(llParams);

            FrameLayout.LayoutParams flParams = (FrameLayout.LayoutParams) holder.tagIcon.getLayoutParams();
            flParams.height = (int) (((double) (itemSize * 11 / 20)) / 3.8);
            flParams.width = itemSize * 11 / 20;
            holder.tagIcon.setLayoutParams(flParams);

            convertView.setTag(holder);
        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }

        if (selectionMode) {
            // Needs at least three numeric parts in selectedIds, or parseInt or the array index
            // throws; a match also stores the frame in selectedView so a later highlightItem call
            // can reset it.
            if (selectedIds != null
                    && Integer.parseInt(selectedIds[0]) == row
                    && Integer.parseInt(selectedIds[1]) == column
                    && Integer.parseInt(selectedIds[2]) == position) {
                holder.itemLayout.setBackgroundResource(R.drawable.shape_gift_rbtn_press);
                selectedView = holder.itemLayout;
            } else {
                // Non-matching cells are reset because a recycled view may have been the selected
                // one; outside selection mode, backgrounds are not touched.
                holder.itemLayout.setBackgroundResource(R.drawable.shape_gift_rbtn_normal);
            }
        }

        // The count, tag and name icon are cleared first because recycled holders keep the
        // previous gift's state.
        holder.numView.setVisibility(View.GONE);
        holder.tagIcon.setVisibility(View.GONE);
        holder.nameView.setText(data.getName());
        holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // Type 1 always shows the luck tag and adds the week-star icon for tab 4; type 0 shows the
        // vip, guard or level-8 tag for tabs 3, 7 and 8, and the week-star icon for tab 4; other
        // combinations show neither.
        if (data.getType() == 1) {
            holder.tagIcon.setVisibility(View.VISIBLE);
            holder.tagIcon.setBackgroundResource(R.drawable.gift_tag_luck);
            if (data.getTab() == 4) {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.weekstart_icon), null);
            }
        } else if (data.getType() == 0) {
            if (data.getTab() == 3) {
                holder.tagIcon.setVisibility(View.VISIBLE);
                holder.tagIcon.setBackgroundResource(R.drawable.gift_tag_vip);
            } else if (data.getTab() == 4) {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.weekstart_icon), null);
            } else if (data.getTab() == 7) {
                holder.tagIcon.setVisibility(View.VISIBLE);
                holder.tagIcon.setBackgroundResource(R.drawable.gift_tag_guard);
            } else if (data.getTab() == 8) {
                holder.tagIcon.setVisibility(View.VISIBLE);
                holder.tagIcon.setBackgroundResource(R.drawable.gift_tag_level8);
            }
        }
        // Selection mode wraps the price in parentheses and shows the count as "x" plus num;
        // otherwise only the price and the 九币 unit appear.
        if (selectionMode) {
            holder.priceView.setText("(" + data.getPrice() + "九币)");
            holder.numView.setText("x" + data.getNum());
            holder.numView.setVisibility(View.VISIBLE);
        } else {
            holder.priceView.setText(data.getPrice() + "九币");
        }
        // The thumbnail address is a fixed path plus the gift id and ".png", loaded with disk and
        // memory caching.
        loadImage(holder.thumb, "http://static.liveshow.example/resource/mobile/image/gift/mgift" + data.getGid() + ".png");
        return convertView;
    }

    private void loadImage(ImageView imageView, String url) {
        imageLoader.displayImage(url, imageView, displayOptions, null);
    }

    private final class GiftViewHolder {
        public LinearLayout container;
        public FrameLayout itemLayout;
        public ImageView tagIcon;
        public ImageView thumb;
        public TextView nameView;
        public TextView priceView;
        public TextView numView;
    }
}
