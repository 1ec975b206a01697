/*
 * Lists the users in a live room, kept ordered by WeightComparator. The add and remove methods
 * change the shared list in place, re-sort it and call notifyDataSetChanged, so the adapter and
 * any holder of getUsers see the same list. addUser and addManagerUser skip a uid already present,
 * addManagerUser takes only users with a positive manager level, and removeManagerUser removes
 * only such users. getView binds one row with platform, level, VIP, account and manager icons plus
 * the avatar.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.ixvavel.sixninexiu.common.util.RoomViewHost;
import com.ixvavel.sixninexiu.common.util.WeightComparator;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AudienceAdapter extends BaseAdapter {

	/**
	 * Room host that supplies the Activity used as the context for inflating rows.
	 */
	private RoomViewHost owner;
	private Context context;
	/**
	 * Shared list reference; when it is null, every mutator does nothing and getCount returns 0.
	 */
	private List<UserBase> users;

	public AudienceAdapter(RoomViewHost owner, List<UserBase> users) {
		this.owner = owner;
		this.context = owner.getActivity2();
		this.users = users;
	}


	public void addManagerUser(UserBase user) {
		if (users != null) {
			boolean isManagerUser = false;
			// A candidate qualifies only with a manager level above 0, and is then rejected if its
			// uid is already listed. For example, level 1 with a new uid is added, while level 0
			// never is.
			if(user.getManagerLevel() > 0) {
				isManagerUser = true;
			}
			if(isManagerUser) {
				for (UserBase user_temp : users) {
					if (user.getUid() == user_temp.getUid()) {
						isManagerUser = false;
						break;
					}
				}
			}

			if(isManagerUser) {
				// Stores what copyUserBase returns for the user, not the passed reference.
				users.add(user.copyUserBase(user));
				// Sets a process-wide system property asking Arrays.sort for the legacy merge sort
				// before sorting; the property stays set after this call.
				System.setProperty("java.util.Arrays.useLegacyMergeSort",
						"true");
				Collections.sort(users,
						WeightComparator.getInstance());
				// Notifies only when the list actually changed.
				this.notifyDataSetChanged();
			}
		}
	}

	public void addUser(UserBase user) {
		if (users != null) {
			// Any user whose uid is not yet listed is added, whatever their manager level.
			boolean isNoThisUser = true;
			for (UserBase user_temp : users) {
				if (user.getUid() == user_temp.getUid()) {
					isNoThisUser = false;
					break;
				}
			}
			if (isNoThisUser) {
				users.add(user);
				System.setProperty("java.util.Arrays.useLegacyMergeSort",
						"true");
				Collections.sort(users,
						WeightComparator.getInstance());
				this.notifyDataSetChanged();
			}
		}
	}

	public void removeUser(long uid) {
		if (users != null) {
			UserBase userBase = null;
			// The loop keeps the last entry with this uid and logs each match's nickname.
			for (int i = 0; i < users.size(); i++) {
				if (users.get(i).getUid() == uid) {
					userBase = users.get(i);
					Log.e("leave room notice", "" + userBase.getNickname());
				}
			}
			// If no uid matched, userBase is null, and remove(null) removes something only if the
			// list holds a null element. The list is re-sorted and refreshed either way.
			users.remove(userBase);
			System.setProperty("java.util.Arrays.useLegacyMergeSort",
					"true");
			Collections.sort(users,
					WeightComparator.getInstance());
			this.notifyDataSetChanged();
		}
	}

	public void removeManagerUser(long uid) {
		if (users != null) {
			UserBase userBase = null;
			for (int i = 0; i < users.size(); i++) {
				if (users.get(i).getUid() == uid) {
					userBase = users.get(i);
					Log.e("leave room notice", "" + userBase.getNickname());
				}
			}
			// Unlike removeUser, nothing is sorted or refreshed unless a matching entry with a
			// manager level above 0 was found.
			if (userBase != null && userBase.getManagerLevel() >0) {
				users.remove(userBase);
				System.setProperty("java.util.Arrays.useLegacyMergeSort",
						"true");
				Collections.sort(users,
						WeightComparator.getInstance());
				this.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Returns the live list itself, so callers see later adds and removes and can change it
	 * directly.
	 */
	public List<UserBase> getUsers() {
		return users;
	}

	@Override
	public int getCount() {
		return users != null ? users.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final UserBase user = users.get(position);
		AudienceViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new AudienceViewHolder();
			convertView = View.inflate(context,
					R.layout.ns_live_audience_alluser_list_item, null);

			viewHolder.avatar = (CircularImageView) convertView.findViewById(R.id.iv_header);
			viewHolder.nickName = (TextView) convertView.findViewById(R.id.user_nick_name);
			viewHolder.tagIcon = (ImageView) convertView.findViewById(R.id.room_user_tag);
			viewHolder.levelIcon = (ImageView) convertView.findViewById(R.id.iv_user_level);
			viewHolder.vipIcon = (ImageView) convertView.findViewById(R.id.iv_vip);
			viewHolder.managerIcon = (ImageView) convertView.findViewById(R.id.room_user_manager);
			viewHolder.accountIcon = (ImageView) convertView.findViewById(R.id.room_user_account);
			viewHolder.accountNum = (TextView) convertView.findViewById(R.id.room_user_account_num);
			viewHolder.divider = convertView.findViewById(R.id.line);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (AudienceViewHolder) convertView.getTag();
		}

		// Each optional icon is made visible before its branch, because a recycled row may carry
		// GONE from a previous user. os 1 shows the Android icon, 2 the mobile icon, and any other
		// value hides it.
		viewHolder.tagIcon.setVisibility(View.VISIBLE);
		if(user.getOs() == 1){ // 安卓
			viewHolder.tagIcon.setImageResource(R.drawable.ns_live_audience_user_icon_android);
		}else if(user.getOs() == 2){ // 手机
			viewHolder.tagIcon.setImageResource(R.drawable.ns_live_audience_user_mobile);
		}else{
			viewHolder.tagIcon.setVisibility(View.GONE);
		}
		viewHolder.nickName.setText(user.getNickname());
		// Weight 1000 shows a credit icon. Otherwise, wealth -2 means the level icon comes from
		// wealthlevel, and any other wealth value goes to showWealthIcon.
		if (user.getWeight() != 1000) {
			if (user.getWealth() == -2) {
				int level = user.getWealthlevel();
				CommonUtil2.showWealthLevelIcon("" + level, viewHolder.levelIcon);
			} else {
				String wealthLevel = user.getWealth() + "";
				CommonUtil2.showWealthIcon("" + wealthLevel, viewHolder.levelIcon);
			}
		} else {
			String credit = user.getCredit() + "";
			CommonUtil2.showCreditIcon("" + credit, viewHolder.levelIcon);
		}
		viewHolder.vipIcon.setVisibility(View.VISIBLE);
		// VIP levels 1 to 4 each map to their own drawable; any other level hides the icon.
		if(user.getViplevel() == 1){
			viewHolder.vipIcon.setImageResource(R.drawable.ns_live_audience_vip_one);
		}else if(user.getViplevel() == 2){
			viewHolder.vipIcon.setImageResource(R.drawable.ns_live_audience_vip_two);
		}else if(user.getViplevel() == 3){
			viewHolder.vipIcon.setImageResource(R.drawable.ns_live_audience_vip_three);
		}else if(user.getViplevel() == 4){
			viewHolder.vipIcon.setImageResource(R.drawable.ns_live_audience_vip_four);
		}else{
			viewHolder.vipIcon.setVisibility(View.GONE);
		}

		viewHolder.accountIcon.setVisibility(View.VISIBLE);
		viewHolder.accountNum.setVisibility(View.VISIBLE);
		// Account IDs of at most seven characters are shown with their icon. For example, 1234567
		// is shown, while 12345678 hides both views.
		if (user.getAccountid().length() <= 7) {
			viewHolder.accountNum.setText(user.getAccountid() + "");
		} else {
			viewHolder.accountIcon.setVisibility(View.GONE);
			viewHolder.accountNum.setVisibility(View.GONE);
		}

		viewHolder.managerIcon.setVisibility(View.VISIBLE);
		// The manager icon is hidden for manager level 0 or below.
		if (user.getManagerLevel() <= 0) {
			viewHolder.managerIcon.setVisibility(View.GONE);
		}

		// avatarUrl120 is used when it is non-empty; otherwise headimage120 is loaded.
		if(!TextUtils.isEmpty(user.getAvatarUrl120())){
			NineShowApplication.displayImage(viewHolder.avatar, user.getAvatarUrl120());
		}else{
			NineShowApplication.displayImage(viewHolder.avatar, user.getHeadimage120());
		}

		return convertView;
	}

	/**
	 * Views are found once per inflated row and kept in its tag.
	 */
	class AudienceViewHolder {

		CircularImageView avatar;
		TextView nickName;
		ImageView tagIcon;
		ImageView levelIcon;
		ImageView icon;
		ImageView vipIcon;
		ImageView managerIcon;
		ImageView accountIcon;
		TextView accountNum;
		View divider;
	}
}
