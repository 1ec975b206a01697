/*
 * Shows full-size photos in a ViewPager, one page per address in the "photoList" extra, opening at
 * "curPosition" (0 when absent). Tapping any photo closes the page. The anonymous PagerAdapter
 * builds a fresh ImageView for each page and removes it when the pager drops that page.
 */
package com.ixvavel.sixninexiu.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.application.NineShowApplication;

import java.util.ArrayList;

/**
 * 大图浏览：extra "photoList" 的图片，从 "curPosition" 开始，点击关闭
 */
public class AlbumBrowerActivity extends BaseActivity {

    private ViewPager pager;

    @Override
    protected void setContentView() {
        pager = new ViewPager(this);
        setContentView(pager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> photos = getIntent().getStringArrayListExtra("photoList");
        // A missing extra becomes an empty list, so the pager shows no pages instead of failing in
        // getCount; the final local lets the anonymous adapter capture it.
        final ArrayList<String> list = photos == null ? new ArrayList<String>() : photos;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // comparison is enough here.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                NineShowApplication.displayImage(image, list.get(position));
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // This is called after setAdapter so the pager has a page count to move within.
        pager.setCurrentItem(getIntent().getIntExtra("curPosition", 0));
    }
}
