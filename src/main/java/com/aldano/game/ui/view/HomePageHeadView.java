/*
 * Home page header that pairs a banner with a horizontal strip of matches. After inflation it
 * binds the strip to an adapter that holds the matches list itself. setData therefore refills that
 * one list in place and notifies the adapter instead of creating a new one. Tapping a match opens
 * its detail screen, and pauseBanner and resumeBanner let the host stop and restart the banner's
 * looping.
 */
package com.aldano.game.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.aldano.game.R;
import com.aldano.game.server.entry.GameMatch;
import com.aldano.game.server.entry.HomePageResult;
import com.aldano.game.ui.activity.MatchDetailActivity;
import com.aldano.game.ui.adapter.HomeMatchAdapter;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.VerticalDividerItemDecoration;
import com.aldano.library.widget.recycle.WrapRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class HomePageHeadView extends LinearLayout implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener {
    private BannerView bannerView;
    private WrapRecyclerView recyclerView;

    private HomePageResult.Data data;
    private HomeMatchAdapter adapter;
    private List<GameMatch> matches;

    public HomePageHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bannerView = (BannerView) findViewById(R.id.banner_view);
        recyclerView = (WrapRecyclerView) findViewById(R.id.rv_match);
        // This is the one list instance shared with the adapter created below, and it is only
        // created here if it is still null.
        if(matches == null){
            matches = new ArrayList<>();
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Transparent dividers of dimen_5 width space the match cards apart horizontally.
        recyclerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(getContext())
                .color(getContext().getResources().getColor(R.color.transparent))
                .size((int) getResources().getDimension(R.dimen.dimen_5))
                .build());
        recyclerView.setHasFixedSize(true);

        // A transparent footer of the same dimen_5 width adds trailing space after the last card.
        View view = new View(getContext());
        int width = (int)getResources().getDimension(R.dimen.dimen_5);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        view.setBackgroundColor(getResources().getColor(R.color.transparent));
        recyclerView.addFootView(view);

        adapter = new HomeMatchAdapter(getContext(),matches);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Must run after onFinishInflate, because it uses bannerView and adapter. A null data argument
     * is ignored and leaves the current content shown.
     */
    public void setData(HomePageResult.Data data) {
        if (data != null) {
            this.data = data;
            bannerView.setData(this.data.getBanners());
            if(matches != null){
                matches.clear();
            }
            // A null or empty match list from the server leaves the strip empty after the clear
            // above.
            if(this.data.getGameMatches() != null && this.data.getGameMatches().size() > 0){
                matches.addAll(this.data.getGameMatches());
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void pauseBanner() {
        bannerView.stopLoop();
    }

    public void resumeBanner() {
        bannerView.startLoop();
    }

    @Override
    public void onItemClick(View view, int position, long itemId) {
        // The position indexes the shared matches list, which setData keeps in step with the
        // adapter.
        GameMatch gameMatch = matches.get(position);
        if(gameMatch != null){
            MatchDetailActivity.start(getContext(), gameMatch,false);
        }
    }

    @Override
    public void onClick(View v) {
    }

}
