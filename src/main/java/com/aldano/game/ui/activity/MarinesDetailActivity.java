/*
 * Shows a team passed in the "team" intent extra: logo and name in a collapsing app bar, players
 * in a header view and a paged list of match rounds below. initData sets up the list and, when a
 * team is present, requests the first page. detailCallback replaces the list and chooses between
 * content, empty and error views, while loadMoreCallback appends the pages that onLoadMore
 * requests with the current list size as offset. A page of PAGE_SIZE or more rounds keeps
 * load-more on and a shorter page ends it, and the app bar's scroll offset swaps the large name
 * for a toolbar title.
 */
package com.aldano.game.ui.activity;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.game.R;
import com.aldano.game.server.api.API_Match;
import com.aldano.game.server.entry.GameMatch;
import com.aldano.game.server.entry.MarinesDetailResult;
import com.aldano.game.server.entry.Team;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.game.ui.adapter.MarinesMatchAdapter;
import com.aldano.game.ui.view.DataMarinesDetailHeadView;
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

public class MarinesDetailActivity extends BaseActivity implements RippleView.OnRippleCompleteListener, LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener{

    public static final String TAG = "MarinesDetailActivity";

    private Toolbar toolbar;
    private DataMarinesDetailHeadView headView;
    private RoundedImageView avatar;
    private TextView nameView;

    private WrapRecyclerView recyclerView;
    private MarinesMatchAdapter adapter;
    private LoadMoreRecycleViewContainer loadMoreContainer;

    /**
     * Sent as the page size with each request, and also the count at which another page is assumed
     * to exist.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Offset of the latest load-more request; first-page requests always pass 0 directly.
     */
    private int offset = 0;

    private List<GameMatch> matches;
    private EmptyLayout emptyLayout;
    private RippleView backRipple;
    private TextView toolbarTitle;
    /**
     * Read from the intent in initData; the retry button and onLoadMore both use its id.
     */
    private Team team;

    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private View divider;

    private boolean initialized = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_marines_detail;
    }

    @Override
    protected void setStatusBarStyle() {
        // 不使用默认的状态栏处理
    }

    @Override
    public void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        avatar = (RoundedImageView)findViewById(R.id.rivMarinesAvatar);
        nameView = (TextView)findViewById(R.id.tvMarinesName);

        loadMoreContainer = (LoadMoreRecycleViewContainer) findViewById(R.id.load_more);
        recyclerView = (WrapRecyclerView) findViewById(R.id.rvHistoryMatch);


        // Inflated without a parent and added to the recycler below with addHeaderView, so the
        // players appear above the match rows.
        headView = (DataMarinesDetailHeadView) LayoutInflater.from(this).inflate(R.layout
                .data_marines_detail_head_view, null);
        avatar = (RoundedImageView)findViewById(R.id.rivMarinesAvatar);
        nameView = (TextView)findViewById(R.id.tvMarinesName);

        loadMoreContainer.useDefaultFooter(View.GONE);

        backRipple = (RippleView)findViewById(R.id.ripple_back);
        backRipple.setOnRippleCompleteListener(this);
        toolbarTitle = (TextView)findViewById(R.id.tv_title);
        divider = findViewById(R.id.vLine);
        recyclerView .addHeaderView(headView);
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.setLoadMoreHandler(this);

        // Wraps the load-more container and starts in the loading state until detailCallback picks
        // content, empty or error.
        emptyLayout = new EmptyLayout(this, loadMoreContainer);
        emptyLayout.setEmptyText(getString(R.string.data_corps_detail_empty));
        emptyLayout.showLoading();
        // Retry repeats the first-page request from offset 0, so detailCallback clears and refills
        // the list without duplicates.
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                // 加载Team比赛详细信息
                API_Match.ins().getTeamDetail(TAG, team.getId(), 0, PAGE_SIZE, detailCallback);
            }
        } );




        appBarLayout = (AppBarLayout)findViewById(R.id.abl_container);
        collapsingToolbar = (CollapsingToolbarLayout)findViewById(R.id.ctlContainer);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int totalScrollRange = appBarLayout.getTotalScrollRange();
                // Fraction of the app bar collapsed: verticalOffset runs from 0 to
                // -totalScrollRange, so an offset of -240 in a 300 range gives 0.8, which keeps
                // the expanded look because the test is strictly above 0.8.
                float percentage = (float) Math.abs(verticalOffset) / totalScrollRange;
                updateToolbarState(percentage);
            }
        });

    }

    private void updateToolbarState(float percentage){

        // Above 80% collapsed, the toolbar title, divider and white scrim appear and the large
        // name turns INVISIBLE, keeping its space; at or below 80% the reverse applies with a
        // transparent scrim.
        if(percentage > 0.8){
            toolbarTitle.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.INVISIBLE);
            collapsingToolbar.setContentScrimColor(getResources().getColor(R.color.white));
        }else{
            collapsingToolbar.setContentScrimColor(getResources().getColor(R.color.transparent));
            toolbarTitle.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            nameView.setVisibility(View.VISIBLE);
        }

    }



    @Override
    public void initData() {

        // Created once; both callbacks clear or extend this list and then notify the adapter built
        // from it.
        if (matches == null) {
            matches = new ArrayList<>();
        }

        // 用户设置RecycleView的布局管理器
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // 设置RecycleView分割线
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(getResources()
                .getColor(R.color.view_background_color))
                .size((int)getResources().getDimension(R.dimen.dimen_1)).build());
        adapter = new MarinesMatchAdapter(this, matches);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // Without the extra, team stays null, no request is made and the loading state from
        // initView remains.
        if(getIntent().hasExtra("team")){
            team = (Team)getIntent().getSerializableExtra("team");
        }

        if(team != null){
            // Logo and name are applied only when non-empty, so the layout defaults remain
            // otherwise.
            if(!TextUtils.isEmpty(team.getLogo())){
                ImageLoader.getInstance().loadImage(team.getLogo(), R.drawable.ic_def_avatar,avatar);
            }
            if(!TextUtils.isEmpty(team.getName())){
                nameView.setText(team.getName());
                toolbarTitle.setText(team.getName());
            }

            // 加载Team比赛详细信息
            API_Match.ins().getTeamDetail(TAG, team.getId(), 0, PAGE_SIZE, detailCallback);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    @Override
    public void onRippleComplete(RippleView rippleView) {
        switch (rippleView.getId()){
            case R.id.ripple_back:
                // Runs once the ripple animation completes and goes through the normal back
                // handling.
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position, long id) {

    }

    @Override
    public void onLoadMore(LoadMoreContainer container) {
        // The offset equals the rows already loaded: after a first page of 20, the next request
        // asks for offset 20, size 20.
        offset = matches.size();
        API_Match.ins().getTeamDetail(TAG, team.getId(), offset, PAGE_SIZE, loadMoreCallback);
    }

    StringResponseCallback detailCallback = new StringResponseCallback() {

        @Override
        public boolean onStringResponse(String result, int statusCode, String desc, int errorCode, boolean continued) {
            // Only a 200 reply with a body is parsed; for other replies the error views appear
            // only on the final callback, when continued is false.
            if (statusCode == 200 && result != null) {
                if (matches != null) {
                    // A first-page reply replaces the rows instead of appending to them.
                    matches.clear();
                }
                MarinesDetailResult marinesDetailResult = new Gson().fromJson(result, MarinesDetailResult.class);
                if(marinesDetailResult.getData()!=null&&marinesDetailResult.getData().getPlayers()!=null){
                    // Players go to the header whether or not any rounds came back.
                    headView.setData(marinesDetailResult.getData().getPlayers());
                }
                if(marinesDetailResult.getData()!=null&&marinesDetailResult.getData().getMatchRounds() != null
                        && marinesDetailResult.getData().getMatchRounds().size() > 0){
                    headView.showRecentMatch();
                    matches.addAll(marinesDetailResult.getData().getMatchRounds());
                    adapter.notifyDataSetChanged();
                }

                // A full page means more may follow: 20 rounds keep load-more enabled, while 7 end
                // it.
                if (marinesDetailResult.getData() != null && marinesDetailResult.getData().getMatchRounds() != null
                        && marinesDetailResult.getData().getMatchRounds().size() >= PAGE_SIZE) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                // Content shows if rounds or players are non-empty; when both are missing or
                // empty, the empty view shows.
                if(marinesDetailResult.getData()!=null&&((marinesDetailResult.getData().getMatchRounds() != null&&marinesDetailResult.getData().getMatchRounds().size() != 0)
                        ||(marinesDetailResult.getData().getPlayers()!=null&&marinesDetailResult.getData().getPlayers().size()!=0))){
                    emptyLayout.showContent();
                }else{
                    emptyLayout.showEmpty();
                }
            } else if (!continued) {
                // Passes the status code to showEmptyOrError and shows the server's description as
                // a toast.
                emptyLayout.showEmptyOrError(statusCode);
                ToastUtil.show(desc);
            }
            return false;
        }
    };

    StringResponseCallback loadMoreCallback = new StringResponseCallback() {

        @Override
        public boolean onStringResponse(String result, int statusCode, String desc, int errorCode, boolean continued) {
            if (statusCode == 200 && result != null) {
                MarinesDetailResult marinesDetailResult = new Gson().fromJson(result, MarinesDetailResult.class);
                if(marinesDetailResult.getData()!=null&&marinesDetailResult.getData().getMatchRounds() != null
                        && marinesDetailResult.getData().getMatchRounds().size() > 0){
                    // Appends after the existing rows; nothing is cleared on this path.
                    matches.addAll(marinesDetailResult.getData().getMatchRounds());
                    adapter.notifyDataSetChanged();
                }
                if (marinesDetailResult.getData() != null && marinesDetailResult.getData().getMatchRounds() != null
                        && marinesDetailResult.getData().getMatchRounds().size() >= PAGE_SIZE) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
            } else {
                // A failed load-more keeps the rows already shown, shows a toast and allows another attempt.
                loadMoreContainer.loadMoreFinish(false, true);
                ToastUtil.show(desc);
            }
            return false;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests made under TAG, the tag that every getTeamDetail call in this class
        // uses.
        HttpUtils.ins().cancelTag(TAG);
    }
}
