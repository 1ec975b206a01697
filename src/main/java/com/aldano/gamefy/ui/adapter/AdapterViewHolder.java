/*
 * RecyclerView view holder that carries a settable reference to an adapter, which stays null until
 * setAdapter is called.
 */
package com.aldano.gamefy.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class AdapterViewHolder extends RecyclerView.ViewHolder {

	RecyclerView.Adapter adapter;

	public AdapterViewHolder(View itemView) {
		super(itemView);
	}
	
	public RecyclerView.Adapter getAdapter() {
		return adapter;
	}
	
	public void setAdapter(RecyclerView.Adapter adapter) {
		this.adapter = adapter;
	}
}
