/*
 * Drives an expandable list of live anchors in up to five category groups, where each child row
 * shows two anchors side by side. The constructor registers all five titles and ids in parallel
 * lists. pruneGroup then drops each category with fewer than two anchors and trims odd-length
 * lists to an even length, so every remaining list fills whole rows. Group positions map to ids
 * through groupIdList, ids map to backing lists through getListByType, and getAnchor turns child
 * row n into list indexes 2n and 2n+1. Click handling and poster sizing both cast the context to
 * Activity.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.common.util.RoomApi;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LiveHallAdapter extends BaseExpandableListAdapter {
	private static final int GROUP_FIRST_ID = 0;
	private static final int GROUP_THIRD_ID = 2;
	/**
	 * Ids of the groups still shown, in display order. This list stays index-aligned with titles,
	 * so position i in both names the same group.
	 */
	private List<Integer> groupIdList;
	private List<String> titles;
	private Context context;
	/**
	 * Titles and ids are paired by index; getListByType must map each id here to its list in the
	 * same order.
	 */
	private String[] groupTitles = {"好声音", "脱口秀", "舞蹈", "PK", "新人"};
	private int[] groupIds = {0, 1, 2, 3, 4};
	private List<AnchorInfo> talkList;
	private List<AnchorInfo> danceList;
	private List<AnchorInfo> voiceList;
	private List<AnchorInfo> featuredList;
	private List<AnchorInfo> newcomerList;
	private List<AnchorInfo> pkList;
	/**
	 * Assigned in initData from the application-wide loader and used by bindAnchor with
	 * displayOptions.
	 */
	public ImageLoader imageLoader = null;
	public DisplayImageOptions displayOptions;

	public LiveHallAdapter(Context context, List<AnchorInfo> featuredList,
						   List<AnchorInfo> danceList, List<AnchorInfo> voiceList,
						   List<AnchorInfo> talkList, List<AnchorInfo> newcomerList, List<AnchorInfo> pkList) {
		titles = new ArrayList<String>();
		groupIdList = new ArrayList<Integer>();
		for (int i = 0; i < groupTitles.length; i++) {
			titles.add(groupTitles[i]);
			groupIdList.add(groupIds[i]);
		}
		this.context = context;
		this.talkList = talkList;
		this.danceList = danceList;
		this.voiceList = voiceList;
		this.featuredList = featuredList;
		this.newcomerList = newcomerList;
		this.pkList = pkList;
		// Must run after the lists are assigned, because pruning reads and modifies them.
		initData();
	}

	private void initData() {

		// These calls clear or trim the caller's own lists in place, so the caller sees the same
		// changes.
		pruneGroup(voiceList, groupTitles[0], groupIds[0]);
		pruneGroup(talkList, groupTitles[1], groupIds[1]);
		pruneGroup(danceList, groupTitles[2], groupIds[2]);
		pruneGroup(pkList, groupTitles[3], groupIds[3]);
		pruneGroup(newcomerList, groupTitles[4], groupIds[4]);

		imageLoader = NineShowApplication.getImageLoader();
		displayOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.anthor_moren).showImageOnFail(R.drawable.anthor_moren)
				.showImageOnLoading(R.drawable.anthor_moren).showImageForEmptyUri(R.drawable.anthor_moren)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		// Returns null for every child; anchors are reached only through getAnchor.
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
		// The two slot holders are wired to their views only when the row is inflated; recycled
		// rows reuse them from the tag.
		if (convertView == null) {
			childViewHolder = new ChildViewHolder();
			convertView = View.inflate(context, R.layout.ns_livehall_mainpage_list_childitem, null);
			bindAnchorSlot(childViewHolder.leftSlot, convertView.findViewById(R.id.item_left), getAnchor(groupPosition, childPosition, 0));
			bindAnchorSlot(childViewHolder.rightSlot, convertView.findViewById(R.id.item_right), getAnchor(groupPosition, childPosition, 2));
			convertView.setTag(childViewHolder);
		} else {
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}
		// Listeners are replaced on every bind, not only on inflate, so a recycled row opens the
		// anchor at the group and child position captured here.
		convertView.findViewById(R.id.item_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click is ignored when CommonUtil2.isFastClick reports a repeat or RoomApi
				// says the Activity cannot be used. The anchor is looked up again at click time,
				// and a missing one does nothing.
				if (!CommonUtil2.isFastClick()) {
					if (RoomApi.isActivityUsable((Activity) context)) {
						if (getAnchor(groupPosition, childPosition, 0) != null) {
							AnchorInfo anchor =getAnchor(groupPosition, childPosition, 0);
							CommonUtil2.enterAnchorRoom(context,anchor);
						}
					}
				}
			}
		});
		// Same checks as the left slot, using offset 2, which getAnchor maps to the odd index.
		convertView.findViewById(R.id.item_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtil2.isFastClick()) {
					if (RoomApi.isActivityUsable((Activity) context)) {
						if (getAnchor(groupPosition, childPosition, 2) != null) {
							AnchorInfo anchor =getAnchor(groupPosition, childPosition, 2);
							CommonUtil2.enterAnchorRoom(context,anchor);
						}
					}
				}
			}
		});
		// Binding runs on every call, so a recycled row always shows the current pair; a missing
		// right anchor makes that half invisible.
		bindAnchor(getAnchor(groupPosition, childPosition, 0), childViewHolder.leftSlot);
		bindAnchor(getAnchor(groupPosition, childPosition, 2), childViewHolder.rightSlot);
		return convertView;
	}

	private final class GroupViewHolder {
		public TextView title;
		public ImageView icon;
		public TextView enterText;

	}

	private final class ChildViewHolder {
		AnchorViewHolder leftSlot = new AnchorViewHolder();
		AnchorViewHolder rightSlot = new AnchorViewHolder();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each row holds two anchors, so a pruned list of 6 gives 3 rows. Pruning already made the
		// size even, so no anchor is lost by this division.
		List<AnchorInfo> list = getListByType(groupIdList.get(groupPosition));
		return list.size() / 2;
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
		// The id is the category number from groupIds, not the position, so it stays the same
		// after earlier groups are pruned.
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
		// Every group header shows the same fixed label.
		groupViewHolder.enterText.setText("更多");
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable; taps are handled by the slot listeners set in getChildView.
		return false;
	}

	private void pruneGroup(List<AnchorInfo> list, String title, int groupId) {
		// A null or short list removes its whole group, and a lone anchor is cleared so nothing of
		// that category remains.
		if (list == null || list.size() < 2) {//因为2条信息填充1行，所以至少有2条消息
			if (list != null) {
				list.clear();
			}
			titles.remove(title);
			// Integer.valueOf makes this remove by value; a plain int would call remove(int index)
			// and drop the entry at that position instead.
			groupIdList.remove(Integer.valueOf(groupId));
		} else {
			int size = list.size();
			// An odd size drops the last anchor, so 7 anchors become 6 and fill 3 rows with no
			// half-empty row.
			if (size % 2 == 1) {
				size--;
				list.remove(size);
			}
		}
	}

	private List<AnchorInfo> getListByType(int groupId) {
		// This local shadows the field of the same name, which is why case 0 reads this.voiceList.
		// Any id outside 0 to 4 returns null.
		List<AnchorInfo> voiceList = null;
		switch (groupId) {
			case 0:
				voiceList = this.voiceList;
				break;
			case 1:
				voiceList = talkList;
				break;
			case 2:
				voiceList = danceList;
				break;
			case 3:
				voiceList = pkList;
				break;
			case 4:
				voiceList = newcomerList;
				break;
			default:
				break;
		}
		return voiceList;
	}

	public int getGroupType(int groupPosition) {
		// Returns the group's id for ids 0 to 4 and -1 otherwise, so the type follows the
		// category, not the position.
		switch (groupIdList.get(groupPosition)) {
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
			case 4:
				return 4;
		}
		return -1;
	}

	private void bindAnchorSlot(AnchorViewHolder holder, View anchor, AnchorInfo mInfo) {
		// The slot root is kept because bindAnchor shows or hides the whole slot through it.
		holder.itemView = anchor;
		holder.icon = (ImageView) anchor.findViewById(R.id.icon);
		holder.nameText = (TextView) anchor.findViewById(R.id.anchor_name);
		holder.countText = (TextView) anchor.findViewById(R.id.anchor_count);
		holder.recommendTag = (TextView) anchor.findViewById(R.id.recommend_anthor_Tag);
	}

	private AnchorInfo getAnchor(int groupPosition, int childPosition, int offset) {
		// Offset 0 selects index childPosition*2 and offset 2 selects childPosition*2+1, so child
		// 3 reads indexes 6 and 7. An out-of-range index, a null list or any other offset gives
		// null instead of throwing.
		List<AnchorInfo> lives = getListByType(groupIdList.get(groupPosition));
		switch (offset) {
			case 0:
				return lives != null && lives.size() > childPosition * 2 ? lives.get(childPosition * 2) : null;
			case 2:
				return lives != null && lives.size() > childPosition * 2 + 1 ? lives.get(childPosition * 2 + 1) : null;
			default:
				return null;
		}
	}

	private class AnchorViewHolder {
		public ImageView icon;
		public TextView nameText;
		public TextView countText;
		public View itemView;
		public TextView recommendTag;
	}

	private void bindAnchor(AnchorInfo mInfo, AnchorViewHolder holder) {
		if (mInfo == null) {
			// A missing anchor hides the slot but keeps its space, so the other half of the row
			// stays in place.
			holder.itemView.setVisibility(View.INVISIBLE);
		} else {
			holder.itemView.setVisibility(View.VISIBLE);
			holder.countText.setText(mInfo.getUsercount() + "在线");
			holder.nameText.setText(mInfo.getNickname());
			// Status 1 shows the live tag with its colored background; any other status removes
			// the tag with GONE.
			if (mInfo.getStatus() == 1) {
				holder.recommendTag.setVisibility(View.VISIBLE);
				holder.recommendTag.setText("直播");
				holder.recommendTag.setBackgroundColor(context.getResources().getColor(R.color.anchor_lable_shape4));
			} else {
				holder.recommendTag.setVisibility(View.GONE);
			}
			// The poster URL is stored as the icon's tag, so a rebind with the same URL skips both
			// the reload and the height reset. A new URL or an untagged icon loads again.
			if (holder.icon.getTag() == null || !holder.icon.getTag().equals(mInfo.getPhonehallposter())) {
				imageLoader.displayImage(
						mInfo.getPhonehallposter(), holder.icon,
						displayOptions, null);
				RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams) holder.icon.getLayoutParams();
				// The height comes from getIconHeight, so posters scale with the screen width.
				params.height = getIconHeight();
				holder.icon.setLayoutParams(params);
				holder.icon.setTag(mInfo.getPhonehallposter());
			}
		}

	}

	private int getIconHeight() {
		// The height is 3/8 of the screen width less a 10 dp margin, using integer division. If
		// the margin converts to 30 px on a 1080 px wide screen, (1080 - 30) * 3 / 8 = 393 px. The
		// cast needs an Activity context.
		int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		int margin = CommonUtil2.dip2px(context, 10);
		int deHeight = (width - margin) *3/8;
		return deHeight;
	}
}
