/*
 * Binds a fans ranking list in list order, where the row position is the rank. Each row shows a
 * rank marker, an avatar, a wealth-based level icon, a member badge, a nickname and the total
 * price. Rows are recycled through FansRankViewHolder, so every field is rewritten on each bind.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

public class FansRankAdapter extends BaseAdapter {

	private Context context;
	private List<UserBase> users;

	public FansRankAdapter(Context context, List<UserBase> users) {
		this.context = context;
		this.users = users;
	}

	@Override
	public int getCount() {
		// A null list reports no rows; getItem and getView read the list directly.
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

		FansRankViewHolder holder;
		if (convertView == null) {
			holder = new FansRankViewHolder();
			convertView = View.inflate(context, R.layout.mb_fans_rank_item,
					null);
			holder.rankCountText = (TextView) convertView
					.findViewById(R.id.mb_rank_count);
			holder.avatarImage = (CircularImageView) convertView
					.findViewById(R.id.mb_rank_avatar);
			holder.nicknameText = (TextView) convertView
					.findViewById(R.id.mb_rank_nickname);
			holder.levelIcon = (ImageView) convertView
					.findViewById(R.id.mb_rank_level);
			holder.badgeText = (TextView) convertView
					.findViewById(R.id.mb_rank_badge);
			holder.coinText = (TextView) convertView
					.findViewById(R.id.mb_rank_coin);

			convertView.setTag(holder);
		} else {
			holder = (FansRankViewHolder) convertView.getTag();
		}

		// The first three positions show medal images with empty text. From position 3 onward the
		// rank number is printed on a transparent background, so position 3 shows "4". Both
		// branches set text and background, so a recycled medal row does not keep its old marker.
		switch (position) {
		case 0:
			holder.rankCountText.setBackgroundResource(R.drawable.mblive_rank_1);
			holder.rankCountText.setText(""); 
			break;
		case 1:
			holder.rankCountText.setBackgroundResource(R.drawable.mblive_rank_2);
			holder.rankCountText.setText("");
			break;
		case 2:
			holder.rankCountText.setBackgroundResource(R.drawable.mblive_rank_3); 
			holder.rankCountText.setText("");
			break;
		default:
			holder.rankCountText.setText(""+(position+1));
			holder.rankCountText.setBackgroundResource(R.drawable.transparent);
			break;
		}

		NineShowApplication.displayImage(holder.avatarImage, user.getHeadimage120());

		// The level icon is computed from the user's wealth value, not from a stored level.
		CommonUtil2.setLevelByWealth("" + user.getWealth(),
				holder.levelIcon);

		// Member type 0 clears the text and background explicitly, since a recycled row could
		// still hold another user's badge.
		if (user.getMemberType() == 0) {
			holder.badgeText.setText("");
			holder.badgeText.setBackgroundDrawable(NineShowApplication.appContext.getResources().getDrawable(R.drawable.transparent));
		} else {
			CommonUtil2.setMemberBadge(user.getMemberType(), holder.badgeText,user.getFamilyBadge());
		}

		holder.nicknameText.setText(user.getNickname());
		// The coin column shows the user's total price as plain text.
		holder.coinText.setText(user.getTotalprice()+"");
		
		return convertView;
	}

	class FansRankViewHolder {
		TextView rankCountText;
		CircularImageView avatarImage;
		TextView nicknameText;
		ImageView levelIcon;
		TextView badgeText;
		TextView coinText;
	}
}
