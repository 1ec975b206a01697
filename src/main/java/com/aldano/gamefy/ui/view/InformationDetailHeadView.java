/*
 * Draws the header of an article detail page. It shows the title, the author's avatar, nickname
 * and post time, the like, dislike and collect counts, the follow state, the article body and a
 * list of related articles. A host calls bindDetail with the loaded detail and a callback.
 * bindDetail stores both, draws everything through renderDetail, then requests related articles.
 * Optional setters let the host hand in a second avatar, nickname, time and follow button, plus
 * outer collect and share icons; renderDetail and the follow and collect callbacks update these
 * only when they are non-null. All clicks go to one onClick, which checks login and the current
 * status flag, then sends an add or cancel request whose success callback edits the stored detail
 * and the affected views in place.
 */
package com.aldano.gamefy.ui.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Collect;
import com.aldano.gamefy.server.api.API_Information;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.server.entry.InforDetail;
import com.aldano.gamefy.server.entry.Information;
import com.aldano.gamefy.server.net.ServerAddressManager;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.activity.PersonActionDetailActivity;
import com.aldano.gamefy.ui.adapter.InformationAdapter3;
import com.aldano.game.ui.view.LSWebView;
import com.aldano.gamefy.umeng.CustomShareBoard;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.dialog.LoadingDialog;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.ClickUtil;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.StringUtil;
import com.aldano.library.util.TimeUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Built by XML inflation, so the layout must contain every id looked up in onFinishInflate. One
 * onClick serves both the inflated views and any views handed in through the setters.
 */
public class InformationDetailHeadView extends LinearLayout implements View.OnClickListener {
    /**
     * Used as the request tag for the related-article request.
     */
    private static final String LOG_TAG = "InformationDetailHeadView";
    private RoundedImageView ivAvatar;
    /**
     * The second-set views and outer icons stay null until their setters are called, which is why
     * every use of them is null-checked.
     */
    private RoundedImageView secondAvatar;
    private RoundedImageView ivAdvert;
    private TextView tvNick;
    private Button secondFollowBtn;
    private TextView secondNick;
    private TextView secondPostTime;
    /**
     * The current article. It is null until bindDetail receives a non-null value. Click handlers
     * and request callbacks read and change its status flags and counts, so later toggles follow
     * the last successful request rather than the first load.
     */
    private InforDetail detail;
    private Button btnFollow;
    private TextView txtTitle;
    private TextView tvPostTime;
    private TextView tvPraiseCount;
    private TextView tvPraiseNoCount;
    private TextView tvCollectCount;
    private TextView tvShareCount;
    /**
     * Created on the first showLoading call and reused after that.
     */
    private LoadingDialog loadingDialog;
    private RelativeLayout llPraise;
    private RelativeLayout llCollect;
    private RelativeLayout llShare;
    private RelativeLayout llPraiseNo;
    private ImageView imgCollect;
    private ImageView imgPraise;
    private ImageView imgShare;
    private ImageView outerCollectImg;
    private ImageView outerShareImg;
    private LSWebView contentWebView;
    private MixedTextImageLayout contentView;
    /**
     * Called with a null view once the body's height is known: after the web view has been
     * resized, or at once when the body is rendered locally.
     */
    private View.OnClickListener onContentLoaded;
    private RecyclerView rlRelation;
    private LinearLayout llRelation;

    /**
     * Registers this view as the listener, but onClick dispatches by id. A passed view without the
     * img_collect id is therefore ignored on click.
     */
    public void setImg_collect(ImageView img_collect) {
        this.outerCollectImg = img_collect;
        outerCollectImg.setOnClickListener(this);
    }

    /**
     * As with the collect icon, the view must carry the img_share id to reach the share branch of
     * onClick.
     */
    public void setImg_share(ImageView img_share) {
        this.outerShareImg = img_share;
        outerShareImg.setOnClickListener(this);
    }

    /**
     * Clicks reach the profile branch only if the view's id is iv_avatar2.
     */
    public void setIv_avatar2(RoundedImageView iv_avatar2) {
        this.secondAvatar = iv_avatar2;
        secondAvatar.setOnClickListener(this);
    }

    /**
     * Only its text is set, in renderDetail; no listener is attached.
     */
    public void setTv_nick2(TextView tv_nick2) {
        this.secondNick = tv_nick2;
    }

    public void setTv_post_time2(TextView tv_post_time2) {
        this.secondPostTime = tv_post_time2;
    }

    /**
     * Clicks reach the follow branch only if the view's id is btn_follow2. renderDetail and the
     * follow callbacks change only its text.
     */
    public void setBtn_follow2(Button btn_follow2) {
        this.secondFollowBtn = btn_follow2;
        secondFollowBtn.setOnClickListener(this);
    }

    /**
     * Returns null until onFinishInflate has run.
     */
    public RoundedImageView getIv_avatar() {
        return ivAvatar;
    }

    /**
     * The two-argument form used when inflating from XML. No setup happens here; all lookups and
     * listeners are wired in onFinishInflate.
     */
    public InformationDetailHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        llRelation = (LinearLayout) findViewById(R.id.ll_relation);
        rlRelation = (RecyclerView) findViewById(R.id.rl_relation);
        imgCollect = (ImageView) findViewById(R.id.img_collect);
        imgPraise = (ImageView) findViewById(R.id.img_praise);
        imgShare = (ImageView) findViewById(R.id.img_share);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        tvShareCount = (TextView) findViewById(R.id.tv_share_count);
        tvPraiseNoCount = (TextView) findViewById(R.id.tv_praise_no_count);
        tvCollectCount = (TextView) findViewById(R.id.tv_collect_count);
        llPraiseNo = (RelativeLayout) findViewById(R.id.ll_praise_no);
        ivAvatar = (RoundedImageView) findViewById(R.id.iv_avatar);
        ivAdvert = (RoundedImageView) findViewById(R.id.iv_advert);
        tvNick = (TextView) findViewById(R.id.tv_nick);
        tvPostTime = (TextView) findViewById(R.id.tv_post_time);
        tvPraiseCount = (TextView) findViewById(R.id.tv_praise_count);
        btnFollow = (Button) findViewById(R.id.btn_follow);
        contentView = (MixedTextImageLayout) findViewById(R.id.contentView);
        contentWebView = (LSWebView) findViewById(R.id.contentWebView);
        // Of the page-load callbacks, only hideLoadingLayout does anything. It resizes the web
        // view to its content and notifies the host.
        contentWebView.setOnOpenUrlListener(new LSWebView.PageLoadListener() {
            @Override
            public void onOpenUrl(String url) {

            }

            @Override
            public void showLoadingLayout() {

            }

            @Override
            public void hideLoadingLayout(int type, int count) {
                //延时一下再获取webview新的高度
                contentWebView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Measuring with 0, 0 passes UNSPECIFIED specs, so the measured height is
                        // the content's own height. That height is then fixed in the layout
                        // params, so the view is laid out at full content height instead of its
                        // old height. The cast needs the web view's parent to be a FrameLayout.
                        contentWebView.measure(0, 0);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentWebView.getLayoutParams();
                        params.height = contentWebView.getMeasuredHeight();
                        contentWebView.setLayoutParams(params);

                        // The host is told only after the new height is set, so whatever it
                        // measures includes the resized body.
                        if (onContentLoaded != null) {
                            onContentLoaded.onClick(null);
                        }

                    }
                }, 300);

            }

            @Override
            public void onReceivedError() {

            }
        });
        llPraise = (RelativeLayout) findViewById(R.id.ll_praise);
        llCollect = (RelativeLayout) findViewById(R.id.ll_collect);
        llShare = (RelativeLayout) findViewById(R.id.ll_share);
        // Only the inner views are wired here. The second set and outer icons get their listener
        // in their setters.
        ivAvatar.setOnClickListener(this);
        btnFollow.setOnClickListener(this);
        llPraise.setOnClickListener(this);
        llCollect.setOnClickListener(this);
        llShare.setOnClickListener(this);
        ivAdvert.setOnClickListener(this);
        llPraiseNo.setOnClickListener(this);
        // Outside edit mode only, since it needs the app-level screen width.
        if (!isInEditMode()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivAdvert.getLayoutParams();
            // Advert width is the screen width minus 40dp, and the height keeps an 18:67 ratio
            // with integer division. For example, a 1080 px screen at density 3 gives 1080 − 120 =
            // 960 px wide and 960 × 18 / 67 = 257 px high. The params object is changed in place.
            layoutParams.width = GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(40.0F, getContext());
            layoutParams.height = layoutParams.width * 18 / 67;
        }
    }

    @Override
    public void onClick(View v) {
        // A tap that comes too soon after the previous one is dropped before any branch runs.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            // Both avatars open the author's profile. Nothing happens if the detail is unbound or
            // its uid is 0.
            case R.id.iv_avatar2:
            case R.id.iv_avatar:
                if (detail != null && detail.getUid() != 0) {
                    PersonActionDetailActivity.start(getContext(), String.valueOf(detail.getUid()));
                }
                break;
            case R.id.btn_follow2:
            case R.id.btn_follow:
                // Follow, like, collect and dislike all send a logged-out user to login and stop.
                // Share does not need login.
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(getContext());
                    return;
                }
                if (detail != null) {
                    // A status of 1 sends a cancel request; any other value sends an add request.
                    // The same rule holds for like, collect and dislike below.
                    if (detail.getFocusStatus() == 1) {
                        cancelFollow3();
                    } else {
                        followUser6();
                    }
                }
                break;
            case R.id.ll_praise:
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(getContext());
                    return;
                }
                if (detail != null) {
                    if (detail.getGoodStatus() == 1) {
                        cancelPraise();
                    } else {
                        addPraise();
                    }
                }
                break;
            case R.id.img_share:
            case R.id.ll_share:
                if (detail != null) {
                    share();
                }
                break;
            case R.id.img_collect:
            case R.id.ll_collect:
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(getContext());
                    return;
                }
                if (detail != null) {
                    if (detail.getCollectStatus() == 1) {
                        cancelCollect4();
                    } else {
                        addCollect3();
                    }
                }
                break;
            case R.id.ll_praise_no:
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(getContext());
                    return;
                }
                if (detail != null) {
                    if (detail.getNogoodStatus() == 1) {
                        cancelNoPraise();
                    } else {
                        addNoPraise();
                    }
                }
                break;
        }
    }

    /**
     * A null detail is ignored entirely: the previous detail, callback and views stay. Each
     * non-null call re-renders and sends a new related-article request, with the aid narrowed to
     * int.
     */
    public void bindDetail(InforDetail detail, View.OnClickListener contentLoaded) {
        if (detail != null) {
            this.onContentLoaded = contentLoaded;
            this.detail = detail;
            renderDetail();
            loadRelatedInfo((int) detail.getAid());
        }
    }

    /**
     * Parses the list array from the response. Each object is converted with Gson into an
     * Information, and a new layout manager and adapter are installed on every successful,
     * non-empty result.
     */
    private void loadRelatedInfo(int aid) {
        API_Information.ins().getArticleDetailRelation(LOG_TAG, aid, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int type, String resultMsg, int resultCode, boolean headerNotModify) {
                // A non-200 result or an empty list hides the related section. A non-empty list
                // shows it again.
                if (type == 200 && response != null) {
                    List<Information> data = new ArrayList<>();
                    JSONArray array = response.optJSONArray("list");
                    if (array != null && array.length() > 0) {
                        for (int i = 0, size = array.length(); i < size; i++) {
                            data.add(new Gson().fromJson(array.optJSONObject(i).toString(), Information.class));
                        }
                    }
                    if (data.size() != 0) {
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        rlRelation.setLayoutManager(layoutManager);
                        InformationAdapter3 adapter = new InformationAdapter3(getContext(), data);
                        rlRelation.setAdapter(adapter);
                        llRelation.setVisibility(VISIBLE);
                    } else {
                        llRelation.setVisibility(GONE);
                    }
                } else {
                    llRelation.setVisibility(GONE);
                }
                return false;
            }
        });
    }

    /**
     * 渲染资讯详情
     */
    public void renderDetail() {
        // Public so a host can redraw after changing the bound detail; it does nothing while no
        // detail is bound.
        if (detail != null) {
            // An empty app-content string selects the web page for the body. Otherwise the app
            // content is rendered locally and the web view is hidden.
            if (TextUtils.isEmpty(detail.getContentApp())) {
                contentWebView.setVisibility(VISIBLE);
                contentView.setVisibility(GONE);
                //加载网页
                String url = "";
                // The base address depends on the configured host mode, and the detail's content
                // path is appended to it. A mode outside these three cases leaves url as an empty
                // string.
                switch (GamefyApp.host) {
                    case DEVELOP:
                        url = "http://192.168.1.153:8080" + detail.getContent_url();
                        break;
                    case DEBUG:
                        url = "http://192.168.1.153:8080" + detail.getContent_url();
                        break;
                    case PUBLISH:
                        url = "http://content-host.example" + detail.getContent_url();
                        break;
                }
                // A run on this machine sends the page request to the server the setting names.
                contentWebView.loadUrl(ServerAddressManager.getRequestUrl(url));
            } else {
                //本地内容直接通知刷新高度
                if (onContentLoaded != null) {
                    // The local path has no asynchronous page load, so the host is notified
                    // straight away, even before the content is set.
                    onContentLoaded.onClick(null);
                }
                contentWebView.setVisibility(GONE);
                contentView.setVisibility(VISIBLE);
                // The app content is converted to HTML by the layout itself and then displayed.
                contentView.setContent(contentView.jsonToHtml(detail.getContentApp()));
            }
            txtTitle.setText(detail.getTitle());
            tvNick.setText(detail.getNickname());
            if (secondNick != null) {
                secondNick.setText(detail.getNickname());
            }
            // The small default avatar is passed to the loader together with the head picture, for
            // both avatars.
            ImageLoader.getInstance().loadImage(getContext(), detail.getHeadpic(), R.drawable.ic_def_avatar_small, ivAvatar);
            if (secondAvatar != null){
                ImageLoader.getInstance().loadImage(getContext(), detail.getHeadpic(), R.drawable.ic_def_avatar_small, secondAvatar);
            }
            if (detail.getGoodStatus() == 1) {
                imgPraise.setImageResource(R.drawable.img_dianzan_ok);
            } else {
                imgPraise.setImageResource(R.drawable.img_dianzan_no);
            }
            // The dislike state is shown as the top compound drawable of the count text, not as a
            // separate image view.
            if (detail.getNogoodStatus() == 1) {
                tvPraiseNoCount.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_cai_up, 0, 0);
            } else {
                tvPraiseNoCount.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_cai_down, 0, 0);
            }
            // Collect state is mirrored to the outer icon when one was set.
            if (detail.getCollectStatus() == 1) {
                imgCollect.setImageResource(R.drawable.img_shoucang_yes);
                if (outerCollectImg != null) {
                    outerCollectImg.setImageResource(R.drawable.img_shoucang_yes);
                }
            } else {
                imgCollect.setImageResource(R.drawable.img_shoucang2);
                if (outerCollectImg != null) {
                    outerCollectImg.setImageResource(R.drawable.img_shoucang2);
                }
            }
            // The follow button is hidden when the author's uid, turned into a string, equals the
            // current user's uid. Otherwise its text, background and colour follow the focus
            // status. The second follow button gets only the text; its visibility is never changed
            // here.
            if (!TextUtils.equals(String.valueOf(detail.getUid()), UserManager.ins().getUid())) {
                btnFollow.setVisibility(VISIBLE);
                if (detail.getFocusStatus() == 1) {
                    btnFollow.setText(getContext().getString(R.string.follow_ok));
                    btnFollow.setBackgroundResource(R.drawable.bg_news_follow_yes);
                    btnFollow.setTextColor(ContextCompat.getColor(getContext(), R.color.def_purple_color));
                    if (secondFollowBtn != null){
                        secondFollowBtn.setText(getContext().getString(R.string.follow_ok));
                    }
                } else {
                    btnFollow.setText(getContext().getString(R.string.personal_follow_add));
                    btnFollow.setBackgroundResource(R.drawable.bg_news_follow_no);
                    btnFollow.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    if (secondFollowBtn != null){
                        secondFollowBtn.setText(getContext().getString(R.string.personal_follow_add));
                    }
                }
            } else {
                btnFollow.setVisibility(GONE);
            }
            tvNick.setText(detail.getNickname());
            // ctime is in seconds and is multiplied by 1000L to give milliseconds. The long
            // literal keeps the product in long: a ctime of 1,700,000,000 times 1000 is far beyond
            // the int maximum of 2,147,483,647.
            tvPostTime.setText(TimeUtil.formatDate(getContext(), detail.getCtime() * 1000L));
            if (secondPostTime != null){
                secondPostTime.setText(TimeUtil.formatDate(getContext(), detail.getCtime() * 1000L));
            }
            // Negative counts from the server are shown as 0; for example, −3 is displayed as
            // formatNumber(0). The share count text is never set in this view.
            tvPraiseCount.setText(StringUtil.formatNumber(getContext(), detail.getGoodNum() < 0 ? 0 : detail.getGoodNum()));
            tvPraiseNoCount.setText(StringUtil.formatNumber(getContext(), detail.getNogoodNum() < 0 ? 0 : detail.getNogoodNum()));
            tvCollectCount.setText(StringUtil.formatNumber(getContext(), detail.getCollectNum() < 0 ? 0 : detail.getCollectNum()));
        }
    }

    /**
     * Creates the dialog once and reuses it on later calls.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.show();
    }

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 点赞
     */
    private void addPraise() {
        if (detail != null) {
            // Sends the current user's uid, the article id and a type value of 2. On success the
            // stored status becomes 1, the count goes up by one, the like icon and count are
            // redrawn and event 20482 is sent. On failure only the server message is shown, so the
            // state is unchanged and the next tap repeats the same request.
            API_Collect.ins().addGood("http", UserManager.ins().getUid(), (int) detail.getAid(), 2, new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject response, int type, String resultMsg, int resultCode, boolean headerNotModify) {
                    if (type == 200) {
                        detail.setGoodStatus(1);
                        detail.setGoodNum(detail.getGoodNum() + 1);
                        imgPraise.setImageResource(R.drawable.img_dianzan_ok);
                        tvPraiseCount.setText(StringUtil.formatNumber(getContext(), detail.getGoodNum()));
                        EventManager.ins().sendEvent(20482, 0, 0, null);
                    } else {
                        ToastUtils.showToast(resultMsg);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 取消点赞
     */
    private void cancelPraise() {
        if (detail != null) {
            API_Collect.ins().cancelGood("http", UserManager.ins().getUid(), (int) detail.getAid(), 2, new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject response, int type, String resultMsg, int resultCode, boolean headerNotModify) {
                    if (type == 200) {
                        detail.setGoodStatus(0);
                        // Decrements but never below zero: a count of 0 stays 0, and a count of 5
                        // becomes 4.
                        detail.setGoodNum(detail.getGoodNum() - 1 < 0 ? 0 : detail.getGoodNum() - 1);
                        imgPraise.setImageResource(R.drawable.img_dianzan_no);
                        tvPraiseCount.setText(StringUtil.formatNumber(getContext(), detail.getGoodNum()));
                        EventManager.ins().sendEvent(20482, 0, 0, null);
                    } else {
                        ToastUtils.showToast(resultMsg);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 点坏
     */
    private void addNoPraise() {
        if (detail != null) {
            // Sets only the dislike flag and count; an existing like is left as it is, so both
            // flags can be 1 at once.
            API_Collect.ins().addNoGood("http", UserManager.ins().getUid(), (int) detail.getAid(), 2, new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject response, int type, String resultMsg, int resultCode, boolean headerNotModify) {

                    if (type == 200) {
                        detail.setNogoodStatus(1);
                        detail.setNogoodNum(detail.getNogoodNum() + 1);
                        tvPraiseNoCount.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_cai_up, 0, 0);
                        tvPraiseNoCount.setText(StringUtil.formatNumber(getContext(), detail.getNogoodNum()));
                        EventManager.ins().sendEvent(20482, 0, 0, null);
                    } else {
                        ToastUtils.showToast(resultMsg);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 取消点坏
     */
    private void cancelNoPraise() {
        if (detail != null) {
            API_Collect.ins().cancelNoGood("http", UserManager.ins().getUid(), (int) detail.getAid(), 2, new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject response, int type, String resultMsg, int resultCode, boolean headerNotModify) {
                    if (type == 200) {
                        detail.setNogoodStatus(0);
                        // The same floor at zero as the like count: 0 stays 0, 2 becomes 1.
                        detail.setNogoodNum(detail.getNogoodNum() - 1 < 0 ? 0 : detail.getNogoodNum() - 1);
                        tvPraiseNoCount.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_cai_down, 0, 0);
                        tvPraiseNoCount.setText(StringUtil.formatNumber(getContext(), detail.getNogoodNum()));
                        EventManager.ins().sendEvent(20482, 0, 0, null);
                    } else {
                        ToastUtils.showToast(resultMsg);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 分享
     */
    private void share() {
        if (detail != null) {
            // Casts the context to Activity, so this view must be hosted in an Activity context.
            // The board is told the source is a detail page and given the article id.
            CustomShareBoard shareBoard = new CustomShareBoard((Activity) getContext(), CustomShareBoard.ShareFrom.DETAIL, (int) detail.getAid());
            String title = getContext().getString(R.string.app_name);
            // An empty title falls back to the share_desc string. The sina text adds "@" and the
            // share_prefix_sina string to that content.
            String content = TextUtils.isEmpty(detail.getTitle()) ? getContext().getString(R.string.share_desc) : detail.getTitle();
            String sina = content + "@" + getContext().getString(R.string.share_prefix_sina);
            String img = "";
            // The share image is the detail's headpic1, or an empty string if that is null. The
            // same value fills both image slots.
            if (detail.getHeadpic1() != null) {
                img = detail.getHeadpic1();
            }
            // The share link is built from the article id alone.
            String lastUrl = ServerAddressManager.getTopicShareUrl((int) detail.getAid());
            shareBoard.setContentWithImages(title, content, sina, img, img, lastUrl);
            shareBoard.setTargetId(2, String.valueOf(detail.getAid()));
            shareBoard.showPopup();
        }
    }

    /**
     * Unfollows the author by uid. On success focus status becomes 0, the inner button goes back
     * to the add style and text, the second button gets the add text only, and event 20482 is
     * sent. On failure a toast shows the server message.
     */
    private void cancelFollow3() {
        if (detail != null) {
            API_User.ins().cancelFollow("http", UserManager.ins().getUid(), String.valueOf(detail.getUid()), new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject response, int type, String resultMsg, int resultCode, boolean headerNotModify) {
                    if (type == 200) {
                        detail.setFocusStatus(0);
                        btnFollow.setText(getContext().getString(R.string.personal_follow_add));
                        btnFollow.setBackgroundResource(R.drawable.bg_news_follow_no);
                        btnFollow.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                        if (secondFollowBtn != null){
                            secondFollowBtn.setText(getContext().getString(R.string.personal_follow_add));
                        }
                        EventManager.ins().sendEvent(20482, 0, 0, null);
                    } else {
                        ToastUtils.showToast(resultMsg);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * The reverse of cancelFollow3. On success focus status becomes 1, the inner button takes the
     * followed style and text, and the second button's text is updated.
     */
    private void followUser6() {
        if (detail != null) {
            API_User.ins().followUser("http", UserManager.ins().getUid(), String.valueOf(detail.getUid()), new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject response, int type, String resultMsg, int resultCode, boolean headerNotModify) {
                    if (type == 200) {
                        detail.setFocusStatus(1);
                        btnFollow.setText(getContext().getString(R.string.follow_ok));
                        btnFollow.setBackgroundResource(R.drawable.bg_news_follow_yes);
                        btnFollow.setTextColor(ContextCompat.getColor(getContext(), R.color.def_purple_color));
                        if (secondFollowBtn != null){
                            secondFollowBtn.setText(getContext().getString(R.string.follow_ok));
                        }
                        EventManager.ins().sendEvent(20482, 0, 0, null);
                    } else {
                        ToastUtils.showToast(resultMsg);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Does not check detail itself; it relies on onClick having checked it first. Uses a string
     * callback, so the response body is not parsed. On success the icon, count, flag and outer
     * icon are updated and a success toast is shown.
     */
    private void addCollect3() {
        API_Collect.ins().addCollect("VideoDetailActivity", UserManager.ins().getUid(), (int) detail.getAid(), 2, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int type, String resultMsg, int resultCode, boolean headerNotModify) {
                if (type == 200) {
                    imgCollect.setImageResource(R.drawable.img_shoucang_yes);
                    detail.setCollectNum(detail.getCollectNum() + 1);
                    tvCollectCount.setText(StringUtil.formatNumber(getContext(), detail.getCollectNum()));
                    detail.setCollectStatus(1);
                    ToastUtils.showToast(GamefyApp.getResString(R.string.video_collect_success));
                    if (outerCollectImg != null) {
                        outerCollectImg.setImageResource(R.drawable.img_shoucang_yes);
                    }
                } else {
                    ToastUtils.showToast(resultMsg);
                }
                return false;
            }
        });
    }

    private void cancelCollect4() {
        API_Collect.ins().cancelCollect("VideoDetailActivity", UserManager.ins().getUid(), (int) detail.getAid(), 2, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int type, String resultMsg, int resultCode, boolean headerNotModify) {
                if (type == 200) {
                    imgCollect.setImageResource(R.drawable.img_shoucang2);
                    // The stored count is decremented as is, and only the displayed text is
                    // floored at zero, as a plain number without formatNumber. For example, a
                    // stored 0 becomes −1 but is shown as "0".
                    detail.setCollectNum(detail.getCollectNum() - 1);
                    tvCollectCount.setText(String.valueOf(detail.getCollectNum() < 0 ? 0 : detail.getCollectNum()));
                    detail.setCollectStatus(0);
                    // A cancel toast is shown on success; on failure the server message is shown
                    // instead and nothing changes.
                    ToastUtils.showToast(GamefyApp.getResString(R.string.video_collect_cancel));
                    if (outerCollectImg != null) {
                        outerCollectImg.setImageResource(R.drawable.img_shoucang2);
                    }
                } else {
                    ToastUtils.showToast(resultMsg);
                }
                return false;
            }
        });
    }

}
