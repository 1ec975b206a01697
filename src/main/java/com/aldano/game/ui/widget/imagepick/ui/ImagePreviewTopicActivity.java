/*
 * Reads the image list and the starting index from the launching intent and shows one ImageView
 * per item in a ViewPager. Pages are created and removed as the pager asks. Each page loads the
 * item's url or its local path depending on isFromNet, and the index text updates as pages change.
 */
package com.aldano.game.ui.widget.imagepick.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.gamefy.ui.widget.imagepick.bean.ImageItem;
import com.aldano.gamefy.utils.ImageLoader;

import java.util.ArrayList;

/**
 * Full-screen preview of a topic's pictures, opened at the tapped one ("selected_image_position")
 * with the list in "extra_image_items"; a tap closes it.
 */
public class ImagePreviewTopicActivity extends AppCompatActivity {

    private ArrayList<ImageItem> images;
    private TextView indexText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview_topic);
        // Unchecked cast, so the extra must hold an ArrayList of ImageItem. A missing extra
        // becomes an empty list, so the adapter still works and the index text reads "1/0".
        images = (ArrayList<ImageItem>) getIntent().getSerializableExtra("extra_image_items");
        if (images == null) {
            images = new ArrayList<>();
        }
        // Defaults to the first picture. setCurrentItem clamps it to the page range, while the
        // first index text uses the value as given.
        int current = getIntent().getIntExtra("selected_image_position", 0);
        indexText = (TextView) findViewById(R.id.tv_preview_index);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_preview);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the ImageView itself, so a view matches only itself.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageItem item = images.get(position);
                // Network items load from url and local ones from path. ic_def_cover goes to the
                // loader as its default image.
                ImageLoader.getInstance().displayImage(item.isFromNet ? item.url : item.path, R.drawable.ic_def_cover, imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // The page has to be added to the container here, because the pager does not add
                // it.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Drops pages that leave the pager's offscreen range; instantiateItem builds them
                // again on return.
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        viewPager.setCurrentItem(current);
        // Selecting page 0 on a new pager fires no page change, so the index is also shown
        // directly here.
        showIndex(current);
    }

    private void showIndex(int position) {
        // Shown 1-based: position 2 of 5 images reads "3/5".
        indexText.setText((position + 1) + "/" + images.size());
    }
}
