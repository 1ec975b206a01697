/*
 * Lists gift ranking entries from fourth place on, one row per entry with receiver name, gift
 * count, receiver level and gift icon. The constructor copies every entry after the first three
 * into a separate list, and getCount and getView read only that list. Gift icons load
 * asynchronously through the shared image loader.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.bean.Gift;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class GiftRankAdapter extends BaseAdapter {

    private ArrayList<Gift> gifts;
    private ArrayList<Gift> rankedGifts;
    private Context context;
    private Bitmap unusedBitmap;
    protected ImageLoader imageLoader = null;
    protected DisplayImageOptions displayOptions;

    public GiftRankAdapter(Activity context, ArrayList<Gift> dataList) {
        this.context = context;
        this.gifts = dataList;
        rankedGifts = new ArrayList<Gift>();
        // the first three entries are shown elsewhere; this list starts at rank 4
        if (dataList != null && dataList.size() > 3) {
            for (int i = 0; i < dataList.size(); i++) {
                if (i >= 3) {
                    rankedGifts.add(dataList.get(i));
                }
            }
        }
        unusedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
        unusedBitmap = CommonUtil2.scaleBitmap(unusedBitmap, 50, 50, context);
        imageLoader = ImageLoader.getInstance();

        // Uses 16-bit RGB_565 bitmaps, shows the logo while loading, caches in memory and
        // downsamples by an integer factor to fit the view.
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.logo)
                .cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

    }

    @Override
    public int getCount() {
        // Gives the same result as rankedGifts.size(), which is 0 for an empty list.
        return (rankedGifts == null || rankedGifts.size() <= 0) ? 0 : rankedGifts.size();
    }


    @Override
    public Object getItem(int arg0) {
        // Returns null for every position, and getItemId below returns 0 for every row.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        GiftRankViewHolder holder;
        Gift bean = rankedGifts.get(position);
        if (convertView == null) {
            holder = new GiftRankViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.gift_rank_list_item_layout, null);
            holder.rankNumText = (TextView) convertView.findViewById(R.id.iv_gift_rank);
            holder.giftImage = (ImageView) convertView.findViewById(R.id.iv_gift_img);
            holder.receiverName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.levelView = (ImageView) convertView.findViewById(R.id.iv_user_level);
            holder.giftCountText = (TextView) convertView.findViewById(R.id.tv_gift_num);
            convertView.setTag(holder);
        } else {
            holder = (GiftRankViewHolder) convertView.getTag();
        }

        holder.receiverName.setText(bean.getReceiveName());
        // Appends a unit suffix to the count.
        holder.giftCountText.setText("" + bean.getGiftCount() + "个");

        // Position 0 holds the fourth entry, so the shown rank is position plus 4; position 0
        // shows "4".
        holder.rankNumText.setText(""+(position+4));

        loadGiftImage(holder.giftImage, bean.getIconUrl());
        // Passes the credit value to the level helper unchanged.
        CommonUtil2.showCreditLevel(bean.getCredit(), holder.levelView);
        return convertView;

    }

    class GiftRankViewHolder {
        public ImageView giftImage;
        public TextView giftCountText;
        public ImageView levelView;
        public TextView receiverName;
        public TextView rankNumText;
    }

    private void loadGiftImage(ImageView imageView, String url) {

        imageLoader.displayImage(url, imageView, displayOptions, null);

    }
}
