/*
 * Turns share-type keys into rows, each with an icon and a label; five keys are known, and any
 * other key hides its row with GONE.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;

import java.util.List;

public class ShareTypeAdapter extends BaseAdapter{
	private List<String> shareTypes;
	private Context context;
	
	public ShareTypeAdapter(Context context,List<String> shareTypes) {
		super();
		this.shareTypes = shareTypes;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The list must be non-null, and its size counts the rows that end up hidden.
		return shareTypes.size();
	}

	@Override
	public Object getItem(int arg0) {
		return shareTypes.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// A new view is inflated on every call and convertView is ignored, so no state carries
		// over between rows.
		View view = View.inflate(context, R.layout.ns_share_item, null);
		LinearLayout ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
		ImageView imgView = (ImageView) view.findViewById(R.id.shareStyle_icon);
		TextView txtView = (TextView) view.findViewById(R.id.shareStyle_text);
		String shareType = shareTypes.get(position);
		// The row is made visible first, and only an unknown key then switches it to GONE.
		ll_item.setVisibility(View.VISIBLE);
		// Calling equals on the literal means a null entry falls through to the hidden branch
		// instead of throwing.
		if("wx_frend".equals(shareType)){
			imgView.setImageResource(R.drawable.icon_login_wx);
			txtView.setText("微信");
		}else if("wx_circle".equals(shareType)){
			imgView.setImageResource(R.drawable.sign_share_wx);
			txtView.setText("朋友圈");
		}else if("qq_frend".equals(shareType)){
			imgView.setImageResource(R.drawable.sign_share_qq);
			txtView.setText("QQ");
		}else if("qq_zone".equals(shareType)){
			imgView.setImageResource(R.drawable.sign_share_qqarea);
			txtView.setText("QQ空间");
		}else if("wb".equals(shareType)){
			imgView.setImageResource(R.drawable.sign_share_sina);
			txtView.setText("微博");
		}else{
			ll_item.setVisibility(View.GONE);
		}
		
		
		return view;
	}

}
