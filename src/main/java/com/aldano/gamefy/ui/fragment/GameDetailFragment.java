/*
 * Shows the detail page for one game and fills it from a Game object and several server requests.
 * onCreateView inflates the layout, finds the views, sets up the list layout managers and
 * registers a listener on event 36873. bindGame fills the static sections from the Game, then
 * sends separate requests for the linked article, related articles, related games, other games and
 * comments; each callback shows or hides only its own section. The fields game and inforDetail
 * keep the current data, and onClick reads them for the gift, like and navigation actions. The
 * listener updates comment counts on the linked article or in the related-article list.
 */
package com.aldano.gamefy.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Collect;
import com.aldano.gamefy.server.api.API_Comment;
import com.aldano.gamefy.server.api.API_Game;
import com.aldano.gamefy.server.api.API_Information;
import com.aldano.gamefy.server.api.API_Search;
import com.aldano.gamefy.server.entry.Comment;
import com.aldano.gamefy.server.entry.Game;
import com.aldano.gamefy.server.entry.InforDetail;
import com.aldano.gamefy.server.entry.Information;
import com.aldano.gamefy.ui.activity.GameInformationDetailActivity;
import com.aldano.gamefy.ui.activity.GameRelationActivity;
import com.aldano.gamefy.ui.activity.GameTagActivity;
import com.aldano.gamefy.ui.adapter.GameCommentAdapter;
import com.aldano.gamefy.ui.adapter.GameCoverAdapter;
import com.aldano.gamefy.ui.adapter.GameListAdapter;
import com.aldano.gamefy.ui.adapter.GameOtherActivity;
import com.aldano.gamefy.ui.adapter.RelatedInformationAdapter;
import com.aldano.gamefy.ui.view.ExpandableTextView;
import com.aldano.gamefy.ui.view.FullyLinearLayoutManager;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.gamefy.utils.UserHistoryCache;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.ClickUtil;
import com.aldano.library.util.StringUtil;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment for one game's detail page; it acts as the click listener for most of its own views,
 * and onClick picks the action from the clicked view's id.
 */
public class GameDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Passed as the request tag to every API call made here.
     */
    private static final String TAG = "ContentFragment";
    /**
     * View fields are assigned once in onCreateView; hideAll checks them for null so it can run
     * before the view exists.
     */
    private LinearLayout qqLayout;
    private LinearLayout allCommentLayout;
    private TextView recommendCommentNum;
    private TextView recommendLikeNum;
    private TextView allRelationGamesText;
    private TextView allOtherGamesText;
    private RoundedImageView recommendImage;
    private TextView recommendName;
    private TextView recommendDesc;
    private TextView recommendTime;
    private LinearLayout likeLayout;
    private LinearLayout commentLayout;
    private ImageView likeImage;
    private RelativeLayout giftLayout;
    private TextView giftButton;
    private LinearLayout remarkLayout;
    private TextView remarkTitle1;
    private LinearLayout recommendInfoLayout;
    private TextView remarkTitle2;
    private LinearLayout tagsLayout;
    private LinearLayout tagsContainer;
    private LinearLayout prepicLayout;
    private LinearLayout inforLayout;
    private LinearLayout moreArticleLayout;
    private LinearLayout relationGameLayout;
    private LinearLayout otherGameLayout;
    private WrapRecyclerView prepicList;
    private WrapRecyclerView commentList;
    private RelativeLayout moreCommentLayout;
    private TextView emptyCommentText;
    private RecyclerView relationGameList;
    private RecyclerView otherGameList;
    private WrapRecyclerView informationList;
    private ExpandableTextView descText;
    private TextView moreCommentText;
    /**
     * 相关游戏适配器
     */
    private GameListAdapter relationAdapter;
    /**
     * 其他游戏适配器
     */
    private GameListAdapter otherAdapter;
    /**
     * 预览评论内容
     */
    private List<Comment> previewComments = new ArrayList<>();
    /**
     * 全部评论内容
     */
    private List<Comment> allComments = new ArrayList<>();
    /**
     * 评论列表适配器
     */
    private GameCommentAdapter commentAdapter;
    /**
     * 相关资讯列表适配器
     */
    private RelatedInformationAdapter informationAdapter;
    /**
     * Root of the inflated layout; scrollToTop casts it to NestedScrollView, so the layout's root
     * must be one.
     */
    private View rootView;
    /**
     * 官方评价内容
     */
    private TextView publishContentText;
    /**
     * 版本
     */
    private TextView versionText;
    /**
     * 大小
     */
    private TextView sizeText;
    /**
     * 更新日期
     */
    private TextView updateDateText;
    /**
     * 发行商
     */
    private TextView publisherText;
    /**
     * Download and spec rows; hideAll hides the version, size, update-date and publisher rows.
     */
    private LinearLayout downloadLayout;
    private LinearLayout versionLayout;
    private LinearLayout sizeLayout;

    /**
     * 初始评论数量
     */
    private int pageSize = 5;

    /**
     * Listens for event 36873 and increments a comment count by one: the linked article's count if
     * the event's id matches it, otherwise the matching entries in the related-article list.
     */
    private EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int what, int arg1, int arg2, Object obj) {
            switch (what) {
                case 36873:
                /*发帖成功*/
                    if (inforDetail != null && obj instanceof Long && inforDetail.getAid() == (((Long) obj).longValue())) {
                        inforDetail.setCommentNum(inforDetail.getCommentNum() + 1);
                        recommendCommentNum.setText(StringUtil.formatNumber(getContext(), inforDetail.getCommentNum()));
                    } else if (obj instanceof Long) {
                        updateInformationCommentCount(((Long) obj).longValue());
                    } else if (obj instanceof Integer) {
                        // An Integer id is widened to long through its decimal string: Integer 42
                        // becomes "42" and then 42L.
                        updateInformationCommentCount(Long.valueOf("" + ((Integer) obj).intValue()));
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 相关资讯列表
     */
    private List<Information> informations = new ArrayList<>();

    /**
     * 图集列表适配器
     */
    private GameCoverAdapter prepicAdapter;
    /**
     * Download count view.
     */
    private TextView downloadNumText;
    /**
     * Game last passed to bindGame; null before that, and the click handlers do nothing that needs
     * it while it is null.
     */
    private Game game;
    /**
     * Linked article loaded in bindGame when the game's articleId is not zero; it stays null until
     * that request succeeds, and the like and recommend handlers check it first.
     */
    private com.aldano.gamefy.server.entry.InforDetail inforDetail;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params are not taken from the container.
        rootView = inflater.inflate(R.layout.fragment_content_fragment, null);
        qqLayout = (LinearLayout) rootView.findViewById(R.id.ll_qq);

        allCommentLayout = (LinearLayout) rootView.findViewById(R.id.ll_comment_all);

        recommendCommentNum = (TextView) rootView.findViewById(R.id.txt_recomment_comment_num);
        recommendLikeNum = (TextView) rootView.findViewById(R.id.txt_recomment_like_num);

        allRelationGamesText = (TextView) rootView.findViewById(R.id.txt_all_relation_games);
        allOtherGamesText = (TextView) rootView.findViewById(R.id.txt_all_other_games);
        allOtherGamesText.setOnClickListener(this);
        allRelationGamesText.setOnClickListener(this);

        recommendImage = (RoundedImageView) rootView.findViewById(R.id.img_recomment_ri);
        recommendName = (TextView) rootView.findViewById(R.id.txt_recomment_name);
        recommendDesc = (TextView) rootView.findViewById(R.id.txt_recomment_des);
        recommendTime = (TextView) rootView.findViewById(R.id.txt_recomment_time);

        likeLayout = (LinearLayout) rootView.findViewById(R.id.ll_like);
        commentLayout = (LinearLayout) rootView.findViewById(R.id.ll_comment);
        likeImage = (ImageView) rootView.findViewById(R.id.img_like);
        giftLayout = (RelativeLayout) rootView.findViewById(R.id.rl_acquire_gift);
        giftButton = (TextView) rootView.findViewById(R.id.btn_acquire_gift);

        remarkLayout = (LinearLayout) rootView.findViewById(R.id.ll_remark);
        remarkTitle1 = (TextView) rootView.findViewById(R.id.txt_remark_title1);
        recommendInfoLayout = (LinearLayout) rootView.findViewById(R.id.ll_recommend_info);
        remarkTitle2 = (TextView) rootView.findViewById(R.id.txt_remark_title2);
        downloadNumText = (TextView) rootView.findViewById(R.id.txt_download_num);
        versionText = (TextView) rootView.findViewById(R.id.txt_current_version);
        sizeText = (TextView) rootView.findViewById(R.id.txt_size);
        updateDateText = (TextView) rootView.findViewById(R.id.txt_update_date);
        publisherText = (TextView) rootView.findViewById(R.id.txt_publish_company);
        downloadLayout = (LinearLayout) rootView.findViewById(R.id.ll_xiazailiang);
        versionLayout = (LinearLayout) rootView.findViewById(R.id.ll_dangqianbanben);
        sizeLayout = (LinearLayout) rootView.findViewById(R.id.ll_daxiao);
        updateDateLayout = (LinearLayout) rootView.findViewById(R.id.ll_gengxinriqi);
        publisherLayout = (LinearLayout) rootView.findViewById(R.id.ll_faxingshang);
        publishContentText = (TextView) rootView.findViewById(R.id.txt_publish_content);

        inforLayout = (LinearLayout) rootView.findViewById(R.id.ll_infor);
        moreArticleLayout = (LinearLayout) rootView.findViewById(R.id.ll_more_article);
        prepicLayout = (LinearLayout) rootView.findViewById(R.id.ll_prepic);
        relationGameLayout = (LinearLayout) rootView.findViewById(R.id.ll_relation_game);
        otherGameLayout = (LinearLayout) rootView.findViewById(R.id.ll_other_game);
        prepicList = (WrapRecyclerView) rootView.findViewById(R.id.rv_prepic);
        tagsContainer = (LinearLayout) rootView.findViewById(R.id.hr_tabs);
        tagsLayout = (LinearLayout) rootView.findViewById(R.id.ll_tabs);
        commentList = (WrapRecyclerView) rootView.findViewById(R.id.rv_comment);
        moreCommentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_more_comment);
        emptyCommentText = (TextView) rootView.findViewById(R.id.rl_empty_comment);
        otherGameList = (RecyclerView) rootView.findViewById(R.id.rlv_game_other);
        relationGameList = (RecyclerView) rootView.findViewById(R.id.rlv_game_relation);
        informationList = (WrapRecyclerView) rootView.findViewById(R.id.rv_information);
        descText = (ExpandableTextView) rootView.findViewById(R.id.expandable_right);
        moreCommentText = (TextView) rootView.findViewById(R.id.txt_more_comment);

        // The adapter is given the previewComments list itself; later changes to that list appear
        // after notifyDataSetChanged.
        commentAdapter = new GameCommentAdapter(getContext(), previewComments, false);

        // Each list gets a FullyLinearLayoutManager and has nested scrolling turned off, so the
        // lists move with the outer scroll view. Only the comment list is vertical.
        FullyLinearLayoutManager instance = new FullyLinearLayoutManager(getContext());
        instance.setOrientation(LinearLayoutManager.VERTICAL);
        commentList.setAdapter(commentAdapter);
        commentList.setLayoutManager(instance);
        commentList.setHasFixedSize(true);
        commentList.setNestedScrollingEnabled(false);

        // The related and other game lists get their adapters later, in the bindGame callbacks.
        FullyLinearLayoutManager relationGameLayoutManager = new FullyLinearLayoutManager(getContext());
        relationGameLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        relationGameList.setLayoutManager(relationGameLayoutManager);
        relationGameList.setHasFixedSize(true);

        relationGameList.setNestedScrollingEnabled(false);

        FullyLinearLayoutManager otherGameLayoutManager = new FullyLinearLayoutManager(getContext());
        otherGameLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        otherGameList.setLayoutManager(otherGameLayoutManager);
        otherGameList.setHasFixedSize(true);
        otherGameList.setNestedScrollingEnabled(false);


        // The screenshot and related-article lists use the constructor form that sets horizontal,
        // non-reversed layout.
        FullyLinearLayoutManager prepicLayoutManager = new FullyLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        prepicList.setLayoutManager(prepicLayoutManager);
        prepicList.setHasFixedSize(true);
        prepicList.setNestedScrollingEnabled(false);

        FullyLinearLayoutManager informationLayoutManager = new FullyLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        informationList.setLayoutManager(informationLayoutManager);
        informationList.setHasFixedSize(true);
        informationList.setNestedScrollingEnabled(false);

        // The gift button, recommend card and like row get this listener later, in bindGame, once
        // their data exists.
        moreCommentLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        // Registered here and removed in onDestroy with the same id and listener object.
        EventManager.ins().registListener(36873, eventListener);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener stops the event manager from calling into this fragment after it
        // is destroyed.
        EventManager.ins().removeListener(36873, eventListener);
    }

    /**
     * Each case is chosen by view id, and every case that needs data first checks that game or
     * inforDetail is loaded.
     */
    @Override
    public void onClick(View view) {
        // Taps that ClickUtil counts as a fast double click are dropped before any action runs.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            // Gift claim. Nothing happens when game is null, or when the user is not logged in and
            // the gift is not taken yet.
            case R.id.btn_acquire_gift:

                if (game != null) {
                    // codeStatus 1 marks the gift as already taken. A tap then copies the gift
                    // code to the clipboard, and no request is sent.
                    if (game.getCodeStatus() == 1) {

                        ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText("Label", game.getGiftCode()));
                        Toast.makeText(getActivity(), "已复制到剪贴板", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The request is sent only for logged-in users, and the loading dialog is
                    // hidden first thing in the callback, on success or failure.
                    if (UserManager.ins().isLogin()) {
                        showLoadingDialog();
                        // The gift is claimed with the user's uid and the game's gift code.
                        API_Game.ins().takeGift(TAG, UserManager.ins().getUid(), game.getGiftCode(), new JsonResponseCallback() {
                            @Override
                            public boolean onJsonResponse(JSONObject objData, int code, String msg, int objCode, boolean isCache) {
                                hideLoadingDialog();
                                // On code 200 the button shows the code, turns transparent and the
                                // code is copied. Setting codeStatus to 1 makes the next tap take
                                // the copy-only branch above without a request.
                                if (code == 200) {
                                    giftButton.setText(game.getGiftCode());
                                    game.setCodeStatus(1);
                                    giftButton.setBackgroundColor(getResources().getColor(com.aldano.gamefy.R.color.transparent));

                                    ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                    cmb.setPrimaryClip(ClipData.newPlainText("Label", game.getGiftCode()));

                                    Toast.makeText(getActivity(), "已复制到剪贴板", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getActivity(), "领取失败", Toast.LENGTH_SHORT).show();
                                }
                                return false;
                            }
                        });
                    }
                }
                break;
            // Expands the comment section: the preview list is refilled with every loaded comment
            // and the more-comments row is hidden.
            case R.id.rl_more_comment:
                if (previewComments != null && allComments != null) {
                    // Clearing before addAll keeps previewComments from holding the first comment
                    // twice, since it starts as the first element of allComments.
                    previewComments.clear();
                    previewComments.addAll(allComments);
                    commentAdapter.notifyDataSetChanged();
                    moreCommentLayout.setVisibility(View.GONE);
                }
                break;
            // Toggles the like on the linked article.
            case R.id.ll_like:

                // A logged-out tap passes inforDetail to UserHistoryCache.likeInfo and sends no
                // request.
                if (!UserManager.ins().isLogin()) {
                    UserHistoryCache.likeInfo(inforDetail);
                    return;
                }

                // goodStatus 0 sends addGood, any other value sends cancelGood; both pass the
                // article id as int with object type 2, and each success flips goodStatus and
                // changes the count by one.
                if (inforDetail != null) {
                    // The current like state is read from inforDetail. A successful request
                    // updates the article's good status and count and the icon.
                    if (inforDetail.getGoodStatus() == 0) {
                        // The callback checks inforDetail and likeImage again because it runs
                        // after the request completes.
                        API_Collect.ins().addGood("http", UserManager.ins().getUid(), (int) inforDetail.getAid(), 2, new JsonResponseCallback() {
                            @Override
                            public boolean onJsonResponse(JSONObject objData, int code, String msg, int objCode, boolean isCache) {
                                if (code == 200) {
                                    if (inforDetail != null) {
                                        inforDetail.setGoodStatus(1);
                                        inforDetail.setGoodNum(inforDetail.getGoodNum() + 1);
                                    }
                                    if (likeImage != null) {
                                        likeImage.setImageResource(R.drawable.ic_ding_up);
                                    }
                                } else {
                                    ToastUtils.showToast(msg);
                                }
                                return false;
                            }
                        });
                    } else {
                        // Cancels the like with the same user, article id and object type 2 used
                        // by addGood.
                        API_Collect.ins().cancelGood("http", UserManager.ins().getUid(), (int) inforDetail.getAid(), 2, new JsonResponseCallback() {
                            @Override
                            public boolean onJsonResponse(JSONObject objData, int code, String msg, int objCode, boolean isCache) {
                                if (code == 200) {
                                    if (inforDetail != null) {
                                        inforDetail.setGoodStatus(0);
                                        // The count is clamped at zero: 3 becomes 2, and 0 stays
                                        // 0.
                                        inforDetail.setGoodNum(inforDetail.getGoodNum() - 1 < 0 ? 0 : inforDetail.getGoodNum() - 1);
                                    }
                                    if (likeImage != null) {
                                        likeImage.setImageResource(R.drawable.ic_ding_down);
                                    }
                                } else {
                                    ToastUtils.showToast(msg);
                                }
                                return false;
                            }
                        });
                    }
                }
                break;
            // Copies the game's gift code to the clipboard and shows a toast.
            case R.id.ll_qq:

                if (game != null) {

                    ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("Label", game.getGiftCode()));
                    Toast.makeText(getActivity(), "已复制到剪贴板", Toast.LENGTH_SHORT).show();
                }
                break;
            // Opens the linked article's detail screen; this listener is attached only after the
            // article loads.
            case R.id.ll_recommend_info:

                if (inforDetail != null) {
                    GameInformationDetailActivity.start(getContext(), (int) inforDetail.getAid());
                }
                break;
            // Opens the full list of related games for this game id.
            case R.id.txt_all_relation_games:

                if (game != null) {
                    GameRelationActivity.start(getContext(), game.getGid());
                }
                break;

            // Opens the other-games screen, passing the whole Game object.
            case R.id.txt_all_other_games:

                if (game != null) {
                    GameOtherActivity.start(getContext(), game);
                }
                break;
        }
    }

    /**
     * Hides the tag, gift, publish, spec, remark, screenshot, article, related-game, other-game
     * and comment sections, and removes the tag views. Each view is null-checked, so the call does
     * nothing for views not yet created.
     */
    public void hideAll() {

        if (tagsLayout != null) tagsLayout.setVisibility(View.GONE);
        if (tagsContainer != null) tagsContainer.removeAllViews();
        if (giftLayout != null) giftLayout.setVisibility(View.GONE);
        // The publish block has no field and is looked up by id each time.
        if (rootView != null && rootView.findViewById(R.id.ll_publish) != null) {
            rootView.findViewById(R.id.ll_publish).setVisibility(View.GONE);
        }
        if (versionLayout != null) versionLayout.setVisibility(View.GONE);
        if (sizeLayout != null) sizeLayout.setVisibility(View.GONE);
        if (updateDateLayout != null) updateDateLayout.setVisibility(View.GONE);
        if (publisherLayout != null) publisherLayout.setVisibility(View.GONE);

        if (remarkLayout != null) remarkLayout.setVisibility(View.GONE);
        if (prepicLayout != null) prepicLayout.setVisibility(View.GONE);

        if (inforLayout != null) inforLayout.setVisibility(View.GONE);
        if (moreArticleLayout != null) moreArticleLayout.setVisibility(View.GONE);

        if (relationGameLayout != null) relationGameLayout.setVisibility(View.GONE);
        if (otherGameLayout != null) otherGameLayout.setVisibility(View.GONE);
        if (allCommentLayout != null) allCommentLayout.setVisibility(View.GONE);

        if (commentList != null) commentList.setVisibility(View.GONE);
        if (moreCommentLayout != null) moreCommentLayout.setVisibility(View.GONE);
    }


    /**
     * Update-date and publisher rows; onCreateView assigns them with the other views.
     */
    private LinearLayout updateDateLayout;
    private LinearLayout publisherLayout;

    /**
     * Fills the page for one game and starts its network loads. It needs onCreateView to have run,
     * because the view fields are used without null checks. The pluginList argument is not read
     * here.
     */
    public void bindGame(Game gameObj, final List<PackageInfo> pluginList) {
        // The field is set before any request so that click handlers and reloadComments see this
        // game.
        this.game = gameObj;
        // Final local copy so the anonymous callbacks below can use the game.
        final Game game = gameObj;
        // Tag chips are rebuilt from scratch; a null or empty tag list hides the whole tag row.
        if (game.getTagsList() != null && game.getTagsList().size() != 0) {
            tagsLayout.setVisibility(View.VISIBLE);
            // Removing old chips first keeps a second bindGame from leaving duplicate tags.
            tagsContainer.removeAllViews();
            for (final Game.Tag tag : game.getTagsList()) {
                TextView tagTextView = new TextView(getContext());
                tagTextView.setText(tag.getName());
                tagTextView.setGravity(Gravity.CENTER);
                tagTextView.setBackgroundResource(R.drawable.bg_tag_game);
                tagTextView.setTextColor(getResources().getColor(R.color.c0091f9));
                // Each chip has 12dp side padding, a fixed 25dp height, is centred vertically and
                // has 5dp margins on both sides, all turned into pixels with DensityUtil.
                tagTextView.setPadding(DensityUtil.dip2px(12f, getContext()), 0, DensityUtil.dip2px(12f, getContext()), 0);
                LinearLayout.LayoutParams tparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(25f, getContext()));
                tparams.gravity = Gravity.CENTER_VERTICAL;
                tparams.leftMargin = DensityUtil.dip2px(5f, getContext());
                tparams.rightMargin = DensityUtil.dip2px(5f, getContext());
                tagsContainer.addView(tagTextView, tparams);
                // A tapped chip opens GameTagActivity for that tag; the loop variable is final so
                // the listener can capture it.
                tagTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GameTagActivity.start(getContext(), tag, true);
                    }
                });
            }
        } else {
            tagsLayout.setVisibility(View.GONE);
        }

        // The gift section appears only when the game has a gift code. An already-taken gift
        // (codeStatus 1) shows the code itself on a transparent button.
        if (TextUtils.isEmpty(game.getGiftCode())) {
            giftLayout.setVisibility(View.GONE);
        } else {
            giftLayout.setVisibility(View.VISIBLE);
            if (game.getCodeStatus() == 1) {
                giftButton.setText(game.getGiftCode());
                giftButton.setBackgroundColor(getResources().getColor(com.aldano.gamefy.R.color.transparent));
            }

            // The gift click listener is set only when a gift code exists.
            giftButton.setOnClickListener(this);
        }
        // The official review block is shown only for a non-empty review text.
        if (TextUtils.isEmpty(game.getOfficialReview())) {
            rootView.findViewById(R.id.ll_publish).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.ll_publish).setVisibility(View.VISIBLE);
            publishContentText.setText(game.getOfficialReview());
        }
        // The remark section is shown only when both the remark and the QQ remark are non-empty.
        if (TextUtils.isEmpty(game.getRemark()) || TextUtils.isEmpty(game.getRemarkQq())) {
            remarkLayout.setVisibility(View.GONE);
        } else {
            remarkLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(game.getRemarkQq())) {
                remarkTitle1.setVisibility(View.VISIBLE);
                remarkTitle1.setText(game.getRemark());
            } else {
                remarkTitle1.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(game.getRemark())) {
                remarkTitle2.setVisibility(View.VISIBLE);
                remarkTitle2.setText(game.getRemarkQq());
            } else {
                remarkTitle2.setVisibility(View.GONE);
            }
        }

        // The description is converted to a string and surrounding whitespace is trimmed before
        // display.
        descText.setText(game.getGameDesc().toString().trim());


        // Screenshots are shown only for a non-empty cover list, and a new adapter is built on
        // each bind from the covers and the game model.
        if (game.getCoverList() == null || game.getCoverList().size() == 0) {
            prepicLayout.setVisibility(View.GONE);
        } else {
            prepicLayout.setVisibility(View.VISIBLE);
            prepicAdapter = new GameCoverAdapter(getContext(), game.getCoverList(), game.getGameModel());
            prepicList.setAdapter(prepicAdapter);
        }

        // An articleId of 0 hides the recommended-article card and sends no request.
        if (game.getArticleId() == 0) {
            inforLayout.setVisibility(View.GONE);
        } else {
            inforLayout.setVisibility(View.VISIBLE);
            // Loads the linked article for the current user; the card stays hidden if the response
            // is not code 200 with data.
            API_Information.ins().getArticleDetail(TAG, UserManager.ins().getUid(), game.getArticleId(), new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject objData, int code, String msg, int objCode, boolean isCache) {

                    if (code == 200 && objData != null) {
                        // The whole response object is mapped to InforDetail with Gson, and the
                        // result is kept in the field that the like handler and the event listener
                        // use.
                        inforDetail = new Gson().fromJson(objData.toString(), InforDetail.class);
                        ImageLoader.getInstance().loadImage(getContext(), inforDetail.getHeadpic1(), R.drawable.ic_def_cover, recommendImage);
                        // The card and like row become clickable only here, so their handlers
                        // never run before inforDetail is set.
                        recommendInfoLayout.setOnClickListener(GameDetailFragment.this);
                        recommendName.setText(inforDetail.getTitle());
                        recommendDesc.setText(inforDetail.getTitle());
                        recommendCommentNum.setText(String.valueOf(inforDetail.getCommentNum()));
                        recommendLikeNum.setText(String.valueOf(inforDetail.getGoodNum()));
                        // A ctime of 0 hides the time label.
                        if (inforDetail.getCtime() == 0) {
                            recommendTime.setVisibility(View.GONE);
                        } else {
                            recommendTime.setVisibility(View.VISIBLE);
                            // ctime is multiplied by 1000 into milliseconds before formatting,
                            // e.g. 1,600,000,000 becomes 1,600,000,000,000; the long literal keeps
                            // the product in long arithmetic.
                            recommendTime.setText(TimeUtil.formatInformationPostTime(getContext(), inforDetail.getCtime() * 1000L));
                        }

                        // The like icon reflects goodStatus: ic_ding_down for 0, ic_ding_up for
                        // any other value.
                        if (inforDetail.getGoodStatus() == 0) {
                            likeImage.setImageResource(R.drawable.ic_ding_down);
                        } else {
                            likeImage.setImageResource(R.drawable.ic_ding_up);
                        }

                        // Likes become tappable only after the article data has loaded.
                        likeLayout.setOnClickListener(GameDetailFragment.this);

                    } else {
                        inforLayout.setVisibility(View.GONE);
                    }
                    return false;
                }
            });
        }


        // The related-article list is built from two requests in sequence: first up to 20 articles
        // for this game id, then up to 20 search hits for the game's name. Both add to the same
        // informations list.
        API_Information.ins().getGameArticleList(TAG, UserManager.ins().getUid(), game.getGid(), 0, 20, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject objData, int code, String msg, int objCode, boolean isCache) {

                if (code == 200 && objData != null) {
                    // A missing or empty "list" array adds nothing, and the search request is
                    // still sent afterwards.
                    JSONArray array = objData.optJSONArray("list");
                    if (array != null && array.length() > 0) {

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            Information information = new Gson().fromJson(object.toString(), Information.class);
                            informations.add(information);
                        }
                    }
                }

                // This search starts only after the first request has returned, whatever its
                // result, so its results come after the game's own articles.
                API_Search.ins().getSearchSingle(TAG, game.getName(), "article", 0, 20, new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject objData, int code, String msg, int objCode, boolean isCache) {

                        if (code == 200 && objData != null) {
                            JSONArray array = objData.optJSONArray("list");
                            if (array != null && array.length() > 0) {

                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.optJSONObject(i);
                                    Information information = new Gson().fromJson(object.toString(), Information.class);
                                    informations.add(information);
                                }
                            }

                            // The section is shown once both requests have added their items. If
                            // the search does not return code 200, visibility and the adapter are
                            // left unchanged, even when the first request added items.
                            if (informations != null && informations.size() > 0) {
                                moreArticleLayout.setVisibility(View.VISIBLE);

                                // A new adapter is built over the shared informations list, which
                                // updateInformationCommentCount later edits in place.
                                informationAdapter = new RelatedInformationAdapter(getContext(), informations);
                                informationList.setAdapter(informationAdapter);

                            } else {
                                moreArticleLayout.setVisibility(View.GONE);
                            }
                        }
                        return false;
                    }
                });


                return false;
            }
        });


        // Requests up to 20 related games. The section is hidden on any failure and on an empty
        // list.
        API_Game.ins().getGameRelation(TAG, UserManager.ins().getUid(), game.getGid(), 0, 20, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject objData, int code, String msg, int objCode, boolean isCache) {

                if (code == 200 && objData != null) {
                    List<Game> games = new ArrayList<>();
                    JSONArray array = objData.optJSONArray("list");
                    if (array != null && array.length() > 0) {

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            // This local Game is one related entry and is separate from the
                            // fragment's game.
                            Game game = new Gson().fromJson(object.toString(), Game.class);
                            games.add(game);
                        }
                    }

                    // A 200 response with no "list" array still yields an empty list and hides the
                    // section.
                    if (games.size() == 0) {
                        relationGameLayout.setVisibility(View.GONE);
                    } else {
                        relationGameLayout.setVisibility(View.VISIBLE);
                        relationAdapter = new GameListAdapter(getContext(), games);
                        relationGameList.setAdapter(relationAdapter);
                    }

                } else {
                    // A non-200 response, or one with no data, hides the section.
                    relationGameLayout.setVisibility(View.GONE);
                }
                return false;
            }
        });

        // Requests up to 20 other games, filtered by this game's id and type id, and handles the
        // reply the same way as the related-games request.
        API_Game.ins().getGameOther(TAG, UserManager.ins().getUid(), game.getGid(), game.getTypeId(), 0, 20, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject objData, int code, String msg, int objCode, boolean isCache) {

                if (code == 200 && objData != null) {
                    List<Game> games = new ArrayList<>();
                    JSONArray array = objData.optJSONArray("list");
                    if (array != null && array.length() > 0) {

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            Game game = new Gson().fromJson(object.toString(), Game.class);
                            games.add(game);
                        }
                    }

                    if (games.size() == 0) {
                        otherGameLayout.setVisibility(View.GONE);
                    } else {
                        otherGameLayout.setVisibility(View.VISIBLE);
                        otherAdapter = new GameListAdapter(getContext(), games);
                        otherGameList.setAdapter(otherAdapter);
                    }

                } else {
                    otherGameLayout.setVisibility(View.GONE);
                }
                return false;
            }
        });
        // First comment request: limit pageSize (5) with offset previewComments.size();
        // commentsCallback handles the reply.
        API_Comment.ins().getGameCommentList(TAG, UserManager.ins().getUid(), String.valueOf(game.getGid()), 5, previewComments.size(), pageSize, commentsCallback);

    }

    /**
     * Replaces both comment lists with the response: only the first comment goes into
     * previewComments, and every comment goes into allComments. With 4 comments returned, the page
     * shows 1 and the more-comments tap reveals all 4.
     */
    JsonResponseCallback commentsCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject objData, int code, String msg, int objCode, boolean isCache) {
            if (code == 200 && objData != null) {
                // Both lists are cleared first, so a reload replaces the old comments instead of
                // adding to them.
                previewComments.clear();
                if (allComments != null) allComments.clear();


                JSONArray array = objData.optJSONArray("list");
                if (array != null && array.length() > 0) {

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        Comment comment = new Gson().fromJson(object.toString(), Comment.class);
                        // The i == 0 check keeps the preview to the first comment; tapping more
                        // comments then swaps in allComments.
                        if (i == 0)
                            previewComments.add(comment);
                        allComments.add(comment);
                    }
                }
                // Visibility is refreshed only on success; a failed request leaves the section as
                // it was.
                updateCommentVisibility();
            }

            return false;
        }
    };

    /**
     * Fetches the first page of comments again from offset 0. game must already be set by
     * bindGame. The reply replaces both lists through commentsCallback.
     */
    public void reloadComments() {
        API_Comment.ins().getGameCommentList(TAG, UserManager.ins().getUid(), String.valueOf(game.getGid()), 5, 0, pageSize, commentsCallback);
    }

    /**
     * Adds a page of comments to the preview list. A page shorter than pageSize hides the
     * more-comments row: 3 results are added and the row hidden, 0 results hide it and return at
     * once, and 5 results keep it through updateCommentVisibility.
     */
    JsonResponseCallback moreCommentsCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject objData, int code, String msg, int objCode, boolean isCache) {
            if (code == 200 && objData != null) {

                JSONArray array = objData.optJSONArray("list");
                if (array != null && array.length() > 0) {

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        Comment comment = new Gson().fromJson(object.toString(), Comment.class);
                        previewComments.add(comment);

                    }
                }
                // pageSize (5) is the threshold: any shorter page is treated as the last one.
                if (array.length() < pageSize) {
                    //隐藏查看更多
                    moreCommentLayout.setVisibility(View.GONE);
                    if (array.length() == 0) {
                        return false;
                    }
                    updateCommentVisibility();
                } else {
                    updateCommentVisibility();
                }


            } else {
                // A failed request hides the more-comments row.
                moreCommentLayout.setVisibility(View.GONE);
            }
            return false;
        }
    };

    /**
     * Adds one to the comment count of every related article whose objId equals aid, then redraws
     * the list. It does nothing until the related-article adapter exists, and any duplicate
     * entries with that id all get the increment.
     */
    private void updateInformationCommentCount(long aid) {

        if (informationAdapter != null) {
            // The loop does not stop at the first match, so every entry with the same id is
            // updated.
            for (Information bean : informations) {
                if (bean.getObjId() == aid) {
                    bean.setCommentNum(bean.getCommentNum() + 1);
                }
            }
            // The list is redrawn even when no entry matched.
            informationAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Schedules a redraw and a new layout pass of the whole page, if the view has been created.
     */
    public void refreshView() {

        if (rootView != null) {
            rootView.invalidate();
            rootView.requestLayout();
        }
    }

    /**
     * Scrolls the outer NestedScrollView to its top. Unlike refreshView there is no null check, so
     * it needs onCreateView to have run.
     */
    public void scrollToTop() {
        // Focus is requested on the root before the scroll.
        rootView.requestFocus();
        ((NestedScrollView) rootView).fullScroll(View.FOCUS_UP);
    }


    /**
     * Sets the comment section's visibility from previewComments alone: an empty preview shows
     * only the empty-comment text.
     */
    private void updateCommentVisibility() {

        // The empty case hides the heading, list and more-comments row and shows the empty text,
        // which gets this fragment as its click listener.
        if (previewComments.size() == 0) {
            allCommentLayout.setVisibility(View.GONE);
            commentList.setVisibility(View.GONE);
            moreCommentLayout.setVisibility(View.GONE);
            emptyCommentText.setVisibility(View.VISIBLE);
            emptyCommentText.setOnClickListener(this);
        } else {
            // With at least one preview comment the more-comments row is shown, and the adapter is
            // told to redraw from the changed list.
            allCommentLayout.setVisibility(View.VISIBLE);
            moreCommentLayout.setVisibility(View.VISIBLE);
            commentList.setVisibility(View.VISIBLE);
            emptyCommentText.setVisibility(View.GONE);
            commentAdapter.notifyDataSetChanged();
        }

    }
}
