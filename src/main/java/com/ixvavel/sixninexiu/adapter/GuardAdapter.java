/*
 * Lays out guards four to a row and leaves out the first headerOffset guards: 8 by default, 6 when
 * level is 6. markOnline and markOffline set a guard's online flag by uid and re-sort the shared
 * list with GuardComparator. Re-sorting can change which guards fall past the offset and which
 * slot each one lands in. getView maps a row position to list indices, hides empty slots and dims
 * guards whose online value is 2.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.GuardEntity;
import com.ixvavel.sixninexiu.common.util.GuardComparator;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.Collections;
import java.util.List;

public class GuardAdapter extends BaseAdapter{
	private List<GuardEntity> guards;
	private Context context;
	/**
	 * Holds a default colour that the constructor always replaces with its textColorRes argument.
	 */
	private int textColorRes = R.color.text_color_detail;
	private final int levelOne = 1;
	private final int levelTwo = 2;
	/**
	 * The number of leading guards left out. getCount and getView both subtract it, so they always
	 * agree on where rows start.
	 */
	int headerOffset = 8;
	public GuardAdapter(Context baseContext, List<GuardEntity> guards, int level, int textColorRes) {
		this.context = baseContext;
		this.guards = guards;
		this.textColorRes = textColorRes;
		// Only level 6 changes the offset; any other level keeps 8.
		if(level == 6)
			this.headerOffset = 6;
	}
	
	/**
	 * Finds the guard with indexOf on a new GuardEntity built from uid, so a match depends on
	 * GuardEntity.equals; a uid with no match is ignored. Value 1 marks the guard online. Neither
	 * this method nor markOffline calls notifyDataSetChanged, so the new order appears only on the
	 * next refresh.
	 */
	public void markOnline(long uid){
		if(guards != null){
			int position = guards.indexOf(new GuardEntity(uid));
			if(position >= 0){
				GuardEntity tmpEntity = guards.get(position);
				tmpEntity.setOnline(1);
				System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
				Collections.sort(guards, GuardComparator.getInstance());
			}
		}
	}
	
	/**
	 * Works like markOnline but sets value 2, which getView draws dimmed.
	 */
	public void markOffline(long uid){
		if(guards != null){
			if(guards.indexOf(new GuardEntity(uid)) >= 0){
				GuardEntity tmpEntity = guards.get(guards.indexOf(new GuardEntity(uid)));
				tmpEntity.setOnline(2);
				System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
				Collections.sort(guards, GuardComparator.getInstance());
			}
		}
	}
	
	// each row holds four guards; the first headerOffset guards are not part of this list
	@Override
	public int getCount() {
		// Computes the ceiling of (size - headerOffset) / 4. Example: 19 guards with offset 8
		// leave 11, and 11 / 4 is 2 remainder 3, so there are 3 rows. A list of headerOffset
		// guards or fewer gives 0 rows.
		if(guards != null && guards.size() > headerOffset){
			return (guards.size() - headerOffset) % 4 == 0 ? (guards.size() - headerOffset) / 4 : (guards.size() - headerOffset) / 4 + 1;
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Uses position as a direct index into the guard list, not as a row number.
		return guards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GuardViewHolder holder;
		if (convertView == null) {
			holder = new GuardViewHolder();
			convertView = View.inflate(context, R.layout.ns_live_audience_guard_listitem, null);
			holder.slot1Layout = (LinearLayout) convertView.findViewById(R.id.ll_guard_item_1);
			holder.avatar1 = (CircularImageView) convertView.findViewById(R.id.iv_guard_item_1);
			holder.badge1 = (ImageView) convertView.findViewById(R.id.iv_guard_item_1_type);
			holder.name1 = (TextView) convertView.findViewById(R.id.tv_guard_item_1);
			holder.slot2Layout = (LinearLayout) convertView.findViewById(R.id.ll_guard_item_2);
			holder.avatar2 = (CircularImageView) convertView.findViewById(R.id.iv_guard_item_2);
			holder.badge2 = (ImageView) convertView.findViewById(R.id.iv_guard_item_2_type);
			holder.name2 = (TextView) convertView.findViewById(R.id.tv_guard_item_2);
			holder.slot3Layout = (LinearLayout) convertView.findViewById(R.id.ll_guard_item_3);
			holder.avatar3 = (CircularImageView) convertView.findViewById(R.id.iv_guard_item_3);
			holder.badge3 = (ImageView) convertView.findViewById(R.id.iv_guard_item_3_type);
			holder.name3 = (TextView) convertView.findViewById(R.id.tv_guard_item_3);
			holder.slot4Layout = (LinearLayout) convertView.findViewById(R.id.ll_guard_item_4);
			holder.avatar4 = (CircularImageView) convertView.findViewById(R.id.iv_guard_item_4);
			holder.badge4 = (ImageView) convertView.findViewById(R.id.iv_guard_item_4_type);
			holder.name4 = (TextView) convertView.findViewById(R.id.tv_guard_item_4);
			convertView.setTag(holder);
		} else {
			holder = (GuardViewHolder) convertView.getTag();
		}
		GuardEntity guard1 = null;
		GuardEntity guard2 = null;
		GuardEntity guard3 = null;
		GuardEntity guard4 = null;
		// Slot k of a row holds list index headerOffset + position * 4 + k; for example, row 2
		// with offset 8 covers indices 16 to 19. A slot past the end of the list becomes
		// INVISIBLE, which keeps its space so the slots before it stay aligned.
		if(guards.size()>headerOffset + position * 4){
			guard1 = guards.get(headerOffset + position * 4);
			holder.slot1Layout.setVisibility(View.VISIBLE);
		}else{
			holder.slot1Layout.setVisibility(View.INVISIBLE);
		}
		if(guards.size()>headerOffset + position * 4 + 1){
			guard2 = guards.get(headerOffset + position * 4 + 1);
			holder.slot2Layout.setVisibility(View.VISIBLE);
		}else{
			holder.slot2Layout.setVisibility(View.INVISIBLE);
		}
		if(guards.size()>headerOffset + position * 4 + 2){
			guard3 = guards.get(headerOffset + position * 4 + 2);
			holder.slot3Layout.setVisibility(View.VISIBLE);
		}else{
			holder.slot3Layout.setVisibility(View.INVISIBLE);
		}
		if(guards.size()>headerOffset + position * 4 + 3){
			guard4 = guards.get(headerOffset + position * 4 + 3);
			holder.slot4Layout.setVisibility(View.VISIBLE);
		}else{
			holder.slot4Layout.setVisibility(View.INVISIBLE);
		}
		if(guard1 != null){
			NineShowApplication.displayImage(holder.avatar1, guard1.getHeadimage());
			NineShowApplication.displayImage(holder.badge1, guard1.getUrl());

			holder.name1.setText(guard1.getNickname());
			// textColorRes must be a colour resource id, since it is resolved through getColor.
			holder.name1.setTextColor(context.getResources().getColor(textColorRes));
			// An online value of 2 dims the avatar and badge to alpha 127 of 255, about half. Any
			// other value restores full opacity, which a recycled view needs.
			if(guard1.getOnline() == 2){
				holder.avatar1.setAlpha(127);
				holder.badge1.setAlpha(127);
			}else{
				holder.avatar1.setAlpha(255);
				holder.badge1.setAlpha(255);
			}
		}
		if(guard2 != null){
			NineShowApplication.displayImage(holder.avatar2, guard2.getHeadimage());
			NineShowApplication.displayImage(holder.badge2, guard2.getUrl());

			holder.name2.setText(guard2.getNickname());
			holder.name2.setTextColor(context.getResources().getColor(textColorRes));
			if(guard2.getOnline() == 2){
				holder.avatar2.setAlpha(127);
				holder.badge2.setAlpha(127);
			}else{
				holder.avatar2.setAlpha(255);
				holder.badge2.setAlpha(255);
			}
		}
		if(guard3 != null){
			NineShowApplication.displayImage(holder.avatar3, guard3.getHeadimage());
			NineShowApplication.displayImage(holder.badge3, guard3.getUrl());
			holder.name3.setText(guard3.getNickname());
			holder.name3.setTextColor(context.getResources().getColor(textColorRes));
			if(guard3.getOnline() == 2){
				holder.avatar3.setAlpha(127);
				holder.badge3.setAlpha(127);
			}else{
				holder.avatar3.setAlpha(255);
				holder.badge3.setAlpha(255);
			}
		}
		if(guard4 != null){
			NineShowApplication.displayImage(holder.avatar4, guard4.getHeadimage());
			NineShowApplication.displayImage(holder.badge4, guard4.getUrl());
			holder.name4.setText(guard4.getNickname());
			holder.name4.setTextColor(context.getResources().getColor(textColorRes));
			if(guard4.getOnline() == 2){
				holder.avatar4.setAlpha(127);
				holder.badge4.setAlpha(127);
			}else{
				holder.avatar4.setAlpha(255);
				holder.badge4.setAlpha(255);
			}
		}
		return convertView;
	}
	
	class GuardViewHolder{
		LinearLayout slot1Layout;
		LinearLayout slot2Layout;
		LinearLayout slot3Layout;
		LinearLayout slot4Layout;
		CircularImageView avatar1;
		CircularImageView avatar2;
		CircularImageView avatar3;
		CircularImageView avatar4;
		ImageView badge1;
		ImageView badge2;
		ImageView badge3;
		ImageView badge4;
		TextView name1;
		TextView name2;
		TextView name3;
		TextView name4;
	}
}
