/*
 * Backs an ExpandableListView in which each inner list of ActivityInfo is one group. The header
 * label is chosen from the state of the group's first item. Each child row shows the activity's
 * name, time, a finished marker and a banner whose height is derived once in the constructor from
 * the screen width. Tapping a row's layout records a statistics event and opens AdvertiseActivity
 * with the activity's link and name. Group and child ids are plain positions and are declared
 * unstable.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ActivityInfo;
import com.ixvavel.sixninexiu.common.stat.StatisticsHelper;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class ActivityListAdapter extends BaseExpandableListAdapter{

	private Context context;
    private ArrayList<ArrayList<ActivityInfo>> groups;
    private DisplayImageOptions imageOptions;
	private int itemHeight;
	
	public ActivityListAdapter(Context context, ArrayList<ArrayList<ActivityInfo>> groups) {
		this.context = context;
		this.groups = groups;
		// The banner keeps a 726:217 ratio against the screen width less 13dp, and multiplying
		// before dividing limits integer truncation; for example, a width of 1080 and a 39px
		// margin give 1041 * 217 / 726 = 311.
		this.itemHeight = (NineShowApplication.getScreenWidth(context) - CommonUtil2.dip2px(context, 13.0F)) * 217 / 726;
		
		// One placeholder drawable covers loading, failure and an empty URI; RGB_565 stores two
		// bytes per pixel, and images are cached in memory.
		this.imageOptions = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnLoading(R.drawable.advertise_banner_moren)
		.showImageOnFail(R.drawable.advertise_banner_moren)
		.showImageOnLoading(R.drawable.advertise_banner_moren)
		.showImageForEmptyUri(R.drawable.advertise_banner_moren)
		.cacheInMemory(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();
	}

	/**
     * 返回值代表组的数量,即一级的条目数量
     */
	@Override
	public int getGroupCount() {
		return groups.size();
	}

	/**
     * 返回值代表childPosition的数量,即该组的条目数量
     */
	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).size();
	}

	/**
     * 返回值代表组的实体对象,即与组标题,带回bean对象
     */
	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups, since the first child of every group gets 0; this is
		// tolerated only because hasStableIds returns false.
		return childPosition;
	}

	/**
     * 是否开启id/实体类的绑定
     */
	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	/** 获取头部样式 */
    @SuppressWarnings("unused")
	@Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        GroupViewHolder grouHolder = null;
        ArrayList<ActivityInfo> group = groups.get(groupPosition);
        LogUtil.log("activity", "getHeaderView()"+groupPosition);
        if (convertView == null) {
        	grouHolder = new GroupViewHolder();
			convertView = View.inflate(context,R.layout.activity_groupnames, null);
			grouHolder.title = (TextView) convertView.findViewById(R.id.family_member_groupname);
			convertView.setTag(grouHolder);
		} else {
			grouHolder = (GroupViewHolder) convertView.getTag();
		}
        // Reads item 0, so every group must hold at least one entry or this throws; state 0 labels
        // the group as history activities, and any other value labels it as current ones.
        grouHolder.title.setText(group.get(0).getState() == 0 ? "历史活动" :"当前活动");
        // Gives the header a click listener with an empty body, so a tap on it takes no action
        // here.
        convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
        return convertView;
    }
    
    /** 获取子项样式 */
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
    	LogUtil.log("activity", "getView()：groupPosition="+groupPosition+";childPosition="+childPosition);
        ChildViewHolder holder = null;
        final ActivityInfo info = groups.get(groupPosition).get(childPosition);
        if (convertView == null) {
        	holder = new ChildViewHolder();
			convertView = View.inflate(context,R.layout.activities_fragment_list_item, null);
			holder.divider = (TextView) convertView.findViewById(R.id.noti_item_divider);
			holder.title = (TextView) convertView.findViewById(R.id.noti_title_info);
			holder.time = (TextView) convertView.findViewById(R.id.noti_time);
			holder.image = (ImageView) convertView.findViewById(R.id.noti_activity_img);
			holder.finishedTag = (ImageView) convertView.findViewById(R.id.noti_activity_finished_tag);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.messageitemlayout);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
        // Both branches are needed because recycled rows keep the visibility set for their
        // previous position; only the first child of each group hides its divider.
        if(childPosition == 0){
        	holder.divider.setVisibility(View.GONE);
        }else{
        	holder.divider.setVisibility(View.VISIBLE);
        }
        holder.title.setText(info.getAct_name());
        holder.time.setText(info.getTime());
        ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
        layoutParams.height = itemHeight;
        holder.image.setLayoutParams(layoutParams);
        NineShowApplication.displayImage(holder.image, info.getAct_img(), imageOptions);
        // A new listener is attached on every bind so that the captured info is the row's current
        // item, not the item it was first inflated for.
        holder.layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StatisticsHelper.onPageEnd("91203");
				Intent intent = new Intent(context, AdvertiseActivity.class);
	        	intent.putExtra("url", info.getLink());
	        	intent.putExtra("title", info.getAct_name());
	        	context.startActivity(intent);
			}
		});
        // INVISIBLE rather than GONE keeps the tag's space in the layout for rows whose state is
        // not 0.
        holder.finishedTag.setVisibility(info.getState() == 0 ? View.VISIBLE : View.INVISIBLE);
        // Checked after setText above, so the time line is hidden only when the current item's
        // time is empty.
        holder.time.setVisibility(TextUtils.isEmpty(holder.time.getText()) ? View.GONE : View.VISIBLE);
        return convertView;
    }

    /** 判断子Item是否可以选中 */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable through the list; taps are handled by the layout listener set in
        // getChildView.
        return false;
    }
    
    static class GroupViewHolder{
		TextView title;
	}
	class ChildViewHolder{
		TextView divider;
		TextView title;
		TextView time;
		ImageView image;
		ImageView finishedTag;
		RelativeLayout layout;
	}

}
