/*
 * Shows a list of ads as an image banner that pages without end and opens the tapped ad in
 * AdvertiseActivity. getCount reports a very large page count, and instantiateItem maps each page
 * back to an ad with position modulo the list size. For each page it inflates a view, loads the ad
 * image through the shared ImageLoader and adds the view to the pager. destroyItem removes that
 * same view again.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AdvertiseInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.ixvavel.sixninexiu.common.stat.StatisticsHelper;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdvertiseBannerAdapter extends PagerAdapter {

    private List<AdvertiseInfo> advertises;
    private Context context;
    public ImageLoader imageLoader = null;
    /**
     * Static, so every new adapter rebuilds it and replaces it for all instances; instantiateItem
     * reads whichever options were built last.
     */
    public static  DisplayImageOptions displayOptions;
    public AdvertiseBannerAdapter(List<AdvertiseInfo> advertises, Context context) {
        super();
        this.advertises = advertises;
        this.context = context;
        this.imageLoader = NineShowApplication.getImageLoader();
        // The same placeholder drawable is used while loading, on failure and for an empty URI.
        // RGB_565 stores 2 bytes per pixel, and IN_SAMPLE_INT downsamples by a whole-number
        // factor.
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.advertise_banner_moren)
                .showImageOnFail(R.drawable.advertise_banner_moren).showImageOnLoading(R.drawable.advertise_banner_moren)
                .showImageForEmptyUri(R.drawable.advertise_banner_moren).cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    @Override
    public int getCount() {
        // A null or empty list returns 0, so instantiateItem is never asked for a page and the
        // modulo never divides by zero.
        if (advertises == null || advertises.isEmpty()) {
            return 0;
        }
        // A non-empty list reports Integer.MAX_VALUE pages so the banner appears endless. Positions
        // map back with position % size, which needs at least one ad; e.g. 5 ads and page 12 give
        // ad 2.
        int size = Integer.MAX_VALUE;
        return size;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The context must be an Activity, or this cast throws ClassCastException.
        View view = ((Activity) context).getLayoutInflater().inflate(
                R.layout.ns_livehall_ad_pageitem, container, false);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);

        imageLoader.displayImage(advertises.get(position % advertises.size())
                .getFocus_pic_url(), icon, displayOptions, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil2.isFastClick()) {
                    return;
                }
                // The index is worked out again at tap time from the captured page position, so it
                // reads the list as it is when tapped.
                int index = position % advertises.size();
                AdvertiseInfo info = advertises.get(index);
                Intent intent = new Intent(context, AdvertiseActivity.class);
                intent.putExtra("url", info.getFocus_link_url());
                intent.putExtra("title", info.getFocus_title());
                context.startActivity(intent);
                StatisticsHelper.onPageEnd("91101");
            }
        });
        // The view itself is returned as the page key, which is why isViewFromObject compares by
        // identity and destroyItem can remove the key directly.
        container.addView(view);
        return view;
    }


}
