/*
 * Feeds an expandable list of anchors in up to two groups: followed anchors (type code 0) and
 * recommended anchors (type code 1). The groups are held as parallel title and type-code lists
 * whose index is the group position. The constructor drops the followed group when its list is
 * null or empty, so the adapter runs with either both groups or the recommended group alone; most
 * methods branch on groupTypes.size() for that reason. Followed anchors are packed two per row
 * into left and right cells through getAnchorAt, while each recommended anchor gets a row of its
 * own. getChildView inflates or reuses a row, binds its anchor data and wires click listeners that
 * open the anchor's live room.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.ixvavel.sixninexiu.common.util.RoomApi;
import com.ixvavel.sixninexiu.common.util.TimeFormatUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class AnchorListAdapter4 extends BaseExpandableListAdapter {
	/**
	 * These column keys are used only as switch labels in getAnchorAt; the right cell's list index
	 * comes from childPosition * 2 + 1, not from this value.
	 */
	private static final int LEFT_COLUMN = 0;
	private static final int RIGHT_COLUMN = 2;
	/**
	 * Entry i of titles and typeCodes belongs to the same group, and the constructor copies them
	 * in this order, so the followed group comes before the recommended one.
	 */
	private String[] titles = { "已经关注", "推荐关注" };
	private int[] typeCodes = { 0, 1 };
	private Context context;
	/**
	 * These are parallel lists indexed by group position; removeEmptyGroup removes from both so
	 * that a title and its type code stay at the same index.
	 */
	private List<String> groupTitles = new ArrayList<String>();
	private List<Integer> groupTypes = new ArrayList<Integer>();
	private List<AnchorInfo> attentionAnchors;
	private List<AnchorInfo> recommendAnchors;

	public AnchorListAdapter4(Context context, List<AnchorInfo> attentionAnchor, List<AnchorInfo> recommendAnchor) {
		for (int i = 0; i < titles.length; i++) {
			groupTitles.add(titles[i]);
			groupTypes.add(typeCodes[i]);
		}
		this.context = context;
		this.recommendAnchors = recommendAnchor;
		this.attentionAnchors = attentionAnchor;
		// Only the followed group can be dropped here; the recommended group is always kept, even
		// when its list is empty.
		removeEmptyGroup(attentionAnchors, titles[0], typeCodes[0]);
		imageLoader = NineShowApplication.getImageLoader();
		// Loading, empty URI, failure and stub all show the same default poster; RGB_565 and
		// in-sample scaling cut bitmap memory, and decoded images are cached in memory.
		displayOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.anthor_moren).showImageForEmptyUri(R.drawable.anthor_moren)
				.showImageOnFail(R.drawable.anthor_moren).showStubImage(R.drawable.anthor_moren).cacheInMemory()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	/**
	 * Drops a group's title and type code when its list is null or empty; a non-empty list leaves
	 * both lists untouched.
	 */
	private void removeEmptyGroup(List<AnchorInfo> list, String title, int type) {
		if (list == null || list.size() == 0) {
			if (list != null) {
				list.clear();
			}
			groupTitles.remove(title);
			// Boxing with Integer.valueOf selects List.remove(Object), which removes the value; a
			// plain int would call remove(int) and delete by index instead.
			groupTypes.remove(Integer.valueOf(type));
		}
	}

	/**
	 * Rows read their data through getAnchorList and getAnchorAt, not through getChild, getChildId
	 * or getGroup, which return only null or 0.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = createChildView(groupPosition, childPosition, holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
			// A recycled row is rebuilt when its stored layout kind differs from groupPosition;
			// with two groups, position 0 uses the paired layout (kind 0) and position 1 the
			// single layout (kind 1), so the two values match there.
			if (holder.viewType != groupPosition) {
				holder = new ChildViewHolder();
				convertView = createChildView(groupPosition, childPosition, holder);
			}
		}

		// With one group left, it is the recommended one, since only the followed group is ever
		// removed; so only the single-anchor binding applies.
		if (groupTypes.size() == 1) {
			if (groupTypes.get(0) == 1) {
				bindRecommendItem(getAnchorList(groupTypes.get(groupPosition)).get(childPosition), holder.singleHolder);
				convertView.findViewById(R.id.context_layout).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A repeated quick tap is dropped, and the context is cast to Activity, so
						// the adapter must be built with an Activity context.
						if (CommonUtil2.isFastDoubleClick()) { return; }
						if (!RoomApi.isActivityUsable((Activity) context)) { return; }
						// The anchor is looked up again at click time from the captured positions,
						// not taken from the bound view.
						final AnchorInfo anchor = getAnchorList(groupTypes.get(groupPosition)).get(childPosition);
						CommonUtil2.enterLiveRoom(context, anchor);

					}
				});
			}
		} else if (groupTypes.size() == 2) {
			// In the followed group each row shows two anchors, and a tap opens a room only if
			// that cell has an anchor; with 5 anchors, row 2's right cell maps to index 5 and is
			// empty.
			if (groupPosition == 0) {
				convertView.findViewById(R.id.item_left).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (CommonUtil2.isFastDoubleClick()) { return; }
						if (!RoomApi.isActivityUsable((Activity) context)) { return; }
						if (getAnchorAt(groupPosition, childPosition, LEFT_COLUMN) != null) {
							final AnchorInfo anchor = getAnchorAt(groupPosition, childPosition, LEFT_COLUMN);
							CommonUtil2.enterLiveRoom(context, anchor);
						}
					}
				});
				convertView.findViewById(R.id.item_right).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (CommonUtil2.isFastDoubleClick()) { return; }
						if (!RoomApi.isActivityUsable((Activity) context)) { return; }
						if (getAnchorAt(groupPosition, childPosition, RIGHT_COLUMN) != null) {
							final AnchorInfo anchor = getAnchorAt(groupPosition, childPosition, RIGHT_COLUMN);
							CommonUtil2.enterLiveRoom(context, anchor);
						}
					}
				});
				// An empty cell is made INVISIBLE, not GONE, so it still takes its space in the
				// row.
				bindAttentionItem(getAnchorAt(groupPosition, childPosition, LEFT_COLUMN), holder.leftHolder);
				bindAttentionItem(getAnchorAt(groupPosition, childPosition, RIGHT_COLUMN), holder.rightHolder);
			} else {
				bindRecommendItem(getAnchorList(groupTypes.get(groupPosition)).get(childPosition), holder.singleHolder);
				convertView.findViewById(R.id.context_layout).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (CommonUtil2.isFastDoubleClick()) { return; }
						if (!RoomApi.isActivityUsable((Activity) context)) { return; }
						final AnchorInfo anchor = getAnchorList(groupTypes.get(groupPosition)).get(childPosition);
						CommonUtil2.enterLiveRoom(context, anchor);

					}
				});
			}
		}

		// Only the first row of a group gets 5dp of top padding; the else branch resets padding
		// because a recycled view may still carry it from an earlier first row.
		int margin5 = CommonUtil2.dip2px(context, 5.0f);
		if (childPosition == 0) {
			convertView.setPadding(0, margin5, 0, 0);
		} else {
			convertView.setPadding(0, 0, 0, 0);
		}
		return convertView;
	}

	/**
	 * Inflates a row's layout and fills the holder with view references and a layout kind (0
	 * paired, 1 single) that getChildView compares on reuse; the view is tagged with the holder so
	 * reuse can find it.
	 */
	private View createChildView(int groupPosition, int childPosition, ChildViewHolder holder) {
		View view = null;
		if (groupTypes.size() == 1) {
			view = View.inflate(context, R.layout.ns_livehall_attentionlist_item, null);
			initRecommendHolder(holder.singleHolder, view);
			holder.viewType = 1;
		} else if (groupTypes.size() == 2) {
			switch (groupPosition) {
			case 0:
				view = View.inflate(context, R.layout.ns_livehall_mainpage_list_childitem, null);
				// Child views are looked up for both cells, even when a cell has no anchor at
				// inflate time.
				initAnchorHolder(holder.leftHolder, view.findViewById(R.id.item_left),
						getAnchorAt(groupPosition, childPosition, LEFT_COLUMN));
				initAnchorHolder(holder.rightHolder, view.findViewById(R.id.item_right),
						getAnchorAt(groupPosition, childPosition, RIGHT_COLUMN));
				holder.viewType = 0;
				break;
			case 1:
				view = View.inflate(context, R.layout.ns_livehall_attentionlist_item, null);
				initRecommendHolder(holder.singleHolder, view);
				holder.viewType = 1;
				break;
			default:
				break;
			}
		}
		view.setTag(holder);
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		if (groupTypes.size() == 1) {
			count = getAnchorList(groupTypes.get(0)).size();
		} else if (groupTypes.size() == 2) {
			if (groupPosition == 0) {
				// Followed anchors take two per row, so rows = ceil(n / 2): 5 anchors give 5 / 2 +
				// 1 = 3 rows, and 4 anchors give 2.
				if (getAnchorList(groupTypes.get(groupPosition)).size() % 2 == 1) {
					count = getAnchorList(groupTypes.get(groupPosition)).size() / 2 + 1;
				} else {
					count = getAnchorList(groupTypes.get(groupPosition)).size() / 2;
				}
			} else {
				count = getAnchorList(groupTypes.get(groupPosition)).size();
			}
		}
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		// The count is the number of titles left after the constructor, so it is 1 or 2.
		return groupTitles.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The type code serves as the group id, so the followed group keeps id 0 and the
		// recommended group id 1 whatever their position.
		return groupTypes.get(groupPosition);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = View.inflate(context, R.layout.ns_livehall_mainpage_list_groupitem, null);
			holder.titleText = (TextView) convertView.findViewById(R.id.group_title);
			holder.enterText = (TextView) convertView.findViewById(R.id.group_enter);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		holder.titleText.setText(groupTitles.get(groupPosition));
		// The "全部" link text is shown only on the followed group, and only when both groups exist.
		if (groupTypes.size() == 1) {
			holder.enterText.setVisibility(View.GONE);
		} else if (groupTypes.size() == 2) {
			if (groupPosition == 0) {
				holder.enterText.setVisibility(View.VISIBLE);
				holder.enterText.setText("全部");
			} else {
				holder.enterText.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows are not selectable as a whole; taps are handled by the click listeners set on their
		// inner views.
		return false;
	}

	/**
	 * Maps a type code to its list: 0 gives the followed anchors, 1 the recommended ones, and any
	 * other code null.
	 */
	private List<AnchorInfo> getAnchorList(int key) {
		List<AnchorInfo> anchors = null;
		switch (key) {
		case 0:
			anchors = attentionAnchors;
			break;
		case 1:
			anchors = recommendAnchors;
			break;
		}
		return anchors;
	}

	/**
	 * Maps the group's type code to a view type of the same number, or -1 for a code outside 0 to
	 * 2.
	 */
	public int getGroupViewType(int groupPosition) {
		int viewType = -1;
		switch (groupTypes.get(groupPosition)) {
		case 0:
			viewType = 0;
			break;
		case 1:
			viewType = 1;
			break;
		case 2:
			viewType = 2;
			break;
		}
		return viewType;
	}

	public DisplayImageOptions displayOptions;
	public ImageLoader imageLoader = null;
	/**
	 * Cached views for one anchor cell: paired cells fill icon, name, count and tag, while single
	 * rows use describeText and labelText in place of tagText.
	 */
	private class AnchorViewHolder {
		public View root;
		public ImageView icon;
		public TextView nameText;
		public TextView countText;
		public TextView tagText;
		private TextView describeText;
		private TextView labelText;
	}
	/**
	 * One holder carries all three cell holders so it serves either layout; viewType records which
	 * layout the row was inflated with.
	 */
	private final class ChildViewHolder {
		public int viewType;
		public AnchorViewHolder leftHolder = new AnchorViewHolder();
		public AnchorViewHolder rightHolder = new AnchorViewHolder();
		public AnchorViewHolder singleHolder = new AnchorViewHolder();

	}

	private final class GroupViewHolder {
		public ImageView groupIcon;
		public TextView titleText;
		public TextView enterText;
	}

	private void initAnchorHolder(AnchorViewHolder holder, View root, AnchorInfo anchorInfo) {
		holder.root = root;
		// A null root leaves the other references unset, though root itself is still stored.
		if (root != null) {
			holder.icon = (ImageView) root.findViewById(R.id.icon);
			holder.nameText = (TextView) root.findViewById(R.id.anchor_name);
			holder.countText = (TextView) root.findViewById(R.id.anchor_count);
			holder.tagText = (TextView) root.findViewById(R.id.recommend_anthor_Tag);
		}
	}

	private void initRecommendHolder(AnchorViewHolder holder, View root) {
		holder.root = root;
		holder.icon = (ImageView) root.findViewById(R.id.recommend_anthor_poster);
		holder.nameText = (TextView) root.findViewById(R.id.recommend_anthor_name);
		holder.describeText = (TextView) root.findViewById(R.id.recommend_anthor_describe);
		holder.countText = (TextView) root.findViewById(R.id.recommend_anthor_online);
		holder.labelText = (TextView) root.findViewById(R.id.recommend_anthor_Tag);
	}

	/**
	 * Row r holds list entries 2r (left) and 2r + 1 (right); an index at or past the list size, a
	 * null list or an unknown column yields null, which the binders show as an invisible cell.
	 */
	private AnchorInfo getAnchorAt(int groupPosition, int childPosition, int column) {
		List<AnchorInfo> anchors = getAnchorList(groupTypes.get(groupPosition));
		switch (column) {
		case LEFT_COLUMN:
			if (anchors != null && anchors.size() > childPosition * 2) { return anchors.get(childPosition * 2); }
			return null;
		case RIGHT_COLUMN:
			if (anchors != null && anchors.size() > childPosition * 2 + 1) { return anchors.get(childPosition * 2 + 1); }
			return null;
		default:
			return null;
		}
	}

	private void bindAttentionItem(AnchorInfo anchorInfo, AnchorViewHolder holder) {

		if (anchorInfo == null) {
			holder.root.setVisibility(View.INVISIBLE);
		} else {
			holder.root.setVisibility(View.VISIBLE);
			holder.nameText.setText(anchorInfo.getNickname());
			// Status 1 shows the tag and the online user count; otherwise the tag is hidden and
			// the fan count is shown, yet the tag's colour and text are still set below.
			if (1 == anchorInfo.getStatus()) {
				holder.tagText.setVisibility(View.VISIBLE);
				holder.countText.setText(anchorInfo.getUsercount() + "在线");
			} else {
				holder.tagText.setVisibility(View.GONE);
				holder.countText.setText(anchorInfo.getFanscount() + "粉丝");
			}
			// An anchor with is_love 1 gets the love colour and label; any other anchor shows a
			// duration text built from getTimeLength.
			if (anchorInfo.getIs_love() == 1) {
				holder.tagText.setBackgroundColor(context.getResources().getColor(R.color.lovefans_theme));
				holder.tagText.setText("真爱");
			} else {
				holder.tagText.setBackgroundColor(context.getResources().getColor(R.color.anchor_lable_shape3));
				holder.tagText.setText(TimeFormatUtils.getDurationText(anchorInfo.getTimeLength()));
			}
			imageLoader.displayImage(anchorInfo.getPhonehallposter(),
					holder.icon, displayOptions, null);

			// The poster height is reset from the screen width on each bind, and the cast requires
			// the icon to sit in a RelativeLayout.
			RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams) holder.icon.getLayoutParams();
			param1.height = getPosterHeight();
			holder.icon.setLayoutParams(param1);
		}
	}

	private void bindRecommendItem(AnchorInfo anchorInfo, AnchorViewHolder holder) {

		if (anchorInfo == null) {
			holder.root.setVisibility(View.INVISIBLE);
		} else {
			holder.root.setVisibility(View.VISIBLE);
			holder.countText.setText(anchorInfo.getUsercount() + "在线");
			holder.nameText.setText(anchorInfo.getNickname());

			// An empty or null public notice falls back to the default description string.
			if (TextUtils.isEmpty(anchorInfo.getPublicnotice())) {
				holder.describeText.setText(context.getResources().getString(
						R.string.anthor_describe_moren));
			} else {
				holder.describeText.setText(anchorInfo.getPublicnotice());
			}

			holder.labelText.setVisibility(View.VISIBLE);
			// Label codes 1 to 3 each pick their own colour and text; any other value falls back
			// to the fourth colour with a live label.
			if (anchorInfo.getLabel() == 1) {
				holder.labelText.setVisibility(View.VISIBLE);
				holder.labelText.setBackgroundColor(context.getResources().getColor(
						R.color.anchor_lable_shape1));
				holder.labelText
						.setText("抢星");
			} else if (anchorInfo.getLabel() == 2) {
				holder.labelText.setVisibility(View.VISIBLE);
				holder.labelText.setBackgroundColor(context.getResources().getColor(
						R.color.anchor_lable_shape2));
				holder.labelText
						.setText("魅力");
			} else if (anchorInfo.getLabel() == 3) {
				holder.labelText.setVisibility(View.VISIBLE);
				holder.labelText.setBackgroundColor(context.getResources().getColor(
						R.color.anchor_lable_shape3));
				holder.labelText
						.setText("好声音");
			} else {
				holder.labelText.setVisibility(View.VISIBLE);
				holder.labelText.setBackgroundColor(context.getResources().getColor(
						R.color.anchor_lable_shape4));
				holder.labelText
						.setText("直播");
			}
			imageLoader.displayImage(anchorInfo.getPhonehallposter(),
					holder.icon, displayOptions, null);
		}
	}

	/**
	 * @return 海报的高度
	 */
	private int getPosterHeight() {
		// Height is 3/8 of the screen width less 10dp, using integer division: on a 1080px-wide
		// screen where 10dp is 30px, 1050 * 3 / 8 = 393. The context is again cast to Activity.
		int layoutPadding = CommonUtil2.dip2px(context, 10.0f);
		int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth() - layoutPadding;
		int height = width * 3 / 8;
		return height;
	}
}
