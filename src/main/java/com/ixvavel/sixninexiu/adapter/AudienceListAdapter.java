/*
 * Binds a live room's audience list, one row per UserBase. getView recycles rows through
 * AudienceViewHolder, then sets each optional icon (rank, VIP, OS, manager, account number) to
 * visible or GONE based on the user's fields. It then loads the avatar, chooses an anchor or
 * wealth level icon, and fills in the badge and nickname. getUsers exposes the list the adapter
 * reads.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

public class AudienceListAdapter extends BaseAdapter {

	private Context context;
	private List<UserBase> users;

	public AudienceListAdapter(Context context, List<UserBase> users) {
		this.context = context;
		this.users = users;
	}

	@Override
	public int getCount() {
		// A null list counts as empty here, but getItem and getView index the list directly.
		return users == null ? 0 : users.size();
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

		UserBase user = users.get(position);
		// Logs the first entry of the list each time a row is bound.
		LogUtil.debug("打印list"+users.get(0));
		AudienceViewHolder holder;
		// A fresh row is inflated and its child views are cached in the holder. A recycled row
		// reuses the holder from its tag, so every visibility below is set on each bind.
		if (convertView == null) {
			holder = new AudienceViewHolder();
			convertView = View.inflate(context,
					R.layout.mblive_audience_item, null);
			holder.avatarImage = (CircularImageView) convertView
					.findViewById(R.id.mb_audience_avatar);
			holder.nicknameText = (TextView) convertView
					.findViewById(R.id.mb_audience_nickname);
			holder.levelIcon = (ImageView) convertView
					.findViewById(R.id.mb_audience_level);
			holder.rankLevelIcon = (ImageView) convertView
					.findViewById(R.id.iv_user_rank_level);
			holder.badgeText = (TextView) convertView
					.findViewById(R.id.mb_audience_badge);
			holder.vipIcon = (ImageView) convertView
					.findViewById(R.id.mb_audience_vip);
			holder.mobileIcon = (ImageView) convertView.findViewById(R.id.mb_audience_mobile);
			holder.managerIcon = (ImageView) convertView.findViewById(R.id.mb_audience_manager);
			holder.accountIcon = (ImageView) convertView.findViewById(R.id.mb_audience_useraccount);
			holder.accountNumText = (TextView) convertView.findViewById(R.id.mb_audience_usernum);
			convertView.setTag(holder);
		} else {
			holder = (AudienceViewHolder) convertView.getTag();
		}
		

		// The rank icon needs a non-zero dan, a non-zero grade and a resource lookup that does not
		// return -1; otherwise it is hidden.
		if (user.getDan() == 0 || user.getGrade() == 0
				|| CommonUtil2.getRankLevelRes(user.getDan(),user.getGrade()) == -1) {
			holder.rankLevelIcon.setVisibility(View.GONE);
		} else {
			holder.rankLevelIcon.setVisibility(View.VISIBLE);
			holder.rankLevelIcon.setImageResource(CommonUtil2.getRankLevelRes(
					user.getDan(),user.getGrade()));
		}
		// VIP levels 1 to 4 each map to their own icon. Any other value, including 0, hides the
		// icon.
		if (user.getViplevel() == 1) {
			holder.vipIcon.setVisibility(View.VISIBLE);
			holder.vipIcon.setImageResource(R.drawable.ns_live_audience_vip_one);
		} else if(user.getViplevel() == 2){
			holder.vipIcon.setVisibility(View.VISIBLE);
			holder.vipIcon.setImageResource(R.drawable.ns_live_audience_vip_two);
		}else if(user.getViplevel() == 3){
			holder.vipIcon.setVisibility(View.VISIBLE);
			holder.vipIcon.setImageResource(R.drawable.ns_live_audience_vip_three);
		}else if(user.getViplevel() == 4){
			holder.vipIcon.setVisibility(View.VISIBLE);
			holder.vipIcon.setImageResource(R.drawable.ns_live_audience_vip_four);
		} else {
			holder.vipIcon.setVisibility(View.GONE);
		}

		// OS 1 shows the Android icon and OS 2 the iPhone icon; any other value hides it.
		if(user.getOs() == 1){
			holder.mobileIcon.setVisibility(View.VISIBLE);
			holder.mobileIcon.setImageResource(R.drawable.android);
		}else if(user.getOs() == 2){
			holder.mobileIcon.setVisibility(View.VISIBLE);
			holder.mobileIcon.setImageResource(R.drawable.iphone);
			
		}else{
			holder.mobileIcon.setVisibility(View.GONE);
		}
		
		// Any positive manager level shows the manager icon; zero or below hides it.
		if(user.getManagerLevel() <= 0){
			holder.managerIcon.setVisibility(View.GONE);
		}else{
			holder.managerIcon.setVisibility(View.VISIBLE);
		}
		
		// The account number appears only for a non-empty id of 3 to 7 characters. For example,
		// "12" and "12345678" both hide the icon and the text.
		if (user != null&&!TextUtils.isEmpty(user.getAccountid())&&user.getAccountid().length()>2&&user.getAccountid().length()<=7) {
			holder.accountIcon.setVisibility(View.VISIBLE);
			holder.accountNumText.setVisibility(View.VISIBLE);
			holder.accountNumText.setText(user.getAccountid());
		}else{
			holder.accountIcon.setVisibility(View.GONE);
			holder.accountNumText.setVisibility(View.GONE);
		}
		NineShowApplication.displayImage(holder.avatarImage, user.getHeadimage120());

		// Anchors get a level icon derived from their credit, and other users one from their
		// wealth level; both values are passed as strings.
		if (user.getIs_anchor() == 1) {
			CommonUtil2.setAnchorLevel(user.getCredit() + "", holder.levelIcon);
		} else {
			CommonUtil2.setWealthLevel(
					user.getWealthlevel() + "", holder.levelIcon);
		}

		// The badge helper receives both the member type and the family badge.
		CommonUtil2.setMemberBadge(user.getMemberType(), holder.badgeText, user.getFamilyBadge());

		holder.nicknameText.setText(user.getNickname());

		return convertView;
	}

	class AudienceViewHolder {
		CircularImageView avatarImage;
		TextView titleText;
		TextView nicknameText;
		ImageView levelIcon;
		ImageView rankLevelIcon;
		TextView badgeText;
		ImageView vipIcon;
		ImageView mobileIcon;
		ImageView managerIcon;
		ImageView extraIcon;
		ImageView accountIcon;
		TextView accountNumText;
	}

	/**
	 * Returns the adapter's own list reference, so changes made through it show after
	 * notifyDataSetChanged.
	 */
	public List<UserBase> getUsers() {
		return users;
	}

}
