package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_Team;
import com.aldano.gamefy.server.entry.TeamInfoQq;
import com.aldano.gamefy.ui.adapter.FragmentTabAdapter;
import com.aldano.gamefy.ui.adapter.QqPlayerAdapter;
import com.aldano.gamefy.ui.fragment.InfoMathNewsFragment;
import com.aldano.gamefy.ui.match.MatchTeamDetailFragment;
import com.aldano.gamefy.ui.view.CircularImageView;
import com.aldano.gamefy.utils.ArrowAnimUtil;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Team page for game 4, whose team data comes as TeamInfoQq.
 */
public class MatchTeamDetailQqActivity extends BaseActivity implements PtrHandler{
    private static final String TAG = "MatchTeamDetailQqActivity";
    private TextView team_rank;
    private TextView team_follow_count;
    private TextView team_follow;
    private CircularImageView team_icon;
    private TextView team_name;
    private TextView team_dec;
    private WrapRecyclerView rv_team_detail;
    private QqPlayerAdapter matchTeamDetailAdapter;
    private ArrayList<TeamInfoQq.MSCountEntity.PlayersEntity> playArrayList;
    private LinearLayoutManager layoutManager;
    private RelativeLayout team_dec_open_rel;
    private ImageView team_dec_open;
    private MatchTeamDetailFragment detailFragment;
    private InfoMathNewsFragment infoNewsFragment;

    private  int teamId;
    private  int seasonId;
    private  String name;
    private ViewPager fragmentViewPager;
    private FragmentTabAdapter fragmentPagerAdapter;
    private Fragment[] fragments = new Fragment[2];
    private RelativeLayout rlTab1, rlTab2,rlTab3;
    private View viewTab1, viewTab2,viewTab3;
    private TextView txtTab1, txtTab2,txtTab3;
    private String[] commonTabTitles = {"概况", "新闻"};
    private AppBarLayout appbarlayout;
    int currentPosition =0;
    private ImageButton search;
    private PtrClassicFrameLayout refresh_layout;
    private CoordinatorLayout topLayout;
    private TeamInfoQq teamInfo;

    /**
     * The extra keys here must match the ones read in initView.
     */
    public static void startActivity(Context context, int id,int seasonId,String name) {
        Intent intent = new Intent(context, MatchTeamDetailQqActivity.class);
        intent.putExtra("name",name);
        intent.putExtra("seasonId",seasonId);
        intent.putExtra("teamId",id);
        context.startActivity(intent);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_teamdetail;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.team_dec_open_rel:

                // flag is false while the description is collapsed to two lines. Each click
                // toggles between the full text and two lines and flips the arrow.
                if (!flag) {
                    flag = true;
                    team_dec.setMaxLines(Integer.MAX_VALUE);
                    ArrowAnimUtil.rotateArrow(team_dec_open, false);
                } else {
                    flag = false;
                    team_dec.setMaxLines(2);
                    ArrowAnimUtil.rotateArrow(team_dec_open, true);
                }
                break;
            case R.id.search:
                SearchVideoActivity.start(this,2, name);
                break;
            case R.id.rl_tab_1:
                // A click on the tab that is already selected does nothing. Otherwise the pager
                // moves, and onPageSelected restyles the tabs.
                if(currentPosition != 0)
                {
                    currentPosition=0;
                    fragmentViewPager.setCurrentItem(currentPosition);
                }
                break;
            case R.id.rl_tab_2:
                if(currentPosition != 1)
                {
                    currentPosition=1;
                    fragmentViewPager.setCurrentItem(currentPosition);
                }
                break;
        }
    }

    private void initTab() {
        txtTab1.setTextSize(0, DensityUtil.dp2px(currentPosition == 0 ? 14 : 14, this));
        txtTab2.setTextSize(0, DensityUtil.dp2px(currentPosition == 1 ? 14 : 14, this));
        // The selected tab is drawn in blue and the other in grey. Only the selected tab shows its
        // underline view.
        txtTab1.setTextColor(Color.parseColor(currentPosition == 0 ? "#52BAFF" : "#999999"));
        txtTab2.setTextColor(Color.parseColor(currentPosition == 1 ? "#52BAFF" : "#999999"));
        viewTab1.setVisibility(currentPosition == 0 ? View.VISIBLE : View.GONE);
        viewTab2.setVisibility(currentPosition == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initView() {

        // Missing extras fall back to 0 for the ids and null for the name.
        teamId = getIntent().getIntExtra("teamId",0);
        seasonId = getIntent().getIntExtra("seasonId",0);
        name = getIntent().getStringExtra("name");
        currentPosition = 0;
        rlTab1 = (RelativeLayout) findViewById(R.id.rl_tab_1);
        rlTab2 = (RelativeLayout) findViewById(R.id.rl_tab_2);
        txtTab1 = (TextView) findViewById(R.id.txt_tab_1);
        txtTab2 = (TextView) findViewById(R.id.txt_tab_2);
        viewTab1 = findViewById(R.id.v_tab_1);
        viewTab2 = findViewById(R.id.v_tab_2);
        appbarlayout = (AppBarLayout) findViewById(R.id.appbarlayout);
        rlTab1.setOnClickListener(this);
        rlTab2.setOnClickListener(this);
        refresh_layout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
        refresh_layout.setBackgroundColor(getResources().getColor(R.color.black));
        // Keeps horizontal ViewPager swipes from being read as refresh pulls.
        refresh_layout.disableWhenHorizontalMove(true);
        refresh_layout.setPtrHandler(this);

        topLayout = (CoordinatorLayout) findViewById(R.id.toplayout);

        search = (ImageButton) findViewById(R.id.search);
        search.setOnClickListener(this);
        // Paints tab 0 as selected before any page has been chosen.
        initTab();
        fragmentViewPager = (ViewPager) findViewById(R.id.tabs_viewpager);
        fragmentPagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        fragmentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Both swipes and tab clicks end here, so currentPosition and the tab styling stay
                // in step.
                currentPosition = position;
                initTab();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        /**
         * 用于标识是否能够刷新
         */
        appbarlayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // Pull-to-refresh is allowed only while the app bar is fully expanded (offset 0).
                // Once it starts collapsing, a downward drag belongs to the app bar scroll and not
                // to the refresh header.
                if(i==0){
                    refresh_layout.setEnabled(true);
                }else{
                    refresh_layout.setEnabled(false);
                }
            }
        });


        team_rank = (TextView) findViewById(R.id.team_rank);
        team_follow_count = (TextView) findViewById(R.id.team_follow_count);
        team_follow = (TextView) findViewById(R.id.team_follow);
        team_name = (TextView) findViewById(R.id.team_name);
        team_dec = (TextView) findViewById(R.id.team_dec);
        team_icon = (CircularImageView) findViewById(R.id.team_icon);
        team_dec_open_rel = (RelativeLayout) findViewById(R.id.team_dec_open_rel);
        team_dec_open = (ImageView) findViewById(R.id.team_dec_open);
        team_dec_open_rel.setOnClickListener(this);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_team_detail = (WrapRecyclerView) findViewById(R.id.rv_team_detail);
        rv_team_detail.setLayoutManager(layoutManager);
        rv_team_detail.setHasFixedSize(false);
        rv_team_detail.setOverScrollMode(View.OVER_SCROLL_NEVER);
        playArrayList = new ArrayList<>();
        matchTeamDetailAdapter = new QqPlayerAdapter(this
                ,playArrayList);
        rv_team_detail.setAdapter(matchTeamDetailAdapter);
        // The initial load. onRefreshBegin repeats the same request with the same callback.
        API_Team.ins().getMatchTeamDetail(TAG, teamId, seasonId, callback);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        GamefyApp.setStatusBarBlack(this);
    }
    @Override
    public void initData() {

    }
    /**
     * True while the team description is expanded to unlimited lines.
     */
    boolean flag;



    JsonResponseCallback callback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObj, int ret, String errmsg, int sysTime, boolean isCache) {
            DLOG.e("errCode="+ret);
            // Only a 200 response with a body is parsed. Anything else leaves the views showing
            // their previous values.
            if (ret == 200 && jsonObj != null) {
                DLOG.e(jsonObj.toString());
                try {
                    teamInfo = new Gson().fromJson(jsonObj.toString(), TeamInfoQq.class);

                    // A null or empty player list hides the horizontal strip entirely instead of
                    // showing it empty.
                    if (teamInfo.getMSCount().getPlayers() == null
                            || teamInfo.getMSCount().getPlayers().size() == 0) {
                        rv_team_detail.setVisibility(View.GONE);
                    } else {
                        // The list is refilled in place because the adapter was built on this same
                        // ArrayList instance. Replacing the field would leave the adapter showing
                        // the old list.
                        playArrayList.clear();
                        playArrayList.addAll(teamInfo.getMSCount().getPlayers());
                        matchTeamDetailAdapter.notifyDataSetChanged();
                        rv_team_detail.setVisibility(View.VISIBLE);
                    }
                    team_name.setText(teamInfo.getMSCount().getTeam().getTeam_name()+"");
                    // The expand arrow is shown only when the description view holds non-blank
                    // text.
                    if (!TextUtils.isEmpty(team_dec.getText().toString().trim())) {
                        team_dec_open.setVisibility(View.VISIBLE);
                    } else {
                        team_dec_open.setVisibility(View.INVISIBLE);
                    }
                    ImageLoader.getInstance().displayImage(MatchTeamDetailQqActivity.this, teamInfo.getMSCount().getTeam().getTeam_logo(), team_icon);
                    team_follow_count.setText("0");
                    team_rank.setText("0");
                    // The fragments exist only after the first successful response. Until then
                    // both fields are null, which onRefreshBegin checks for.
                    if (detailFragment == null) {
                    detailFragment =MatchTeamDetailFragment.newInstance(teamInfo.getMSCount().getTeam().getId(),seasonId,teamInfo);
                    infoNewsFragment =new InfoMathNewsFragment(name);
                    fragments[0] = detailFragment;
                    fragments[1] = infoNewsFragment;
                    // Order matters: index 0 is the overview tab and index 1 is the news tab,
                    // matching rl_tab_1 and rl_tab_2.
                    for (Fragment f : fragments) {
                        fragmentPagerAdapter.addFragment(f, f.getClass().getName());
                    }
                    fragmentViewPager.setAdapter(fragmentPagerAdapter);
                    }
                    // Reapplies the tab the user was on, so a refresh does not jump back to the
                    // first tab.
                    fragmentViewPager.setCurrentItem(currentPosition);
                } catch (Exception e) {
                    DLOG.e(e.getMessage());

                }
            }
            // Runs on every response, including non-200 codes, a null body and parse exceptions,
            // so the refresh header is always released.
            refresh_layout.refreshComplete();
            return false;
        }
    };

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Checks topLayout rather than the passed content view, so a pull starts a refresh only
        // when the whole coordinator layout cannot scroll up any further.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame,topLayout, header);
    }


    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        API_Team.ins().getMatchTeamDetail(TAG, teamId, seasonId, callback);
        // Only the fragment of the visible tab reloads its own data on pull-to-refresh.
        if(detailFragment!=null && currentPosition==0){
            detailFragment.loadMatchTeamWar();
        }
        if(infoNewsFragment!=null && currentPosition == 1 ){
            // The news keyword is updated only when the parsed team name is non-empty.
            if(!TextUtils.isEmpty(teamInfo.getMSCount().getTeam().getTeam_name())) {
                infoNewsFragment.setSearchKeyword(teamInfo.getMSCount().getTeam().getTeam_name());
            }
        }
    }
}
