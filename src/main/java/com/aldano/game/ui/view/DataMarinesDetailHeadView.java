/*
 * Header for a marines data page that lists players in a five-column grid and can reveal a
 * recent-match section. One player list is created when inflation finishes and handed to the
 * adapter. setData then clears and refills that same list and notifies the adapter, so the adapter
 * and the click handler always read the current players. setData and showRecentMatch both need
 * inflation to have finished.
 */
package com.aldano.game.ui.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.aldano.game.R;
import com.aldano.game.server.entry.Player;
import com.aldano.game.ui.adapter.MarinesPlayerAdapter;
import com.aldano.game.util.BrowserUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DataMarinesDetailHeadView extends LinearLayout{
    private WrapRecyclerView playerRecycler;
    private RelativeLayout recentMatchLayout;
    /**
     * This list is shared with the adapter, so it is changed in place and never replaced.
     */
    private List<Player> players;

    private MarinesPlayerAdapter playerAdapter;
    public DataMarinesDetailHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        playerRecycler = (WrapRecyclerView) findViewById(R.id.wvMarinesPlayer);
        recentMatchLayout = (RelativeLayout) findViewById(R.id.rlRecentMatch);
        if (players == null) {
            players = new ArrayList();
        }
        final GridLayoutManager manager = new GridLayoutManager(getContext(), 5);
        // 头部和尾部占满整行
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Item view types -1 and -2 are taken here to be the wrapper's header and footer,
                // which span all 5 columns; every other item takes one cell.
                return (playerRecycler.getWarpAdapter().getItemViewType(position)==-1||playerRecycler.getWarpAdapter().getItemViewType(position)==-2)?manager.getSpanCount():1;
            }
        });
        playerRecycler.setNestedScrollingEnabled(false);
        playerRecycler.setLayoutManager(manager);
        playerRecycler.setHasFixedSize(true);

        playerAdapter=new MarinesPlayerAdapter(getContext(),players);
        playerAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, long realPosition) {
                // The position is used as an index straight into the shared player list.
                BrowserUtil.openPlayerDetail(getContext(), players.get(position));
            }
        });
        playerRecycler.setAdapter(playerAdapter);
    }
    public void showRecentMatch(){
        recentMatchLayout.setVisibility(VISIBLE);
    }
    /**
     * Throws on a null list. Clearing before addAll keeps the adapter's list and this one the same
     * object.
     */
    public void setData(List<Player> players) {
        this.players.clear();
        this.players.addAll(players);
        playerAdapter.notifyDataSetChanged();
    }
}
