/*
 * Shows recharge list entries as RechargeItemView rows. ArrayAdapter's getView calls newView only
 * when no recycled view is passed in, then calls bindView on every call; the cast in bindView
 * relies on newView being the only source of row views.
 */
package com.aldano.game.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.aldano.game.server.entry.RechargeListResult;
import com.aldano.game.ui.view.bill.RechargeItemView;

public class RechargeListAdapter extends ArrayAdapter<RechargeListResult.Item.RechargeItem> {

    public RechargeListAdapter(Context context) {
        super(context);
    }

    @Override
    public View newView(Context context, RechargeListResult.Item.RechargeItem item, ViewGroup parent, int viewType) {
        RechargeItemView view = new RechargeItemView(context);
        return view;
    }

    @Override
    public void bindView(View view, int position, RechargeListResult.Item.RechargeItem item) {
        RechargeItemView itemView = (RechargeItemView) view;
        itemView.bindData(item);
    }
}
