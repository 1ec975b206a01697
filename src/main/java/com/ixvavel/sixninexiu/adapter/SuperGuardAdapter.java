/*
 * Shows an expandable list with up to two groups, the user's guards and super fans, where each
 * child row is one SuperFans entry. The constructor registers both titles and ids in parallel
 * lists, and pruneGroup removes any group whose list is null or empty. Positions map to surviving
 * group ids through groupIdList, and ids map to lists through getListByType. Child rows are
 * inflated once and cached by tag. Each bind loads the avatar and level, then writes either the
 * guard's remaining days or expiry, or the fan's total price formatted with send_wealth_time,
 * depending on the group id.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.SuperFans;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class SuperGuardAdapter extends BaseExpandableListAdapter {
	/**
	 * Ids of the groups still shown, index-aligned with titles; pruneGroup removes a group from
	 * both lists together.
	 */
	private List<Integer> groupIdList;
	private List<String> titles;
	private Context context;
	/**
	 * Paired by index with groupIds; getListByType and getGroupType treat id 0 as guards and id 1
	 * as super fans.
	 */
	private String[] groupTitles = {"我的守护", "我的超级粉丝"};
	private int[] groupIds = {0, 1};
	private List<SuperFans> guardList;
	private List<SuperFans> superFansList;
	public ImageLoader imageLoader = null;
	public DisplayImageOptions displayOptions;

	public SuperGuardAdapter(Context context, List<SuperFans> guardList,
							 List<SuperFans> superFansList) {
		titles = new ArrayList<String>();
		groupIdList = new ArrayList<Integer>();
		for (int i = 0; i < groupTitles.length; i++) {
			titles.add(groupTitles[i]);
			groupIdList.add(groupIds[i]);
		}
		this.context = context;
		this.guardList = guardList;
		this.superFansList = superFansList;
		// Runs after the lists are assigned, because pruning checks and clears them.
		initData();
	}

	private void initData() {

		// An empty list of the caller's is cleared in place, while a null list only drops its
		// group.
		pruneGroup(guardList, groupTitles[0], groupIds[0]);
		pruneGroup(superFansList, groupTitles[1], groupIds[1]);


		imageLoader = NineShowApplication.getImageLoader();
		displayOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.anthor_moren).showImageOnFail(R.drawable.anthor_moren)
				.showImageOnLoading(R.drawable.anthor_moren).showImageForEmptyUri(R.drawable.anthor_moren)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		// Returns null for every child; getChildView reads the entry from its list directly.
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {
		final ChildViewHolder childViewHolder;
		// Position is resolved to an id first, so if the guard group was pruned, position 0 reads
		// superFansList.
		List<SuperFans> tempFansList = getListByType(groupIdList.get(groupPosition));
		final SuperFans superFans = tempFansList.get(childPosition);
		if (convertView == null) {
			childViewHolder = new ChildViewHolder();
			convertView = View.inflate(context, R.layout.ns_super_guard_item, null);
			childViewHolder.levelIcon = (ImageView) convertView.findViewById(R.id.user_level);
			childViewHolder.nameText = (TextView) convertView.findViewById(R.id.user_name);
			childViewHolder.noticeText = (TextView) convertView.findViewById(R.id.tv_user_notice);
			childViewHolder.avatar = (CircularImageView) convertView.findViewById(R.id.ns_live_usericon);
			convertView.setTag(childViewHolder);
		} else {
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}
		childViewHolder.nameText.setText(superFans.getNickname());
		// Loaded on every bind with no tag check, so a recycled avatar always gets a request for
		// the current URL.
		imageLoader.displayImage(
				superFans.getHeadimage(), childViewHolder.avatar,
				displayOptions, null);
		CommonUtil2.setWealthLevel(superFans.getWealth_level()+"", childViewHolder.levelIcon);
		// The type follows the id, not the position, so this choice stays correct when one group
		// is pruned.
		if(getGroupType(groupPosition)==0){
			//守护
			if(superFans.getEndtime() > System.currentTimeMillis()/1000){
				// Reached only when the end time is still after now. With less than a day left,
				// getRemainDays gives 0, so the text can show 0 days.
				childViewHolder.noticeText.setText(context.getString(R.string.lost_guard_time,getRemainDays(superFans.getEndtime())));
			}else {
				// An end time equal to or before now counts as expired.
				childViewHolder.noticeText.setText("守护已到期");
			}

		}else {
			//超级粉丝
			childViewHolder.noticeText.setText(context.getString(R.string.send_wealth_time,superFans.getTotalprice()));

		}
		return convertView;
	}


	class ChildViewHolder {
		CircularImageView avatar;
		ImageView levelIcon;
		TextView nameText;
		TextView noticeText;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<SuperFans> list = getListByType(groupIdList.get(groupPosition));
		// Each entry is one row, and pruning leaves no empty group here.
		return list.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return titles.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The id is the fixed group number, so guards keep id 0 and super fans keep id 1 whichever
		// groups remain.
		return groupIdList.get(groupPosition);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder;
		if (convertView == null) {
			groupViewHolder = new GroupViewHolder();
			convertView = View.inflate(context, R.layout.ns_livehall_mainpage_list_groupitem, null);
			groupViewHolder.title = (TextView) convertView.findViewById(R.id.group_title);
			groupViewHolder.enterText = (TextView) convertView.findViewById(R.id.group_enter);
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}
		groupViewHolder.title.setText(titles.get(groupPosition));
		// The header reuses the live-hall group layout but hides its enter label.
		groupViewHolder.enterText.setVisibility(View.GONE);
		return convertView;
	}

	private final class GroupViewHolder {
		public TextView title;
		public ImageView icon;
		public TextView enterText;

	}


	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	private void pruneGroup(List<SuperFans> list, String title, int groupId) {
		// One entry is enough to keep a group; only a null or empty list removes it.
		if (list == null || list.size() <1) {
			if (list != null) {
				list.clear();
			}
			titles.remove(title);
			// Integer.valueOf makes this remove by value rather than by index.
			groupIdList.remove(Integer.valueOf(groupId));
		}
	}

	private List<SuperFans> getListByType(int groupId) {
		// Any id other than 0 or 1 returns null.
		List<SuperFans> voiceList = null;
		switch (groupId) {
			case 0:
				voiceList = guardList;
				break;
			case 1:
				voiceList = superFansList;
				break;
			default:
				break;
		}
		return voiceList;
	}

	public int getGroupType(int groupPosition) {
		// Maps ids 0 and 1 to themselves and anything else to -1.
		switch (groupIdList.get(groupPosition)) {
			case 0:
				return 0;
			case 1:
				return 1;
		}
		return -1;
	}
	/**
	 * endtime is in epoch seconds, compared with the current time in seconds. The int cast applies
	 * before the divisions, and division truncates toward zero. So 200000 s left gives 2 days,
	 * while 80000 s gives 0.
	 */
	public int getRemainDays(long endtime){
		long nowtime = System.currentTimeMillis()/1000;
		long remaintime = endtime - nowtime;
		int n = (int)remaintime/24/3600;
		return  n;

	}

}
