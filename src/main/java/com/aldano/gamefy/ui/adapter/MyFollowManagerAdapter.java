/*
 * Shows followed users with a selection mode layered on the list. Outside select mode, a tap on a
 * row opens that user's detail screen. Inside it, a tap adds the row's entity to selectedItems or
 * removes it, and swaps the check drawable. selectedItems outlives rebinding, so bindView reads it
 * to redraw the icon when a recycled holder is bound again, and leaving select mode empties it.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.MyFollow;
import com.aldano.gamefy.ui.activity.PersonActionDetailActivity;
import com.aldano.gamefy.ui.view.CircularImageView;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyFollowManagerAdapter extends BaseRecyclerAdapter {
	String tag = "MyNewFollowAdapter";

	/**
	 * Read at bind time and at click time; changing it does not redraw existing rows, which pick
	 * up the new mode when they are bound again.
	 */
	private boolean selectMode = false;
	/**
	 * Membership relies on List.contains and remove, and so on ListEntity.equals; any entity equal
	 * to a selected one counts as selected too.
	 */
	private final List<MyFollow.ListEntity> selectedItems;
	private Context context;

	@Override
	public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object entity) {
		bindView((MyFollowManagerViewHolder) holder, position, (MyFollow.ListEntity) entity);
	}

	public MyFollowManagerAdapter(Context context, List<MyFollow.ListEntity> datas) {
		super(datas);
		this.context = context;
		selectedItems = new ArrayList<>();
	}

	public boolean isSelectMode() {
		return selectMode;
	}

	/**
	 * Turning the mode off clears all selections; turning it on leaves the list as it is.
	 */
	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
		if (!selectMode && selectedItems != null) {
			selectedItems.clear();
		}
	}

	@Override
	public MyFollowManagerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MyFollowManagerViewHolder(
				LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_myfollow_manager, null)
		);
	}

	public void bindView(MyFollowManagerViewHolder viewHolde, int position, MyFollow.ListEntity entity) {
		if (entity != null) {
			// In select mode the icon reflects whether the entity is in selectedItems; outside it
			// the icon is reset to the unselected drawable and hidden.
			if (isSelectMode()) {
				viewHolde.selectIcon.setBackgroundResource(selectedItems.contains(entity)
						? R.drawable.follow_group : R.drawable.follow_ungroup);
				viewHolde.selectIcon.setVisibility(View.VISIBLE);
			} else {
				viewHolde.selectIcon.setBackgroundResource(R.drawable.follow_ungroup);
				viewHolde.selectIcon.setVisibility(View.GONE);
			}
			viewHolde.nameText.setText(entity.getNickname());
			ImageLoader.getInstance().display(this.context, entity.getHeadpic(), R.drawable.btn_head_portrait, viewHolde.icon);
			viewHolde.selectLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checked when the click happens, so a row bound in one mode still follows the
					// mode that is current at tap time.
					if (isSelectMode()) {
						if (selectedItems.contains(entity)) {
							// remove(Object) drops the first equal entry; the drawable is set here
							// directly because the row is not rebound after a tap.
							selectedItems.remove(entity);
							viewHolde.selectIcon.setBackgroundResource(R.drawable.follow_ungroup);
						} else {
							selectedItems.add(entity);
							viewHolde.selectIcon.setBackgroundResource(R.drawable.follow_group);
						}
					}else {
						PersonActionDetailActivity.start(context,entity.getUid());
					}
				}
			});
		}
	}

	/**
	 * Returns the adapter's own list rather than a copy. Callers see later taps and the clear done
	 * by setSelectMode(false), and any changes they make show in the icons on the next bind.
	 */
	public List<MyFollow.ListEntity> getSelectedItems() {
		return selectedItems;
	}

	/**
	 * Caches the row's views once per inflated layout; selectLayout is the tap target wired up in
	 * bindView.
	 */
	class MyFollowManagerViewHolder extends BaseRecyclerViewHolder {

		private final CircularImageView icon;
		private final TextView nameText;
		private final TextView countText;
		private final ImageView selectIcon;
		private final RelativeLayout selectLayout;

		public MyFollowManagerViewHolder(View itemView) {
			super(itemView);
			selectLayout = (RelativeLayout) itemView.findViewById(R.id.follow_is_select);
			selectIcon = (ImageView) itemView.findViewById(R.id.follow_select);
			icon = (CircularImageView) itemView.findViewById(R.id.follow_icon);
			nameText = (TextView) itemView.findViewById(R.id.follow_name);
			countText = (TextView) itemView.findViewById(R.id.follow_count);
		}
	}
}
