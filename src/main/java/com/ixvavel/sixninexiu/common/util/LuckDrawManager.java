/*
 * Singleton that runs the in-room lucky-draw turntable panel. init inflates the panel from a
 * ViewStub once per instance and wires its views. show and hide animate it and post events that
 * hide or show the room close button, and release drops the shared instance. The wood, iron and
 * gold tier buttons choose a tier by loading a cached rod background whose file name contains
 * "-0", "-1" or "-2", which also sets level. The rod view's success callback checks the coin
 * balance, then startDraw requests a draw for the level's gid and tells the turntable where to
 * stop and what to run when it stops. Decoded backgrounds sit in a byte-sized LRU cache that hide
 * empties.
 */
package com.ixvavel.sixninexiu.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineshow.luckdraw.LuckDrawMessageScrollView;
import com.nineshow.luckdraw.LuckDrawRodBallView;
import com.nineshow.luckdraw.LuckDrawTurntableView;
import com.nineshow.luckdraw.helper.FirstWarnHelper;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.broadcast.EventBus;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 游戏管理器
 */
public class LuckDrawManager implements View.OnClickListener {

	private static final String TAG = "LiveLuckDrawManager";
	/**
	 * 1024 * 1024 = 1,048,576 bytes, since sizeOf reports each entry in bytes.
	 */
	private static final int MAX_CACHE_BYTES = 1024 * 1024;
	/**
	 * release sets this to null, so the next getInstance builds a new manager with no views.
	 */
	private static LuckDrawManager instance;
	private Context context;
	private	ViewStub viewStub;
	private View rootView;
	private LuckDrawTurntableView luckDrawView;
	private LuckDrawRodBallView rodBallView;
	private TextView woodJackpot;
	private TextView ironJackpot;
	private TextView glodJackpot;
	private LuckDrawMessageScrollView messageScrollView;
	private View firstShadow;
	private ImageView firstWarnIcon;
	private String roomId;
	/**
	 * Added to the user's token coins when checking whether the current tier's draw can be
	 * afforded.
	 */
	private long pendingCost;
	/**
	 * 0, 1 or 2, set by showRodBackground; it chooses the token threshold and the gid sent with a
	 * draw.
	 */
	private int level = 0;
	private FirstWarnHelper firstWarnHelper;
	/**
	 * sizeOf is overridden so the cache limit counts bitmap bytes rather than entries.
	 */
	private LruCache<String, BitmapDrawable> bitmapCache = new LruCache<String, BitmapDrawable>(MAX_CACHE_BYTES) {
		@SuppressLint("NewApi")
		protected int sizeOf(String filename, BitmapDrawable bitmap) {
			return bitmapSize(filename, bitmap);
		}
		@SuppressLint("NewApi")
		protected int bitmapSize(String filename, BitmapDrawable bitmap) {
			if (bitmap != null) {
				// API 12 and later use getByteCount; older ones multiply row bytes by height. For
				// example, a 200x100 ARGB_8888 bitmap is 800 * 100 = 80,000 bytes. A null drawable
				// or bitmap counts as 0.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 && bitmap.getBitmap() != null) {
					return bitmap.getBitmap().getByteCount();
				} else if (bitmap.getBitmap() != null) {
					return bitmap.getBitmap().getRowBytes() * bitmap.getBitmap().getHeight();
				}
			}
			return 0;
		}
	};

	private LuckDrawManager(){

	}

	public static LuckDrawManager getInstance(){
		if (instance == null){
			instance =	new LuckDrawManager();
		}
		return instance;
	}

	/**
	 * Context, stub and room id are replaced on every call, but the views are inflated and wired
	 * only while rootView is null, so later calls change only the stored fields.
	 */
	public void init(Context context, ViewStub viewStub, String roomId){
		this.context = context;
		this.viewStub = viewStub;
		this.roomId = roomId;
		if (rootView == null){
			this.viewStub.setLayoutResource(R.layout.live_room_luckdraw);
            rootView = this.viewStub.inflate();
			initViews();
		}
	}

	public void show(){
		// The room close button is hidden while the panel is open; hide posts the matching show
		// event.
		EventBus.getInstance().post("action_hide_mblive_close_btn", EventBus.DEFAULT_TYPE, null);
		loadJackpotInfo();
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.live_hostinfo_show);
		rootView.startAnimation(anim);
		rootView.setVisibility(View.VISIBLE);
	}

	public boolean hide(){
		if (rootView != null && rootView.getVisibility() == View.VISIBLE){
			EventBus.getInstance().post("action_show_mblive_close_btn", EventBus.DEFAULT_TYPE, null);
			Animation anim = AnimationUtils.loadAnimation(context, R.anim.live_hostinfo_close);
			rootView.startAnimation(anim);
			rootView.setVisibility(View.GONE);
			// hide resets the turntable, clears the messages and empties the cache, so backgrounds
			// are decoded from disk again next time.
			luckDrawView.reset();
			messageScrollView.clear();
			bitmapCache.evictAll();
			return true;
		}
		return false;
	}

	private void initViews() {
		// Views are looked up through the Activity, so context must be an Activity whose window
		// holds the inflated panel.
		Activity activty = ((Activity) context);
		activty.findViewById(R.id.luckdrawlayout).setOnClickListener(this);
		activty.findViewById(R.id.woodLinearLayout).setOnClickListener(this);
		activty.findViewById(R.id.ironLinearLayout).setOnClickListener(this);
		activty.findViewById(R.id.glodLinearLayout).setOnClickListener(this);

		FrameLayout layout = (FrameLayout) activty.findViewById(R.id.Lottery);
		WindowManager wm = activty.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();

		rodBallView = (LuckDrawRodBallView) activty.findViewById(R.id.ganggan);
		messageScrollView = (LuckDrawMessageScrollView) activty.findViewById(R.id.myScrollView);

		woodJackpot = (TextView) activty.findViewById(R.id.wood_jackpot);
		ironJackpot = (TextView) activty.findViewById(R.id.iron_jackpot);
		glodJackpot = (TextView) activty.findViewById(R.id.glod_jackpot);

		// Every file name containing "-0" is applied with no break, so the last match in list
		// order ends up as the background, and level is 0.
		File dir = CommonUtil2.getLuckDrawCacheDir(context);
		String[] files = dir.list();
		if (files.length > 0) {
			for (String file : files) {
				if (file.contains("-0")) {
					showRodBackground(dir, file, 0);
				}
			}
		}

		// Measuring with unspecified specs gives the rod view a height before layout; the
		// turntable below is sized to that height.
		rodBallView.measure(0, 0);
		luckDrawView = new LuckDrawTurntableView(activty, width);
		rodBallView.setSuccessListener(new LuckDrawRodBallView.OnSuccessListener() {
			@Override
			public void onSuccess() {
				// Thresholds are 1000 for level 0, 2500 for level 1 and 5000 for level 2. Example:
				// level 1, pendingCost 500 and 1800 coins give 2300 < 2500, so the exchange dialog
				// opens instead of a draw.
				int needToken = 1000;
				if(level == 1) {
					needToken = 2500;
				} else if(level == 2) {
					needToken = 5000;
				}

				if(pendingCost + NineShowApplication.userInfo.getTokencoin() < needToken) {
					GameCoinExchangeDialog.showExchangeDialog((Activity) context);
				} else {
					luckDrawView.setStopRoter(false);
					startDraw();
				}
			}

			@Override
			public boolean canStart() {

				// A new pull starts only when the turntable has stopped.
				return luckDrawView.isStopped();
			}

		});

		layout.addView(luckDrawView, new FrameLayout.LayoutParams(width, rodBallView.getMeasuredHeight()));
		firstShadow = activty.findViewById(R.id.first_shadow);
		firstWarnIcon = (ImageView) activty.findViewById(R.id.first_warn);
		firstWarnHelper = new FirstWarnHelper(activty);
		activty.findViewById(R.id.first_warn).setOnClickListener(this);
		// The first-use overlay and warning image are shown until the user taps first_warn.
		if (firstWarnHelper.isFirstShow()) {
			firstShadow.setVisibility(View.VISIBLE);
			firstWarnIcon.setImageResource(R.drawable.ld_first_warn_bg);
		}
	}

	@Override
	public void onClick(final View v) {
		// A tier can change only while the turntable is stopped; the first file whose name
		// contains the tier suffix is used.
		if (v.getId() == R.id.woodLinearLayout) {
			if (luckDrawView.isStopped()) {
				File dir = CommonUtil2.getLuckDrawCacheDir(context);
				String[] files = dir.list();
				if (files.length > 0) {
					for (String file : files) {
						if (file.contains("-0")) {
							showRodBackground(dir, file, 0);
							break;
						}
					}
				}
			} else {
				CommonUtil2.showToast("本次抽奖尚未结束，操作无效");
			}
		} else if (v.getId() == R.id.ironLinearLayout) {
			if (luckDrawView.isStopped()) {
				File dir = CommonUtil2.getLuckDrawCacheDir(context);
				String[] files = dir.list();
				if (files.length > 0) {
					for (String file : files) {
						if (file.contains("-1")) {
							showRodBackground(dir, file, 1);
							break;
						}
					}
				}
			} else {
				CommonUtil2.showToast("本次抽奖尚未结束，操作无效");
			}
		} else if (v.getId() == R.id.glodLinearLayout) {
			if (luckDrawView.isStopped()) {
				File dir = CommonUtil2.getLuckDrawCacheDir(context);
				String[] files = dir.list();
				if (files.length > 0) {
					for (String file : files) {
						if (file.contains("-2")) {
							showRodBackground(dir, file, 2);
							break;
						}
					}
				}
			} else {
				CommonUtil2.showToast("本次抽奖尚未结束，操作无效");
			}
		} else if (v.getId() == R.id.first_warn) {
			// The first tap on first_warn dismisses the guide overlay and records it as shown;
			// later taps close the panel.
			if (firstWarnHelper.isFirstShow()) {
				firstWarnHelper.markShown();
				firstShadow.setVisibility(View.GONE);
				firstWarnIcon.setImageDrawable(null);
			} else {
				this.hide();
			}
		}
	}

	public void release(){
		// Only the static reference is cleared; this object's views and fields stay as they are.
		instance = null;
	}

	/**
	 * 获取奖池
	 */
	private void loadJackpotInfo() {
		AsyncHttpClient client = new NSHttpClient();
		client.get("http://api.live.example/game/dropegg/dropInit", new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, String response) {
				// On code "200", the three jackpot labels get the giftname from the data objects
				// keyed by the three gid strings. A missing key throws inside the try and is only
				// printed, and failures are ignored.
				if (response != null) {
					try {
						JSONObject object = new JSONObject(response);
						String code = object.optString("code");
						if ("200".equals(code)) {
							object = object.optJSONObject("data");
							woodJackpot.setText("头奖：" + object.optJSONObject("2000022").optString("giftname"));
							ironJackpot.setText("头奖：" + object.optJSONObject("2000023").optString("giftname"));
							glodJackpot.setText("头奖：" + object.optJSONObject("2000024").optString("giftname"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers, String response, Throwable e) {
			}
		});
	}

	// 开始抽奖
	private void startDraw() {
		if (NineShowApplication.userInfo != null) {
			NSHttpClient client = new NSHttpClient();
			RequestParams params = new RequestParams();
			// Level 0 and 1 map to their own gid; any other level uses the third one.
			params.put("gid", level == 0 ? "2000022" : level == 1 ? "2000023" : "2000024");
			params.put("rid", roomId + "");
			client.get("http://api.live.example/game/dropegg/dropEgg", params, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String response) {
					if (response != null) {
						try {
							JSONObject object = new JSONObject(response);
							String code = object.optString("code");
							if ("200".equals(code)) {
								JSONObject data = object.optJSONObject("data");
								// When data is not an object, the wheel stops at place 1. When it
								// finishes, the exchange dialog opens if data is the number 4710,
								// and the busy toast shows otherwise.
								if (data == null) {
									if (object.optInt("data") == 4710) {
										luckDrawView.setStopPlace(1);
										luckDrawView.setFinishListener(new LuckDrawTurntableView.OnFinishListener() {
											@Override
											public void onFinish() {
												GameCoinExchangeDialog.showExchangeDialog((Activity) context);
											}
										});
									} else {
										luckDrawView.setStopPlace(1);
										luckDrawView.setFinishListener(new LuckDrawTurntableView.OnFinishListener() {
											@Override
											public void onFinish() {
												CommonUtil2.showToast("抱歉，由于转盘人数过多，本次转盘失败！请您重试！");
											}
										});
									}
								} else {
									// On success the wheel stops at the server's idx, and the
									// server message is added to the scroll view only after the
									// spin ends.
									luckDrawView.setStopPlace(data.optInt("idx"));
									final String message = object.optString("message");
									luckDrawView.setFinishListener(new LuckDrawTurntableView.OnFinishListener() {
										@Override
										public void onFinish() {
											messageScrollView.addMessage(message);
										}
									});
								}
							} else {
								// Non-200 codes and parse exceptions both take the busy-toast stop
								// path.
								stopWithBusyToast();
							}
						} catch (Exception e) {
							e.printStackTrace();
							stopWithBusyToast();
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
					// A failed request stops the wheel the same way as the busy path.
					luckDrawView.setStopPlace(1);
					luckDrawView.setFinishListener(new LuckDrawTurntableView.OnFinishListener() {
						@Override
						public void onFinish() {
							CommonUtil2.showToast("抱歉，由于转盘人数过多，本次转盘失败！请您重试！");
						}
					});
				}
			});
		}
	}

	/**
	 * Stops the wheel at place 1 and shows the busy toast once the spin finishes.
	 */
	private void stopWithBusyToast() {
		luckDrawView.setStopPlace(1);
		luckDrawView.setFinishListener(new LuckDrawTurntableView.OnFinishListener() {
			@Override
			public void onFinish() {
				CommonUtil2.showToast("抱歉，由于转盘人数过多，本次转盘失败！请您重试！");
			}
		});
	}

	public void setPendingCost(long pendingCost) {
		this.pendingCost = pendingCost;
	}

	/**
	 * The cache is keyed by the file URI string and decodes the file on a miss. A file that fails
	 * to decode is deleted and returns early, leaving level and the background unchanged.
	 */
	private void showRodBackground(File dir, String file, int level) {
		File f = new File(dir, file);
		Uri uri = Uri.fromFile(f);
		BitmapDrawable drawable = bitmapCache.get(uri.toString());
		if (drawable == null || (drawable != null && drawable.getBitmap() == null)) {
			Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
			if (bitmap == null) {
				f.delete();
				return;
			}
			drawable = new BitmapDrawable(bitmap);
			bitmapCache.put(uri.toString(), drawable);
		}
		this.level = level;
		rodBallView.setBackgroundDrawable(drawable);
	}
}
