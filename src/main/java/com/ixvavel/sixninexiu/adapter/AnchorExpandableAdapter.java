/*
 * Backs an expandable list with a single group whose children are two-column rows of anchors, so
 * child row r shows list items 2r and 2r+1. The group header shows a title and a label chosen by
 * the sort type. Each child row is inflated once and its slot views are cached by bindSlot. Every
 * call to getChildView rebinds both slots through getAnchorAt and bindAnchor and reattaches the
 * click listeners. The context is cast to Activity for click checks and image sizing, so it must
 * be an Activity.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class AnchorExpandableAdapter extends BaseExpandableListAdapter {

	private List<AnchorInfo> anchors;
	private Context context;
	/**
	 * Column selectors for getAnchorAt; they are only matched in its switch and are never used as
	 * index offsets.
	 */
	private static final int LEFT_COLUMN = 0, RIGHT_COLUMN = 2;
	private String groupTitle;
	/**
	 * Values 1 to 4 pick the header label in getGroupView; any other value sets no label text.
	 */
	private int sortType;
	public ImageLoader imageLoader = null;
	public DisplayImageOptions displayOptions;


	/**
	 * The list is kept by reference with no copy, so later changes the caller makes show up on the
	 * next redraw.
	 */
	public AnchorExpandableAdapter(Context context, String groupTitle,
			int sortType, List<AnchorInfo> anchors) {
		super();
		this.context = context;
		this.anchors = anchors;
		this.sortType = sortType;
		this.groupTitle = groupTitle;
		// 初始化图片加载控件
		initImageLoader();
	}

	/** 初始化图片加载控件 */
	private void initImageLoader() {
		this.imageLoader = NineShowApplication.getImageLoader();
		// RGB_565 uses half the bitmap memory of ARGB_8888, and one placeholder drawable covers
		// loading, failure and an empty URL. resetViewBeforeLoading clears a recycled ImageView
		// before the new image arrives.
		this.displayOptions = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(
				new FadeInBitmapDisplayer(200)).showImageOnFail(R.drawable.anthor_moren)
		.showImageOnLoading(R.drawable.anthor_moren)
		.showImageForEmptyUri(R.drawable.anthor_moren).resetViewBeforeLoading(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	@Override
	public Object getChild(int arg0, int arg1) {
		return null;
	}

	@Override
	public long getChildId(int arg0, int arg1) {
		return 0;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean arg2, View view, ViewGroup arg4) {
		ChildRowHolder rowHolder;
		// Slot views are looked up only when a row is inflated; recycled rows reuse the holder
		// stored in the tag.
		if (view == null) {
			rowHolder = new ChildRowHolder();
			view = View.inflate(context,
					R.layout.ns_livehall_mainpage_list_childitem, null);
			bindSlot(rowHolder.leftSlot, view.findViewById(R.id.item_left),
					getAnchorAt(groupPosition, childPosition, LEFT_COLUMN));
			bindSlot(rowHolder.rightSlot, view.findViewById(R.id.item_right),
					getAnchorAt(groupPosition, childPosition, RIGHT_COLUMN));
			view.setTag(rowHolder);
		} else {
			rowHolder = (ChildRowHolder) view.getTag();
		}
		
		// Listeners are set again on every call because they capture groupPosition and
		// childPosition. A listener left over from an earlier bind would open the anchor of the
		// old row.
		view.findViewById(R.id.item_left).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// Ignores rapid repeat taps and taps made once the Activity is no longer usable;
				// the cast throws ClassCastException if the context is not an Activity.
				if (CommonUtil2.isFastDoubleClick()
						|| !RoomApi.isActivityUsable((Activity)context)) {
					return;
				}
				// An empty slot ignores the tap, such as the right slot of the last row when the
				// anchor count is odd.
				if (getAnchorAt(groupPosition, childPosition,
						LEFT_COLUMN) == null) {
				} else {
					AnchorInfo anchor = getAnchorAt(
							groupPosition, childPosition,
							LEFT_COLUMN);
					CommonUtil2.enterAnchorRoom(context, anchor);
				}
			}
			
		});
		
		
		view.findViewById(R.id.item_right).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				if (CommonUtil2.isFastDoubleClick()
						|| !RoomApi.isActivityUsable((Activity)context)) {
					return;
				}
				if (getAnchorAt(groupPosition, childPosition,
						RIGHT_COLUMN) == null) {
				} else {
					AnchorInfo anchor = getAnchorAt(
							groupPosition, childPosition,
							RIGHT_COLUMN);
					// The right slot enters the room by room id, status and nickname, while the
					// left slot passes the whole AnchorInfo.
					CommonUtil2.enterRoom(context, 0,
							anchor.getRid(), anchor.getStatus(), anchor.getNickname());
				}
			}
			
		});
		
		

		// Both slots are rebound on every call so that a recycled row never shows the anchors of
		// its earlier position.
		bindAnchor(getAnchorAt(groupPosition, childPosition, LEFT_COLUMN),
				rowHolder.leftSlot);
		bindAnchor(getAnchorAt(groupPosition, childPosition, RIGHT_COLUMN),
				rowHolder.rightSlot);
		return view;
	}

	@Override
	public int getChildrenCount(int arg0) {
		// Rounds size/2 up: 5 anchors give 5/2 + 1 = 3 rows and 4 give 2. The group index is not
		// read, and the list must be non-null here even though getAnchorAt tolerates null.
		return (anchors.size() % 2 == 0) ? anchors.size() / 2
				: anchors.size() / 2 + 1;
	}

	@Override
	public Object getGroup(int arg0) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return 1;
	}

	@Override
	public long getGroupId(int arg0) {
		return arg0;
	}

	@Override
	public View getGroupView(int arg0, boolean arg1, View view, ViewGroup arg3) {
		GroupRowHolder groupRow;
		if (view == null) {
			groupRow = new GroupRowHolder();
			view = View.inflate(context,
					R.layout.ns_livehall_mainpage_list_groupitem, null);
			groupRow.titleView = (TextView) view.findViewById(R.id.group_title);
			groupRow.enterView = (TextView) view.findViewById(R.id.group_enter);
			view.setTag(groupRow);
		} else {
			groupRow = (GroupRowHolder) view.getTag();
		}
		groupRow.titleView.setText(groupTitle);
		Drawable vectorDrawable = context.getResources().getDrawable(
				R.drawable.icon_more_down);
		groupRow.enterView.setCompoundDrawablesWithIntrinsicBounds(null, null,
				vectorDrawable, null);
		switch (sortType) {
		case 1:
			groupRow.enterView.setText("综合推荐");
			break;
		case 2:
			groupRow.enterView.setText("在线人数");
			break;
		case 3:
			groupRow.enterView.setText("播主等级");
			break;
		case 4:
			groupRow.enterView.setText("最近开播");
			break;
		}
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return false;
	}

	private void bindSlot(AnchorSlotHolder slotHolder, View view,
			AnchorInfo anchorInfo) {
		slotHolder.slotView = view;
		slotHolder.icon = (ImageView) view.findViewById(R.id.icon);
		slotHolder.nameView = (TextView) view.findViewById(R.id.anchor_name);
		slotHolder.countView = (TextView) view.findViewById(R.id.anchor_count);
		slotHolder.tagView = (TextView) view.findViewById(R.id.recommend_anthor_Tag);
	}

	/**
	 * Left takes index childIndex*2 and right takes childIndex*2+1, so row 2 gives items 4 and 5.
	 * Returns null for a null or too-short list and for any other column value.
	 */
	private AnchorInfo getAnchorAt(int groupIndex, int childIndex, int column) {
		AnchorInfo anchorInfo = null;
		switch (column) {
		case LEFT_COLUMN:
			if (anchors != null && anchors.size() > childIndex * 2) {
				anchorInfo = anchors.get(childIndex * 2);
			}
			break;
		case RIGHT_COLUMN:
			if (anchors != null && anchors.size() > childIndex * 2 + 1) {
				anchorInfo = anchors.get(childIndex * 2 + 1);
			}
			break;
		}
		return anchorInfo;
	}

	private void bindAnchor(AnchorInfo anchorInfo, AnchorSlotHolder slotHolder) {

		// A missing anchor hides the slot with INVISIBLE rather than GONE, so the slot still takes
		// up its space in the row.
		if (anchorInfo == null) {
			slotHolder.slotView.setVisibility(View.INVISIBLE);
		} else {
			slotHolder.slotView.setVisibility(View.VISIBLE);

			slotHolder.countView.setText(anchorInfo.getUsercount() + "在线");
			slotHolder.nameView.setText(anchorInfo.getNickname());
			slotHolder.tagView.setVisibility(View.VISIBLE);
			// Labels 1, 2 and 3 each get their own color and text, and any other value, including
			// 0, gets the default live tag. Every branch leaves the tag visible.
			if (anchorInfo.getLabel() == 1) {
				slotHolder.tagView.setVisibility(View.VISIBLE);
				slotHolder.tagView
						.setBackgroundColor(context.getResources().getColor(
								R.color.anchor_lable_shape1));
				slotHolder.tagView.setText("抢星");
			} else if (anchorInfo.getLabel() == 2) {
				slotHolder.tagView.setVisibility(View.VISIBLE);
				slotHolder.tagView
						.setBackgroundColor(context.getResources().getColor(
								R.color.anchor_lable_shape2));
				slotHolder.tagView.setText("魅力");
			} else if (anchorInfo.getLabel() == 3) {
				slotHolder.tagView.setVisibility(View.VISIBLE);
				slotHolder.tagView
						.setBackgroundColor(context.getResources().getColor(
								R.color.anchor_lable_shape3));
				slotHolder.tagView.setText("好声音");
			} else {
				slotHolder.tagView.setVisibility(View.VISIBLE);
				slotHolder.tagView
						.setBackgroundColor(context.getResources().getColor(
								R.color.anchor_lable_shape4));
				slotHolder.tagView.setText("直播");
			}
			// 展示播主图片
			if (slotHolder.icon.getTag() == null
					|| !slotHolder.icon.getTag().equals(
							anchorInfo.getPhonehallposter())) {
				imageLoader.displayImage(
						anchorInfo.getPhonehallposter(),
						slotHolder.icon, displayOptions,
						null);

				// The height is recomputed only when a new image is requested, because the
				// ImageView keeps its layout params between binds.
				RelativeLayout.LayoutParams imageParam = (RelativeLayout.LayoutParams) slotHolder.icon
						.getLayoutParams();
				imageParam.height = calcImageHeight();
				slotHolder.icon.setLayoutParams(imageParam);
				// Storing the poster URL as the tag lets the check above skip reloading when a
				// recycled view is rebound to the same poster.
				slotHolder.icon
						.setTag(anchorInfo.getPhonehallposter());
			}
		}

	}

	/**
	 * Takes the screen width minus 10 dp and scales it by 3/8 with integer division. On a 1080 px
	 * screen where 10 dp is 30 px, this gives (1080 - 30) * 3 / 8 = 393.
	 */
	private int calcImageHeight() {
		@SuppressWarnings("deprecation")
		int imageWidth = ((Activity)context).getWindowManager()
				.getDefaultDisplay().getWidth()
				- CommonUtil2.dip2px(context,10);
		int imageHeight = imageWidth * 3 / 8;
		return imageHeight;

	}

	private final class ChildRowHolder {
		public AnchorSlotHolder leftSlot = new AnchorSlotHolder();
		public AnchorSlotHolder rightSlot = new AnchorSlotHolder();
	}

	private final class GroupRowHolder {
		public TextView titleView;
		public TextView enterView;
	}

	private class AnchorSlotHolder {
		public ImageView icon;
		public TextView countView;
		public TextView nameView;
		public TextView tagView;
		public View slotView;
	}



}
