/*
 * Shows badge images in a list, one ImageView per entry, loading each URL string from the list
 * through the application's image helper. Rows are recycled through a holder kept in the view tag,
 * and a null list yields zero rows.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.util.LogUtil;

import java.util.List;

/**
 * 勋章列表适配器
 * 
 */
public class BadgeAdapter extends BaseAdapter {

	private Context context;
	private List<String> badges; // 勋章列表,其中数据为图片url

	public BadgeAdapter(Context context, List<String> badges) {
		this.context = context;
		this.badges = badges;
	}

	@Override
	public int getCount() {
		return badges == null ? 0 : badges.size();
	}

	@Override
	public Object getItem(int position) {
		return badges == null ? null : badges.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Logs every bind with its position.
		LogUtil.print("badges", "getView:positon=" + position);
		BadgeViewHolder viewHolder;
		// 优化listview 减少加载次数
		if (null != convertView) {
			viewHolder = (BadgeViewHolder) convertView.getTag();
		} else {
			viewHolder = new BadgeViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mbop_hlv_badge_listitem, null);

			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.iv_badge_item);
			convertView.setTag(viewHolder);
		}

		// The image is requested on every bind, so a recycled row shows the badge for its new
		// position.
		NineShowApplication.displayImage(viewHolder.icon, badges.get(position));
		return convertView;
	}

	class BadgeViewHolder {
		private ImageView icon;
	}
}
