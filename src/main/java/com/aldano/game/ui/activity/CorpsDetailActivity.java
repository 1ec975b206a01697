/*
 * Shows a team's header, a preview of at most five members and a paged activity log. It first
 * binds the Corps from the Intent. getTeamInfo then replaces that Corps with the server copy and
 * shows the manage button for role 1, while getTeamLog fills timeLines, the list the adapter
 * renders. Further pages are requested at an offset equal to the current list size, and each page
 * continues lastDateTitle so that only the first entry of each day carries a date header. The
 * manage button opens CorpsCreateActivity in manage mode; event 24583 from that screen reloads the
 * info and the first log page, and 24582 closes this screen.
 */
package com.aldano.game.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.game.R;
import com.aldano.game.server.api.API_Team;
import com.aldano.game.server.entry.Corps;
import com.aldano.game.server.entry.CorpsTimeLine;
import com.aldano.game.server.entry.Member;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.game.ui.adapter.CorpsTimeLineAdapter;
import com.aldano.game.ui.view.CorpsDetailHeadView;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.loadmore.LoadMoreRecycleViewContainer;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 战队详情
 */

public class CorpsDetailActivity extends BaseActivity implements View.OnClickListener, LoadMoreHandler {

    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private View titleLine;
    private TextView titleText, emptyText;
    private ImageButton backButton, managerButton;
    private RoundedImageView avatarImage;
    private TextView nameText, noticeText;

    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView infoRecycler;
    private CorpsDetailHeadView headView;
    private CorpsTimeLineAdapter adapter;
    private EmptyLayout emptyLayout;

    /**
     * Shared with the adapter; every callback mutates this same list and then calls
     * notifyDataSetChanged.
     */
    private List<CorpsTimeLine> timeLines;
    /**
     * Starts as the Intent copy and is replaced by the parsed server info, whose id the later
     * requests use.
     */
    private Corps corps;

    private static final String TAG = "CorpsDetailActivity";
    /**
     * Page size for getTeamLog; a response of exactly this many items is the only case that passes
     * true as the second loadMoreFinish argument on success.
     */
    private static final int PAGE_SIZE = 10;
    private boolean loading = false;
    /**
     * Offset of the next log request; set to the list size on load more and back to 0 on reload.
     */
    private int pageOffset = 0;
    /**
     * MM-dd label of the last entry added; decides whether the next entry starts a new date
     * header.
     */
    private String lastDateTitle = "";
    /**
     * Role from getTeamInfo; 1 shows the manage button, and the role is also passed to the head
     * view.
     */
    private int role = 0;


    public static void start(Context context, Corps corps) {
        Intent intent = new Intent(context, CorpsDetailActivity.class);
        intent.putExtra("corps_object", corps);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_corps_detail;
    }

    @Override
    protected void setStatusBarStyle() {
        // 不使用父类的状态栏样式
    }

    @Override
    public void initView() {
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleLine = findViewById(R.id.title_line);
        titleText = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageButton) findViewById(R.id.ib_back);
        managerButton = (ImageButton) findViewById(R.id.ib_manager);

        avatarImage = (RoundedImageView) findViewById(R.id.iv_avatar);
        nameText = (TextView) findViewById(R.id.tv_name);
        noticeText = (TextView) findViewById(R.id.tv_notice);
        infoRecycler = (WrapRecyclerView) findViewById(R.id.rv_corps_info);
        loadMoreContainer = (LoadMoreRecycleViewContainer) findViewById(R.id.load_more);

        // Inflated without a parent and then added as a recycler header so it scrolls with the
        // log; its empty text view is shown when the log has no entries.
        headView = (CorpsDetailHeadView) LayoutInflater.from(this).inflate(R.layout.head_corps_detail_view, null);
        emptyText = (TextView) headView.findViewById(R.id.tv_empty);

        infoRecycler.addHeaderView(headView);
        setSupportActionBar(toolbar);

        emptyLayout = new EmptyLayout(this, loadMoreContainer);
        loadMoreContainer.useDefaultFooter(View.GONE);
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.setLoadMoreHandler(this);

        backButton.setOnClickListener(this);
        managerButton.setOnClickListener(this);

        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emptyLayout.showLoading();
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // The offset is zero or negative as the bar collapses, so its absolute value over
                // the range goes from 0 (expanded) to 1 (collapsed). Example: range 200 and offset
                // -150 give 0.75, so the title line shows at alpha 0.75, the title text gets alpha
                // 0.75 but stays as it was, and the name and notice fade to 0.25.
                int total = appBarLayout.getTotalScrollRange();
                float offsetValue = (float) Math.abs(offset) / total;
                if (offsetValue > 0.5f) {
                    titleLine.setVisibility(View.VISIBLE);
                    titleLine.setAlpha(offsetValue);
                    titleText.setAlpha(offsetValue);
                    // The title text is only made visible at full collapse; between 0.5 and 1 it
                    // keeps its current visibility.
                    if (offsetValue == 1) {
                        titleText.setVisibility(View.VISIBLE);
                    }
                } else {
                    titleLine.setVisibility(View.GONE);
                    titleText.setVisibility(View.GONE);
                }
                nameText.setAlpha(1 - offsetValue);
                noticeText.setAlpha(1 - offsetValue);
            }
        });
        EventManager.ins().registListener(24582, eventListener);
        EventManager.ins().registListener(24583, eventListener);
    }

    @Override
    public void initData() {
        corps = (Corps) getIntent().getSerializableExtra("corps_object");
        if (corps != null) {
            // The manage button stays hidden until getTeamInfo reports role 1.
            managerButton.setVisibility(View.GONE);
            // Binds the Intent data at once, so the header has content while the requests are in
            // flight.
            bindCorpsInfo();
            if (timeLines == null) {
                timeLines = new ArrayList<>();
            }
            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            infoRecycler.setLayoutManager(manager);
            adapter = new CorpsTimeLineAdapter(this, timeLines);
            infoRecycler.setAdapter(adapter);

            // Both requests use TAG so onDestroy can cancel them; pageOffset is still 0 here.
            API_Team.ins().getTeamInfo(TAG, corps.getId(), 0, 0, corpsInfoCallback);
            API_Team.ins().getTeamLog(TAG, corps.getId(), pageOffset, PAGE_SIZE, timeLineCallback);
        }
    }

    private void bindCorpsInfo() {
        if (!TextUtils.isEmpty(corps.getName())) {
            nameText.setText(corps.getName());
            titleText.setText(corps.getName());
        }
        // An empty notice is replaced by a placeholder string.
        if (TextUtils.isEmpty(corps.getNotice())) {
            noticeText.setText(getString(R.string.corps_info_notice_empty));
        } else {
            noticeText.setText(corps.getNotice());
        }
        ImageLoader.getInstance().displayImage(corps.getLogo(), R.drawable.ic_def_game, avatarImage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels outstanding requests and removes both event registrations made in initView.
        HttpUtils.ins().cancelTag(TAG);
        EventManager.ins().removeListener(24582, eventListener);
        EventManager.ins().removeListener(24583, eventListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                onBackPressed();
                break;
            case R.id.ib_manager:
                if (corps != null) {
                    CorpsCreateActivity.start(this, CorpsCreateActivity.TYPE_MANAGE, corps);
                }
                break;
        }
    }

    JsonResponseCallback corpsInfoCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int errno, String msg, int starCount, boolean tip) {
            if (errno == 200 && jsonObject != null) {
                // The dashboard holds role, info and members; a missing part only skips its own
                // step.
                JSONObject jsonDashboard = jsonObject.optJSONObject("dashboard");
                if (jsonDashboard != null) {
                    role = jsonDashboard.optInt("role", 0);
                    if (role == 1) {
                        managerButton.setVisibility(View.VISIBLE);
                    }
                    JSONObject jsonInfo = jsonDashboard.optJSONObject("info");
                    if (jsonInfo != null) {
                        // The server copy replaces corps, so the header, the later reloads and
                        // onLoadMore use it.
                        corps = new Gson().fromJson(jsonInfo.toString(), Corps.class);
                        headView.setCorps(corps, role);
                        bindCorpsInfo();
                    }
                    JSONArray jsonMembers = jsonDashboard.optJSONArray("members");
                    if (jsonMembers != null && jsonMembers.length() > 0) {
                        List<Member> listMember = new ArrayList<>();
                        // At most five members are parsed for the header preview; 8 members give
                        // 5, and 3 give 3.
                        int displayCount = jsonMembers.length() < 5 ? jsonMembers.length() : 5;
                        for (int i = 0; i < displayCount; i++) {
                            Member member = new Gson().fromJson(jsonMembers.optJSONObject(i).toString(), Member.class);
                            // Each preview member is marked type 1 before the list goes to the
                            // head view.
                            member.setType(1);
                            listMember.add(member);
                        }
                        headView.setMemberData(listMember);
                    }
                }
            }
            return false;
        }
    };

    JsonResponseCallback timeLineCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int errno, String msg, int starCount, boolean tip) {
            if (errno == 200 && jsonObject != null) {
                // A first page replaces the whole list, so the list is cleared and the day label
                // reset before parsing.
                if (timeLines != null) {
                    timeLines.clear();
                }
                // 列表重新加载，日期标题从头计算
                lastDateTitle = "";
                JSONArray jsonArray = jsonObject.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        CorpsTimeLine timeLine = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), CorpsTimeLine.class);
                        // getTime is in seconds and is scaled to milliseconds for formatting.
                        // Entries on days A, A, B get hasTitle true, false, true.
                        String dateTitle = TimeUtil.formatTime(timeLine.getTime() * 1000l, "MM-dd");
                        if (!TextUtils.equals(lastDateTitle, dateTitle)) {
                            timeLine.setHasTitle(true);
                            lastDateTitle = dateTitle;
                        } else {
                            timeLine.setHasTitle(false);
                        }
                        timeLines.add(timeLine);
                    }
                }
                adapter.notifyDataSetChanged();
                emptyText.setVisibility(View.GONE);
                // Branches by item count: exactly 10 passes (false, true); 0 shows the empty text
                // and passes (true, false); 1 to 3 pass (true, false); 4 to 9 pass (false, false).
                if (timeLines.size() == PAGE_SIZE) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else if (timeLines.size() <= 0) {
                    emptyText.setVisibility(View.VISIBLE);
                    loadMoreContainer.loadMoreFinish(true, false);
                } else if (timeLines.size() > 0 && timeLines.size() <= 3) {
                    loadMoreContainer.loadMoreFinish(true, false);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
            }
            return false;
        }
    };

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // The offset equals the number of items already loaded; with 10 shown, the next request
        // asks for 10 items starting at offset 10.
        pageOffset = timeLines.size();
        API_Team.ins().getTeamLog(TAG, corps.getId(), pageOffset, PAGE_SIZE, moreTimeLineCallback);
    }

    JsonResponseCallback moreTimeLineCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int errno, String msg, int starCount, boolean tip) {
            if (errno == 200 && jsonObject != null) {
                JSONArray jsonArray = jsonObject.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        CorpsTimeLine timeLine = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), CorpsTimeLine.class);
                        String dateTitle = TimeUtil.formatTime(timeLine.getTime() * 1000l, "MM-dd");
                        // lastDateTitle is not reset here, so an entry on the same day as the
                        // previous page's last item gets no new header.
                        if (!TextUtils.equals(lastDateTitle, dateTitle)) {
                            timeLine.setHasTitle(true);
                            lastDateTitle = dateTitle;
                        } else {
                            timeLine.setHasTitle(false);
                        }
                        timeLines.add(timeLine);
                    }
                }
                adapter.notifyDataSetChanged();
                // A full page of 10 passes true as the second argument, as on the first page; a
                // short page or a missing list passes false.
                if (jsonArray != null && jsonArray.length() == PAGE_SIZE) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
            } else {
                // An error response passes (false, true), the same pair as a full page.
                loadMoreContainer.loadMoreFinish(false, true);
            }
            return false;
        }
    };

    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int type, int param1, int param2, Object obj) {
            switch (type) {
                case 24582:
                    // The create and manage screen also closes on this same event.
                    finish();
                    break;
                case 24583:
                    // CorpsCreateActivity sends 24583 after a successful update. The info is
                    // reloaded, and the log restarts at offset 0 through timeLineCallback, which
                    // clears the old entries.
                    API_Team.ins().getTeamInfo(TAG, corps.getId(), 0, 0, corpsInfoCallback);
                    pageOffset = 0;
                    API_Team.ins().getTeamLog(TAG, corps.getId(), pageOffset, PAGE_SIZE, timeLineCallback);
                    break;
            }
        }
    };
}
