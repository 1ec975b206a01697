/*
 * Shows adverts as a horizontal scrolling row; each tap opens the tapped advert's URL in the
 * in-app web page. The row's RecyclerView is looked up once inflation finishes, so setData only
 * works after the view has been inflated from a layout.
 */
package com.aldano.game.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.aldano.game.R;
import com.aldano.game.server.entry.Advert;
import com.aldano.game.ui.activity.H5Activity;
import com.aldano.game.ui.adapter.AdvertAdapter;

import java.util.List;

/**
 * 广告条
 */

public class AdvertView extends LinearLayout {

    private RecyclerView recyclerView;
    private AdvertAdapter adapter;

    public AdvertView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The list is a child from the inflated layout, so it can only be found here and not in
        // the constructor.
        recyclerView = (RecyclerView) findViewById(R.id.rv_advert);
    }

    /**
     * Each call builds a new layout manager and a new adapter, so any earlier list and scroll
     * position are replaced and not merged.
     */
    public void setData(List<Advert> datas) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AdvertAdapter(getContext(),datas);
        adapter.setOnAdvertClickListener(new AdvertAdapter.OnAdvertClickListener() {
            @Override
            public void onAdvertClick(AdvertAdapter adapter, Advert item, View view, int position) {
                // The page title is left empty; only the advert's URL is passed to the web page.
                H5Activity.start(getContext(),"",item.getUrl());
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
