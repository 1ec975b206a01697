/*
 * Lists the teams of one game's season in a paged list with pull-to-refresh. The first five teams
 * of page 0 also appear in a horizontal header strip, and a popup switch picks another season.
 * onCreateView builds everything once, then requests page 0 of the season's teams and, separately,
 * the game's season list. Refresh, retry and picking a season all reset pageIndex to 0 and go
 * through responseCallback, which clears and refills both lists. Scrolling to the end raises
 * pageIndex and appends through a wrapper that drops replies for a page that is no longer current.
 */
package com.aldano.gamefy.ui.match;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_Team;
import com.aldano.gamefy.server.entry.DataList;
import com.aldano.gamefy.server.entry.TakeTeam;
import com.aldano.gamefy.ui.activity.MatchTeamDetailActivity;
import com.aldano.gamefy.ui.activity.MatchTeamDetailQqActivity;
import com.aldano.gamefy.ui.adapter.TeamHeaderAdapter;
import com.aldano.gamefy.ui.adapter.TeamAdapter;
import com.aldano.gamefy.utils.ArrowAnimUtil;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.loadmore.LoadMoreRecycleViewContainer;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The fragment is its own click, load-more and pull-to-refresh handler, so the view setup passes
 * "this" to each widget.
 */
@SuppressLint("ValidFragment")
public class MatchTeamFragment extends BaseFragment implements View.OnClickListener, LoadMoreHandler, PtrHandler {

    private View rootView;

    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView recyclerView;
    private WrapRecyclerView headerRecyclerView;
    private LinearLayoutManager listLayoutManager;
    private LinearLayoutManager headerLayoutManager;

    private View headerView;
    private LinearLayout countrySwitchLayout;
    private LinearLayout hotTeamHeader;
    private TextView countrySwitchText;
    private ImageView countrySwitchArrow;
    private PopupWindow countryPopup;
    private ListView countryListView;

    private TeamHeaderAdapter headerAdapter;
    private TeamAdapter listAdapter;

    /**
     * Season list from seasonCallback. It is null until that reply arrives, and the popup gets no
     * adapter while it is null or empty.
     */
    private DataList dataList;

    /**
     * Chooses which detail screen the header strip opens, and is passed on to TeamAdapter.
     */
    private int gameId;

    private EmptyLayout emptyLayout;
    
    
    String tag = "MatchTeamFragment";
    /**
     * Index of the last requested page. While it is 0, a successful reply replaces both lists
     * instead of appending.
     */
    int pageIndex = 0;

    /**
     * Holds at most five teams taken from page 0 and backs the header strip.
     */
    ArrayList<TakeTeam.WatchlistEntity> watchlistItems = new ArrayList<>();
    /**
     * Holds every loaded page in request order and backs the main list. Adapters keep these same
     * instances, so the callback mutates them in place.
     */
    ArrayList<TakeTeam.WatchlistEntity> allWatchlistItems = new ArrayList<>();

    /**
     * Starts from the arguments and is replaced when a season is picked in the popup. Every later
     * page request uses the current value.
     */
    int seasonId = 0;

    /**
     * The keys written here must match the ones onCreateView reads.
     */
    public static MatchTeamFragment newInstance(int gid, int seasonId) {
        MatchTeamFragment fragment = new MatchTeamFragment();

        Bundle args = new Bundle();
        args.putInt("gid", gid);
        args.putInt("seasonId", seasonId);
        fragment.setArguments(args);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are read, views built and the first requests sent only while rootView is still
        // unset. Later calls reuse the cached view.
        if (rootView == null) {
            gameId = getArguments().getInt("gid");
            seasonId = getArguments().getInt("seasonId");
            rootView = inflater.inflate(R.layout.fragment_match_info_team, null);

            //下拉刷新
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
            refreshLayout.setBackgroundColor(getResources().getColor(R.color.white));

            //上拉加载容器loadMoreContainer
            loadMoreContainer = (LoadMoreRecycleViewContainer) rootView.findViewById(R.id.load_more);
            loadMoreContainer.useDefaultFooter(0);
            // With auto load enabled, reaching the end of the list calls onLoadMore on this
            // fragment.
            loadMoreContainer.setAutoLoadMore(true);
            loadMoreContainer.setLoadMoreHandler(this);

            recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.rv_community);

            // Shows a loading state over refreshLayout until the first reply switches it to empty,
            // content or error.
            emptyLayout = new EmptyLayout(getActivity(), refreshLayout);
            emptyLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            emptyLayout.showLoading();
            // The retry button starts again from page 0 and uses the direct callback, so a
            // successful reply replaces both lists.
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pageIndex = 0;
                    API_Team.ins().getMatchTeamSeason(tag, seasonId, pageIndex, responseCallback);
                }
            });
            // Keeps horizontal swipes, such as those in the header strip, from starting a
            // pull-to-refresh.
            refreshLayout.disableWhenHorizontalMove(true);
            refreshLayout.setPtrHandler(this);
            //头部布局内容
            headerView = View.inflate(getActivity(), R.layout.fragment_match_info_team_header, null);
            // Header setup creates headerAdapter, and it must run before any reply arrives,
            // because the callback notifies that adapter.
            initHeader(headerView);

            recyclerView.addHeaderView(headerView);

            listLayoutManager = new LinearLayoutManager(getActivity());
            listLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(listLayoutManager);
            // Binds the main list to allWatchlistItems, which responseCallback fills.
            listAdapter = new TeamAdapter(getActivity(), allWatchlistItems, gameId);
            recyclerView.setAdapter(listAdapter);

            pageIndex = 0;
            API_Team.ins().getMatchTeamSeason(tag, seasonId, pageIndex, responseCallback);
            // The two requests are independent and may complete in either order. The popup reads
            // dataList only when it is opened.
            API_Team.ins().getMatchSourceId(tag, gameId, seasonCallback);
        }
        return rootView;
    }
        

    private void initHeader(View view) {
        hotTeamHeader = (LinearLayout) view.findViewById(R.id.hotteam_header);
        countrySwitchLayout = (LinearLayout) view.findViewById(R.id.team_country_switch);
        countrySwitchText = (TextView) view.findViewById(R.id.team_country_switch_text);
        // Initial label, shown until a season is picked from the popup.
        countrySwitchText.setText("中国");
        countrySwitchArrow = (ImageView) view.findViewById(R.id.team_country_switch_image);
        headerRecyclerView = (WrapRecyclerView) view.findViewById(R.id.match_header_rv);
        headerLayoutManager = new LinearLayoutManager(getActivity());
        headerLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        headerRecyclerView.setLayoutManager(headerLayoutManager);
        headerRecyclerView.setHasFixedSize(false);
        headerRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        headerAdapter = new TeamHeaderAdapter(getActivity(),watchlistItems);
        headerRecyclerView.setAdapter(headerAdapter);
        // Taps on the switch reach onClick below, which opens the season popup.
        countrySwitchLayout.setOnClickListener(this);

        // The tapped position indexes watchlistItems, the same list the header adapter displays.
        headerAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, long id) {
                // game 4 opens the QQ variant of the team detail page
                if (gameId != 4) {
                    MatchTeamDetailActivity.startActivity(getActivity(), watchlistItems.get(position).getTeam().getId(), seasonId, watchlistItems.get(position).getTeam().getTeam_name());
                } else {
                    MatchTeamDetailQqActivity.startActivity(getActivity(), watchlistItems.get(position).getTeam().getId(), seasonId, watchlistItems.get(position).getTeam().getTeam_name());
                }
            }
        });
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        pageIndex ++;
        API_Team.ins().getMatchTeamSeason(tag, seasonId, pageIndex, pageCallback(pageIndex));
        
    }

    /**
     * Captures the requested page number so it can be compared with pageIndex when the reply
     * arrives. Matching replies pass to responseCallback, which appends because pageIndex is above
     * 0.
     */
    private JsonResponseCallback pageCallback(final int page) {
        return new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject jsonObject, int errCode, String errMsg, int tag, boolean isCache) {
                // A later page that arrives after the list went back to page 0 is dropped.
                if (page != pageIndex) {
                    return true;
                }
                return responseCallback.onJsonResponse(jsonObject, errCode, errMsg, tag, isCache);
            }
        };
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-down is allowed only when recyclerView cannot scroll further up, that is, when the
        // list is at its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Refresh always restarts from page 0, so the reply replaces both lists.
        pageIndex = 0;
        API_Team.ins().getMatchTeamSeason(tag, seasonId, pageIndex, responseCallback);
    }

    @Override
    public void onClick(View view) {
        // The switch layout opens the season popup, and pop_rel inside the popup closes it.
        switch (view.getId()) {
            case R.id.team_country_switch:
                // The arrow is rotated with false when the popup opens, and the dismiss listener
                // below rotates it back with true.
                ArrowAnimUtil.rotateArrow(countrySwitchArrow, false);
                showCountryPopup();
                break;
            case R.id.pop_rel:
                if (countryPopup != null && countryPopup.isShowing()) {
                    countryPopup.dismiss();
                }
                break;
        }
    }

    private void showCountryPopup() {
        View popup = LayoutInflater.from(getActivity()).inflate(R.layout.popup_team_country_switch, null);
        // The popup is created on first open at 200 by 88 dp and reused afterwards, so the view
        // lookups below search its content view.
        if (countryPopup == null) {
            countryPopup = new PopupWindow(popup, PhoneUtil.dipToPixel(200, getActivity()), PhoneUtil.dipToPixel(88, getActivity()));
        }
        // Focusable plus outside-touchable, together with a background, lets a touch outside close
        // the popup. A ColorDrawable of 0x000000 has alpha 0, so that background is fully
        // transparent.
        countryPopup.setFocusable(true);
        countryPopup.setOutsideTouchable(true);
        ColorDrawable cd = new ColorDrawable(0x000000);
        countryPopup.setBackgroundDrawable(cd);
        countryPopup.showAsDropDown(countrySwitchLayout, 0, 0);
        countryPopup.getContentView().findViewById(R.id.pop_rel).setOnClickListener(this);

        countryListView = (ListView) countryPopup.getContentView().findViewById(R.id.country_list);
        countryListView.setDivider(null);
        countryListView.setCacheColorHint(0);
        // The season adapter is set only once at least one season has loaded.
        if (dataList != null && dataList.getSeasonInfo() != null && dataList.getSeasonInfo().size() != 0) {
            countryListView.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return dataList.getSeasonInfo().size();
                }

                @Override
                public Object getItem(int position) {
                    // The item is just its position. The click handler reads the season from
                    // dataList by that position.
                    return position;
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    SeasonItemHolder itemHolder;
                    if (convertView == null) {
                        itemHolder = new SeasonItemHolder();
                        convertView = View.inflate(getActivity(), R.layout.item_source, null);
                        itemHolder.text = (TextView) convertView.findViewById(R.id.source);
                        convertView.setTag(itemHolder);
                    } else {
                        itemHolder = (SeasonItemHolder) convertView.getTag();
                    }
                    // Text size and text are set on every bind because rows are recycled.
                    itemHolder.text.setTextSize(14);
                    itemHolder.text.setText("" + dataList.getSeasonInfo().get(position).getEn_name());
                    return convertView;
                }

                class SeasonItemHolder {
                    TextView text;
                }
            });
        }

        countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a season shows its en_name, switches seasonId to its id and reloads page
                // 0, whose reply clears both lists.
                countrySwitchText.setText("" + dataList.getSeasonInfo().get(position).getEn_name());
                seasonId = dataList.getSeasonInfo().get(position).getId();
                pageIndex = 0;
                API_Team.ins().getMatchTeamSeason(tag, seasonId, pageIndex, responseCallback);
                countryPopup.dismiss();
            }
        });

        // Any dismissal, whether by an outside touch, a tap on pop_rel or a season pick, turns the
        // arrow back.
        countryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                DLOG.e("onDismiss");
                ArrowAnimUtil.rotateArrow(countrySwitchArrow, true);
            }
        });
    }

    /**
     * The game's seasons, which the season switch lists.
     */
    JsonResponseCallback seasonCallback = new JsonResponseCallback() {
        // Only a 200 reply with a body replaces dataList. A failure keeps the previous list, which
        // is null on the first load.
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int errCode, String errMsg, int tag, boolean isCache) {
            if (errCode == 200 && jsonObject != null) {
                dataList = new Gson().fromJson(jsonObject.toString(), DataList.class);
            }
            return true;
        }
    };

    /**
     * Shared by the first load, retry, refresh and season pick, and, through pageCallback, by
     * later pages.
     */
    JsonResponseCallback responseCallback = new JsonResponseCallback() {

        private TakeTeam teamResponse;

        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int errCode, String errMsg, int tag, boolean isCache) {
            DLOG.e("errCode=" + errCode);
            DLOG.e("errMsg=" + errMsg);
            DLOG.e("hashCode=" + this.hashCode());
            if (errCode == 200) {
                DLOG.e(jsonObject.toString());
                DLOG.e("------------------------------------------------------");
                // Reset before parsing so that a Gson failure, which is caught and logged, does
                // not reuse the previous reply.
                teamResponse = null;
                try {

                    teamResponse = new Gson().fromJson(jsonObject.toString(), TakeTeam.class);
                }catch (Exception e){
                    DLOG.e(e.getMessage());
                }

                if (teamResponse != null && teamResponse.getWatchlist() != null){

                    // Page 0 replaces both lists, and the header takes the first five teams. With
                    // 12 teams it keeps entries 0 to 4; with 3 teams it keeps all 3.
                    if (pageIndex == 0) {
                        watchlistItems.clear();
                        allWatchlistItems.clear();

                        if (teamResponse.getWatchlist().size() <= 5) {
                            watchlistItems.addAll(teamResponse.getWatchlist());
                        } else {
                            watchlistItems.addAll(teamResponse.getWatchlist().subList(0, 5));
                        }
                    }
                    listAdapter.clearCache();
                    // Appends every reply. Because page 0 cleared both lists first, the main list
                    // then starts with the same teams as the header.
                    allWatchlistItems.addAll(teamResponse.getWatchlist());
                    headerAdapter.notifyDataSetChanged();
                    listAdapter.notifyDataSetChanged();
                }

                // The header list is only filled from page 0, so the empty state reflects whether
                // the current season's first page had teams.
                if (watchlistItems.size() == 0){
                    emptyLayout.showEmpty();
                } else {
                    emptyLayout.showContent();
                }

                // Passes true as the second flag only when the total is a multiple of 16, so 32
                // teams gives true and 20 gives false. A total of 0 also counts as a multiple.
                if (allWatchlistItems.size() % 16 == 0) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
            } else if (pageIndex > 0) {
                // A failed later page is requested again on the next load.
                pageIndex --;
                loadMoreContainer.loadMoreFinish(false, true);
            } else {
                // A page-0 failure shows the error state chosen by the code, and its retry button
                // sends page 0 again.
                emptyLayout.showEmptyOrError(errCode);
                loadMoreContainer.loadMoreFinish(false, true);
            }
            // Ends the pull-to-refresh indicator on every path, including load-more replies.
            refreshLayout.refreshComplete();
            return true;
        }
    };
}
