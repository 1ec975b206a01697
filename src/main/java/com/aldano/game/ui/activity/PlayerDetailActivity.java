/*
 * Shows one player's avatar and name from the Serializable "player" intent extra, above a paged
 * list of that player's recent matches. The list is fetched through API_Match in pages of
 * PAGE_SIZE. The first page goes through matchListCallback, which replaces the list and switches
 * the EmptyLayout between loading, content, empty and error. Each load-more asks for an offset
 * equal to the current list size and goes through loadMoreCallback, which appends. Scrolling the
 * app bar swaps the large name for a title bar, and requests sent under TAG are cancelled in
 * onDestroy.
 */
package com.aldano.game.ui.activity;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.game.server.api.API_Match;
import com.aldano.game.server.entry.Player;
import com.aldano.game.server.entry.PlayerRecentMatchResult;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.game.ui.adapter.PlayerMatchAdapter;
import com.aldano.game.ui.view.RippleView;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtil;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.loadmore.LoadMoreRecycleViewContainer;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.HorizontalDividerItemDecoration;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class PlayerDetailActivity extends BaseActivity implements RippleView.OnRippleCompleteListener, LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener {
    /**
     * Used both as the request size and as the threshold for offering more: a reply with at least
     * 20 items keeps load-more open.
     */
    private static final int PAGE_SIZE = 20;
    private Player player;
    private WrapRecyclerView recyclerView;
    private LinearLayout headView;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private PlayerMatchAdapter adapter;
    private RippleView backRipple;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;

    private RelativeLayout topLayout;
    private RoundedImageView avatarImage;
    private TextView nameText;
    private TextView titleText;
    private View lineView;
    private EmptyLayout emptyLayout;
    public static final String TAG = "PlayerDetailActivity";

    /**
     * The adapter is built on this same list instance, so the callbacks change the list in place
     * and then notify the adapter.
     */
    private List<PlayerRecentMatchResult.Data.Item> matchList;
    /**
     * Set to the current list size just before each load-more request.
     */
    private int offset = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_player_detail;
    }

    @Override
    public void initView() {
        avatarImage = findViewById(R.id.rivPlayerAvatar);
        nameText = findViewById(R.id.tvPlayerName);
        loadMoreContainer = findViewById(R.id.load_more);
        recyclerView = findViewById(R.id.rvHistoryMatch);
        headView = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.data_player_detail_head_view, null);
        avatarImage = findViewById(R.id.rivPlayerAvatar);
        nameText = findViewById(R.id.tvPlayerName);
        topLayout = findViewById(R.id.rlTop);
        titleText = findViewById(R.id.tv_title);

        loadMoreContainer.useDefaultFooter(View.GONE);
        backRipple = (RippleView) findViewById(R.id.ripple_back);
        backRipple.setOnRippleCompleteListener(this);
        lineView = findViewById(R.id.vLine);
        recyclerView.addHeaderView(headView);

          /*init LoadMoreContainer*/
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.setLoadMoreHandler(this);
        // The EmptyLayout wraps the load-more container and stays in its loading state until the
        // first-page response picks content, empty or error.
        emptyLayout = new EmptyLayout(this, loadMoreContainer);
        emptyLayout.showLoading();
        emptyLayout.setEmptyText(ScreenUtil.getResString(R.string.empty_player_detail));
        // Retry asks for the first page again at offset 0 through matchListCallback, so a
        // successful reply replaces the list rather than adding to it.
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                API_Match.ins().getPlayerMatchList(TAG, player.getId(), 0, PAGE_SIZE, matchListCallback);
            }
        });
        appBarLayout = findViewById(R.id.abl_container);
        collapsingToolbar = findViewById(R.id.ctlContainer);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int totalScrollRange = appBarLayout.getTotalScrollRange();
                // The fraction collapsed runs from 0 (fully expanded) to 1 (fully collapsed). For
                // example, a scroll range of 400 and an offset of -340 give 0.85, which shows the
                // title bar. A range of 0 with an offset of 0 gives NaN, which fails the 0.8 test
                // and keeps the expanded look.
                float percentage = Math.abs(verticalOffset) * 1.0f / totalScrollRange;
                updateTitleVisibility(percentage);
            }
        });
    }
    /**
     * Runs on every offset change, so each branch sets all four properties: the scrim colour, the
     * title, the divider line and the large name.
     */
    private void updateTitleVisibility(float percentage) {
        if (percentage > 0.8) { // 折叠超过80%时显示标题栏
            titleText.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.INVISIBLE);
            collapsingToolbar.setContentScrimColor(getResources().getColor(R.color.white));
            lineView.setVisibility(View.VISIBLE);
        } else {
            collapsingToolbar.setContentScrimColor(getResources().getColor(R.color.transparent));
            titleText.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            nameText.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void initData() {
        // The list is created only when absent, so the adapter and both callbacks share one
        // instance.
        if (matchList == null) {
            matchList = new ArrayList<>();
        }
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(getResources().getColor(R.color.view_background_color))
                .size((int) getResources().getDimension(R.dimen.dimen_1))
                .build());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new PlayerMatchAdapter(this, matchList);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // Without this extra, player stays null. Then no header is filled, no request is sent, and
        // the EmptyLayout keeps showing loading.
        if (getIntent().hasExtra("player")) {
            player = (Player) getIntent().getSerializableExtra("player");
        }
        if (player != null) {
            if (!TextUtils.isEmpty(player.getLogo())) {
                ImageLoader.getInstance().displayImage(player.getLogo(), R.drawable.ic_def_avatar, avatarImage);
            }
            if (!TextUtils.isEmpty(player.getName())) {
                nameText.setText(player.getName());
                titleText.setText(player.getName());
            }
            // The first page always starts at offset 0 and is handled by matchListCallback.
            API_Match.ins().getPlayerMatchList(TAG, player.getId(), 0, PAGE_SIZE, matchListCallback);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    public void onRippleComplete(RippleView rippleView) {
        // Only the back ripple is handled; it behaves like the system back key.
        switch (rippleView.getId()) {
            case R.id.ripple_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int i, long l) {

    }

    @Override
    public void onLoadMore(LoadMoreContainer container) {
        // The next page starts after the items already held. For example, after a first page of 20
        // the offset is 20, and after a further 20 it is 40.
        offset = matchList.size();
        API_Match.ins().getPlayerMatchList(TAG, player.getId(), offset, PAGE_SIZE, loadMoreCallback);
    }

    StringResponseCallback matchListCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String response, int code, String msg, int pageId, boolean neddLogin) {
            // A reply counts as success only with code 200 and a non-null body. The list is
            // cleared before parsing, so this callback replaces earlier results.
            if (code == 200 && response != null) {
                if (matchList != null) {
                    matchList.clear();
                }
                PlayerRecentMatchResult result = new Gson().fromJson(response, PlayerRecentMatchResult.class);
                if (result.getData() != null && result.getData().getList() != null && result.getData().getList().size() > 0) {
                    matchList.addAll(result.getData().getList());
                    adapter.notifyDataSetChanged();
                }
                // A full page (for example 20 items) passes true as the second argument so more
                // can still load, while a short page (for example 7 items) passes false.
                if (result.getData() != null && result.getData().getList() != null && result.getData().getList().size() >= PAGE_SIZE) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                // An empty or missing list shows the empty view, whose text and retry button were
                // set up in initView.
                if (result.getData() != null && result.getData().getList() != null && result.getData().getList().size() != 0) {
                    emptyLayout.showContent();
                } else {
                    emptyLayout.showEmpty();
                }
            } else {
                // When the reply asks for login, nothing is shown here and the EmptyLayout keeps
                // its current state. Otherwise showEmptyOrError chooses the view from the response
                // code and the server message is shown as a toast.
                if (!neddLogin) {
                    emptyLayout.showEmptyOrError(code);
                    ToastUtil.show(msg);
                }
            }
            return false;
        }
    };

    /**
     * Appends a following page without clearing. On failure a toast is shown, loading ends with
     * more still offered, and the loaded items stay.
     */
    StringResponseCallback loadMoreCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String response, int code, String msg, int pageId, boolean neddLogin) {
            if (code == 200 && response != null) {
                // Unlike matchListCallback, nothing is cleared here: new items are added after the
                // ones already loaded.
                PlayerRecentMatchResult result = new Gson().fromJson(response, PlayerRecentMatchResult.class);
                if (result.getData() != null && result.getData().getList() != null && result.getData().getList().size() > 0) {
                    matchList.addAll(result.getData().getList());
                    adapter.notifyDataSetChanged();
                }
                if (result.getData() != null && result.getData().getList() != null && result.getData().getList().size() >= PAGE_SIZE) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
            } else {
                loadMoreContainer.loadMoreFinish(false, true);
                ToastUtil.show(msg);
            }
            return false;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests sent under TAG, which every getPlayerMatchList call here uses.
        HttpUtils.ins().cancelTag(TAG);
    }
}
