/*
 * A card in a live list showing a section title, a "more" link and a two-column grid of live
 * rooms. setData fills the title and link text and builds a new GridLayoutManager and
 * LiveListAdapter from the card's live list. A tap on the link opens either the nine-type category
 * page or a category list for the card's gid. A tap on a room enters it either through the NsLive
 * SDK or through LiveActivity, depending on the card type and room type.
 */
package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.entry.Category;
import com.aldano.gamefy.server.entry.Live;
import com.aldano.gamefy.server.entry.LiveCard;
import com.aldano.gamefy.ui.activity.BeautyLiveCategoryActivity;
import com.aldano.gamefy.ui.activity.LiveActivity;
import com.aldano.gamefy.ui.activity.LiveListActivity;
import com.aldano.gamefy.ui.adapter.LiveListAdapter;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import com.ixvavel.sdk.NsLive;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;

/**
 * des:直播卡片
 */

public class LiveCardView extends LinearLayout implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener {

    private static final String TAG = "LiveCardView";

    private TextView titleView;
    private TextView moreView;
    private WrapRecyclerView cardList;

    private LiveListAdapter adapter;

    private LiveCard card;

    public LiveCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.tv_type_title);
        moreView = (TextView) findViewById(R.id.tv_more);
        cardList = (WrapRecyclerView) findViewById(R.id.rv_card);
        moreView.setOnClickListener(this);
    }

    public void setData(LiveCard card) {
        this.card = card;
        if (card != null) {
            titleView.setText(card.getType_title());
            // Nine-type cards show a fixed "more" label; the others include the card's count in
            // the label.
            if (card.getType() == LiveCard.TYPE_NINE) {
                moreView.setText(getContext().getString(R.string.video_more));
            } else {
                moreView.setText(getContext()
                        .getString(R.string.live_list_more, card.getCount()));
            }
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Span sizes come from the adapter's view types: type 2 fills both columns and
                    // type 4 takes one. The lookup reads the adapter field, so it follows
                    // whichever adapter setData created last.
                    if(adapter != null){
                        if(adapter.getItemViewType(position) == 2){
                            return 2;
                        }else if(adapter.getItemViewType(position) == 4){
                            return 1;
                        }else {
                            return 0;
                        }
                    }
                    return 0;
                }
            });
            cardList.setLayoutManager(layoutManager);
            // Each setData call creates a new adapter, which replaces the previous one together
            // with its click listener.
            adapter = new LiveListAdapter(getContext(), card.getLiveList());
            adapter.setOnItemClickListener(LiveCardView.this);
            cardList.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_more:
                if (card != null) {
                    if (card.getType() == LiveCard.TYPE_NINE) {
                        BeautyLiveCategoryActivity.start(getContext());
                    } else {
                        // A Category is built here from the card's gid and title so that the list
                        // page can load that section.
                        Category category = new Category();
                        category.setGid(card.getGid());
                        category.setName(card.getType_title());
                        LiveListActivity.start(getContext(), category);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View v, int position, long mItemId) {
        // The position indexes the card's live list directly. card is non-null here because the
        // adapter and its listener are only installed by setData when the card is non-null.
        Live live = card.getLiveList().get(position);
        if (live != null) {
            // Nine-type cards and beauty rooms open through the NsLive SDK. It gets an AnchorInfo
            // built from the room id, live type and cover image, plus the current uid and session.
            // All other rooms open LiveActivity.
            if (card.getType() == LiveCard.TYPE_NINE || live.getRoomType() == Live.LIVE_BEAUTY) {
                // When NineShowApplication.hostApplication is null, the tap does nothing.
                if (getContext() == null || NineShowApplication.hostApplication == null) {
                    return;
                }
                AnchorInfo info = new AnchorInfo();
                info.setRid(live.getRoomid());
                info.setRoomType(live.getLiveType());
                info.setPhonehallposter(live.getCoverImage());
                NsLive.enterRoom(getContext(), UserManager.ins().getUid()
                        , GamefyApp.getSession(), info);
            } else {
                LiveActivity.start(getContext(), live);
            }
        }
    }

}
