/*
 * Shows gift list entries as GiftSendItemView rows. The ArrayAdapter base creates a view through
 * newView only when none is recycled, and always calls bindView afterwards, which hands the entry
 * to the row's bindData.
 */
package com.aldano.game.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.aldano.game.server.entry.GiftListResult;
import com.aldano.game.ui.view.bill.GiftSendItemView;

public class GiftSendListAdapter extends ArrayAdapter<GiftListResult.Item.GiftItem> {

    public GiftSendListAdapter(Context context) {
        super(context);
    }

    @Override
    public View newView(Context context, GiftListResult.Item.GiftItem item, ViewGroup parent, int viewType) {
        GiftSendItemView view = new GiftSendItemView(context);
        return view;
    }

    @Override
    public void bindView(View view, int position, GiftListResult.Item.GiftItem item) {
        GiftSendItemView itemView = (GiftSendItemView) view;
        itemView.bindData(item);
    }
}
