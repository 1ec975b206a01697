/*
 * Shows the user's blacklist, one row per BlackItem, and lets each row be removed after a confirm
 * dialog. getView binds an anchor entry with its online state, live length or notice, plus a click
 * that enters the room or opens the profile; non-anchor entries show only a wealth level. The
 * remove button calls the static updateBlacklist, which sends the request, removes the item from
 * the same list on success and signals the handler passed to the constructor. Nothing in this
 * class calls notifyDataSetChanged, so the refresh depends on whoever handles that message.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.BlackItem;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.ixvavel.sixninexiu.common.util.TimeFormatUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.fragment.UserInfoFragment;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.SwipeView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class BlacklistAdapter extends BaseAdapter {

	private ArrayList<BlackItem> items;
	private Context context;
	private ImageLoader imageLoader= null;
	private DisplayImageOptions displayOptions;
	/**
	 * Receives message 0 after a successful removal.
	 */
	private Handler handler;

	public BlacklistAdapter(Context context, ArrayList<BlackItem> items, Handler handler) {
		this.context = context;
		this.items = items;
		this.handler = handler;
		initImageOptions();
	}
	
	/**
	 * Swaps only the list reference and triggers no refresh; later remove clicks operate on this
	 * new list.
	 */
	public void setItems(ArrayList<BlackItem> items) {
		this.items = items;
	}


	private void initImageOptions() {
		imageLoader = NineShowApplication.getImageLoader();
		// Avatars decode as RGB_565, are cached in memory, and show the same placeholder while
		// loading, on failure and for an empty URL.
		displayOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.anthor_moren)
				.showImageOnFail(R.drawable.anthor_moren).showImageOnLoading(R.drawable.anthor_moren)
				.showImageForEmptyUri(R.drawable.anthor_moren).cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final BlackItem item = items.get(position);
		BlacklistViewHolder viewHolder;
		// 优化listview 减少加载次数
		if (null != convertView) {
			viewHolder = (BlacklistViewHolder) convertView.getTag();
		} else {
			viewHolder = new BlacklistViewHolder();
			convertView = View.inflate(context, R.layout.blacklist_item, null);
			viewHolder.swipeView = (SwipeView) convertView.findViewById(R.id.swipeView);
			viewHolder.cancelBlackBtn = (TextView) convertView.findViewById(R.id.cacel_black);
			viewHolder.contextLayout = (LinearLayout) convertView.findViewById(R.id.context_layout);
			viewHolder.levelIcon = (ImageView) convertView.findViewById(R.id.anthor_level);
			viewHolder.anchorName = (TextView) convertView.findViewById(R.id.anchor_name);
			viewHolder.onlineLayout = (LinearLayout) convertView.findViewById(R.id.ll_online);
			viewHolder.subscribeLayout = (LinearLayout) convertView.findViewById(R.id.ll_subscribe_btn);
			viewHolder.subscribeBtn = (TextView) convertView.findViewById(R.id.ns_live_subscribe_btn);
			viewHolder.startTime = (TextView) convertView.findViewById(R.id.anchor_start_time);
			viewHolder.accountNum = (TextView) convertView.findViewById(R.id.anchor_account_num);
			viewHolder.noticeText = (TextView) convertView.findViewById(R.id.tv_anthor_notice);
			viewHolder.avatar = (CircularImageView) convertView.findViewById(R.id.ns_live_subscribe_avatar);

			convertView.setTag(viewHolder);
		}

		// isanchor 0 gets a wealth-level icon and a blank notice, and the click listener is cleared on
		// this path.
		if(item.getIsanchor() == 0){
			viewHolder.contextLayout.setOnClickListener(null);
			viewHolder.onlineLayout.setVisibility(View.GONE);
			viewHolder.noticeText.setVisibility(View.VISIBLE);
			viewHolder.noticeText.setText("  ");
			CommonUtil2.showWealthLevelIcon(item.getWealthlevel() + "", viewHolder.levelIcon);
		}else{
			// Status 1 shows the online block with live time and viewer count. Any other status
			// shows the notice, or the default description when the notice is empty.
			if(item.getStatus() == 1){
				viewHolder.onlineLayout.setVisibility(View.VISIBLE);
				viewHolder.noticeText.setVisibility(View.GONE);
				viewHolder.startTime.setText("开播"
						+ TimeFormatUtils.getDurationText(item.getTimeLength().longValue()));
				viewHolder.accountNum.setText(item.getUsercount());
			}else{
				viewHolder.onlineLayout.setVisibility(View.GONE);
				viewHolder.noticeText.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(item.getPublicnotice()))
					viewHolder.noticeText.setText(item.getPublicnotice());
				else
					viewHolder.noticeText.setText(context.getResources().getString(R.string.anthor_describe_moren));
			}
			// Anchors get a credit-level icon in the same ImageView that non-anchors use for
			// wealth.
			CommonUtil2.showCreditLevelIcon(item.getCreditlevel()+"", viewHolder.levelIcon);
			viewHolder.contextLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Status is read from the item at click time. Status 1 builds an AnchorInfo
					// from the item's room fields and enters the live room; otherwise the profile
					// page opens with the item's uid.
					if(item.getStatus() == 1){
						AnchorInfo anchorInfo = new AnchorInfo();
						anchorInfo.setRoomType(item.getRoom_type());
						anchorInfo.setStatus(item.getStatus());
						anchorInfo.setRid(item.getRid());
						anchorInfo.setPhonehallposter(item.getPhonehallposter());
						anchorInfo.setHeadimage(item.getHeadimage());
						// headimage120 is filled from the plain headimage value.
						anchorInfo.setHeadimage120(item.getHeadimage());
						CommonUtil2.enterLiveRoom(context, anchorInfo);
					}else{
						Intent intent = new Intent(context, SubPageActivity.class);
						intent.putExtra("CLASSFRAMENT",
								UserInfoFragment.class);
						Bundle bundle = new Bundle();
						bundle.putString("uid", item.getUid());
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				}
			});
		}

		// The avatar is loaded for every row type.
		imageLoader.displayImage(item.getHeadimage(), viewHolder.avatar, displayOptions, null);

		viewHolder.anchorName.setText(item.getNickName());
		// Swiping is turned off, so removal goes through the subscribe layout, which acts as the
		// remove button here.
		viewHolder.swipeView.setCanSwipe(false);
		viewHolder.subscribeLayout.setVisibility(View.VISIBLE);
		viewHolder.subscribeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirmation is asked first; only confirm sends the request, and cancel does
				// nothing.
				CommonUtil2.showConfirmDialog(context, "确定移出黑名单？",  
						1,false, new CommonUtil2.ConfirmCallback() {


					@Override
					public void confirm(String txt) {
						// Type 0 removes the entry. The position captured at bind time is the
						// index sent; that entry is removed on success.
						BlacklistAdapter.updateBlacklist(0, position, items, handler);
					}

					@Override
					public void cancle() {

					}
				});
			}
		});

		return convertView;
	}

	class BlacklistViewHolder {
		SwipeView swipeView;
		LinearLayout contextLayout;
		LinearLayout onlineLayout;
		LinearLayout subscribeLayout;
		TextView subscribeBtn;
		TextView cancelBlackBtn;
		TextView anchorName;
		CircularImageView avatar;
		ImageView levelIcon;
		TextView startTime;
		TextView accountNum;
		TextView noticeText;
	}

	/**
	 * Needs a logged-in user; otherwise a toast shows and no request is sent. On code "200" the
	 * entry that was at this position when sent is removed and message 0 goes to the handler so
	 * the owner can refresh.
	 */
	public static void updateBlacklist(final int type, final int position, final ArrayList<BlackItem> list, final Handler handler) {
		if(NineShowApplication.currentUser == null){
			ToastUtil.showToast(
					NineShowApplication.applicationContext,
					"请先登录！");
			return;
		}
		NSHttpClient client = new NSHttpClient();
		RequestParams params = new RequestParams();
		// The item is captured before the request, so on success it is removed by object rather
		// than by index, even if the list shifted in the meantime.
		final BlackItem target = list.get(position);
		params.put("uid", target.getUid());
		params.put("type", type);  // 0为移出黑名单
		// Sends uid and type as query parameters of a GET request.
		client.get("http://api.liveshow.example/user/setBlack",
				params, new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, String response) {
						// Codes 200, 4403 and 400 each get a toast, and any other code passes
						// without one. A body that is not valid JSON shows a parse-error toast.
						if(response != null){
							try {
								JSONObject obj = new JSONObject(response);
								String code = obj.optString("code");
								if("200".equals(code)){
									CommonUtil2.showToast("移出成功！");
									list.remove(target);
									handler.sendEmptyMessage(0);
								}else if("4403".equals(code)){
									CommonUtil2.showToast("用户不存在！");
								}else if("400".equals(code)){
									CommonUtil2.showToast("操作失败！");
								}
							} catch (Exception e) {
								e.printStackTrace();
								CommonUtil2.showToast("数据解析出错！");
							}
						}else{
							CommonUtil2.showToast("服务端异常！");
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, String response,
							Throwable throwable) {
						// Every transport failure shows the same timeout message, whatever the
						// status code.
						CommonUtil2.showToast("网络连接超时");
					}
				});
	}
}
