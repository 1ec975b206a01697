/*
 * Feeds gift list entries to a list view, one GiftReceiveItemView per row. The ArrayAdapter base
 * calls newView only when no recycled row exists, then calls bindView on every row, so each reused
 * view is refilled by bindData.
 */
package com.aldano.game.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.aldano.game.server.entry.GiftListResult;
import com.aldano.game.ui.view.bill.GiftReceiveItemView;

public class GiftReceiveListAdapter extends ArrayAdapter<GiftListResult.Item.GiftItem> {

    public GiftReceiveListAdapter(Context context) {
        super(context);
    }

    @Override
    public View newView(Context context, GiftListResult.Item.GiftItem item, ViewGroup parent, int viewType) {
        GiftReceiveItemView view = new GiftReceiveItemView(context);
        return view;
    }

    @Override
    public void bindView(View view, int position, GiftListResult.Item.GiftItem item) {
        GiftReceiveItemView itemView = (GiftReceiveItemView) view;
        itemView.bindData(item);
    }
}
