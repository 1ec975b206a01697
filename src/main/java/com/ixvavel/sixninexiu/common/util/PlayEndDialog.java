/*
 * Shows a full-screen dialog when a live stream ends. It holds the anchor's avatar, name and fan
 * count, a follow button, and a grid of recommended anchors loaded from the server. show() must
 * come first: it stores the activity, room, anchor and fragment, then runs initViews and fillData.
 * fillData starts loadAdviseAnchors. When a room is given its fields take priority over the
 * anchor's. Following goes through FollowManager, and the result comes back in followCallback.
 * Closing through dismiss() also restarts playback in a LivePlayFragment; the back, stay and
 * background clicks only close the dialog.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.AdviseAnchorAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.broadcast.EventBus;
import com.ixvavel.sixninexiu.bean.AdviseAnchorInfo;
import com.ixvavel.sixninexiu.bean.AdviseAnchorListResult;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.fragment.LivePlayFragment;
import com.ixvavel.sixninexiu.fragment.UserInfoFragment;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

import org.apache.http.Header;

/**
 * 播放结束弹框。
 */
public class PlayEndDialog implements View.OnClickListener {

	private Activity	activity;
	private RoomInfo	room;
	private AnchorInfo	anchor;
	private Fragment	fragment;
	private boolean		followed;
	/**
	 * Fan count shown when the dialog opened. After a successful follow the label shows this value
	 * plus one.
	 */
	private int			fansNum;

	private static PlayEndDialog	instance;

	private AlertDialog				dialog;
	private View					rootView;
	private GridView				adviseGrid;

	private CircularImageView		anchorIcon;
	private TextView				anchorName;
	private TextView				fansCount;
	private TextView				payAttentionBtn;
	private ImageView				backBtn;
	private TextView				stayBtn;
	private TextView				exitBtn;

	private FollowManager			followManager;
	/**
	 * On success the flag blocks further follow clicks and the button switches to its followed
	 * look. The count is shown one higher, and an attention-success event is posted on EventBus.
	 */
	private FollowManager.FollowCallback	followCallback	= new FollowManager.FollowCallback()
													{

														@Override
														public void onFollowResult(boolean success)
														{
															if (success)
															{
																followed = true;
																updateFollowButton(true);
																fansCount.setText("关注人数：" + (fansNum + 1));
																EventBus.getInstance().post("action_attention_success", EventBus.DEFAULT_TYPE, null);
															}
														}
													};
	private ImageView				placeholderIcon;

	public void show(Activity act, RoomInfo room, AnchorInfo anchor, Fragment fragment)
	{
		if (act == null || ( act != null && act.isFinishing() )) return;
		
		if (fragment == null) return;
		
		// A dialog that is already showing is kept as is, so repeated calls don't stack dialogs or
		// swap in new room data.
		if (dialog != null && dialog.isShowing()) return;

		activity = act;
		this.room = room;
		this.fragment = fragment;
		this.anchor = anchor;

		dialog = new AlertDialog.Builder(act, R.style.CustomBgTransparentDialog).create();
		if (!dialog.isShowing())
		{
			// Content is put on the window only after show(). AlertDialog installs its own content
			// when first shown, and that would replace a layout set earlier.
			dialog.show();
		}
		dialog.getWindow().setLayout(NineShowApplication.getScreenWidth(act), NineShowApplication.getScreenHeight((Context) act) - NineShowApplication.getStatusBarHeight(act));
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		rootView = LayoutInflater.from(act).inflate(R.layout.play_end_layout, null);
		window.setContentView(rootView);

		initViews(rootView);
		fillData();
	}

	private void initViews(View root)
	{

		anchorIcon = (CircularImageView) root.findViewById(R.id.anchor_icon);
		anchorName = (TextView) root.findViewById(R.id.anchor_name);
		fansCount = (TextView) root.findViewById(R.id.fans_count);

		adviseGrid = (GridView) root.findViewById(R.id.gv_advise_anchor);

		// 屏幕高度小于1280的手机，gridView高度减半
		if (NineShowApplication.getScreenHeight((Context) activity) < 1280) {
			ViewGroup.LayoutParams params = adviseGrid.getLayoutParams();
			float dimension = activity.getResources().getDimension(R.dimen.play_end_gv_vspacing);
			int vSpacing = (int) dimension;
			params.height = (params.height - vSpacing)/2;
		}

		payAttentionBtn = (TextView) root.findViewById(R.id.pay_attention_btn);
		stayBtn = (TextView) root.findViewById(R.id.stay_btn);
		exitBtn = (TextView) root.findViewById(R.id.exit_btn);
		backBtn = (ImageView) root.findViewById(R.id.back_btn);

		root.findViewById(R.id.play_end_background).setOnClickListener(this);
		root.findViewById(R.id.play_end_centent).setOnClickListener(this);
		payAttentionBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		stayBtn.setOnClickListener(this);
		exitBtn.setOnClickListener(this);

	}

	private void fillData()
	{
		// With neither room nor anchor there is no data to show. In that case the follow manager
		// is never created and no recommendations are requested.
		if (room == null && anchor == null) return;

		followManager = new FollowManager();

		loadAdviseAnchors();

		NineShowApplication.loadImage(anchorIcon, room == null ? anchor.getHeadimage120() : room.getHeadimage());

		anchorName.setText( room == null ? anchor.getNickname() : room.getNickname());

		fansNum = room == null ? anchor.getFanscount() : room.getFans_count();

		fansCount.setText("关注人数：" + fansNum);

		if (room != null)
		{
			followed = room.isfollow();
		}
		else
		{
			followed = anchor.getIsfollow() == 1;
		}

		payAttentionBtn.setVisibility(View.VISIBLE);

		updateFollowButton(followed);

	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.pay_attention_btn)
		{
			// Following is skipped once already followed, or while CommonUtil2 reports busy. This
			// stops a second follow request.
			if (followed || CommonUtil2.isBusy()) return;

			if (NineShowApplication.currentUser == null)
			{
				CommonUtil2.showToast("登陆后才可以进行此项设置！");
			}
			else
			{
				if (room != null)
				{
					// A room stores the artist uid as a number, so it is turned into a string
					// here; an anchor already holds it as a string.
					followManager.follow(activity, "" + room.getArtistuid(), false, followCallback);
				}
				else if( anchor != null)
				{
					followManager.follow(activity, anchor.getUid(), false, followCallback);
				}
			}

		}
		else if (v.getId() == R.id.back_btn)
		{
			dialog.dismiss();
		}
		else if (v.getId() == R.id.stay_btn)
		{
			dialog.dismiss();
		}

		else if (v.getId() == R.id.exit_btn)
		{
			dismiss();
		}
		else if (v.getId() == R.id.play_end_background)
		{
			dialog.dismiss();
		}
		else if (v.getId() == R.id.play_end_centent)
		{}
	}

	/**
	 * Unlike the plain close clicks, this also resumes the current stream when the host fragment
	 * is a LivePlayFragment. It is used by the exit button, item clicks and a failed
	 * recommendation load.
	 */
	public void dismiss()
	{
		dialog.dismiss();
		if (fragment instanceof LivePlayFragment)
		{
			( (LivePlayFragment) fragment).playCurrent();
		}
	}

	public void loadAdviseAnchors()
	{
		NSHttpClient client = new NSHttpClient();

		RequestParams params = new RequestParams();
		client.get("http://api.liveshow.example/v2/main/shuffleRecommend?num=4", params, new BaseJsonHttpResponseHandler<AdviseAnchorListResult>()
		{

			@Override
			public void onStart()
			{
				super.onStart();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, AdviseAnchorListResult arg4)
			{
				handleFailure(arg0, arg1, arg2, arg3, arg4);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2, AdviseAnchorListResult arg3)
			{
				handleSuccess(arg0, arg1, arg2, arg3);
			}

			@Override
			protected AdviseAnchorListResult parseResponse(String arg0, boolean arg1) throws Throwable
			{
				return parseAdviseList(arg0, arg1);
			}

			protected AdviseAnchorListResult parseAdviseList(String arg0, boolean arg1) throws Throwable
			{
				AdviseAnchorListResult list = null;
				Gson gson = new GsonBuilder().create();
				try
				{
					// On malformed JSON a toast is shown and null is returned. handleSuccess then
					// skips the grid.
					list = gson.fromJson(arg0, AdviseAnchorListResult.class);

				} catch (JsonSyntaxException e)
				{
					e.printStackTrace();
					ToastUtil.show(activity, "数据解析异常");
				}

				return list;
			}

			public void handleSuccess(int statusCode, Header[] headers, String arg2, AdviseAnchorListResult list)
			{

				if (list != null && list.getData() != null && list.getData().size() > 0)
				{
					showAdviseAnchors(list.getData());
				}
			}

			public void handleFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, AdviseAnchorListResult arg4)
			{
				ToastUtil.show(activity, "网络连接超时");
				// A failed load closes the whole dialog and resumes playback, not just the grid.
				dismiss();
			}
		});
	}

	private void showAdviseAnchors(List<AdviseAnchorInfo> result)
	{
		// The reply arrives asynchronously, so the activity may be finishing by then; in that case
		// the grid is left untouched.
		if(activity == null || ( activity != null && activity.isFinishing())) return;

		// 屏幕高度小于1280的手机，最多显示两个条目
		if (NineShowApplication.getScreenHeight((Context) activity) < 1280 ) {
			// subList copes with short lists: four results become two, and one result stays one.
			result = result.subList(0, Math.min(2, result.size()));
		}

		AdviseAnchorAdapter adapter = new AdviseAnchorAdapter(activity, result, LayoutInflater.from(activity));
		adviseGrid.setAdapter(adapter);

		adviseGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView< ? > arg0, View view, int position, long arg3)
			{
				AdviseAnchorInfo adviseAnchor = (AdviseAnchorInfo) adviseGrid.getAdapter().getItem(position);

				// Status "1" is treated as live: the item opens that room directly. Any other
				// status opens the anchor's profile page instead.
				if (TextUtils.equals(adviseAnchor.getStatus(), "1")) // 直播
				{
					AnchorInfo anchor = new AnchorInfo();
					
					// Integer.valueOf throws if the room type or status text is not numeric.
					anchor.setRoomType(Integer.valueOf(adviseAnchor.getRoom_type()));
					
					anchor.setStatus(Integer.valueOf(adviseAnchor.getStatus()));
					
					anchor.setRid(adviseAnchor.getRid());
					
					anchor.setPhonehallposter(adviseAnchor.getPhonehallposter());
					
					anchor.setHeadimage(adviseAnchor.getHeadimage());
					
					anchor.setHeadimage120(adviseAnchor.getHeadimage120());
					
					// dismiss() runs before entering the room, so the old fragment's playCurrent
					// is called first.
					dismiss();
					
					CommonUtil2.enterRoom(activity, anchor);
				}
				else
				{
					Intent i = new Intent(activity, SubPageActivity.class);
					i.putExtra("CLASSFRAMENT", UserInfoFragment.class);

					Bundle b = new Bundle();

					// The artist id is preferred as the profile uid; the item's uid is used only
					// when the artist id is empty.
					if (!TextUtils.isEmpty(adviseAnchor.getArtist_id()))
					{
						b.putString("uid", adviseAnchor.getArtist_id());
					}
					else
					{
						b.putString("uid", adviseAnchor.getUid());
					}

					i.putExtras(b);
					activity.startActivity(i);
					dismiss();
				}
			}

		});
	}

	/**
	 * Sets the button's text and background for the followed and unfollowed states; its visibility
	 * is set in fillData.
	 */
	private void updateFollowButton(boolean followed)
	{
		if (followed)
		{
			payAttentionBtn.setText("已关注");
			payAttentionBtn.setBackgroundResource(R.drawable.play_end_have_attention_btn);
		}
		else
		{
			payAttentionBtn.setText("加关注");
			payAttentionBtn.setBackgroundResource(R.drawable.play_end_pay_attention_btn);
		}
	}
}
