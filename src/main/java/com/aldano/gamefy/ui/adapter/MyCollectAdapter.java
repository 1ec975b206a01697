/*
 * Binds one MyCollect.ListEntity per row of a RecyclerView list built on BaseRecyclerAdapter: the
 * base class passes each row's item to onBindViewHolder, which casts it and hands it to bindView.
 * The first entry of the entity's user list supplies the main avatar, nickname and time, and the
 * list size goes into the description text. Every further user is drawn as a small circular
 * avatar, added at bind time to one of two horizontal rows. Each shown row is cleared first and
 * holds at most ten slots. With 22 or more users a text label takes the place of the twentieth
 * slot.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.MyCollect;
import com.aldano.gamefy.ui.imageselector.ImageSelectorHelper;
import com.aldano.gamefy.ui.view.CircularImageView;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

public class MyCollectAdapter extends BaseRecyclerAdapter {

	/**
	 * Context passed in at construction; used for image loading, dp conversion and creating the
	 * avatar views during bind.
	 */
	private Context context;

	@Override
	public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object entity) {
		// The casts hold only while the base adapter stores MyCollect.ListEntity items and every
		// holder comes from onCreateViewHolder below; any other type throws ClassCastException
		// here.
		bindView((MyCollectViewHolder) holder, position, (MyCollect.ListEntity) entity);
	}

	public MyCollectAdapter(Context context, List<MyCollect.ListEntity> datas) {
		super(datas);
		this.context = context;
	}


	@Override
	public MyCollectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MyCollectViewHolder(
				LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_mycollect, null)
		);
	}

	public void bindView(MyCollectViewHolder viewHolder, int position, MyCollect.ListEntity entity) {
		// A null entity or null user list returns before any view is touched, so a recycled holder
		// keeps whatever the previous row put in it.
		if (entity == null || entity.getUserList() == null) {
			return;
		}


		// Index 0 is the user whose avatar, nickname and time head the row; the remaining users,
		// from index 1 on, become the small avatars in the rows below.
		ImageLoader.getInstance().displayAvatar(context, entity.getUserList().get(0).getHeadpic(), R.drawable.btn_head_portrait, viewHolder.icon, 90);
		ImageLoader.getInstance().display(context, entity.getHeadpic1(), R.drawable.ic_def_game,viewHolder.image);
		viewHolder.nameText.setText(entity.getUserList().get(0).getNickname());
		// The count includes user 0, so three collectors put the number 3 into this text.
		viewHolder.descText.setText("等" + entity.getUserList().size() + "人收藏了你的视频");
		viewHolder.timeText.setText(ImageSelectorHelper.TimeFormatter.formatTime(entity.getUserList().get(0).getCtime()) + "");

		// Only the list size picks the branch. A size of 1 hides both rows. Sizes 2 to 11 fill row
		// one only. Sizes 12 to 21 put ten avatars in row one and the rest in row two. Sizes of 22
		// or more fill both rows to their cap.
		if(entity.getUserList().size() == 1){
			viewHolder.iconLayout1.setVisibility(View.GONE);
			viewHolder.iconLayout2.setVisibility(View.GONE);
		}else if(entity.getUserList().size() > 1 && entity.getUserList().size() < 12){
			viewHolder.iconLayout1.setVisibility(View.VISIBLE);
			viewHolder.iconLayout2.setVisibility(View.GONE);
			// Holders are recycled, so avatars added by an earlier bind must be removed before new
			// ones go in, otherwise the row would grow with every rebind.
			viewHolder.iconLayout1.removeAllViews();
			// Starts at 1 because user 0 already fills the main avatar; with 5 users this adds 4
			// views, for indices 1 to 4.
			for (int i= 1;i < entity.getUserList().size();i++){
				CircularImageView imageView = new CircularImageView(context);
				LinearLayout.LayoutParams layoutParams =new LinearLayout.LayoutParams(ViewGroup.LayoutParams
						.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				// Each avatar is 26 dp square, converted to pixels for the screen by dipToPixel,
				// while setMargins takes its values as raw pixels.
				layoutParams.height = PhoneUtil.dipToPixel(26, context);
				layoutParams.width = PhoneUtil.dipToPixel(26, context);
				layoutParams.setMargins(8,0,8,0);
				imageView.setLayoutParams(layoutParams);
				viewHolder.iconLayout1.addView(imageView);

				ImageLoader.getInstance().displayAvatar(context, entity.getUserList().get(i).getHeadpic(), R.drawable.btn_head_portrait, imageView, 90);
			}
		}else if(entity.getUserList().size() >= 12 && entity.getUserList().size() < 22){
			viewHolder.iconLayout1.setVisibility(View.VISIBLE);
			viewHolder.iconLayout2.setVisibility(View.VISIBLE);
			viewHolder.iconLayout1.removeAllViews();
			viewHolder.iconLayout2.removeAllViews();
			// Indices 1 to 10 give row one exactly ten avatars.
			for (int i= 1;i < 11;i++){
				CircularImageView imageView = new CircularImageView(context);
				LinearLayout.LayoutParams layoutParams =new LinearLayout.LayoutParams(ViewGroup.LayoutParams
						.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.height = PhoneUtil.dipToPixel(26, context);
				layoutParams.width = PhoneUtil.dipToPixel(26, context);
				layoutParams.setMargins(8,0,8,0);
				imageView.setLayoutParams(layoutParams);
				viewHolder.iconLayout1.addView(imageView);

				ImageLoader.getInstance().displayAvatar(context, entity.getUserList().get(i).getHeadpic(), R.drawable.btn_head_portrait, imageView, 90);
			}
			// Row two takes every remaining user; with 15 users that is indices 11 to 14.
			for (int i = 11 ;i < entity.getUserList().size();i++){
				CircularImageView imageView = new CircularImageView(context);
				LinearLayout.LayoutParams layoutParams =new LinearLayout.LayoutParams(ViewGroup.LayoutParams
						.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.height = PhoneUtil.dipToPixel(26, context);
				layoutParams.width = PhoneUtil.dipToPixel(26, context);
				layoutParams.setMargins(8,0,8,0);
				imageView.setLayoutParams(layoutParams);
				viewHolder.iconLayout2.addView(imageView);
				ImageLoader.getInstance().displayAvatar(context, entity.getUserList().get(i).getHeadpic(), R.drawable.btn_head_portrait, imageView, 90);
			}
		}else {
			// Reached for 22 or more users; users past index 20 are not drawn at all.
			viewHolder.iconLayout1.setVisibility(View.VISIBLE);
			viewHolder.iconLayout2.setVisibility(View.VISIBLE);
			viewHolder.iconLayout1.removeAllViews();
			viewHolder.iconLayout2.removeAllViews();
			for (int i= 1;i < 11;i++){
				CircularImageView imageView = new CircularImageView(context);
				LinearLayout.LayoutParams layoutParams =new LinearLayout.LayoutParams(ViewGroup.LayoutParams
						.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.height = PhoneUtil.dipToPixel(26, context);
				layoutParams.width = PhoneUtil.dipToPixel(26, context);
				layoutParams.setMargins(8,0,8,0);
				imageView.setLayoutParams(layoutParams);
				viewHolder.iconLayout1.addView(imageView);
				ImageLoader.getInstance().displayAvatar(context, entity.getUserList().get(i).getHeadpic(), R.drawable.btn_head_portrait, imageView, 90);
			}
			// Indices 11 to 20 give row two ten slots, the last of which becomes the label, so
			// nine avatars show there.
			for (int i = 11 ;i < 21;i++){
				CircularImageView imageView = new CircularImageView(context);
				LinearLayout.LayoutParams layoutParams =new LinearLayout.LayoutParams(ViewGroup.LayoutParams
						.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.height = PhoneUtil.dipToPixel(26, context);
				layoutParams.width = PhoneUtil.dipToPixel(26, context);
				layoutParams.setMargins(8,0,8,0);
				imageView.setLayoutParams(layoutParams);
				// the last slot shows a "more" label instead of an avatar
				if(i!=20){
					viewHolder.iconLayout2.addView(imageView);
				}else{
					TextView textView = new TextView(context);
					textView.setLayoutParams(layoutParams);
					textView.setGravity(Gravity.CENTER);
					textView.setTextColor(Color.BLACK);
					textView.setTextSize(12);
					textView.setText("更多");
					viewHolder.iconLayout2.addView(textView);
				}

				ImageLoader.getInstance().displayAvatar(context, entity.getUserList().get(i).getHeadpic(), R.drawable.btn_head_portrait, imageView, 90);
			}
		}
	}

	/**
	 * Looks up the row's views once per inflated layout so that every later bindView on a recycled
	 * row reuses them.
	 */
	class MyCollectViewHolder extends BaseRecyclerViewHolder {
		private final LinearLayout iconLayout1;
		private final LinearLayout iconLayout2;
		private final CircularImageView icon;
		private final TextView nameText;
		private final TextView descText;
		private final TextView timeText;
		private final ImageView image;

		public MyCollectViewHolder(View view) {
			super(view);
			iconLayout1 = (LinearLayout) view.findViewById(R.id.icon_ll1);
			iconLayout2 = (LinearLayout) view.findViewById(R.id.icon_ll2);
			icon = (CircularImageView) view.findViewById(R.id.collect_icon);
			nameText = (TextView) view.findViewById(R.id.collect_name);
			descText = (TextView) view.findViewById(R.id.collect_dec);
			timeText = (TextView) view.findViewById(R.id.collect_time);
			image = (ImageView) view.findViewById(R.id.collect_image);
		}
	}
}
