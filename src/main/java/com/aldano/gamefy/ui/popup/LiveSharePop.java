/*
 * Bottom-anchored share sheet offering the WEIXIN, WEIXIN_CIRCLE and QQ targets through a
 * ShareHelper built on the Umeng social SDK. Callers first load content with one of the share
 * methods or setShareContent. The share methods also show the sheet and dim the activity window,
 * while setShareContent only stores content and preloads two bitmaps. A tap in onClick picks the
 * platform, may swap in platform-specific images through prepareForMedia, then chooses video,
 * URL-image or bitmap sharing from the stored fields. The Umeng callbacks close the loading
 * dialog, toast the outcome and dismiss the sheet, which restores window alpha and hides the
 * optional mask view.
 */
package com.aldano.gamefy.ui.popup;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.umeng.ShareHelper;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.dialog.LoadingDialog;
import com.aldano.library.log.DLOG;
import com.aldano.library.util.PhoneUtil;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.SocializeUtils;

public class LiveSharePop extends PopupWindow implements View.OnClickListener {
    // region 属性
    private Activity activity;
    /**
     * Notified only from onResult, before the success toast is posted to the UI thread.
     */
    private OnShareSuccessListener shareListener;
    /**
     * Shown when Umeng reports a share start. It is closed by the result, error or cancel
     * callback, or after three seconds, whichever comes first.
     */
    private LoadingDialog loadingDialog;

    /**
     * Null until a content method runs. Any value other than VIDEO sends onClick to the web-share
     * branch, which picks between bitmap and URL.
     */
    private ShareType shareType;
    private ShareFrom shareFrom;
    /**
     * These fields persist across calls, and each content method sets only some of them. For
     * example, shareLinkWithBitmap keeps whatever description and imageUrl an earlier call left.
     */
    private String title, subtitle, tag, description, imageUrl, squareImageUrl, sinaImageUrl, videoUrl, targetUrl;
    /**
     * shareBitmap is the bitmap actually sent. The other two are filled asynchronously by the
     * loads in setShareContent and stay null until those finish.
     */
    private Bitmap shareBitmap = null, squareBitmap = null, wechatBitmap = null;
    private boolean maskVisible = true;
    /**
     * When true, the caller's image fields are sent as they are. When false, prepareForMedia
     * rewrites them per platform on each tap. shareVideo and shareTextLink leave this flag as it
     * was.
     */
    private boolean ownImage = false;
    /**
     * Optional view, hidden on dismiss and shown by showWithMask(false) in place of window
     * dimming.
     */
    private View maskView;

    private int extraId;
    private String extraValue;
    // endregion

    // region Views
    private ImageView wechatButton, wechatCircleButton, qqButton;
    private TextView titleView;
    private String titleText;
    private ShareHelper shareHelper;
    // endregion

    // region 分享枚举

    public enum ShareFrom {
        SCREEN_LIVE,
        CAMERA_LIVE
    }

    public interface OnShareSuccessListener {
        void onShareSuccess();
    }

    /**
     * Only VIDEO changes the branch taken in onClick. LINK and a null type both fall through to
     * the bitmap-or-URL choice.
     */
    public enum ShareType {
        IMAGE, VIDEO, LINK
    }

    // endregion

    // region 构造
    public LiveSharePop(Activity activity, ShareFrom shareFrom, String title) {
        // super(activity) runs first, then field initializers such as umengListener, so the
        // listener already exists when the constructor hands it to ShareHelper.
        super(activity);
        this.activity = activity;
        this.shareFrom = shareFrom;
        this.titleText = title;
        // 初始化分享所需数据

        shareHelper = new ShareHelper(activity, umengListener);

        // An empty content string means the dialog shows no message text.
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setContent("");

        // Must come after titleText is assigned, because initView writes it into the title view.
        initView(activity);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_live_share, null);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        wechatButton = (ImageView) view.findViewById(R.id.iv_wechat);
        wechatCircleButton = (ImageView) view.findViewById(R.id.iv_wechat_circle);
        qqButton = (ImageView) view.findViewById(R.id.iv_qq);

        wechatButton.setOnClickListener(this);
        wechatCircleButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);

        // 设置View
        this.setContentView(view);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // A non-null background drawable is set so the PopupWindow draws behind its content.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setAnimationStyle(R.style.popupwindow_anim_style);
        this.setTouchable(true);
        // titleText was set by the constructor before this method was called.
        titleView.setText(titleText);
    }

    /**
     * Every Umeng callback ends here, so a finished share always undims the activity and hides the
     * mask view.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        setWindowAlpha(1f);
        if (maskView != null) {
            maskView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        // WEIXIN is the default for any clicked view whose id is not matched below.
        SHARE_MEDIA media = SHARE_MEDIA.WEIXIN;
        switch (v.getId()) {
            case R.id.iv_wechat:
                media = SHARE_MEDIA.WEIXIN;
                break;
            case R.id.iv_wechat_circle:
                media = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case R.id.iv_qq:
                media = SHARE_MEDIA.QQ;
                break;
        }
        // Only a toast is shown here. Nothing returns early, so the share call below still runs.
        if (media == SHARE_MEDIA.WEIXIN || media == SHARE_MEDIA.WEIXIN_CIRCLE) {
            if (!shareHelper.isWeixinInstalled()) {
                ToastUtils.showToast(GamefyApp.getResString(R.string.uninstallWx));
            }
        }
        // Must run before the bitmap check below. For content from setShareContent it overwrites
        // imageUrl and shareBitmap with the preloaded ones.
        if (!ownImage) {
            prepareForMedia(media);
        }

        // These logs record the values after prepareForMedia may have replaced them.
        DLOG.d("title==" + title);
        DLOG.d("desc==" + description);
        DLOG.d("imageUrl==" + imageUrl);
        DLOG.d("targetUrl==" + targetUrl);

        // Example: after setShareContent, a tap on QQ before the image load finishes leaves
        // shareBitmap null. shareWeb then runs with squareImageUrl. Once the load has finished,
        // shareWebWithBitmap sends the loaded bitmap instead.
        if (shareType == ShareType.VIDEO) {
            shareHelper.shareVideo(media, title, description, videoUrl);
        } else if (shareBitmap == null) {
            shareHelper.shareWeb(media, title, description, imageUrl, targetUrl);
        } else {
            shareHelper.shareWebWithBitmap(media, title, description, shareBitmap, targetUrl);
        }
    }

    /***
     * 链接分享
     *
     * @param title
     *            分享标题
     * @param description
     *            分享描述
     * @param imageUrl
     *            分享图片地址
     * @param targetUrl
     *            分享跳转地址
     */
    public void shareLink(String title, String description, String imageUrl, String targetUrl) {
        this.shareType = ShareType.LINK;
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.targetUrl = targetUrl;
        // Clearing the bitmap forces the URL-image branch in onClick, and ownImage set to true
        // keeps prepareForMedia from refilling it.
        this.shareBitmap = null;
        this.ownImage = true;

        this.show();
    }

    /**
     * 带图片的链接分享
     *
     * @param title       分享标题
     * @param subtitle    分享子标题
     * @param tag         地址
     * @param bitmap      分享图片
     * @param targetUrl   分享跳转链接
     */
    public void shareLinkWithBitmap(String title, String subtitle, String tag, Bitmap bitmap, String targetUrl) {
        this.shareType = ShareType.LINK;
        this.title = title;
        this.subtitle = subtitle;
        this.tag = tag;
        this.shareBitmap = bitmap;
        this.targetUrl = targetUrl;
        // With ownImage set to true, the bitmap passed in here is the one shared on every
        // platform.
        this.ownImage = true;

        this.show();
    }

    /***
     * 视频分享
     *
     * @param title
     *            分享标题
     * @param description
     *            分享描述
     * @param videoUrl
     *            分享视频地址
     */
    public void shareVideo(String title, String description, String videoUrl) {
        // onClick sends VIDEO content to shareVideo whatever the image fields hold.
        this.shareType = ShareType.VIDEO;
        this.title = title;
        this.description = description;
        this.videoUrl = videoUrl;

        this.show();
    }

    /***
     * 图文分享
     *
     * @param title
     *            分享标题
     * @param description
     *            分享描述
     * @param targetUrl
     *            分享的跳转地址
     */
    public void shareTextLink(String title, String description, String targetUrl) {
        // imageUrl and shareBitmap are not touched here. They are either left from earlier calls
        // or, when ownImage is false, replaced by prepareForMedia on tap.
        this.shareType = ShareType.LINK;
        this.title = title;
        this.description = description;
        this.targetUrl = targetUrl;

        this.show();
    }

    /**
     * 设置分享内容
     *
     * @param title
     *            分享标题
     * @param announcement
     *            分享公告
     * @param location
     *            分享地点
     * @param squareImageUrl
     *            分享正方形图片地址
     * @param imageUrl
     *            分享图片地址
     * @param targetUrl
     *            分享的跳转链接
     */
    public void setShareContent(String title, String announcement, String location, String squareImageUrl, String imageUrl,
                                String targetUrl) {
        // Stores the content but does not show the sheet, so the caller shows it afterwards.
        this.shareType = ShareType.LINK;
        this.title = title;
        this.description = announcement;
        this.subtitle = location;
        this.imageUrl = imageUrl;
        this.squareImageUrl = squareImageUrl;
        this.ownImage = false;
        // Keeps the original imageUrl, because prepareForMedia overwrites imageUrl with
        // squareImageUrl on the first tap.
        this.sinaImageUrl = imageUrl;
        this.targetUrl = targetUrl;

        // 预先加载分享用的 bitmap
        ImageLoader.getInstance().loadBitmap(activity, imageUrl, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
                squareBitmap = bitmap;
            }
        });
        // This bitmap is decoded from squareImageUrl and stored as wechatBitmap. prepareForMedia
        // sends it for WEIXIN and WEIXIN_CIRCLE.
        ImageLoader.getInstance().loadBitmap(activity, squareImageUrl, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
                wechatBitmap = bitmap;
            }
        });
    }

    public void setExtra(int id, String extraValue) {
        this.extraId = id;
        this.extraValue = extraValue;
    }

    /**
     * Used by dismiss and by showWithMask. A null value means there is no mask view to toggle.
     */
    public void setMaskView(View maskView) {
        this.maskView = maskView;
    }

    // endregion

    public void show() {
        // Shows the sheet at the bottom of the activity's decor view and halves the window alpha.
        // There is no isShowing guard here.
        this.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        setWindowAlpha(0.5f);
    }

    /**
     * Passing true dims the window as show() does. Passing false leaves alpha unchanged and makes
     * the mask view visible instead.
     */
    public void showWithMask(boolean haveMask) {
        this.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        if (haveMask) {
            setWindowAlpha(0.5f);
        } else {
            maskVisible = haveMask;
            if (maskView != null) {
                maskView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setShareListener(OnShareSuccessListener listener) {
        this.shareListener = listener;
    }

    // region 工具
    private void prepareForMedia(SHARE_MEDIA shareMedia) {
        // Any other media leaves all fields unchanged.
        switch (shareMedia) {
            case QQ:
                imageUrl = squareImageUrl;
                shareBitmap = squareBitmap;
                break;
            case QZONE:
                imageUrl = squareImageUrl;
                shareBitmap = squareBitmap;
                break;
            case WEIXIN:
                imageUrl = squareImageUrl;
                shareBitmap = wechatBitmap;
                break;
            case WEIXIN_CIRCLE:
                imageUrl = squareImageUrl;
                shareBitmap = wechatBitmap;
                break;
            // Here the announcement is replaced by the location text that setShareContent stored
            // in subtitle.
            case SINA:
                imageUrl = sinaImageUrl;
                shareBitmap = squareBitmap;
                description = subtitle;
                break;
        }
    }

    /**
     * Closes the sheet and undims the window like dismiss, but calls super directly, so the mask
     * view stays as it is.
     */
    public void dismissWindow() {
        super.dismiss();
        setWindowAlpha(1f);
    }

    // 设置活动窗口透明度
    public void setWindowAlpha(float alpha) {
        // Sets the alpha of the whole activity window behind the sheet: 0.5 dims it and 1 restores
        // it.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Moves the view from 125 dp below its resting place to 10 dp above it in 300 ms, then back to
     * rest in 100 ms. The duration argument only sets the start delay.
     */
    private void animateSlide(View view, int duration) {
        ObjectAnimator animationDown = ObjectAnimator.ofFloat(view, "translationY",
                new float[]{PhoneUtil.dipToPixel(125f, activity), PhoneUtil.dipToPixel(-10f, activity)});
        animationDown.setDuration(300);
        ObjectAnimator animationUp = ObjectAnimator.ofFloat(view, "translationY",
                new float[]{PhoneUtil.dipToPixel(-10f, activity), PhoneUtil.dipToPixel(0f, activity)});
        animationUp.setDuration(100);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setStartDelay(duration);
        animatorSet.play(animationDown).before(animationUp);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();
    }

    // endregion

    // region 友盟回调
    UMShareListener umengListener = new UMShareListener() {

        // new Handler() binds to the calling thread's Looper. The delayed runnable closes the
        // dialog and the sheet after three seconds, even if no result callback has arrived.
        @Override
        public void onStart(SHARE_MEDIA arg0) {
            SocializeUtils.safeShowDialog(loadingDialog);

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    SocializeUtils.safeCloseDialog(loadingDialog);
                    dismiss();
                }
            }, 3000);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The success listener runs on the callback thread. Only the toast and the dismiss are
            // posted to the UI thread.
            SocializeUtils.safeCloseDialog(loadingDialog);
            if (shareListener != null) {
                shareListener.onShareSuccess();
            }
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    ToastUtils.showToast(GamefyApp.getResString(R.string.share_success));
                    dismiss();
                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA arg0, Throwable arg1) {
            // Failure and cancel close the dialog the same way as success but do not notify
            // shareListener.
            SocializeUtils.safeCloseDialog(loadingDialog);
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    ToastUtils.showToast(GamefyApp.getResString(R.string.share_failed));
                    dismiss();
                }
            });
        }

        @Override
        public void onCancel(SHARE_MEDIA arg0) {
            SocializeUtils.safeCloseDialog(loadingDialog);
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    ToastUtils.showToast(GamefyApp.getResString(R.string.share_cancel));
                    dismiss();
                }
            });

        }
    };
    // endregion
}
