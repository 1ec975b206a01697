/*
 * Binds the mobile live anchor list. Each row shows a square cover, a head image, a nickname, an
 * optional title, a province, a styled online count and a recommend tag. Rows are recycled through
 * an AnchorViewHolder kept in the row's tag. Each image view's own tag records the URL last loaded
 * into it, so an unchanged image is not requested again.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;

import java.util.List;

/**
 * 手机直播主播列表适配器
 */

public class AnchorListAdapter extends BaseAdapter {

	private Context context;
	private List<AnchorInfo> anchors;


	public AnchorListAdapter(Context context, List<AnchorInfo> anchors) {
		this.context = context;
		this.anchors = anchors;
	
	}

	@Override
	public int getCount() {
		// Reads the list passed at construction directly; the adapter keeps no copy of its own.
		return anchors.size();
	}

	@Override
	public Object getItem(int position) {
		return anchors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AnchorViewHolder holder;
		AnchorInfo anchor = anchors.get(position);
		if (convertView != null) {
			holder = (AnchorViewHolder) convertView.getTag();
		} else {
			holder = new AnchorViewHolder();
			convertView = View.inflate(context, R.layout.mb_item_anchorlist,
					null);
			holder.headerImage = (ImageView) convertView
					.findViewById(R.id.iv_player_header);
			holder.coverImage = (ImageView) convertView
					.findViewById(R.id.iv_player_cover);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.iv_player_name);
			holder.locationText = (TextView) convertView
					.findViewById(R.id.iv_player_location);
			holder.viewerCountText = (TextView) convertView
					.findViewById(R.id.iv_player_viewer_count);
			holder.descText = (TextView) convertView
					.findViewById(R.id.tv_player_content_desc);
			holder.recommendTag = (ImageView) convertView
					.findViewById(R.id.recommend_anthor_Tag);

			convertView.setTag(holder);
		}
		// The cover is forced square: width and height are both set to the application's computed
		// cover width.
		ViewGroup.LayoutParams params = holder.coverImage.getLayoutParams();
		params.width = NineShowApplication.getCoverWidth(context);
		params.height = params.width;
		holder.coverImage.setLayoutParams(params);

		// The mobile live image wins when present; otherwise the phone hall poster is shown.
		// Either way the load is skipped when the view's tag already holds the same URL, as when a
		// recycled row shows the same anchor again.
		if (TextUtils.isEmpty(anchor.getMobileliveimg())) {
			if (holder.coverImage.getTag() == null
					|| !holder.coverImage.getTag().equals(
							anchor.getPhonehallposter())) {
				NineShowApplication.displayImage(holder.coverImage, anchor.getPhonehallposter());
				holder.coverImage.setTag(anchor.getPhonehallposter());
			}
		} else {
			if (holder.coverImage.getTag() == null
					|| !holder.coverImage.getTag().equals(
							anchor.getMobileliveimg())) {

				NineShowApplication.displayImage(holder.coverImage, anchor
						.getMobileliveimg());
				holder.coverImage.setTag(anchor.getMobileliveimg());
			}
		}

		// The head image uses the same tag check, so scrolling back to a row does not reload it.
		if (holder.headerImage.getTag() == null
				|| !holder.headerImage.getTag().equals(
						anchor.getHeadimage120())) {

			NineShowApplication.displayImage(holder.headerImage, anchor.getHeadimage120());
			holder.headerImage.setTag(anchor.getHeadimage120());
		}

		holder.nameText.setText(anchor.getNickname());

		// The title is hidden when empty and shown again otherwise, because a recycled row may
		// carry the previous anchor's visibility.
		if (TextUtils.isEmpty(anchor.getMobilelivetitle())) {
			holder.descText.setVisibility(View.GONE);
		} else {
			holder.descText.setVisibility(View.VISIBLE);
			holder.descText.setText(anchor.getMobilelivetitle());
		}

		holder.locationText.setText(anchor.getProvince());
		// The online suffix follows the count, and only the count part is styled. For a count of
		// "128" both spans cover indices 0 to 3, giving the digits the highlight color and a 16 dp
		// size while the suffix keeps the layout's style.
		SpannableStringBuilder style = new SpannableStringBuilder(anchor.getUsercount()+"在线");
		//设置人数部分的颜色和大小
		style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.public_selece_textcolor)), 0, anchor.getUsercount().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		style.setSpan(new AbsoluteSizeSpan(CommonUtil2.dip2px(context, 16)), 0, anchor.getUsercount().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		holder.viewerCountText.setText(style);

		
		// Status 0 hides the recommend tag and status 1 shows it.
		if(anchor.getStatus() == 0){
			holder.recommendTag.setVisibility(View.GONE);
		}else if(anchor.getStatus() == 1){
			holder.recommendTag.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	/**
	 * Holds a row's child views so that findViewById runs only when the row is first inflated.
	 */
	public class AnchorViewHolder {
		ImageView headerImage;
		ImageView coverImage;
		TextView nameText;
		TextView locationText;
		TextView viewerCountText;
		TextView descText;
		ImageView recommendTag;

	}

}
