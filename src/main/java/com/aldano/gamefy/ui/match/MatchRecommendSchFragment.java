/*
 * Shows a match schedule as two lists: a horizontal strip of days between the recommendation's
 * establish start and end times, and a vertical list of the matches on the selected day. On first
 * view creation it builds the day list with TimeUtil.betweenDays, picks an initial day, creates
 * the date adapter and both schedule adapters, and loads that day's matches. Tapping a day selects
 * it, recenters the strip and reloads. Both schedule adapters share the matches list, and the
 * single responseCallback refills it for whichever adapter is attached. The bottom list uses
 * QqScheduleAdapter when the game gid is 4 and ScheduleAdapter otherwise.
 */
package com.aldano.gamefy.ui.match;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_Team;
import com.aldano.gamefy.server.entry.MatchRecommend;
import com.aldano.gamefy.server.entry.ScheduBean;
import com.aldano.gamefy.ui.adapter.QqScheduleAdapter;
import com.aldano.gamefy.ui.adapter.RecommendTopAdapter;
import com.aldano.gamefy.ui.adapter.ScheduleAdapter;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MatchRecommendSchFragment extends BaseFragment {

    private static final String TAG = "MatchRecommendSchFragment";
    private WrapRecyclerView topRecycler;
    private WrapRecyclerView bottomRecycler;
    private LinearLayoutManager topLayoutManager;
    private LinearLayoutManager bottomLayoutManager;
    private PtrClassicFrameLayout refreshLayout;
    private RecommendTopAdapter dateAdapter;
    private QqScheduleAdapter esportsAdapter;
    private ScheduleAdapter matchAdapter;
    /**
     * Each entry is split on "=", and the part before it is the date string that
     * TimeUtil.getSecondsFromDate parses.
     */
    private ArrayList<String> dates = new ArrayList<>();
    private View rootView;
    private MatchRecommend recommend;
    private TextView emptyView;
    private LinearLayout contentLayout;
    /**
     * Passed to both ScheduleAdapter and QqScheduleAdapter, so the callback must clear and refill
     * it in place; replacing it would leave both adapters on the old list.
     */
    private ArrayList<ScheduBean.WatchlistEntity.ResultTeamListStartEntity> matches = new ArrayList<>();
    int currentIndex = 0;

    public static MatchRecommendSchFragment newInstance(MatchRecommend matchRecommend) {
        MatchRecommendSchFragment fragment = new MatchRecommendSchFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", matchRecommend);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            recommend = (MatchRecommend) getArguments().getSerializable("data");
            rootView = View.inflate(getActivity(), R.layout.fragment_recommend_sch, null);
            contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_content);
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
            // Pull-to-refresh is switched off. The layout still serves as the container whose
            // visibility the callback toggles against emptyView.
            refreshLayout.setFocusable(false);
            refreshLayout.setEnabled(false);
            emptyView = (TextView) rootView.findViewById(R.id.empty_data);
            topRecycler = (WrapRecyclerView) rootView.findViewById(R.id.recommend_top);
            bottomRecycler = (WrapRecyclerView) rootView.findViewById(R.id.recommend_bottom);
            topLayoutManager = new LinearLayoutManager(getActivity());
            topLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            topRecycler.setLayoutManager(topLayoutManager);
            bottomLayoutManager = new LinearLayoutManager(getActivity());
            bottomLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            bottomRecycler.setLayoutManager(bottomLayoutManager);


            int start = recommend.getMSCount().getEstablish_start_time();
            int end = recommend.getMSCount().getEstablish_end_time();
            DLOG.e(TimeUtil.formatMatchSchedu(start) + TimeUtil.getWeekDay(start));
            DLOG.e(TimeUtil.formatMatchSchedu(end) + TimeUtil.getWeekDay(end));

            dates.clear();
            // A start and end of both 0 is treated as "no range set": no days are generated, the
            // strip is hidden and the empty text is shown.
            if (start == 0 && end == 0) {
                topRecycler.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                topRecycler.setVisibility(View.VISIBLE);
                dates.addAll(TimeUtil.betweenDays(start, end));
            }

            int position = 0;
            if(dates.size()!=0){
                //日期范围已全部过去时默认选中最后一天，否则默认选中第一天；今天在范围内时选中今天
                if(TimeUtil.getSecondsFromDate(dates.get(0).split("=")[0])>(System.currentTimeMillis()/1000)){
                }
                // Compares the start of the last day with the current time in seconds. If the last
                // day has already begun, the last index is chosen; otherwise index 0 is chosen.
                position = TimeUtil.getSecondsFromDate(dates.get(dates.size()-1).split("=")[0])<(System.currentTimeMillis()/1000)
                        ? dates.size()-1 : 0;
                // Worked case: with 5 dates and all days past, position starts at 4; if the third
                // date's string equals today's formatted date, the loop overrides it to 2. If
                // several entries matched, the last one would win.
                for (int i = 0; i < dates.size(); i++) {
                    if (TextUtils.equals(dates.get(i).split("=")[0], TimeUtil.formatMatchCUTime(System.currentTimeMillis() / 1000))) {
                        position = i;
                    }
                }
                // All three adapters get the same initial position, so the highlighted day and the
                // schedule adapters start in agreement.
                dateAdapter = new RecommendTopAdapter(getActivity(), dates, position);
                matchAdapter = new ScheduleAdapter(getActivity(),matches,position,recommend.getMSCount().getId(),recommend.getMSCount().getGame_gid());
                esportsAdapter = new QqScheduleAdapter(getActivity(),matches,position,recommend.getMSCount().getId(),recommend.getMSCount().getGame_gid());
                // When at least 3 entries remain from the selected day onward, the strip scrolls
                // to the day after it, which also brings the selected day into view. With 7 dates
                // and position 2 this targets 3; with position 5 only 2 entries remain, so it
                // targets 5 itself.
                if (dates.size() - position > 2) {
                    topRecycler.smoothScrollToPosition(position+1);
                }else {
                    topRecycler.smoothScrollToPosition(position);
                }
                // Both adapters are created above before this request, since its callback calls
                // setSelectedPosition on each.
                loadMatches(dates.get(position));
                topRecycler.setVisibility(View.VISIBLE);
                topRecycler.setAdapter(dateAdapter);
                // Only the adapter attached here is visible, but both stay filled and notified by
                // the callback, because they share matches.
                if(recommend.getMSCount().getGame_gid()==4){
                    bottomRecycler.setAdapter(esportsAdapter);
                }else {
                    bottomRecycler.setAdapter(matchAdapter);
                }
            }else {
                topRecycler.setVisibility(View.GONE);
            }

            // dateAdapter stays null when there are no dates, so no click handling is installed
            // for an empty strip.
            if (dateAdapter != null) {
                dateAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, long id) {
                        // This position is the tapped item and shadows the outer initial position.
                        dateAdapter.setSelectedIndex(position);
                        int firstItem = topLayoutManager.findFirstVisibleItemPosition();
                        int lastItem = topLayoutManager.findLastVisibleItemPosition();
                        // getChildAt indexes from the first visible item, so position - firstItem
                        // addresses the tapped child. The scroll moves by half the gap between two
                        // children's left edges: with first 2, last 6 and item 3 tapped, the
                        // children at indices 1 and 3 with lefts 100 and 300 give scrollBy(-100).
                        int leftItem = topRecycler.getChildAt(position - firstItem).getLeft();
                        int rightItem = topRecycler.getChildAt(lastItem - position).getLeft();
                        topRecycler.scrollBy((leftItem - rightItem) / 2, 0);
                        loadMatches(dates.get(position));
                    }
                });
            }
        }
        return rootView;
    }


    private void loadMatches(String date) {
        DLOG.e("getSecondsFromDate="+TimeUtil.getSecondsFromDate(date.split("=")[0]));
        // Requests up to the last second of the chosen day: a day starting at 1,000,000 seconds
        // sends "1086399" (1,000,000 + 86400 - 1).
        long time = TimeUtil.getSecondsFromDate(date.split("=")[0])+86400-1;
        API_Team.ins().getMatchList(TAG, recommend.getMSCount().getId(), time+"", responseCallback);
    }


    JsonResponseCallback responseCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int what, boolean fromCache) {
            DLOG.e("errCode="+errCode);
            // A non-200 code skips parsing and leaves matches as it was; only the visibility check
            // below still runs.
            if(errCode == 200){
                DLOG.e(response.toString());
                // The list is cleared before parsing, so a response with no watchlist ends with an
                // empty list and the empty view shown.
                matches.clear();
                // 赛程 Adapter Bean
                ScheduBean scheduData = new Gson().fromJson(response.toString(),ScheduBean.class);
                if(scheduData != null && scheduData.getWatchlist()!=null){
                    // Ended matches go first, marked not live, then started ones marked live.
                    // setSelectedPosition gives the adapters the boundary: with 3 ended and 2 started,
                    // indices 0-2 are ended, 3-4 are live, and the end count is 3.
                    if(scheduData.getWatchlist().getResultTeamListEnd()!=null){
                        for(int i=0;i<scheduData.getWatchlist().getResultTeamListEnd().size();i++){
                            scheduData.getWatchlist().getResultTeamListEnd().get(i).setIslive(false);
                        }
                        matches.addAll(scheduData.getWatchlist().getResultTeamListEnd());
                    }

                    if(scheduData.getWatchlist().getResultTeamListStart()!=null){
                        for(int i=0;i<scheduData.getWatchlist().getResultTeamListStart().size();i++){
                            scheduData.getWatchlist().getResultTeamListStart().get(i).setIslive(true);
                        }
                        matches.addAll(scheduData.getWatchlist().getResultTeamListStart());
                    }

                    // Without an ended list the boundary is 0, so every entry counts as live.
                    if(scheduData.getWatchlist().getResultTeamListEnd()!=null){
                        matchAdapter.setSelectedPosition(scheduData.getWatchlist().getResultTeamListEnd().size());
                        esportsAdapter.setSelectedPosition(scheduData.getWatchlist().getResultTeamListEnd().size());
                    }else {
                        matchAdapter.setSelectedPosition(0);
                        esportsAdapter.setSelectedPosition(0);
                    }
                   // Both adapters are notified because both wrap the shared list, even though
                   // only one is attached to bottomRecycler.
                   esportsAdapter.notifyDataSetChanged();
                    matchAdapter.notifyDataSetChanged();
                }
            }
            // The empty state is decided by the list contents, not by the error code. It therefore
            // also covers failed requests and days with no matches.
            if(matches.size()==0){
                emptyView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            }else {
                emptyView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
            }
            return true;
        }
    };


}
