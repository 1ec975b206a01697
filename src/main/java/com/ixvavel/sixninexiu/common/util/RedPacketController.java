/*
 * Drives the red-packet widget inside a live-room view: it holds one current packet, queues later
 * ones by key, and runs a per-second countdown on a Handler. Each refreshView call picks the
 * widget state from the remaining seconds (above 90 a static icon, 1 to 90 an opening animation, 0
 * or below a clickable grab button) and schedules the next tick. At 90 and 10 seconds the
 * countdown is re-read from the server, and a tap at zero sends the grab request. After a grab
 * outcome, or ten unclaimed seconds, the next queued packet is shown or the view is hidden.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.RedPacket;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.broadcast.EventBus;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * @function: Controller: 红包控制
 *
 */
public class RedPacketController extends BaseReceiverDialog implements
		View.OnClickListener {

	/**
	 * Set when a grab request starts and cleared by refreshView or by failed outcomes; onClick
	 * ignores taps while it is true.
	 */
	private boolean isGrabbing = false;
	/**
	 * Wait before message 3 drops an unclaimed packet once its countdown reaches zero: 10 * 1000 =
	 * 10000 ms.
	 */
	private static int RESET_DELAY_MS = 10 * 1000;
	private Context mContext;
	private RoomInfo roomInfo;
	private View mRootView;
	private TextView tvRedpacketDowntime, tvRedpacketCount;
	private ImageView ivRedpacket;
	/**
	 * Scratch value for one tick; the remaining seconds themselves live in currentRedpacket's
	 * downtime.
	 */
	private int countdown;
	/**
	 * Kept so later refreshes can tell whether the opening animation is already running and avoid
	 * restarting it every second.
	 */
	private AnimationDrawable openingAnim;

	/**
	 * @function: 红包
	 * */
	private RedPacket currentRedpacket;

	/**
	 * Adopts the room's packet when there is one, then binds views and refreshes, so a packet
	 * already counting down resumes its countdown.
	 */
	public RedPacketController(Context context, View rootview,
			RoomInfo roomInfo) {
		super();
		this.mContext = context;
		this.mRootView = rootview;
		this.roomInfo = roomInfo;
		if (this.roomInfo != null) {
			if (this.roomInfo.getRedbag() != null) {
				currentRedpacket = this.roomInfo.getRedbag();
			}
		}

		initViews();
		refreshView();
	}

	private void initViews() {

		tvRedpacketDowntime = (TextView) mRootView
				.findViewById(R.id.tv_redpacket_downtime);
		ivRedpacket = (ImageView) mRootView.findViewById(R.id.iv_redpacket);
		tvRedpacketCount = (TextView) mRootView
				.findViewById(R.id.tv_redpacket_count);

		// init listener
		ivRedpacket.setOnClickListener(this);
	}

	/**
	 * Shows redPacket at once when none is current, and an offer with the current key replaces the
	 * current packet and refreshes. Any other key is queued: an earlier queued entry with the same
	 * key is removed first, so the newest copy goes to the end of the queue.
	 */
	public void offerRedPacket(RedPacket redPacket) {

		if (currentRedpacket == null) {
			currentRedpacket = redPacket;
			refreshView();
		} else {
			if (!currentRedpacket.getRedbag_key().equals(redPacket.getRedbag_key())) {
				
				if (pendingRedpacketList.size() > 0) {
					for (int i = 0; i < pendingRedpacketList.size(); i++) {
						if (pendingRedpacketList.get(i).getRedbag_key()
								.equals(redPacket.getRedbag_key())) {
							// 后来红包替换到前面的红包;
							pendingRedpacketList.remove(i);
							break;
						}
					}
					pendingRedpacketList.add(redPacket);
				}else {
					pendingRedpacketList.add(redPacket);
				}

			}else{
				currentRedpacket = redPacket;
				refreshView();
			}
		}

	}

	/**
	 * Countdown engine: what 1 takes one second off the current packet and refreshes (refreshView
	 * posts the next tick), what 2 drops the current packet and offers the next queued one or
	 * hides the view, and what 3 is the unclaimed timeout that forwards to 2.
	 */
	private Handler redpacketReceiver = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1:
				if (currentRedpacket != null) {

					countdown = currentRedpacket.getRedbag_downtime();
					// The decrement is stored only while the result is 0 or more, e.g. 1 becomes 0
					// and refreshView switches to the grab button; a stored 0 would become -1 and
					// be ignored.
					countdown--;
					if (countdown >= 0) {
						currentRedpacket.setRedbag_downtime(countdown);
						if (mContext != null)
							refreshView();
					}
				}
				break;

			case 2:
				currentRedpacket = null;
				if (pendingRedpacketList.size() > 0) {
					RedPacket nextRedpacket = pendingRedpacketList.get(0);
					pendingRedpacketList.remove(0);
					// With currentRedpacket now null, offerRedPacket makes the dequeued packet
					// current and refreshes the view.
					offerRedPacket(nextRedpacket);
				}else {
					mRootView.setVisibility(View.GONE);
				}
				break;

			case 3:
				
				redpacketReceiver.sendEmptyMessage(2);
				break;
			}

		}
	};
	/**
	 * FIFO queue of packets waiting behind the current one; offerRedPacket removes an earlier
	 * entry with the same key before appending.
	 */
	private List<RedPacket> pendingRedpacketList = new ArrayList<RedPacket>();

	private void refreshView() {
		// Any refresh, including a new or replaced packet, re-enables grabbing.
		isGrabbing = false;
		if (currentRedpacket != null) {
			mRootView.setVisibility(View.VISIBLE);
		
			// The count label shows only for more than one packet, e.g. a count of 3 shows it and
			// a count of 1 hides it.
			if(currentRedpacket.getRedbag_count()>1){
				tvRedpacketCount.setVisibility(View.VISIBLE);
				tvRedpacketCount.setText(mContext.getString(R.string.live_redpacket_count,(currentRedpacket.getRedbag_count()+"")));
			}else
				tvRedpacketCount.setVisibility(View.INVISIBLE);

			if (currentRedpacket.getRedbag_downtime() > 0) {
				tvRedpacketDowntime.setVisibility(View.VISIBLE);
				tvRedpacketDowntime.setText(mContext.getString(R.string.live_redpacket_downtime,(currentRedpacket.getRedbag_downtime()+"")));
			}else
				tvRedpacketDowntime.setVisibility(View.INVISIBLE);

			// At zero or below, ticking and the animation stop, the clickable grab image shows,
			// and the timeout restarts; removing message 3 first keeps repeated refreshes from
			// stacking timeouts.
			if (currentRedpacket.getRedbag_downtime() <= 0) {
				redpacketReceiver.removeMessages(1);

				if (openingAnim != null && openingAnim.isRunning()) {
					openingAnim.stop();
				}
				ivRedpacket.setImageResource(R.drawable.rob_redpacket_buttom);
				ivRedpacket.setClickable(true);
				redpacketReceiver.removeMessages(3);
				redpacketReceiver.sendEmptyMessageDelayed(3,
						RESET_DELAY_MS);
			} else if (currentRedpacket.getRedbag_downtime() <= 90
					&& currentRedpacket.getRedbag_downtime() > 0) {

				// The animation is started only when absent or stopped, so per-second refreshes
				// don't reset its frames; the cast needs redpacket_opening_anim to be an
				// AnimationDrawable.
				if (openingAnim == null) {
					ivRedpacket.setClickable(false);
					ivRedpacket.setImageResource(R.drawable.redpacket_opening_anim);
					openingAnim = (AnimationDrawable) ivRedpacket
							.getDrawable();
					openingAnim.start();
				} else if(!openingAnim.isRunning()){
					ivRedpacket.setClickable(false);
					ivRedpacket.setImageResource(R.drawable.redpacket_opening_anim);
					openingAnim = (AnimationDrawable) ivRedpacket
							.getDrawable();
					openingAnim.start();
				}
				// Server sync at exactly 90 and 10 seconds; syncDowntime stores the returned time
				// minus one and refreshes again.
				if (currentRedpacket.getRedbag_downtime() == 90 ||  currentRedpacket.getRedbag_downtime() == 10)
					syncDowntime();

				// Removing pending ticks before posting keeps a single one-second tick queued even
				// when refreshView runs from a tick, a sync and an offer.
				redpacketReceiver.removeMessages(1);
				Message msg = redpacketReceiver.obtainMessage();
				msg.what = 1;
				redpacketReceiver.sendMessageDelayed(msg, 1000);

			} else if (currentRedpacket.getRedbag_downtime() > 90) {
				if (openingAnim != null && openingAnim.isRunning())
					openingAnim.stop();
				ivRedpacket.setClickable(false);
				ivRedpacket.setImageResource(R.drawable.redpacket_icon_01);

				redpacketReceiver.removeMessages(1);
				Message msg = redpacketReceiver.obtainMessage();
				msg.what = 1;
				redpacketReceiver.sendMessageDelayed(msg, 1000);
			}

		} else
			mRootView.setVisibility(View.GONE);

	}
	
	
	/**
	 * Only the packet image grabs, and only when the click passes CommonUtil2.isFastDoubleClick
	 * and no grab is pending; refreshView makes the image clickable only at zero downtime.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.iv_redpacket){
				if(!CommonUtil2.isFastDoubleClick()){
					if(!isGrabbing){
						robRedPacket();
					}
						
				}
		}

	}
	
	
/**
 * 
 * 抢红包
 * **/
	private void robRedPacket() {

		LogUtil.debug("----robRedPacket---start---");
		// A tap after the packet has been cleared sends nothing.
		if (currentRedpacket == null)
			return;
		
			NSHttpClient httpUtil = new NSHttpClient();
			RequestParams params = new RequestParams();
			params.put("rid",roomInfo.getRid());
			params.put("key",currentRedpacket.getRedbag_key());
			params.put("shuMeiDeviceId",NineShowApplication.shuMeiDeviceId);
			
			httpUtil.get("https://api.liveshow.example/api/redbag/grab", params,
					new TextHttpResponseHandler() {

						@Override
						public void onStart() {
							// Marked when the request starts, so further taps are ignored while it
							// is pending.
							isGrabbing = true;
							super.onStart();

						}

						@Override
						public void onSuccess(int i, Header[] arg1, String str) {

							if (str != null) {

								try {
									JSONObject object = new JSONObject(str);
									int code = object.optInt("code");
									String msg = object.optString("message");

									// Code 200 cancels the timeout, hides the widget, shows the
									// amount and adds it to the token balance, e.g. 500 plus a
									// count of 20 gives 520, then advances the queue through
									// message 2.
									if (code == 200) {
										redpacketReceiver.removeMessages(3);
										mRootView.setVisibility(View.GONE);
										 JSONObject object1 = object.optJSONObject("data");
										 long moneycount = object1.optLong("count");

										 CommonUtil2.showRedPacketResult(mContext,moneycount);
											if(moneycount > 0){
												long currentToken = NineShowApplication.userInfo.getTokencoin();
												NineShowApplication.userInfo.setTokencoin(currentToken+moneycount);
											}
											redpacketReceiver.removeMessages(2);
											redpacketReceiver.sendEmptyMessage(2);
									
									}else{
										// Codes 201, 401 and 403 end this packet with a zero
										// result; 402 only re-enables grabbing for another tap,
										// and any other code leaves isGrabbing set until the next
										// refreshView.
										if(code == 201 || code == 401 || code == 403){

											mRootView.setVisibility(View.GONE);
											redpacketReceiver.removeMessages(3);
												CommonUtil2.showRedPacketResult(mContext,0L);
											redpacketReceiver.removeMessages(2);
											redpacketReceiver.sendEmptyMessage(2);
										}else if(code == 402){
											isGrabbing =  false;
										}
									}
						

									LogUtil.debug("----robRedPacket---end   onSuccess---"
											+ msg.toString());
								
								} catch (Exception e) {
									// A parse failure re-enables grabbing so the tap can be
									// retried.
									isGrabbing =  false;
									e.printStackTrace();
									CommonUtil2.showToast("数据解析出错！");
								}

							} else {
								isGrabbing =  false;
								CommonUtil2.showToast("服务端异常！");
							}

						}

						@Override
						public void onFailure(int i, Header[] arg1, String str,
								Throwable arg3) {
							// On a network failure the packet stays current and grabbing is
							// re-enabled.
							isGrabbing =  false;
							LogUtil.debug("----robRedPacket---end   onFailure---");
							CommonUtil2.showToast("网络连接超时");

						}
					});
	
	}

	/**
	 * Asks the server for the current packet's remaining time; here the code field is compared as
	 * a string, unlike the integer check in robRedPacket.
	 */
	private void syncDowntime() {

	
			NSHttpClient httpUtil = new NSHttpClient();
			RequestParams params = new RequestParams();
			params.put("rid", roomInfo.getRid());
			params.put("key", currentRedpacket.getRedbag_key());
			httpUtil.get("https://api.liveshow.example/api/redbag/checkTime", params, new TextHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();

						}

						@Override
						public void onSuccess(int i, Header[] arg1, String str) {

							if (str != null) {
								try {
									JSONObject object = new JSONObject(str);
									String code = object.optString("code");
									String data = object.optString("message");

									if ("200".equals(code)) {

										final JSONObject object2 = object
												.optJSONObject("data");
										int downtime = object2.optInt("time");

										// One second is subtracted before refreshing, e.g. a
										// server time of 10 stores 9, and refreshView then
										// reschedules the tick.
										currentRedpacket
												.setRedbag_downtime(downtime - 1);
										refreshView();
									} else {

										CommonUtil2.showToast(data.toString());
									}

								} catch (Exception e) {
									e.printStackTrace();
									CommonUtil2.showToast("数据解析出错！");
								}

							} else {
								CommonUtil2.showToast("服务端异常！");
							}
						}

						@Override
						public void onFailure(int i, Header[] arg1, String str,
								Throwable arg3) {

							CommonUtil2.showToast("网络连接超时");

						}
					});
		

	}
	
	@Override
	public void onReceive(String action, int type, Bundle extra) {
		super.onReceive(action, type, extra);

		if("action_closeing_liveroom".equals(action)){
			// Dropping all handler messages stops ticks, timeouts and queue advances before the
			// receiver is unregistered.
			redpacketReceiver.removeCallbacksAndMessages(null);
			close();
					
		}
	}
	
	
	@Override
	public void registerActions(IntentFilter intentFilter) {
		super.registerActions(intentFilter);
		
		// Subscribes to the live-room closing action that onReceive handles.
		intentFilter.addAction("action_closeing_liveroom");
	}

	@Override
	public boolean isCloseable() {
		return true;
	}

	@Override
	public void close() {
		if (isCloseable()) {
			// Unregisters this receiver by its inherited tag; isCloseable here always returns
			// true.
			EventBus.getInstance().getReceiverManager().unregister(tag);
		}
	

	}
}
