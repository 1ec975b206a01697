/*
 * Bottom-anchored popup that lets the user share stored content to WeChat, WeChat Moments, Sina
 * Weibo, QQ or QZone, hand the link to the system share sheet, copy it, or open a report screen.
 * Callers first store content through one of the setters, some of which also show the panel. A
 * platform tap then runs share(), which picks the per-platform image and text via
 * setShareMediaContent and hands them to ShareHelper. ShareHelper reports back through
 * shareListener, which closes the loading dialog, notifies the optional ShareSuccessListener and
 * dismisses the board. Content fields stay set between shares, including the defaults that share()
 * fills in.
 */
package com.aldano.gamefy.umeng;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.ui.activity.JuBaoActivity;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.dialog.LoadingDialog;
import com.aldano.library.log.DLOG;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.SocializeUtils;

public class CustomShareBoard extends PopupWindow implements
		View.OnClickListener {

	private Activity activity;
	private RelativeLayout sinaLayout;
	private RelativeLayout wechatLayout;
	private RelativeLayout wechatCircleLayout;
	private RelativeLayout qqLayout;
	private RelativeLayout qzoneLayout;
	private RelativeLayout linkLayout;
	private RelativeLayout systemLayout;
	private Button cancelButton;

	private RelativeLayout landReportLayout;	//横屏举报
	private HorizontalScrollView topShareScroll;
	private LoadingDialog loadingDialog;
	
	/**
	 * Built with shareListener, so every share it starts reports back to this board.
	 */
	private ShareHelper shareHelper;

	private ShareFrom shareFrom;
	private ShareType shareType;
	private String shareTitle;
	private String shareDesc;
	private String sinaDesc;
	/**
	 * Image URL actually sent with a share; setShareMediaContent overwrites it for the tapped
	 * platform on each tap.
	 */
	private String imageUrl;
	private String targetUrl; // link
	private String shareExtra;
	private String videoUrl;
	private ShareSuccessListener shareSuccessListener;

	/**
	 * Bitmap thumbnail for the current share; when it is non-null, share() sends it instead of
	 * imageUrl.
	 */
	private Bitmap thumbBitmap = null;

	private String wechatImageUrl;
	private String sinaImageUrl;
	/**
	 * Filled asynchronously by setContentWithImages; stays null until that image load finishes.
	 */
	private Bitmap qqBitmap = null;
	private Bitmap wechatBitmap = null;

	/**
	 * Passed first to JuBaoActivity.start; set through setTargetId and its aliases.
	 */
	private int targetId;
	/**
	 * At most one of intTargetId and longTargetId is non-zero; onClick uses intTargetId when it is
	 * non-zero, else longTargetId.
	 */
	private int intTargetId;
	private long longTargetId;
	private String targetKey;

	/**
	 * Optional overlay shown by showPopupWithDim(false) and hidden again by dismiss().
	 */
	private View loadingView;

	private boolean dimBackground = true;

	/**
	 * Report target given as an int; with 0, the report button falls back to longTargetId, which
	 * is also 0.
	 */
	public CustomShareBoard(Activity ctx, ShareFrom from, int id) {
		super(ctx);
		activity = ctx;
		shareFrom = from;
		intTargetId = id;
		// shareListener is a field initializer, so it is already assigned when the constructor
		// body runs and can be handed to ShareHelper here.
		shareHelper = new ShareHelper(activity, shareListener);
		loadingDialog=new LoadingDialog(activity);
		loadingDialog.setContent("");
		initViews(ctx);
	}

	/**
	 * No report target: intTargetId and longTargetId stay 0.
	 */
	public CustomShareBoard(Activity ctx, ShareFrom from) {
		this(ctx, from, 0);
	}

	/**
	 * Accepts ids too large for int: "5000000000" fails parseInt and lands in longTargetId,
	 * leaving intTargetId at 0. A non-numeric or null string also fails parseLong, and that
	 * NumberFormatException leaves the constructor.
	 */
	public CustomShareBoard(Activity ctx, ShareFrom from, String id) {
		super(ctx);
		activity = ctx;
		shareFrom = from;
		try{
			intTargetId = Integer.parseInt(id);
		}catch (Exception e){
			longTargetId = Long.parseLong(id);
		}
		shareHelper = new ShareHelper(activity, shareListener);
		loadingDialog=new LoadingDialog(activity);
		loadingDialog.setContent("");
		initViews(ctx);
	}

	/**
	 * Inflates the board, wires each button to onClick, configures the popup window, then sets the
	 * report button's visibility from shareFrom.
	 */
	private void initViews(Context ctx) {
		View view = LayoutInflater.from(ctx).inflate(
				R.layout.view_share_custom_board, null);
		sinaLayout = (RelativeLayout) view.findViewById(R.id.rl_sina);
		wechatLayout = (RelativeLayout) view.findViewById(R.id.rl_wechat);
		wechatCircleLayout = (RelativeLayout) view.findViewById(R.id.rl_wechat_circle);
		qqLayout = (RelativeLayout) view.findViewById(R.id.rl_qq);
		qzoneLayout = (RelativeLayout) view.findViewById(R.id.rl_qzone);
		linkLayout = (RelativeLayout) view.findViewById(R.id.rl_lianjie);
		systemLayout = (RelativeLayout) view.findViewById(R.id.rl_system);
		
		landReportLayout = (RelativeLayout) view.findViewById(R.id.rl_land_report);
		topShareScroll = (HorizontalScrollView) view.findViewById(R.id.rl_top_share);
		cancelButton = (Button) view.findViewById(R.id.btn_cancel);

		sinaLayout.setOnClickListener(this);
		wechatLayout.setOnClickListener(this);
		wechatCircleLayout.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
		qzoneLayout.setOnClickListener(this);
		linkLayout.setOnClickListener(this);
		systemLayout.setOnClickListener(this);
		
		landReportLayout.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		setContentView(view);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// On older Android versions a PopupWindow needs a non-null background for outside touches
		// and the back key to close it.
		setBackgroundDrawable(new BitmapDrawable());
		this.setAnimationStyle(R.style.popupwindow_anim_style);
		setTouchable(true);
		// Both orientations currently apply the same visibility and animation steps.
		if(ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){	//横屏
			topShareScroll.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps the report slot's space in the layout.
			if (shareFrom == ShareFrom.NINE) {
				landReportLayout.setVisibility(View.INVISIBLE);
			}else{
				landReportLayout.setVisibility(View.VISIBLE);
			}
			animateView(wechatLayout, 100);
			animateView(wechatCircleLayout, 150);
			animateView(qqLayout, 250);
			animateView(landReportLayout, 300);
			
		}else{																		//竖屏
			topShareScroll.setVisibility(View.VISIBLE);
			if (shareFrom == ShareFrom.NINE) {
				landReportLayout.setVisibility(View.INVISIBLE);
			}else{
				landReportLayout.setVisibility(View.VISIBLE);
			}
			animateView(wechatLayout, 100);
			animateView(wechatCircleLayout, 150);
			animateView(qqLayout, 250);
			animateView(landReportLayout, 300);
		}
	}

	/**
	 * Receives share progress from the Umeng SDK for every share started by shareHelper.
	 */
	UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
			// Also arms a 3-second timer that closes the loading dialog and the board whatever the
			// result, so the board closes even if no result callback arrives.
			SocializeUtils.safeShowDialog(loadingDialog);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					SocializeUtils.safeCloseDialog(loadingDialog);
					dismiss();
				}
			}, 3000);
		}

		@Override
		public void onResult(final SHARE_MEDIA platform) {
			SocializeUtils.safeCloseDialog(loadingDialog);
			// The success listener runs on the callback's thread, before the toast and dismissal
			// posted to the UI thread.
			if (shareSuccessListener != null) {
				shareSuccessListener.onShareSuccess();
			}
			// Toast and dismiss touch views, so they are posted to the UI thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastUtils.showToast(GamefyApp.getResString(R.string.share_success));
					dismiss();
				}
			});
		}

		@Override
		public void onError(SHARE_MEDIA share_media, Throwable throwable) {
			// A failure closes the dialog and the board with a failure toast; the success listener
			// is not called.
			SocializeUtils.safeCloseDialog(loadingDialog);
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastUtils.showToast(GamefyApp.getResString(R.string.share_failed));
					dismiss();
				}
			});
		}

		@Override
		public void onCancel(SHARE_MEDIA share_media) {
			// Cancellation closes the board without a toast.
			SocializeUtils.safeCloseDialog(loadingDialog);
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			});
		}
	};

	/**
	 * 关闭分享面板
	 */
	@Override
	public void dismiss() {
		// Also hides the mask view shown by showPopupWithDim(false); dismissWindow skips this
		// step.
		super.dismiss();
		setBackgroundAlpha(1F);
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		SHARE_MEDIA share_media = SHARE_MEDIA.WEIXIN;
		switch (v.getId()) {
			case R.id.btn_cancel:
				dismiss();
				break;
			case R.id.rl_wechat:
				share(SHARE_MEDIA.WEIXIN);
				break;
			case R.id.rl_wechat_circle:
				share(SHARE_MEDIA.WEIXIN_CIRCLE);
				break;
			case R.id.rl_sina:
				share(SHARE_MEDIA.SINA);
				break;
			case R.id.rl_qq:
				share(SHARE_MEDIA.QQ);
				break;
			case R.id.rl_qzone:
				share(SHARE_MEDIA.QZONE);
				break;
			// Sends only targetUrl as plain text through the system chooser, titled with
			// shareTitle; the board stays open.
			case R.id.rl_system:
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, targetUrl);
				activity.startActivity(Intent.createChooser(intent, shareTitle));
				break;
			case R.id.rl_lianjie:
				copyLink(targetUrl);
				break;
			// Reporting needs a logged-in user; otherwise the login screen opens and the board
			// stays open. Example: after the String constructor with "5000000000", intTargetId is
			// 0, so the long overload receives 5000000000.
			case R.id.rl_land_report:
					if (!UserManager.ins().isLogin()) {
						LoginActivity.start(activity);
					} else {
						if(intTargetId != 0) {
							JuBaoActivity.start(activity, targetId, intTargetId);
						}else{
							JuBaoActivity.start(activity, targetId, longTargetId);
						}
						dismiss();
					}
				break;
			default:
				break;
		}
		
	}
	
	/**
	 * 复制链接到剪切板
	 * @param link
	 */
	private void copyLink(String link) {
		// Puts the link on the clipboard as unlabeled plain text and confirms with a fixed toast.
		ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
		ClipData cd = ClipData.newPlainText(null, link);
		cmb.setPrimaryClip(cd);
		ToastUtils.showSystemToast("复制成功，可以发给朋友们了。");
	}

	/**
	 * Refuses both WeChat targets when WeChat is missing, selects the platform's image and text,
	 * fills an empty title or description with app defaults, then sends the selected bitmap if
	 * there is one and the image URL otherwise.
	 */
	private void share(SHARE_MEDIA target) {

		if ((target == SHARE_MEDIA.WEIXIN || target == SHARE_MEDIA.WEIXIN_CIRCLE) && !shareHelper.isWeixinInstalled()) {
			ToastUtils.showToast(GamefyApp.getResString(R.string.uninstallWx));
			return;
		}

		setShareMediaContent(target);
		// The defaults are written into the fields, so they persist for later shares from this
		// board.
		if (TextUtils.isEmpty(shareTitle)) {
			shareTitle = GamefyApp.getResString(R.string.app_name);
		}
		if (TextUtils.isEmpty(shareDesc)) {
			shareDesc = GamefyApp.getResString(R.string.share_desc);
		}
		
		DLOG.d("title==" + shareTitle);
		DLOG.d("desc==" + shareDesc);
		DLOG.d("imageUrl==" + imageUrl);
		DLOG.d("targetUrl==" + targetUrl);
		
		// Example: tapping WeChat before the WeChat image has loaded leaves thumbBitmap null, so
		// the URL path is taken with wechatImageUrl.
		if (thumbBitmap == null) {
			shareHelper.shareWeb(target, shareTitle, shareDesc, imageUrl, targetUrl);
		} else {
			shareHelper.shareWebWithBitmap(target, shareTitle, shareDesc, thumbBitmap, targetUrl);
		}
	}

	/**
	 * Stores per-platform content without showing the board; qq_url is the QQ bitmap source and
	 * the Sina image URL, while wechat_url is the URL sent for QQ, QZone and both WeChat targets.
	 */
	public void setContentWithImages(String title, String desc, String sinaDesc, String wechat_url, String qq_url,
			String shareUrl) {
		shareTitle = title;
		shareDesc = desc;
		this.sinaDesc = sinaDesc;
		imageUrl = qq_url;
		wechatImageUrl = wechat_url;
		sinaImageUrl = qq_url;
		targetUrl = shareUrl;
		// Both loads complete asynchronously; a share tapped before a load finishes sees a null
		// bitmap and falls back to the URL.
		ImageLoader.getInstance().loadBitmap(activity, qq_url, new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
				qqBitmap = resource;
			}
		});
		ImageLoader.getInstance().loadBitmap(activity, wechat_url, new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
				wechatBitmap = resource;
			}
		});
	}

	/**
	 * Stores link content with a thumbnail URL and shows the board at once.
	 */
	public void setLinkContentWithThumb(String title, String desc, String thumbImage, String shareUrl) {
		shareType = ShareType.LINK;
		shareTitle = title;
		shareDesc = desc;
		imageUrl = thumbImage;
		targetUrl = shareUrl;

		showPopup();
	}

	/**
	 * Sets link content with separate Sina text and image URLs. Unlike the four-argument form,
	 * this does not show the panel.
	 */
	public void setLinkContentWithThumb(String title, String desc, String sinaDesc, String image, String thumbImage,
			String shareUrl) {
		shareType = ShareType.LINK;
		shareTitle = title;
		shareDesc = desc;
		this.sinaDesc = sinaDesc;
		sinaImageUrl = image;
		imageUrl = thumbImage;
		targetUrl = shareUrl;
	}

	/**
	 * desc is stored only as the Sina text; shareDesc keeps its earlier value, or the default once
	 * share() runs. The board is shown at once.
	 */
	public void setLinkContentWithBitmap(String title, String desc, String shareWord, Bitmap bitmap, String shareUrl) {
		shareType = ShareType.LINK;
		shareTitle = title;
		sinaDesc = desc;
		shareExtra = shareWord;
		thumbBitmap = bitmap;
		targetUrl = shareUrl;

		showPopup();
	}

	/**
	 * Shows the board right after storing; with no image URL stored, the picture comes from
	 * setShareMediaContent or ShareHelper's default logo.
	 */
	public void setLinkContent(String title, String desc, String shareUrl) {
		shareType = ShareType.LINK;
		shareTitle = title;
		shareDesc = desc;
		targetUrl = shareUrl;
		showPopup();
	}

	public void setVideoContent(String title, String desc, String videoUrl) {
		shareType = ShareType.VIDEO;
		shareTitle = title;
		shareDesc = desc;
		this.videoUrl = videoUrl;
		showPopup();
	}

	/**
	 * Sets the first id passed to JuBaoActivity.start; the aliases below delegate here.
	 */
	public void setTargetId(int id, String key) {
		targetId = id;
		targetKey = key;
	}

	public void setLoadingView(View view) {
		loadingView = view;
	}

	public void setMaskView(View view) {
		setLoadingView(view);
	}

	/**
	 * setShareContent, setShareData and prepareShare all delegate to setContentWithImages and do
	 * not show the board.
	 */
	public void setShareContent(String title, String desc, String sinaDesc, String wechat_url, String qq_url,
			String shareUrl) {
		setContentWithImages(title, desc, sinaDesc, wechat_url, qq_url, shareUrl);
	}

	public void setShareData(String title, String desc, String sinaDesc, String wechat_url, String qq_url,
			String shareUrl) {
		setContentWithImages(title, desc, sinaDesc, wechat_url, qq_url, shareUrl);
	}

	public void setShareInfo(int id, String key) {
		setTargetId(id, key);
	}

	public void setShareSource(int id, String key) {
		setTargetId(id, key);
	}

	public void setShareTarget(int id, String key) {
		setTargetId(id, key);
	}

	public void setShareItem(int id, String key) {
		setTargetId(id, key);
	}

	/**
	 * show, showBoard and showShareBoard all call showPopup; the boolean forms call
	 * showPopupWithDim.
	 */
	public void show() {
		showPopup();
	}

	public void showBoard() {
		showPopup();
	}

	public void showShareBoard() {
		showPopup();
	}

	public void show(boolean dim) {
		showPopupWithDim(dim);
	}

	public void showBoard(boolean dim) {
		showPopupWithDim(dim);
	}

	public void showWithDim(boolean dim) {
		showPopupWithDim(dim);
	}

	public void prepareShare(String title, String desc, String sinaDesc, String wechat_url, String qq_url,
			String shareUrl) {
		setContentWithImages(title, desc, sinaDesc, wechat_url, qq_url, shareUrl);
	}

	public void setReportInfo(int id, String key) {
		setTargetId(id, key);
	}

	/**
	 * Anchors the full-width board to the bottom of the activity's window.
	 */
	public void showPopup() {
		showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);	
		setBackgroundAlpha(0.5f);
	}

	/**
	 * With dim false, the mask view, if one was set, is made visible instead, and dismiss() hides
	 * it again.
	 */
	public void showPopupWithDim(boolean dim) {
		showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		if (dim) {
			setBackgroundAlpha(0.5f);
		}else{
			this.dimBackground = dim;
			if (loadingView != null) {
				loadingView.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setShareSuccessListener(ShareSuccessListener listener) {
		shareSuccessListener = listener;
	}

	public enum ShareType {
		IMAGE, VIDEO, LINK
	}

	/**
	 * NINE hides the report button in initViews; LIST and DETAIL show it.
	 */
	public enum ShareFrom {
		LIST, DETAIL, NINE
	}

	/**
	 * Called from shareListener.onResult after the loading dialog closes.
	 */
	public interface ShareSuccessListener {
		public void onShareSuccess();
	}

	/**
	 * Each of the five listed platforms overwrites both imageUrl and thumbBitmap, so the values
	 * stored by setContentWithImages decide the picture. QQ and QZone use the WeChat image URL
	 * with the QQ bitmap; Sina uses its own URL with the QQ bitmap and swaps in sinaDesc as the
	 * description.
	 */
	private void setShareMediaContent(SHARE_MEDIA target) {
		switch (target) {
			case QQ:
				imageUrl = wechatImageUrl;
				thumbBitmap = qqBitmap;
				break;
			case QZONE:
				imageUrl = wechatImageUrl;
				thumbBitmap = qqBitmap;
				break;
			case WEIXIN:
				imageUrl = wechatImageUrl;
				thumbBitmap = wechatBitmap;
				break;
			case WEIXIN_CIRCLE:
				imageUrl = wechatImageUrl;
				thumbBitmap = wechatBitmap;
				break;
			case SINA:
				imageUrl = sinaImageUrl;
				thumbBitmap = qqBitmap;
				shareDesc = sinaDesc;
				break;
		}
	}

	/**
	 * Closes the window through PopupWindow directly, skipping the mask hiding in dismiss().
	 */
	public void dismissWindow() {
        super.dismiss();
	}

	public void setBackgroundAlpha(float alpha){
		// 当前不调整窗口透明度
	}

	private void animateView(View view, int delay) {
		// 当前不做入场动画
	}
}
