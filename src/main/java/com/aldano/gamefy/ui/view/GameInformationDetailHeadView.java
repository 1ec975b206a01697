/*
 * Builds the header of an article detail screen: title, author row, like, dislike, collect and
 * share counters, the article body in a WebView, an optional linked game card, related articles
 * and hot comments. The host inflates it, may hand over extra author, follow, collect and share
 * views through the setters, then calls setData. bindDetail fills the header and loads a bundled
 * HTML page, and when the web view's listener calls hideLoadingLayout the article URL is pushed
 * into that page by script. The page calls back through WebJsBridge to resize the web view and
 * open image previews. Click handlers call the server APIs and, on a 200 reply, update both the
 * shared InforDetail object and every widget that mirrors it.
 */
package com.aldano.gamefy.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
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
import com.aldano.gamefy.server.api.API_Comment;
import com.aldano.gamefy.server.api.API_Game;
import com.aldano.gamefy.server.api.API_Information;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.server.entry.Comment;
import com.aldano.gamefy.server.entry.Game;
import com.aldano.gamefy.server.entry.ImageInfo;
import com.aldano.gamefy.server.entry.InforDetail;
import com.aldano.gamefy.server.entry.Information;
import com.aldano.gamefy.server.net.ServerAddressManager;
import com.aldano.gamefy.ui.activity.GameDetailActivity2;
import com.aldano.game.ui.activity.GeneralWebActivity;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.activity.PersonActionDetailActivity;
import com.aldano.gamefy.ui.activity.PicPreviewActivity;
import com.aldano.gamefy.ui.adapter.InformationAdapter3;
import com.aldano.gamefy.ui.adapter.VideoCommentAdapter;
import com.aldano.game.ui.view.LSWebView;
import com.aldano.gamefy.umeng.CustomShareBoard;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.UserHistoryCache;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.dialog.LoadingDialog;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.ClickUtil;
import com.aldano.library.util.StringUtil;
import com.aldano.library.util.TimeUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GameInformationDetailHeadView extends LinearLayout implements View.OnClickListener{

    private static final String TAG = "GameInformationDetailHeadView";

    private RelativeLayout gameLayout;//直接展示游戏
    private LinearLayout hotContainer;//热评的最外层
    private RecyclerView relationList, hotList;//相关推荐的列表、热门评论的列表

    private LinearLayout gamePartLayout;//游戏整个部分
    private RoundedImageView gameIcon;//游戏图标
    private TextView gameNameText, factoryText;//游戏名称  生产商
    private TextView enterButton;//进入游戏
    private StartProgressView scoreView;//游戏评分

    private RoundedImageView avatarImage;//作者头像
    /**
     * Optional second avatar outside this layout, set through setIv_avatar2; null until then, so
     * every use checks it first.
     */
    private RoundedImageView avatar2Image;
    private TextView nickText, nick2Text;//作者名称
    private TextView postTimeText, postTime2Text;//发布时间
    private TextView praiseCountText;//点赞总数
    private TextView shareCountText;//分享总数
    private TextView collectCountText;//收藏总数
    private Button followButton, follow2Button;//关注按钮
    private TextView titleText;//正文标题

    private LSWebView contentWebView;//正文内容
    private MixedTextImageLayout contentLayout;//文章详情正文，由图片和文本混排组成

    private RelativeLayout praiseLayout;//点赞
    private ImageView praiseImage;
    private RelativeLayout collectLayout;//收藏
    private ImageView collectImage;
    /**
     * Optional collect icon outside this layout; bindDetail, addCollect and cancelCollect keep it
     * in step with collectImage when it is set.
     */
    private ImageView externalCollectImage;
    private RelativeLayout shareLayout;//分享
    private ImageView shareImage;
    private ImageView externalShareImage;
    private RelativeLayout dislikeLayout;//踩
    private TextView dislikeCountText;//踩
    private LinearLayout actionLayout;
    private LinearLayout relationLayout;

    private LoadingDialog loadingDialog;
    /**
     * The article shown; the click handlers and their server callbacks change its status flags and
     * counters in place, and updateFollowState may replace it.
     */
    private InforDetail detail;
    /**
     * Linked game, filled by gameCallback; stays null when the article has no game ids or the
     * request fails.
     */
    private Game game;

    /**
     * Shared by reference with relationAdapter, so incrementCommentCount can change items and then
     * call notifyDataSetChanged.
     */
    List<Information> relatedList = new ArrayList<>();
    /**
     * Shared by reference with hotAdapter; loadHotComments refills this same list instead of
     * replacing it, so the adapter sees the new data.
     */
    private List<Comment> hotComments = new ArrayList<>();

    private VideoCommentAdapter hotAdapter;
    private InformationAdapter3 relationAdapter;
    private OnClickListener clickListener;

    /**
     * Kept by setData and read only after the page reports it has loaded, because the script
     * function it is passed to exists only inside the loaded page.
     */
    private String articleUrl;
    private boolean loaded = false;

    // 按网页内容高度调整WebView高度
    Handler clearContent = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The cast requires the web view's parent to be a FrameLayout; with any other
                    // parent this throws ClassCastException.
                    FrameLayout.LayoutParams c = (FrameLayout.LayoutParams) contentWebView.getLayoutParams();
                    // The page reports height in density-independent units, and this scales it to
                    // pixels. Example: 500 on a screen with density 2.75 gives 1375.0, cast to
                    // 1375.
                    c.height = (int) ((int) msg.obj * getResources().getDisplayMetrics().density);
                    contentWebView.setLayoutParams(c);
                    break;
            }
        }
    };

    /**
     * Attaches an external collect icon and routes its clicks to onClick. The view must carry the
     * id img_collect, or the switch in onClick ignores it.
     */
    public void setImg_collect(ImageView img_collect) {
        this.externalCollectImage = img_collect;
        this.externalCollectImage.setOnClickListener(this);
    }

    /**
     * Same pattern for an external share icon; it must carry the id img_share to reach
     * shareAction.
     */
    public void setImg_share(ImageView img_share) {
        this.externalShareImage = img_share;
        externalShareImage.setOnClickListener(this);
    }

    /**
     * The external avatar must carry the id iv_avatar2 so onClick opens the author's page for it.
     */
    public void setIv_avatar2(RoundedImageView iv_avatar2) {
        this.avatar2Image = iv_avatar2;
        avatar2Image.setOnClickListener(this);
    }

    /**
     * Only stored; bindDetail writes the nickname into it when it is set before bindDetail runs.
     */
    public void setTv_nick2(TextView tv_nick2) {
        this.nick2Text = tv_nick2;
    }

    public void setTv_post_time2(TextView tv_post_time2) {
        this.postTime2Text = tv_post_time2;
    }

    /**
     * The external follow button must carry the id btn_follow2; updateFollowState, followUser and
     * cancelFollow restyle it alongside followButton.
     */
    public void setBtn_follow2(Button btn_follow2) {
        this.follow2Button = btn_follow2;
        follow2Button.setOnClickListener(this);
    }


    public RoundedImageView getIv_avatar() {
        return avatarImage;
    }

    public LinearLayout getLlAction() {
        return actionLayout;
    }

    /**
     * Clears the mixed text and image layout only; the web view body is left as it is.
     */
    public void clearContent() {
        contentLayout.removeAllViews();
    }

    /**
     * Turns a comma-separated list of image URLs into ImageInfo items and opens the full-screen
     * preview at the tapped image. The context must be a BaseActivity, because of the cast after
     * startActivity.
     */
    public void openImagePreview(String url, String currentUrl) {
        // Drops one trailing comma so the split does not end in an empty entry; clickImage always
        // builds the list with a comma after each URL.
        if (url.endsWith(",")) {
            url = url.substring(0, url.length() - 1);
        }
        String[] urls = url.split(",");
        List<ImageInfo> infos = new ArrayList<>();
        int currentItem = 0;
        for (int tmp = 0; tmp < urls.length; tmp++) {
            ImageInfo info = new ImageInfo();
            info.bigImageUrl = urls[tmp];
            infos.add(info);
            // Exact string match. If currentUrl matches no entry, the preview opens at index 0.
            // Example: "a,b,c," with currentUrl "b" gives three items and currentItem 1.
            if (TextUtils.equals(urls[tmp], currentUrl)) {
                currentItem = tmp;
            }
        }
        Intent intent = new Intent(getContext(), PicPreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("IMAGE_INFO", (Serializable) infos);
        bundle.putInt("CURRENT_ITEM", currentItem);
        intent.putExtras(bundle);
        getContext().startActivity(intent);
        ((BaseActivity) getContext()).overridePendingTransition(0, 0); //禁止Activity跳转动画
    }

    /**
     * Destroys the body web view; the host should call this once the screen is gone and must not
     * use the view afterwards.
     */
    public void destroyWebView() {
        contentWebView.destroy();
    }

    /**
     * Turns a Java string into a JavaScript argument. JSON objects, arrays, numbers and booleans
     * pass through as literals, and anything else becomes a quoted, escaped string literal.
     * Example: "42" becomes 42 and abc becomes "abc" in quotes.
     */
    private static String toScriptArgument(String value) {
        try {
            Object parsed = new JSONTokener(value).nextValue();
            if (parsed instanceof JSONObject || parsed instanceof JSONArray
                    || parsed instanceof Number || parsed instanceof Boolean) {
                return parsed.toString();
            }
        } catch (JSONException e) {
            // not a JSON value, passed as a string literal
        }
        // Reached both for parse failures and for parsed values of other types, such as a bare
        // word that the tokener reads as a string.
        return JSONObject.quote(value);
    }

    /**
     * Only the inflation constructor exists, and child views are resolved in onFinishInflate, so
     * setData and the other public methods need the view to be fully inflated first.
     */
    public GameInformationDetailHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Looks up every child view and wires the listeners; the later methods assume these fields
        // are non-null.
        super.onFinishInflate();

        actionLayout = findViewById(R.id.ll_action);

        gamePartLayout = findViewById(R.id.ll_game_part);
        relationLayout = findViewById(R.id.ll_relation);
        relationList = findViewById(R.id.rl_relation);
        factoryText = findViewById(R.id.txt_factory);
        scoreView = findViewById(R.id.game_fenshu);
        collectImage = findViewById(R.id.img_collect);
        praiseImage = findViewById(R.id.img_praise);
        shareImage = findViewById(R.id.img_share);
        gameLayout = findViewById(R.id.ll_game);
        gameIcon = findViewById(R.id.game_icon);
        gameNameText = findViewById(R.id.game_name);
        enterButton = findViewById(R.id.game_enter);
        // Opens the game detail screen through onClick, and only when a game with a non-zero id
        // has loaded.
        enterButton.setOnClickListener(this);
        //热门评论
        hotContainer = findViewById(R.id.ll_hot);
        hotList = findViewById(R.id.rl_hot);
        //文章部分
        titleText = findViewById(R.id.txt_title);
        shareCountText = findViewById(R.id.tv_share_count);//分享数量
        dislikeCountText = findViewById(R.id.tv_praise_no_count);//踩
        collectCountText = findViewById(R.id.tv_collect_count);//收藏数量
        dislikeLayout = findViewById(R.id.ll_praise_no);//踩
        avatarImage = findViewById(R.id.iv_avatar);
        nickText = findViewById(R.id.tv_nick);
        postTimeText = findViewById(R.id.tv_post_time);
        praiseCountText = findViewById(R.id.tv_praise_count);
        followButton = findViewById(R.id.btn_follow);
        contentWebView = findViewById(R.id.contentWebView);
        // Exposes WebJsBridge to the page's scripts under the name JSBridge; the bundled page
        // calls its methods to report size and image taps.
        contentWebView.addJavascriptInterface(new WebJsBridge(), "JSBridge");
        contentLayout = findViewById(R.id.contentView);
        // Only hideLoadingLayout does work; the other listener methods are left empty.
        contentWebView.setOnOpenUrlListener(new LSWebView.PageLoadListener() {
            @Override
            public void onOpenUrl(String url) {

            }

            @Override
            public void onReceivedError() {

            }

            @Override
            public void showLoadingLayout() {

            }

            // The API level annotation covers Activity.isDestroyed, which is called below to avoid
            // loading the game icon into a destroyed activity.
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void hideLoadingLayout(int progress, int maxProgress) {
                Log.e("screen", "screen = " + GamefyApp.getScreenWidth() + ":" + GamefyApp.getScreenHeight() + ":" + getResources().getDisplayMetrics().density);

                // Tells the host that loading has finished by calling its listener with a null
                // view, so the host's onClick must accept null.
                if (clickListener != null) {
                    clickListener.onClick(null);
                }
                loaded = true;
                // The game card is filled both here and in gameCallback, so it shows whether the
                // game response arrives before or after the page has loaded.
                if (loaded && game != null) {
                    gameLayout.setVisibility(VISIBLE);
                    gameNameText.setText(game.getName());
                    if (getContext() != null && getContext() instanceof Activity && !((Activity) getContext()).isDestroyed()) {
                        ImageLoader.ins().loadImage(getContext(), game.getIcon(), R.drawable.ic_def_game, gameIcon);
                    }
                    factoryText.setText("厂商:" + game.getFromPublisher());
                    scoreView.setStarSize(10, 3);
                    scoreView.setScore(game.getScore());
                }
                if (articleUrl != null) {
                    // Calls the page's getArticleDetail function with the URL from setData, turned
                    // into a script literal by toScriptArgument.
                    contentWebView.loadUrl("javascript:getArticleDetail(" + toScriptArgument(articleUrl) + ")");
                }
                detail.getContentApp();
                DLOG.i("webviewtest","结束时间="+System.currentTimeMillis());

            }
        });
        praiseLayout = findViewById(R.id.ll_praiser);
        collectLayout = findViewById(R.id.ll_collect);
        shareLayout = findViewById(R.id.ll_share);

        avatarImage.setOnClickListener(this);
        followButton.setOnClickListener(this);
        praiseLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        dislikeLayout.setOnClickListener(this);

        // The layout editor preview has no real adapters or network, so the hot comment list is
        // wired only at runtime; hotAdapter stays null in edit mode.
        if (!isInEditMode()) {
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            hotList.setLayoutManager(manager);
            hotAdapter = new VideoCommentAdapter(getContext(), hotComments, true);
            hotList.setAdapter(hotAdapter);
        }
    }

    @Override
    public void onClick(View view) {
        // Drops rapid repeat taps so one double tap cannot send two toggle requests for the same
        // action.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        // Both inner and external views share cases by id, so a view from the setters lands in the
        // same branch as its inner twin.
        switch (view.getId()) {
            case R.id.iv_avatar:
            case R.id.iv_avatar2://头像
                // Uses the author's uid from the article; taps before setData do nothing.
                if (detail != null) {//进入用户的个人主页
                    PersonActionDetailActivity.start(getContext(), String.valueOf(detail.getUid()));
                }
                break;
            case R.id.btn_follow:
            case R.id.btn_follow2:
                // Follow needs a login; logged-out users are sent to the login screen and no
                // request is sent.
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(getContext());
                } else {
                    if (detail != null) {
                        // A focus status of 1 means already following, so a tap unfollows; any
                        // other value follows.
                        if (detail.getFocusStatus() == 1) {
                            cancelFollow();
                        } else {
                            followUser();
                        }
                    }
                }
                break;
            case R.id.ll_praiser://点赞
                if (detail != null) {
                    //判断是否登录
                    if (!UserManager.ins().isLogin()) {
                        // Logged out, a like is kept only in the local history cache, and the
                        // count and icon change at once with no server call.
                        if (detail.getGoodStatus() == 1) {
                            UserHistoryCache.unlikeInfo(detail);
                            detail.setGoodStatus(0);
                            // Decrements but never below zero. Example: a count of 0 stays 0.
                            detail.setGoodNum(detail.getGoodNum() - 1 >= 0 ? detail.getGoodNum() - 1 : 0);
                            praiseImage.setImageResource(R.drawable.img_dianzan_no);
                            praiseCountText.setText(StringUtil.formatNumber(getContext(), detail.getGoodNum()));
                        } else {
                            UserHistoryCache.likeInfo(detail);
                            detail.setGoodStatus(1);
                            detail.setGoodNum(detail.getGoodNum() + 1);
                            praiseImage.setImageResource(R.drawable.img_dianzan_ok);
                            praiseCountText.setText(StringUtil.formatNumber(getContext(), detail.getGoodNum()));
                        }
                    } else {
                        // Logged in, the toggle goes to the server, and the icon and count change
                        // only when the reply is 200.
                        if (detail.getGoodStatus() == 1) {
                            cancelPraise();
                        } else {
                            addPraise();
                        }
                    }
                }
                break;
            case R.id.ll_collect:
            case R.id.img_collect://收藏
                // Collecting needs a login, like following and disliking; only liking has a
                // logged-out path.
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(getContext());
                } else {
                    if (detail != null) {
                        if (detail.getCollectStatus() == 1) {
                            cancelCollect();
                        } else {
                            addCollect();
                        }
                    }
                }
                break;
            case R.id.ll_share:
            case R.id.img_share://分享
                // Share needs detail because shareAction reads the title, id and content from it.
                if (detail != null) {
                    shareAction();
                }
                break;
            case R.id.ll_praise_no:
                // A dislike status of 1 means already disliked, so a tap removes the dislike.
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(getContext());
                } else {
                    if (detail != null) {
                        if (detail.getNogoodStatus() == 1) {
                            cancelDislike();
                        } else {
                            addDislike();
                        }
                    }
                }
                break;
            case R.id.game_enter:
                // A gid of 0 is treated as no game, so the tap is ignored.
                if (game != null && game.getGid() != 0) {
                    GameDetailActivity2.start(getContext(), game.getGid(), 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Entry point after inflation. It stores the listener, URL and article, binds the header, then
     * starts three independent requests for the game, related articles and hot comments. A null
     * detail leaves everything as it was.
     */
    public void setData(String articleUrl, InforDetail detail, OnClickListener listener) {
        if (detail != null) {
            this.clickListener = listener;
            this.articleUrl = articleUrl;
            this.detail = detail;
            bindDetail();

            // Only the first id of a comma-separated gameids value is shown. It must parse as an
            // int, or Integer.valueOf throws NumberFormatException.
            if (!TextUtils.isEmpty(this.detail.getGameids())) {
                gamePartLayout.setVisibility(VISIBLE);
                API_Game.ins().getGameDetail(TAG, UserManager.ins().getUid(), Integer.valueOf(this.detail.getGameids().split(",")[0]), gameCallback);
            } else {
                gamePartLayout.setVisibility(GONE);
            }
            // The article id is cast to int for both requests, so ids beyond int range would wrap.
            loadRelatedArticles((int) detail.getAid());
            loadHotComments((int) detail.getAid());
        }
    }

    public void loadHotComments(int articleId) {
        // Sends the user id only when logged in and an empty id otherwise.
        API_Comment.ins().HotCommentList(TAG, UserManager.ins().isLogin() ? UserManager.ins().getUid() : "", articleId, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject json, int code, String msg, int requestId, boolean byCache) {
                // The old list is cleared only on a 200 reply with a body, so after a failed
                // reload the previous comments stay visible.
                if (code == 200 && json != null) {
                    if (hotComments != null) {
                        hotComments.clear();
                    }
                    JSONArray arry = json.optJSONArray("list");
                    if (arry != null && arry.length() > 0) {
                        for (int tmp = 0; tmp < arry.length(); tmp++) {
                            Comment comment = new Gson().fromJson(arry.optJSONObject(tmp).toString(), Comment.class);
                            hotComments.add(comment);
                        }
                    }
                }
                // Visibility follows the list size, so an empty or failed first load hides the
                // whole hot comment block.
                if (hotComments == null || hotComments.size() == 0) {
                    hotContainer.setVisibility(GONE);
                } else {
                    hotContainer.setVisibility(VISIBLE);
                    // hotAdapter is null in edit mode, but the network request is not expected to
                    // run there.
                    hotAdapter.notifyDataSetChanged();
                }
                return false;
            }
        });
    }

    /**
     * Fetches the related articles. Each successful non-empty reply builds a new layout manager
     * and adapter over relatedList.
     */
    private void loadRelatedArticles(int articleId) {
        API_Information.ins().getArticleDetailRelation(TAG, articleId, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject json, int code, String msg, int requestId, boolean byCache) {
                // Clears before parsing, so a repeat load replaces the list instead of appending
                // to it.
                if (code == 200 && json != null) {
                    relatedList.clear();
                    JSONArray arry = json.optJSONArray("list");
                    if (arry != null && arry.length() > 0) {
                        for (int tmp = 0; tmp < arry.length(); tmp++) {
                            Information information = new Gson().fromJson(arry.optJSONObject(tmp).toString(), Information.class);
                            relatedList.add(information);
                        }
                    }
                    // A reply with no items hides the section, and so does a failed reply in the
                    // else branch below.
                    if (relatedList.size() == 0) {
                        relationLayout.setVisibility(GONE);
                    } else {
                        LinearLayoutManager manager = new LinearLayoutManager(getContext());
                        manager.setOrientation(LinearLayoutManager.VERTICAL);
                        relationList.setLayoutManager(manager);
                        // incrementCommentCount relies on this adapter being non-null to know the
                        // related list has loaded.
                        relationAdapter = new InformationAdapter3(getContext(), relatedList);
                        relationList.setAdapter(relationAdapter);
                        relationLayout.setVisibility(VISIBLE);
                    }
                } else {
                    relationLayout.setVisibility(GONE);
                }
                return false;
            }
        });
    }

    /**
     * WebView设置的js调用方法
     */
    class WebJsBridge {

        /**
         * Called from page script; opens the given URL in the app's general web screen with an
         * empty title.
         */
        @JavascriptInterface
        public void goBrowser(String url) {//内部跳转打开浏览器
            GeneralWebActivity.start(getContext(), "", url);
        }

        /**
         * Called from page script when an image in the body is tapped. It rebuilds the full image
         * list from the article JSON so the preview can page through every image.
         */
        @JavascriptInterface
        public void clickImage(String url) {
            try {
                // Cuts any query string from the tapped URL before the exact match in
                // openImagePreview. Example: img.jpg?w=300 becomes img.jpg.
                if (!TextUtils.isEmpty(url) && url.contains("?")) {
                    url = url.split("\\?")[0];
                }
                // Expects contentApp to be a JSON object with an items array; a parse failure is
                // logged and no preview opens.
                JSONObject articleJson = new JSONObject(detail.getContentApp());

                StringBuilder imageBuilder = new StringBuilder();
                JSONArray jsonInfo = articleJson.getJSONArray("items");
                for (int tmp = 0; tmp < jsonInfo.length(); tmp++) {
                    JSONObject info = (JSONObject) jsonInfo.get(tmp);
                    // Only items of type 2 are collected, each followed by a comma that
                    // openImagePreview later trims once at the end.
                    if (info.optInt("type") == 2) {
                        imageBuilder.append(info.optString("content"));
                        imageBuilder.append(",");
                    }
                }
                // Bridge calls run off the main thread, and this starts an activity from there.
                openImagePreview(imageBuilder.toString(), url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Called from page script with the rendered content size. Bridge methods do not run on the
         * main thread, so the height is handed to the clearContent handler, which applies the
         * layout change on the thread that built this view.
         */
        @JavascriptInterface
        public void getContentWH(int width, int height) {
            DLOG.i("width=" + width + ", height=" + height);
            if (contentWebView != null) {
                Message msg = Message.obtain();
                msg.obj = height;
                msg.what = 1;
                // Message code 1 is the only case the handler acts on, and msg.obj must be an
                // Integer for the cast there.
                clearContent.sendMessage(msg);
            }
        }

    }

    /**
     * Bumps the comment count of every related item whose objId matches and refreshes the list. It
     * does nothing before the related articles have loaded.
     */
    public void incrementCommentCount(long objId) {
        if (relationAdapter != null) {
            for (Information info : relatedList) {
                if (info.getObjId() == objId) {
                    info.setCommentNum(info.getCommentNum() + 1);
                }
            }
            relationAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills the header from detail and starts loading the bundled page. An article with an empty
     * nickname binds nothing, not even the web view.
     */
    public void bindDetail() {
        if (detail != null && !TextUtils.isEmpty(detail.getNickname())) {
            //未登录点赞记录到本地
            if (!UserManager.ins().isLogin()) {
                // For logged-out users, the server's like flag is replaced by the local history
                // cache, so onClick toggles against what this device recorded.
                detail.setGoodStatus(UserHistoryCache.isInfoLiked(String.valueOf(detail.getAid())) ? 1 : 0);
            }
            // The body is shown by the web view, so the mixed text and image layout is hidden.
            contentLayout.setVisibility(GONE);
            DLOG.i("webviewtest","开始加载H5="+System.currentTimeMillis());
            // Loads the local page; its load completion reaches hideLoadingLayout, which then
            // sends the article URL into it.
            contentWebView.loadUrl("file:///android_asset/news_detail.html");
            titleText.setText(detail.getTitle());
            nickText.setText(detail.getNickname());
            if (nick2Text != null) {
                nick2Text.setText(detail.getNickname());
            }
            ImageLoader.ins().loadAvatar(getContext(), detail.getHeadpic(), R.drawable.ic_def_avatar_small, avatarImage);
            if (avatar2Image != null) {
                ImageLoader.ins().loadAvatar(getContext(), detail.getHeadpic(), R.drawable.ic_def_avatar_small, avatar2Image);
            }
            if (!UserManager.ins().isLogin()) {
                if (UserHistoryCache.isInfoLiked(String.valueOf(detail.getAid()))) {
                    praiseImage.setImageResource(R.drawable.img_dianzan_ok);
                    // When liked only locally, one is added to the stored like count, so each call
                    // of bindDetail in this state adds one more.
                    detail.setGoodNum(detail.getGoodNum() + 1);
                } else {
                    praiseImage.setImageResource(R.drawable.img_dianzan_no);
                }
            } else {
                if (detail.getGoodStatus() == 1) {
                    praiseImage.setImageResource(R.drawable.img_dianzan_ok);
                } else {
                    praiseImage.setImageResource(R.drawable.img_dianzan_no);
                }
            }
            // Dislike has no separate icon view; the icon is the top compound drawable of the
            // count text.
            if (detail.getNogoodStatus() == 1) {
                dislikeCountText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_cai_up, 0, 0);
            } else {
                dislikeCountText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_cai_down, 0, 0);
            }
            // Status 1 means collected, and the external collect icon, when set, follows the inner
            // one.
            if (detail.getCollectStatus() == 1) {
                collectImage.setImageResource(R.drawable.img_shoucang_yes);
                if (externalCollectImage != null) {
                    externalCollectImage.setImageResource(R.drawable.img_shoucang_yes);
                }
            } else {
                collectImage.setImageResource(R.drawable.img_shoucang2);
                if (externalCollectImage != null) {
                    externalCollectImage.setImageResource(R.drawable.img_shoucang2);
                }
            }

            // Also re-stores detail and hides the follow buttons when the author is the current
            // user.
            updateFollowState(detail);
            nickText.setText(detail.getNickname());
            // ctime is in seconds; multiplying by 1000L as a long gives milliseconds without int
            // overflow.
            postTimeText.setText(TimeUtil.formatDate(getContext(), detail.getCtime() * 1000L));
            if (postTime2Text != null) {
                postTime2Text.setText(TimeUtil.formatDate(getContext(), detail.getCtime() * 1000L));
            }
            // Negative counts are shown as 0 here, while the stored values are left as they are.
            praiseCountText.setText(StringUtil.formatNumber(getContext(), detail.getGoodNum() < 0 ? 0 : detail.getGoodNum()));
            dislikeCountText.setText(StringUtil.formatNumber(getContext(), detail.getNogoodNum() < 0 ? 0 : detail.getNogoodNum()));
            collectCountText.setText(StringUtil.formatNumber(getContext(), detail.getCollectNum() < 0 ? 0 : detail.getCollectNum()));
            DLOG.i("webviewtest","开始加载H511="+System.currentTimeMillis());
        }
    }

    /**
     * Handles the game detail reply from setData. It parses the whole body as a Game and fills the
     * card, and a failed reply leaves game null and the card as it was.
     */
    JsonResponseCallback gameCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject json, int code, String msg, int requestId, boolean byCache) {
            if (code == 200 && json != null) {
                // Stores the game so hideLoadingLayout can fill the card again if the page
                // finishes loading later.
                game = new Gson().fromJson(json.toString(), Game.class);
                if (game != null) {
                    gameLayout.setVisibility(VISIBLE);
                    gameNameText.setText(game.getName());
                    ImageLoader.ins().loadImage(getContext(), game.getIcon(), R.drawable.ic_def_game, gameIcon);
                    factoryText.setText("厂商:" + game.getFromPublisher());
                    scoreView.setStarSize(10, 3);
                    scoreView.setScore(game.getScore());
                }
            }
            return false;
        }
    };

    /**
     * Replaces the stored article with the given one and restyles both follow buttons from its
     * focus status. Uids are compared as strings, so the author's numeric uid must print exactly
     * as UserManager returns the current id.
     */
    public void updateFollowState(InforDetail detail) {
        this.detail = detail;
        if (!TextUtils.equals(String.valueOf(this.detail.getUid()), UserManager.ins().getUid())) {
            followButton.setVisibility(VISIBLE);
            if (this.detail.getFocusStatus() == 1) {
                followButton.setText(getContext().getString(R.string.follow_ok));
                followButton.setBackgroundResource(R.drawable.bg_news_follow_yes);
                followButton.setTextColor(ContextCompat.getColor(getContext(), R.color.c666666));
                if (follow2Button != null) {
                    follow2Button.setText(getContext().getString(R.string.follow_ok));
                    follow2Button.setBackgroundResource(R.drawable.bg_news_follow_yes);
                    follow2Button.setTextColor(ContextCompat.getColor(getContext(), R.color.c666666));
                }
            } else {
                followButton.setText("+关注");
                followButton.setBackgroundResource(R.drawable.bg_news_follow_no);
                followButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                if (follow2Button != null) {
                    follow2Button.setText("+关注");
                    follow2Button.setBackgroundResource(R.drawable.bg_news_follow_no);
                    follow2Button.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                }
            }
        } else {
            // Viewing one's own article hides both follow buttons; the other branch sets only
            // followButton visible.
            followButton.setVisibility(GONE);
            if (follow2Button != null) {
                follow2Button.setVisibility(GONE);
            }
        }
    }

    /**
     * The dialog is created lazily on first use and reused afterwards.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.show();
    }

    /**
     * Dismisses only a dialog that exists and is showing, so a call before showLoading does
     * nothing.
     */
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Sends a like with the article id and type constant 2, the same constant used by the other
     * like, dislike and collect calls. The count and icon change only on a 200 reply; otherwise
     * the server message is shown.
     */
    private void addPraise() {
        if (detail != null) {
            API_Collect.ins().addGood("http", UserManager.ins().getUid(), (int) detail.getAid(), 2, new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject json, int code, String msg, int requestId, boolean byCache) {
                    if (code == 200) {
                        detail.setGoodStatus(1);
                        detail.setGoodNum(detail.getGoodNum() + 1);
                        praiseImage.setImageResource(R.drawable.img_dianzan_ok);
                        praiseCountText.setText(StringUtil.formatNumber(getContext(), detail.getGoodNum()));
                    } else {
                        ToastUtils.showToast(msg);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Reverse of addPraise; on a 200 reply the flag goes to 0 and the count drops by one.
     */
    private void cancelPraise() {
        if (detail != null) {
            API_Collect.ins().cancelGood("http", UserManager.ins().getUid(), (int) detail.getAid(), 2, new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject json, int code, String msg, int requestId, boolean byCache) {
                    if (code == 200) {
                        detail.setGoodStatus(0);
                        // Clamped at zero. Example: a stored count of 0 stays 0 instead of going
                        // to -1.
                        detail.setGoodNum(detail.getGoodNum() - 1 < 0 ? 0 : detail.getGoodNum() - 1);
                        praiseImage.setImageResource(R.drawable.img_dianzan_no);
                        praiseCountText.setText(StringUtil.formatNumber(getContext(), detail.getGoodNum()));
                    } else {
                        ToastUtils.showToast(msg);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Marks the article as disliked on the server and, on a 200 reply, raises the dislike count
     * and flips the icon to its up state.
     */
    private void addDislike() {
        if (detail != null) {
            API_Collect.ins().addNoGood("http", UserManager.ins().getUid(), (int) detail.getAid(), 2, new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject json, int code, String msg, int requestId, boolean byCache) {
                    if (code == 200) {
                        detail.setNogoodStatus(1);
                        detail.setNogoodNum(detail.getNogoodNum() + 1);
                        dislikeCountText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_cai_up, 0, 0);
                        dislikeCountText.setText(StringUtil.formatNumber(getContext(), detail.getNogoodNum()));
                    } else {
                        ToastUtils.showToast(msg);
                    }
                    return false;
                }
            });
        }
    }


    /**
     * Removes the dislike on the server; on a 200 reply it lowers the count, clamped at zero, and
     * flips the icon back.
     */
    private void cancelDislike() {
        if (detail != null) {
            API_Collect.ins().cancelNoGood("http", UserManager.ins().getUid(), (int) detail.getAid(), 2, new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject json, int code, String msg, int requestId, boolean byCache) {
                    if (code == 200) {
                        detail.setNogoodStatus(0);
                        detail.setNogoodNum(detail.getNogoodNum() - 1 < 0 ? 0 : detail.getNogoodNum() - 1);
                        dislikeCountText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_cai_down, 0, 0);
                        dislikeCountText.setText(StringUtil.formatNumber(getContext(), detail.getNogoodNum()));
                        // Broadcasts event 20482 with no payload after a successful undo; the
                        // follow callbacks send the same event.
                        EventManager.ins().sendEvent(20482, 0, 0, null);
                    } else {
                        ToastUtils.showToast(msg);
                    }
                    return false;
                }
            });
        }
    }

    //分享操作
    private void shareAction() {
        // Opens the share panel for this article. The context must be an Activity, because it is
        // cast for CustomShareBoard.
        if (detail != null) {
            CustomShareBoard shareDialog = new CustomShareBoard((Activity) getContext(), CustomShareBoard.ShareFrom.DETAIL, (int) detail.getAid());
            // The share title is the article title followed by the app name.
            String title = detail.getTitle() + " - " + getContext().getString(R.string.app_name);
            String subject = "为竞技而生@" + getContext().getString(R.string.share_prefix_sina);
            String imgUrl = "";
            // The author's second head picture is used as both share images, or an empty URL when
            // it is null.
            if (detail.getHeadpic1() != null) {
                imgUrl = detail.getHeadpic1();
            }
            String content = "为竞技而生";
            // The summary is the first item of type 1 in the article JSON; if the JSON is missing
            // or malformed, the default summary is kept and the error is swallowed.
            try {
                JSONObject object = new JSONObject(detail.getContentApp());
                JSONArray array = object.getJSONArray("items");
                for (int tmp = 0; tmp < array.length(); tmp++) {
                    JSONObject js = (JSONObject) array.get(tmp);
                    if (js.optInt("type") == 1) {
                        content = js.optString("content");
                        break;
                    }
                }
            } catch (Exception e) {

            }
            // Html.fromHtml strips markup from the summary so share targets get plain text.
            shareDialog.setContentWithImages(title, Html.fromHtml(content).toString(), subject, imgUrl, imgUrl, ServerAddressManager.getInforShareUrl((int) detail.getAid()));
            shareDialog.setTargetId(2, String.valueOf(detail.getAid()));
            shareDialog.setLoadingView(findViewById(com.aldano.gamefy.R.id.mask));
            shareDialog.showPopupWithDim(false);
        }
    }

    /**
     * Unfollows the author on the server. On a 200 reply it sets the focus status to 0, restyles
     * both buttons and broadcasts events 36887, 20482 and 12328; otherwise the server message is
     * shown.
     */
    private void cancelFollow() {
        if (detail != null) {
            API_User.ins().cancelFollow("http", UserManager.ins().getUid(), String.valueOf(detail.getUid()), new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject json, int status, String state, int lastever, boolean isCache) {
                    if (status == 200) {
                        EventManager.ins().sendEvent(36887, 0, 0, null);
                        ToastUtils.showToast("取消关注成功");
                        detail.setFocusStatus(0);
                        followButton.setText("+关注");
                        followButton.setBackgroundResource(R.drawable.bg_news_follow_no);
                        followButton.setTextColor(ContextCompat.getColor(getContext(), com.aldano.gamefy.R.color.white));
                        if (follow2Button != null) {
                            follow2Button.setText("+关注");
                            follow2Button.setBackgroundResource(R.drawable.bg_news_follow_no);
                            follow2Button.setTextColor(ContextCompat.getColor(getContext(), com.aldano.gamefy.R.color.white));
                        }
                        EventManager.ins().sendEvent(20482, 0, 0, null);
                        EventManager.ins().sendEvent(12328, 0, 0, null);
                    } else {
                        ToastUtils.showToast(state);
                    }
                    return false;
                }
            });
        }
    }

    //关注用户
    private void followUser() {
        if (detail != null) {
            // Mirror of cancelFollow: on a 200 reply the focus status becomes 1, both buttons take
            // the followed style and the same three events are sent.
            API_User.ins().followUser("http", UserManager.ins().getUid(), String.valueOf(detail.getUid()), new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject json, int status, String state, int lastever, boolean isCache) {
                    if (status == 200) {
                        EventManager.ins().sendEvent(36887, 0, 0, null);
                        ToastUtils.showToast("关注成功");
                        detail.setFocusStatus(1);
                        followButton.setText(getContext().getString(R.string.follow_ok));
                        followButton.setBackgroundResource(R.drawable.bg_news_follow_yes);
                        followButton.setTextColor(ContextCompat.getColor(getContext(), R.color.c666666));
                        if (follow2Button != null) {
                            follow2Button.setText(getContext().getString(R.string.follow_ok));
                            follow2Button.setBackgroundResource(R.drawable.bg_news_follow_yes);
                            follow2Button.setTextColor(ContextCompat.getColor(getContext(), R.color.c666666));
                        }
                        EventManager.ins().sendEvent(20482, 0, 0, null);
                        EventManager.ins().sendEvent(12328, 0, 0, null);
                    } else {
                        ToastUtils.showToast(state);
                    }
                    return false;
                }
            });
        }
    }

    private void addCollect() {
        // Unlike the other actions, this reads detail without a null check, so it requires setData
        // to have run; onClick only calls it when detail is non-null.
        API_Collect.ins().addCollect("VideoDetailActivity", UserManager.ins().getUid(), (int) detail.getAid(), 2, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String content, int status, String state, int lastever, boolean isCache) {
                if (status == 200) {
                    collectImage.setImageResource(R.drawable.img_shoucang_yes);
                    // The count rises only after a 200 reply, and the external icon is updated too
                    // when set.
                    detail.setCollectNum(detail.getCollectNum() + 1);
                    collectCountText.setText(StringUtil.formatNumber(getContext(), detail.getCollectNum()));
                    detail.setCollectStatus(1);
                    ToastUtils.showToast(GamefyApp.getResString(com.aldano.gamefy.R.string.video_collect_success));
                    if (externalCollectImage != null) {
                        externalCollectImage.setImageResource(R.drawable.img_shoucang_yes);
                    }
                } else {
                    ToastUtils.showToast(state);
                }
                return false;
            }
        });
    }

    /**
     * Uncollects on the server; like addCollect, it needs detail to be set.
     */
    private void cancelCollect() {
        API_Collect.ins().cancelCollect("VideoDetailActivity", UserManager.ins().getUid(), (int) detail.getAid(), 2, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String content, int status, String state, int lastever, boolean isCache) {
                if (status == 200) {
                    collectImage.setImageResource(R.drawable.img_shoucang2);
                    detail.setCollectNum(detail.getCollectNum() - 1);
                    // The count is stored after decrementing, and the text shows it clamped at
                    // zero.
                    collectCountText.setText(String.valueOf(detail.getCollectNum() < 0 ? 0 : detail.getCollectNum()));
                    detail.setCollectStatus(0);
                    ToastUtils.showToast(GamefyApp.getResString(com.aldano.gamefy.R.string.video_collect_cancel));
                    if (externalCollectImage != null) {
                        externalCollectImage.setImageResource(R.drawable.img_shoucang2);
                    }
                } else {
                    ToastUtils.showToast(state);
                }
                return false;
            }
        });
    }
}
