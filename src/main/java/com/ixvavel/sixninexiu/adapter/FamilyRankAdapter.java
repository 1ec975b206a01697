/*
 * Shows a ranked list of families, one row per family with its position, name, level badge and
 * avatar. Rows are recycled through a view holder. Avatars load asynchronously through the shared
 * image loader, using one set of display options built in the constructor. The first three
 * positions show medal backgrounds instead of a number.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.bean.Family;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class FamilyRankAdapter extends BaseAdapter {

    private ArrayList<Family> families;
    private Context context;
    private Bitmap placeholderBitmap;
    protected ImageLoader imageLoader = null;
    protected DisplayImageOptions displayOptions;

    public FamilyRankAdapter(Activity attentionSubscribeLiveFragment, ArrayList<Family> families) {
        this.context = attentionSubscribeLiveFragment;
        this.families = families;
        imageLoader = ImageLoader.getInstance();

        // Decodes bitmaps as 16-bit RGB_565, which halves memory against 32-bit ARGB, and shows
        // the logo while an avatar loads. It also caches images in memory and downsamples them by
        // an integer factor to fit the view.
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.logo)
                .cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    @Override
    public Object getItem(int i) {
       return getFamily(i);
    }

    @Override
    public int getCount() {
        return families.size();
    }

    public Family getFamily(int i) {
        return families.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final Family family = families.get(i);
        final FamilyRankViewHolder avh;
        if (view == null) {
            avh = new FamilyRankViewHolder();
            view = View.inflate(context, R.layout.family_richrank_list_item, null);
            avh.identityView = (ImageView) view.findViewById(R.id.iv_identity);
            avh.posterView = (ImageView) view.findViewById(R.id.iv_poster2);
            avh.nameText = (TextView) view.findViewById(R.id.tv_name);
            avh.rankNumView = (TextView) view.findViewById(R.id.tv_rank_num2);
            view.setTag(avh);
        } else {
            avh = (FamilyRankViewHolder) view.getTag();
        }

        // Both branches below overwrite this text in every case.
        avh.rankNumView.setText(""+(i+1));

        avh.nameText.setText(family.getNickname());
        CommonUtil2.showFamilyLevel(""+family.getLevel(), avh.identityView);
        loadAvatar(avh.posterView, family.getAvatar());

        // the first three ranks show a medal background instead of a number
        if (i < 3) {
            // Clears the number text, which a recycled view could still carry from a later rank.
            avh.rankNumView.setText("");
            switch (i) {
                case 0:
                    avh.rankNumView.setBackgroundResource(R.drawable.one);
                    break;
                case 1:
                    avh.rankNumView.setBackgroundResource(R.drawable.two);
                    break;
                case 2:
                    avh.rankNumView.setBackgroundResource(R.drawable.three);
                    break;
                default:
                    break;
            }
        } else {
            // The background is reset here because a recycled view may still carry a medal from
            // positions 0 to 2. Example: index 4 shows "5" on the gray circle.
            avh.rankNumView.setBackgroundResource(R.drawable.gray_circle);
            avh.rankNumView.setText(""+(i+1));
        }

        return view;
    }

    public class FamilyRankViewHolder {
        public ImageView identityView;

        public ImageView posterView;
        public TextView nameText;
        public TextView rankNumView;

    }

    /**
     * Passes the URL, the view and displayOptions to the loader with no listener; the loader
     * handles caching and the loading placeholder.
     */
    private void loadAvatar(ImageView imageView, String url) {

        imageLoader.displayImage(url, imageView, displayOptions, null);

    }
}
