/*
 * Shows a bottom popup of share targets (Sina, WeChat, Moments, QQ, Qzone, copy link, report) and
 * sends the chosen share through ShareHelper. Callers first store content with shareLink,
 * shareLinkWithBitmap, shareVideo or shareTextLink, which also show the popup, or with
 * prepareShare, which only stores fields and starts image loads, so show or showWithDim must
 * follow it. onClick maps the clicked view to a SHARE_MEDIA, then dispatches on shareType for
 * ShareFrom.NORMAL, and for every other source picks per-platform images through applyMediaImages
 * and shares a web page. Share progress and results come back through shareListener, and each
 * finished share calls dismiss, which restores the window alpha that show dimmed.
 */
package com.aldano.game.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.aldano.game.R;
import com.aldano.gamefy.umeng.ShareHelper;
import com.aldano.game.ScreenUtil;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtil;
import com.aldano.library.dialog.LoadingDialog;
import com.aldano.library.log.DLOG;
import com.aldano.library.runtime.event.EventManager;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.SocializeUtils;

public class CustomShareBoard extends PopupWindow implements View.OnClickListener {

    /**
     * Host activity: its decor view anchors the popup, its window is dimmed by setBackgroundAlpha,
     * and it supplies the clipboard service and the UI thread.
     */
    private Activity activity;
    /**
     * shareListener is a field initializer, so it is already set when the constructor passes it
     * here, and every share result comes back through it.
     */
    private ShareHelper shareHelper;
    private String title;
    private String desc;
    /**
     * Sina-only text. For NORMAL it replaces desc only when desc is empty; for other sources it
     * replaces desc whenever it is non-empty.
     */
    private String weiboDesc;
    /**
     * Set only by shareLinkWithBitmap, which leaves desc itself untouched.
     */
    private String fallbackDesc; // 描述为空时使用的描述
    /**
     * The URL actually passed to ShareHelper. applyMediaImages overwrites it per platform, so
     * defaultImageUrl keeps the full-image URL from prepareShare.
     */
    private String imageUrl;
    private String thumbUrl;
    private String defaultImageUrl;
    private String targetUrl;
    private String videoUrl;

    /**
     * When non-null, the bitmap variants of the ShareHelper calls are used instead of the URL
     * ones.
     */
    private Bitmap shareBitmap = null;
    /**
     * Filled asynchronously by prepareShare's image loads, and null until each load completes.
     */
    private Bitmap imageBitmap = null;
    private Bitmap thumbBitmap = null;

    /**
     * Shown when a share starts. It is closed on result, error or cancel, or after 3 seconds at
     * the latest.
     */
    private LoadingDialog loadingDialog;

    /**
     * Optional, and notified only on a successful result.
     */
    private ShareCallback shareCallback;

    /**
     * Visible only when the board was built with ShareFrom.TOPIC.
     */
    private LinearLayout actionLayout;

    private RelativeLayout
            sinaLayout,
            wechatLayout,
            wechatCircleLayout,
            qqLayout,
            qzoneLayout,
            copyLinkLayout,
            reportLayout;

    /**
     * Set to LINK or VIDEO by the share methods and read only on the NORMAL path. prepareShare
     * leaves it as it was.
     */
    private ShareType shareType;
    /**
     * Fixed at construction. It decides whether actionLayout shows and which share path onClick
     * takes.
     */
    private ShareFrom from;

    /**
     * Builds the helper, a loading dialog with empty text and the view tree. Nothing is shown
     * until a share method, show or showWithDim is called.
     */
    public CustomShareBoard(Activity activity, ShareFrom from) {
        super(activity);
        this.activity = activity;
        this.shareHelper = new ShareHelper(activity, shareListener);
        this.from = from;
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setContent("");
        initView(activity);
    }

    /**
     * Inflates the board, routes every target's click to onClick, and sizes the popup to full
     * width and content height.
     */
    private void initView(Context activity) {
        View sharView = LayoutInflater.from(activity).inflate(R.layout.share_custom_board, null);

        actionLayout = (LinearLayout) sharView.findViewById(R.id.ll_topic_action);

        sinaLayout = (RelativeLayout) sharView.findViewById(R.id.rl_sina);
        wechatLayout = (RelativeLayout) sharView.findViewById(R.id.rl_wechat);
        wechatCircleLayout = (RelativeLayout) sharView.findViewById(R.id.rl_wechat_circle);
        qqLayout = (RelativeLayout) sharView.findViewById(R.id.rl_qq);
        qzoneLayout = (RelativeLayout) sharView.findViewById(R.id.rl_qzone);
        copyLinkLayout = (RelativeLayout) sharView.findViewById(R.id.rl_copy_link);
        reportLayout = (RelativeLayout) sharView.findViewById(R.id.rl_report);

        sinaLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        wechatCircleLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        qzoneLayout.setOnClickListener(this);
        copyLinkLayout.setOnClickListener(this);
        reportLayout.setOnClickListener(this);

        setContentView(sharView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A non-null background together with focusable lets the PopupWindow close on outside
        // touches and the back key.
        setBackgroundDrawable(new BitmapDrawable());

        setAnimationStyle(R.style.popupwindow_anim_style);
        setTouchable(true);
        // from is already assigned, because the constructor sets it before calling initView.
        if (from == ShareFrom.TOPIC){
            actionLayout.setVisibility(View.VISIBLE);
        }else {
            actionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Every normal close restores the host window to full opacity. dismissWindow skips this step.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        setBackgroundAlpha(1f);
    }

    /**
     * Resolves the platform, handles copy link and report directly, then builds the share for the
     * board's source.
     */
    @Override
    public void onClick(View view) {
        // WEIXIN is kept only when the view id matches none of the cases. The five share targets
        // overwrite it.
        SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;

        switch (view.getId()) {
            case R.id.rl_wechat:
                platform = SHARE_MEDIA.WEIXIN;
                break;
            case R.id.rl_wechat_circle:
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case R.id.rl_sina:
                platform = SHARE_MEDIA.SINA;
                break;
            case R.id.rl_qq:
                platform = SHARE_MEDIA.QQ;
                break;
            case R.id.rl_qzone:
                platform = SHARE_MEDIA.QZONE;
                break;
            case R.id.rl_copy_link:
                // Clipboard APIs differ below API 11. targetUrl is checked for null first, since
                // trim() is called on it.
                if (targetUrl == null) {
                    dismiss();
                    return;
                }
                if (Build.VERSION.SDK_INT < 11) {
                    ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clip.setText(targetUrl.trim());
                } else {
                    android.content.ClipboardManager cmb = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("", targetUrl.trim()));
                }
                // The toast and dismiss are posted to the UI thread, and copy returns without
                // reaching ShareHelper.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(ScreenUtil.getString(R.string.copy_success));
                        dismiss();
                    }
                });
                return;
            case R.id.rl_report:
                // Posts event 3145729 with zero arguments and a null payload, then closes the
                // board. No share takes place.
                EventManager.ins().sendEvent(3145729, 0, 0, null);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
                return;
            default:break;
        }

        // Without the app installed, a notice is shown and nothing is shared.
        if ((platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) && !shareHelper.isWeixinInstalled()) {
            // The popup stays open so another target can be picked.
            ToastUtil.show(ScreenUtil.getString(R.string.share_uninstallWx));
            return;
        }

        // 根据分享来源分享
        if (from == ShareFrom.NORMAL) {
            // The chosen text is written back into desc, so it carries over to later clicks on
            // this board. For example, with desc empty and weiboDesc "W", a Sina click sets desc
            // to "W", and a later WeChat click also sends "W".
            if (platform == SHARE_MEDIA.SINA && TextUtils.isEmpty(desc) && !TextUtils.isEmpty(weiboDesc)) {
                desc = weiboDesc;
            } else if (TextUtils.isEmpty(desc)) {
                // Non-Sina targets, and Sina without a weiboDesc, fall back to fallbackDesc, which
                // may itself be null.
                desc = fallbackDesc;
            }
            if (shareType == ShareType.LINK) {
                // A caller-supplied bitmap takes priority over imageUrl.
                if (shareBitmap == null) {
                    shareHelper.shareWeb(platform, title, desc, imageUrl, targetUrl);
                } else {
                    shareHelper.shareWebWithBitmap(platform, title, desc, shareBitmap, targetUrl);
                }
            } else if (shareType == ShareType.VIDEO) {
                shareHelper.shareVideo(platform, title, desc, videoUrl);
            } else if (shareType == ShareType.IMAGE) {
                if (shareBitmap == null) {
                    shareHelper.shareImage(platform, title, desc, imageUrl);
                } else {
                    shareHelper.shareImageBitmap(platform, title, desc, shareBitmap);
                }
            }
        } else {
            // Other sources always share as a web page. applyMediaImages first swaps imageUrl,
            // shareBitmap and, for Sina, desc for this platform.
            applyMediaImages(platform);
            // An empty or null title becomes the app name.
            if (TextUtils.isEmpty(title)) {
                title = ScreenUtil.getString(R.string.app_name);
            }
            DLOG.d("title==" + title);
            DLOG.d("desc==" + desc);
            DLOG.d("imageUrl==" + imageUrl);
            DLOG.d("targetUrl==" + targetUrl);
            if (shareBitmap == null) {
                shareHelper.shareWeb(platform, title, desc, imageUrl, targetUrl);
            } else {
                shareHelper.shareWebWithBitmap(platform, title, desc, shareBitmap, targetUrl);
            }
        }
    }

    /**
     * 分享网页到微信、微博、qq、qq空间
     *
     * @param title
     * @param desc
     * @param imageUrl
     * @param targetUrl
     */
    public void shareLink(String title, String desc, String imageUrl, String targetUrl) {
        // shareBitmap, weiboDesc and fallbackDesc are not reset, so values from an earlier call on
        // the same board stay in effect.
        this.shareType = ShareType.LINK;
        this.title = title;
        this.desc = desc;
        this.imageUrl = imageUrl;
        this.targetUrl = targetUrl;
        show();
    }

    /**
     * 传递bitmap，不用在加载图片
     *
     * @param title             标题
     * @param weiboDesc         微博描述
     * @param desc              其它平台描述
     * @param shareBitmap       分享的图片
     * @param targetUrl         分享的地址
     */
    public void shareLinkWithBitmap(String title, String weiboDesc, String desc, Bitmap shareBitmap, String targetUrl) {
        // The given desc goes to fallbackDesc, not desc, so it is used only if desc is empty when
        // a target is clicked.
        this.shareType = ShareType.LINK;
        this.title = title;
        this.weiboDesc = weiboDesc;
        this.fallbackDesc = desc;
        this.shareBitmap = shareBitmap;
        this.targetUrl = targetUrl;
        show();
    }

    /**
     * 分享视频到微信、微博、qq、qq空间
     *
     * @param title
     * @param desc
     * @param videoUrl
     */
    public void shareVideo(String title, String desc, String videoUrl) {
        // The video path ignores images: only title, desc and videoUrl reach ShareHelper.
        this.shareType = ShareType.VIDEO;
        this.title = title;
        this.desc = desc;
        this.videoUrl = videoUrl;
        show();
    }

    /**
     * 分享不带图片的链接
     *
     * @param title
     * @param desc
     * @param targetUrl
     */
    public void shareTextLink(String title, String desc, String targetUrl) {
        // Works like shareLink but does not set imageUrl, so shareWeb receives whatever imageUrl
        // the board last held, unless shareBitmap is non-null.
        this.shareType = ShareType.LINK;
        this.title = title;
        this.desc = desc;
        this.targetUrl = targetUrl;
        show();
    }


    /**
     * 设置title、desc、imageUrl、targetUrl
     *
     * @param title
     * @param desc      新浪微博外其它平台描述
     * @param imageUrl
     * @param targetUrl
     */
    public void prepareShare(String title, String desc, String weiboDesc, String thumbUrl, String imageUrl, String targetUrl) {
        // Stores content without showing the popup or changing shareType.
        this.title = title;
        this.desc = desc;
        this.weiboDesc = weiboDesc;
        this.imageUrl = imageUrl;
        this.thumbUrl = thumbUrl;
        // Keeps the full-image URL because applyMediaImages replaces imageUrl with thumbUrl for
        // QQ, Qzone and WeChat.
        this.defaultImageUrl = imageUrl;
        this.targetUrl = targetUrl;

        // Both loads finish asynchronously. A click before they complete finds the matching bitmap
        // still null.
        ImageLoader.getInstance().loadImage(imageUrl, R.drawable.ic_launcher, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUrl, View view, Bitmap loadedImage) {
                imageBitmap = loadedImage;
            }
        });
        ImageLoader.getInstance().loadImage(thumbUrl, R.drawable.ic_launcher, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUrl, View view, Bitmap loadedImage) {
                thumbBitmap = loadedImage;
            }
        });
    }

    /**
     * 显示分享框
     */
    public void show() {
        // Anchors the popup to the bottom of the decor view and dims the host window to half
        // opacity until dismiss.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        setBackgroundAlpha(0.5f);
    }

    /**
     * @param isDim 是否显示阴影
     */
    public void showWithDim(boolean isDim) {
        // Same placement as show. With isDim false, the window keeps its current alpha.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        if (isDim) {
            setBackgroundAlpha(0.5f);
        }
    }

    public void setCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    /**
     * 根据media选择分享的图片
     *
     * @param platform
     */
    private void applyMediaImages(SHARE_MEDIA platform) {
        // Sina gets the full image and, when set, weiboDesc. QQ and Qzone get the thumb URL but the full
        // bitmap. WeChat and Moments get the thumb for both. When the bitmap is still null, the
        // URL is shared instead.
        switch (platform) {
            // Sina restores defaultImageUrl because an earlier QQ, Qzone or WeChat click on the
            // same board may have replaced imageUrl with thumbUrl.
            case SINA:
                imageUrl = defaultImageUrl;
                shareBitmap = imageBitmap;
                if (!TextUtils.isEmpty(weiboDesc)) {
                    desc = weiboDesc;
                }
                break;
            case QQ:
                imageUrl = thumbUrl;
                shareBitmap = imageBitmap;
                break;
            case QZONE:
                imageUrl = thumbUrl;
                shareBitmap = imageBitmap;
                break;
            case WEIXIN:
                imageUrl = thumbUrl;
                shareBitmap = thumbBitmap;
                break;
            case WEIXIN_CIRCLE:
                imageUrl = thumbUrl;
                shareBitmap = thumbBitmap;
                break;
            // Any other platform keeps the imageUrl, shareBitmap and desc left by earlier clicks
            // or setters.
            default:
                break;
        }
    }

    /**
     * Reports only successful shares; errors and cancels are not passed through it.
     */
    public interface ShareCallback {
        void onShareSuccess();
    }

    /**
     * Each terminal callback closes the loading dialog, then shows a toast and dismisses the board
     * on the UI thread.
     */
    UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA media) {
            SocializeUtils.safeShowDialog(loadingDialog);
            // Closes the dialog and board after 3000 ms even if no result has arrived. A Handler
            // built with no arguments needs a Looper on the thread that calls onStart.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SocializeUtils.safeCloseDialog(loadingDialog);
                    dismiss();
                }
            }, 3000);
        }

        @Override
        public void onResult(SHARE_MEDIA media) {
            SocializeUtils.safeCloseDialog(loadingDialog);
            // The callback runs before the toast is posted, on whichever thread delivers onResult.
            if (shareCallback != null) {
                shareCallback.onShareSuccess();
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(ScreenUtil.getString(R.string.share_success));
                    dismiss();
                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA media, Throwable t) {
            SocializeUtils.safeCloseDialog(loadingDialog);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(ScreenUtil.getString(R.string.share_failed));
                    dismiss();
                }
            });
        }

        @Override
        public void onCancel(SHARE_MEDIA media) {
            SocializeUtils.safeCloseDialog(loadingDialog);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(ScreenUtil.getString(R.string.share_cancel));
                    dismiss();
                }
            });
        }
    };

    /**
     * Selects the ShareHelper call on the NORMAL path. For IMAGE, a non-null shareBitmap selects
     * shareImageBitmap over shareImage.
     */
    public enum ShareType {
        IMAGE, VIDEO, LINK
    }

    /**
     * NORMAL uses the shareType dispatch, and TOPIC also shows actionLayout. Every other value
     * takes the per-platform web path.
     */
    public enum ShareFrom {
        NORMAL, MATCH, DOMAND, VIDEOHALL, TOPIC, TOPIC_LIST, INFO, RED_PACKET, COPRS,ONLINEMATCH
    }

    /**
     * Closes without restoring alpha, so the host window stays dimmed if show had dimmed it.
     */
    public void dismissWindow(){
        super.dismiss();
    }

    /**
     * Changes the alpha of the host activity's whole window, not the popup's: 0.5f while shown and
     * 1f on dismiss.
     */
    public void setBackgroundAlpha(float bgAlpha){
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }
}
