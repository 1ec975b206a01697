/*
 * Shows one anchor per list row with its poster, name and notice, plus either a viewer count with
 * a label tag or a fan count. A tap opens the anchor's room for live anchors and for room type 2,
 * and opens a profile page through SubPageActivity otherwise. The list is held by reference and
 * changed in place by replaceAnchors and appendAnchors. The activity supplies inflation, resources
 * and navigation.
 */
package com.ixvavel.sixninexiu.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.ixvavel.sixninexiu.fragment.UserInfoFragment;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("WrongViewCast")
public class AnchorListAdapter2 extends BaseAdapter {

	private Dialog dialog;// 提示窗
	/**
	 * The constructor overwrites this initializer with its argument, which may be null; getCount
	 * and appendAnchors handle null, while replaceAnchors throws NullPointerException on it.
	 */
	private List<AnchorInfo> anchors = new ArrayList<AnchorInfo>();
	private Activity activity;

	public AnchorListAdapter2(List<AnchorInfo> anchors,Activity activity) {
		this.anchors = anchors;
		this.activity=activity;
	}

	/**
	 * Clears and refills the held list in place, so the caller's list changes too, being the same
	 * object. Nothing is notified here, so callers must call notifyDataSetChanged.
	 */
	public void replaceAnchors(List<AnchorInfo> anchors) {
		this.anchors.clear();
		this.anchors.addAll(anchors);
	}

	/**
	 * Creates a list only when none is held, so appending still works after a null constructor
	 * argument.
	 */
	public void appendAnchors(List<AnchorInfo> anchors) {
		if (this.anchors == null) {
			this.anchors = new ArrayList<AnchorInfo>();
		}
		this.anchors.addAll(anchors);
	}

	public List<AnchorInfo> getAnchors() {
		return this.anchors;
	}

	@Override
	public int getCount() {
		return anchors == null ? 0 : anchors.size();
	}

	/**
	 * getView reads rows straight from anchors, so getItem and getItemId return placeholders.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AnchorViewHolder anchorViewHolder = null;
		// Views are looked up once when a row is inflated and kept in the tag for recycled rows.
		if (convertView == null) {
			anchorViewHolder = new AnchorViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.ns_livehall_attentionlist_item, null);
			anchorViewHolder.poster = (ImageView) convertView
					.findViewById(R.id.recommend_anthor_poster);
			anchorViewHolder.name = (TextView) convertView
					.findViewById(R.id.recommend_anthor_name);
			anchorViewHolder.tag = (TextView) convertView
					.findViewById(R.id.recommend_anthor_Tag);
			anchorViewHolder.describe = (TextView) convertView
					.findViewById(R.id.recommend_anthor_describe);
			anchorViewHolder.online = (TextView) convertView
					.findViewById(R.id.recommend_anthor_online);
			anchorViewHolder.contextLayout = convertView.findViewById(R.id.context_layout);
			convertView.setTag(anchorViewHolder);
		} else {
			anchorViewHolder = (AnchorViewHolder) convertView.getTag();
		}
		final AnchorInfo anchor = anchors.get(position);
		// Visibility is reset on every bind because a recycled row may carry state from another
		// anchor.
		anchorViewHolder.contextLayout.setVisibility(View.VISIBLE);
		anchorViewHolder.name.setText(anchor.getNickname());
		// Status 1 shows viewers and a tag whose color and text follow label 1, 2 or 3, with the
		// default live tag for any other label. Every other status shows fans and removes the tag
		// with GONE.
		if (anchor.getStatus() == 1) {
			anchorViewHolder.online.setText("在线:" + anchor.getUsercount());
			if(anchor.getLabel()==1){
				anchorViewHolder.tag.setVisibility(View.VISIBLE);
				anchorViewHolder.tag.setBackgroundColor(activity.getResources().getColor(R.color.anchor_lable_shape1));
				anchorViewHolder.tag.setText("抢星");
			}else if(anchor.getLabel()==2){
				anchorViewHolder.tag.setVisibility(View.VISIBLE);
				anchorViewHolder.tag.setBackgroundColor(activity.getResources().getColor(R.color.anchor_lable_shape2));
				anchorViewHolder.tag.setText("魅力");
			}else if(anchor.getLabel()==3){
				anchorViewHolder.tag.setVisibility(View.VISIBLE);
				anchorViewHolder.tag.setBackgroundColor(activity.getResources().getColor(R.color.anchor_lable_shape3));
				anchorViewHolder.tag.setText("好声音");
			}else{
				anchorViewHolder.tag.setVisibility(View.VISIBLE);
				anchorViewHolder.tag.setText("直播");
				anchorViewHolder.tag.setBackgroundColor(activity.getResources().getColor(R.color.anchor_lable_shape4));
			}
			
		} else {
			anchorViewHolder.online.setText("粉丝:" + anchor.getFanscount());
			anchorViewHolder.tag.setVisibility(View.GONE);
		}
		
		// A null or empty notice falls back to the default description string; only the non-empty
		// branch forces the view visible.
		if(TextUtils.isEmpty(anchor.getPublicnotice())){
			anchorViewHolder.describe.setText(activity.getResources().getString(R.string.anthor_describe_moren));
		}else{
			anchorViewHolder.describe.setVisibility(View.VISIBLE);
			anchorViewHolder.describe.setText(anchor.getPublicnotice());
		}
		anchorViewHolder.contextLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The profile opens only when the anchor is not live and the room type is not 2.
				// For example, status 0 with room type 2 still enters the room, as does any anchor
				// with status 1. The profile page gets the fragment class under CLASSFRAMENT and
				// the uid in the extras.
				if (anchor.getStatus() != 1 && anchor.getRoomType()!=2) {
					Intent intent_personDetail = new Intent(activity,
							SubPageActivity.class);
					intent_personDetail.putExtra("CLASSFRAMENT",
							UserInfoFragment.class);
					Bundle bundle = new Bundle();
					bundle.putString("uid", anchor.getUid());
					intent_personDetail.putExtras(bundle);
					activity.startActivity(intent_personDetail);
				} else {
					CommonUtil2.enterAnchorRoom(activity, anchor);
				}

			}
		});

		// The poster is requested on every bind through the application's displayImage helper.
		NineShowApplication.displayImage(anchorViewHolder.poster, anchor.getPhonehallposter());
		return convertView;
	}

	class AnchorViewHolder {
		public ImageView poster;
		public TextView name;
		public TextView tag;
		public TextView describe;
		public TextView online;
		public View contextLayout;
	}

}
