/*
 * Shows season statistics for one game as a ranked table of teams or of players, with a fixed left
 * column and header and body columns that scroll sideways together. initView reads the game and
 * season ids and posts a delayed message. The Handler then requests the season list, and its
 * callback builds the adapters, shows the first season and asks for team page 0. Scrolling to the
 * bottom loads the next page, and the two popups switch season or mode. Both adapters share
 * dbList, and paging state lives in page, pageBeforeSwitch and isLoadMoreOver. The text of
 * person_text ("个人" or "战队") is the flag that selects which callback and API call apply.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_Team;
import com.aldano.gamefy.server.entry.DataAll;
import com.aldano.gamefy.server.entry.DataList;
import com.aldano.gamefy.ui.adapter.matchteam.LeftTeamAdapter;
import com.aldano.gamefy.ui.adapter.matchteam.RightTeamAdapter;
import com.aldano.gamefy.ui.view.matchteam.MyListView;
import com.aldano.gamefy.ui.view.matchteam.MySyncHorizontalScrollView;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ArrowAnimUtil;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.ResponseCallback;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 数据---人员
 */
public class MatchDataPersonActivity extends BaseActivity implements AdapterView.OnItemClickListener, LoadMoreHandler {

    /**
     * Tag passed with every API_Team request made here.
     */
    String TAG = "MatchDataPersonActivity";
    /**
     * gid picks the header columns and which detail activity a row opens. seasonId is sent with
     * every team and player request and is replaced when another season is picked.
     */
    private int gid, seasonId;
    private NestedScrollView contentScrollView;
    private RelativeLayout image, rel_content;
    private LinearLayout person_ll, season_ll;
    private ImageView season_icon, person_image, person_arrow, season_arrow;
    private TextView season_name, person_text, title;
    private TextView person_one, person_all;
    private ListView listview;
    /**
     * Each popup is built on its first use and then reused.
     */
    private PopupWindow teamCountryPop, personCountryPop;
    private List<Fragment> fragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> commonTabEntry = new ArrayList<>();
    /**
     * Linked in pairs in initListView so that header and body columns scroll together.
     */
    MySyncHorizontalScrollView rightTitleHorscrollView = null, rightContentHorscrollView = null,
            myDataHorscrollView = null;
    MyListView contentListViewLeft = null, contentListViewRight = null;
    /**
     * Passed only to the adapter constructors. The mode is later set through setType, 0 for team
     * and 1 for player.
     */
    int type = 0;
    /**
     * Set when the scroll listener sends a page request and cleared at the end of both response
     * callbacks, so only one scroll-triggered request is pending at a time.
     */
    boolean isLoadMoreOver = false;
    /**
     * Zero-based index of the last requested page. A response that arrives while it is 0 replaces
     * dbList instead of appending to it.
     */
    int page = 0;
    /**
     * Page number saved just before a mode switch so that a failed parse can restore it. It is -1
     * when no switch is pending.
     */
    int pageBeforeSwitch = -1;
    private LeftTeamAdapter leftTeamAdapter;
    private RightTeamAdapter rightTeamAdapter;
    private View footView;
    private LinearLayout foot_view;
    /**
     * Season list from getMatchSourceId. It is null until the first successful response, and
     * teamPopupWindow does nothing while it is null.
     */
    private DataList listSource;
    private TextView tv_item_type, tv_item1, tv_item2, tv_item3, tv_item4, tv_item5,
            tv_item6, tv_item7, tv_item8, tv_item9, tv_item10;

    /**
     * Both extras are read back in initView, which uses 0 when one is missing.
     */
    public static void startActivity(Context context, int gid, int seasonId) {
        Intent intent = new Intent(context, MatchDataPersonActivity.class);
        intent.putExtra("gid", gid);
        intent.putExtra("seasonId", seasonId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_match_data;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        gid = getIntent().getIntExtra("gid", 0);
        seasonId = getIntent().getIntExtra("seasonId", 0);

        contentScrollView = (NestedScrollView) findViewById(R.id.contentScrollView);

        image = findViewById(R.id.image);
        rel_content = findViewById(R.id.rel_content);
        person_ll = (LinearLayout) findViewById(R.id.person_ll);
        season_ll = findViewById(R.id.season_ll);
        season_icon = findViewById(R.id.season_icon);
        season_name = findViewById(R.id.season_name);
        person_text = findViewById(R.id.person_text);
        person_image = findViewById(R.id.person_image);
        person_arrow = findViewById(R.id.person_arrow);
        season_arrow = findViewById(R.id.season_arrow);

        // These clicks reach the onClick override. It has cases only for season_ll and person_ll,
        // so clicks on image match no case.
        person_ll.setOnClickListener(this);
        season_ll.setOnClickListener(this);
        image.setOnClickListener(this);

        title = findViewById(R.id.title);
        title.setText("数据");

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The message is handled only after initView returns, so initListView has already found
        // the list views by the time the callback's initAdapter uses them.
        setCurrentData(gid);

        initListView();

        contentScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                /**
                 *    滑动到底部时加载下一页
                 */
                DLOG.d("scrollY=" + scrollY);
                DLOG.d("scroll------=" + (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()));
                // The bottom is reached when scrollY equals the child height minus the viewport
                // height. For example, a 3000 px child in an 1800 px view reaches the bottom at
                // scrollY 1200.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) && !isLoadMoreOver) {

                    // Set before the request so that repeated scroll events at the bottom do not
                    // send the same page twice.
                    isLoadMoreOver = true;
                    page++;

                    // The mode is read from the label. "个人" loads the next player page, and any
                    // other text loads the next team page.
                    if (TextUtils.equals("个人", person_text.getText().toString().trim())) {
                        API_Team.ins().getMatchDataForPlayer(TAG, seasonId, page, responsePlayerCallback);
                    } else {
                        API_Team.ins().getMatchTeamSeason(TAG, seasonId, page, responseTeamCallback);
                    }
                }
            }
        });
    }

    /**
     * Both adapters get the same dbList, so one notify per adapter after a change to dbList keeps
     * the two columns' rows in step. The footer goes on the right list only and stays invisible
     * until a callback receives a non-empty page. This runs on every successful season-list
     * response.
     */
    private void initAdapter() {
        leftTeamAdapter = new LeftTeamAdapter(this, 0, dbList, type, gid);
        contentListViewLeft.setAdapter(leftTeamAdapter);

        rightTeamAdapter = new RightTeamAdapter(this, 0, dbList, type, gid);
        contentListViewRight.setAdapter(rightTeamAdapter);

        footView = View.inflate(MatchDataPersonActivity.this, R.layout.data_footview_item, null);
        foot_view = footView.findViewById(R.id.foot_view);
        foot_view.setVisibility(View.INVISIBLE);
        contentListViewRight.addFooterView(footView);
    }

    private void initListView() {
        tv_item_type = findViewById(R.id.tv_item_type);
        tv_item1 = findViewById(R.id.tv_item1);
        tv_item2 = findViewById(R.id.tv_item2);
        tv_item3 = findViewById(R.id.tv_item3);
        tv_item4 = findViewById(R.id.tv_item4);
        tv_item5 = findViewById(R.id.tv_item5);
        tv_item6 = findViewById(R.id.tv_item6);
        tv_item7 = findViewById(R.id.tv_item7);
        tv_item8 = findViewById(R.id.tv_item8);
        tv_item9 = findViewById(R.id.tv_item9);
        tv_item10 = findViewById(R.id.tv_item10);

        rightTitleHorscrollView = (MySyncHorizontalScrollView) findViewById(R.id.rightTitleHorscrollView);
        rightContentHorscrollView = (MySyncHorizontalScrollView) findViewById(R.id.rightContentHorscrollView);
        myDataHorscrollView = (MySyncHorizontalScrollView) findViewById(R.id.myDataHorscrollView);

        contentListViewLeft = (MyListView) findViewById(R.id.contentListViewLeft);
        contentListViewRight = (MyListView) findViewById(R.id.contentListViewRight);
        // A cache color hint of 0 and a null divider give both lists a transparent cache and no
        // separators.
        contentListViewLeft.setCacheColorHint(0);
        contentListViewRight.setCacheColorHint(0);
        contentListViewLeft.setDivider(null);
        contentListViewRight.setDivider(null);

        // Linked both ways, so scrolling either the header row or the body moves the other.
        rightTitleHorscrollView.setmSyncView(rightContentHorscrollView);  //左右联动
        rightContentHorscrollView.setmSyncView(rightTitleHorscrollView);

        //能上下联动
        myDataHorscrollView.setmSyncView1(rightTitleHorscrollView);  //左右联动
        rightTitleHorscrollView.setmSyncView1(myDataHorscrollView);

        // Both halves of a row open the same detail screen through onItemClick.
        contentListViewLeft.setOnItemClickListener(this);
        contentListViewRight.setOnItemClickListener(this);
    }

    /**
     * Debounces the season-list request. Any pending what=1 message is removed before a new one is
     * posted 150 ms later with the game id boxed as an Integer, so two calls within 150 ms send a
     * single request.
     */
    private void setCurrentData(int gameId) {
        handler.removeMessages(1);
        Message message = Message.obtain();
        message.what = 1;
        message.obj = gameId;
        handler.sendMessageDelayed(message, 150);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.season_ll:
                ArrowAnimUtil.rotateArrow(season_arrow, false);
                teamPopupWindow();
                break;
            case R.id.person_ll:
                ArrowAnimUtil.rotateArrow(person_arrow, false);
                personPopupWindow();
                break;
        }
    }

    /**
     * Built with no Looper argument, so messages run on the thread that creates the activity. Only
     * what=1 is handled, and msg.obj must be an Integer.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The mode switch is disabled until the season list has loaded. Only the
                    // success branch of callback enables it again.
                    person_ll.setEnabled(false);
                    API_Team.ins().getMatchSourceId(TAG, (Integer) msg.obj, callback);
                    break;
            }
        }
    };

    JsonResponseCallback callback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int errorType, boolean errShowType) {
            DLOG.e("errCode=" + errCode);
            // Only code 200 with a body counts as success. Any other result shows the image view
            // and removes the adapters from both lists.
            if (errCode == 200 && response != null) {
                initAdapter();
                person_ll.setEnabled(true);
                listSource = new Gson().fromJson(response.toString(), DataList.class);
                // Removes every season whose entry_type is 1. The i-- re-checks the element that
                // shifted into slot i. For [A(1), B(1), C(0)], A is removed at i=0, B moves to
                // index 0 and is removed on the next pass, and C is kept.
                for (int i = 0; listSource.getSeasonInfo() != null && i < listSource.getSeasonInfo().size(); i++) {
                    if (listSource.getSeasonInfo().get(i).getEntry_type() == 1) {
                        listSource.getSeasonInfo().remove(i);
                        i--;
                    }
                }
                //第一次进接口时，属于战队===========================================================================================================
                person_text.setText("战队");
                person_image.setBackgroundResource(R.drawable.match_data_zhandui);

                // With no seasons left, the name is cleared and the icon is blanked.
                if (listSource == null || listSource.getSeasonInfo() == null || listSource.getSeasonInfo().size() == 0) {
                    season_name.setText("");
                    season_icon.setImageBitmap(null);
                } else {
                    season_name.setText(listSource.getSeasonInfo().get(0).getEn_name());
                    // An empty logo URL uses the default flag drawable as the background.
                    // Otherwise the logo loads with that drawable as its placeholder.
                    if (TextUtils.isEmpty(listSource.getSeasonInfo().get(0).getLogo())) {
                        season_icon.setBackgroundResource(R.drawable.match_data_qizi);
                    } else {
                        ImageLoader.getInstance().loadImageWithPlaceholder(MatchDataPersonActivity.this,
                                listSource.getSeasonInfo().get(0).getLogo(), R.drawable.match_data_qizi, season_icon);
                    }
                }

                //************把type类型初始化，因为第一次进接口加载的数据都是战队*******
                leftTeamAdapter.setType(0);
                rightTeamAdapter.setType(0);
                //属于战队==============================================================================================================================
                page = 0;
                API_Team.ins().getMatchTeamSeason(TAG, seasonId, page, responseTeamCallback);
                image.setVisibility(View.GONE);
            } else {
                image.setVisibility(View.VISIBLE);
                contentListViewLeft.setAdapter(null);
                contentListViewRight.setAdapter(null);
                contentListViewLeft.setAdapter(null);
                contentListViewRight.setAdapter(null);
            }
            // The success and failure branches both return true.
            return true;
        }
    };

    /**
     * Rows of the season dropdown. It reads listSource directly, so it must only be created after
     * the season list has loaded, and getItem returns the position itself.
     */
    private class SeasonAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listSource.getSeasonInfo().size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SeasonViewHolder holder;
            // A recycled row reuses the holder stored in its tag. Only a new row is inflated and
            // looked up.
            if (convertView == null) {
                holder = new SeasonViewHolder();
                convertView = View.inflate(MatchDataPersonActivity.this, R.layout.item_source_data, null);
                holder.sourceImage = convertView.findViewById(R.id.source_im);
                holder.sourceText = convertView.findViewById(R.id.source);
                convertView.setTag(holder);
            } else {
                holder = (SeasonViewHolder) convertView.getTag();
            }
            holder.sourceText.setText(listSource.getSeasonInfo().get(position).getEn_name());
            ImageLoader.getInstance().loadImage(MatchDataPersonActivity.this,
                    listSource.getSeasonInfo().get(position).getLogo(), holder.sourceImage);
            return convertView;
        }

        class SeasonViewHolder {
            ImageView sourceImage;
            TextView sourceText;
        }
    }

    /**
     * Opens the season dropdown below season_ll and wires its list. It returns at once if the
     * season list has not loaded.
     */
    private void teamPopupWindow() {
        if (listSource == null) {
            return;
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_team_country_switch_data, null);
        if (teamCountryPop == null) {
            // 210 × 188 dp, converted to pixels for this screen.
            teamCountryPop = new PopupWindow(contentView,
                    PhoneUtil.dipToPixel(210, this),
                    PhoneUtil.dipToPixel(188, this));
        }
        teamCountryPop.setFocusable(true);
        teamCountryPop.setOutsideTouchable(true);
        // A transparent background drawable is set so that touches outside the popup can dismiss
        // it.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        teamCountryPop.setBackgroundDrawable(dw);
        teamCountryPop.showAsDropDown(season_ll);
        listview = contentView.findViewById(R.id.listview);
        listview.setCacheColorHint(0);
        listview.setDivider(null);
        listview.setAdapter(new SeasonAdapter());
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a different season returns the table to team mode. It clears the rows,
                // resets page to 0 and requests team page 0 for the new season. Picking the
                // current season only closes the popup.
                if (seasonId != listSource.getSeasonInfo().get(position).getId()) {  //选择一个和原来不同的赛季时，改为显示战队******
                    person_text.setText("战队");
                    person_image.setBackgroundResource(R.drawable.match_data_zhandui);
                    season_name.setText(listSource.getSeasonInfo().get(position).getEn_name());
                    ImageLoader.getInstance().loadImage(MatchDataPersonActivity.this,
                            listSource.getSeasonInfo().get(position).getLogo(), season_icon);
                    leftTeamAdapter.setType(0);
                    rightTeamAdapter.setType(0);
                    page = 0;
                    dbList.clear();
                    leftTeamAdapter.notifyDataSetChanged();
                    rightTeamAdapter.notifyDataSetChanged();
                    // Updated before the request, so this call and later scroll loads both use the
                    // new season.
                    seasonId = listSource.getSeasonInfo().get(position).getId();
                    API_Team.ins().getMatchTeamSeason(TAG, seasonId, page, responseTeamCallback);
                }
                // Dismissing the popup also fires its dismiss listener, which turns the arrow
                // back.
                teamCountryPop.dismiss();
            }
        });

        teamCountryPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                DLOG.e("onDismiss");
                ArrowAnimUtil.rotateArrow(season_arrow, true);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Rows open a detail screen only in team mode. The position check skips the footer row,
        // which sits on the right list at index dbList.size().
        if (TextUtils.equals("战队", person_text.getText().toString().trim()) && position < dbList.size()) {
            // gid 4 opens a different detail activity. Both receive the team id, the seasonId and
            // the team name.
            if (gid != 4) {
                MatchTeamDetailActivity.startActivity(this, dbList.get(position).getId(), seasonId,
                        dbList.get(position).getTeam_name());
            } else {
                MatchTeamDetailQqActivity.startActivity(this, dbList.get(position).getId(), seasonId,
                        dbList.get(position).getTeam_name());
            }
        }
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        DLOG.e("onLoadMore----");
    }

    /**
     * Mode dropdown, 110 × 100 dp. Choosing the other mode saves the page, resets it to 0 and
     * requests page 0 of that mode. The label and the popup change in the response callback, not
     * here. Choosing the mode already shown only closes the popup.
     */
    private void personPopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_team_country_switch_person, null);
        if (personCountryPop == null) {
            personCountryPop = new PopupWindow(contentView,
                    PhoneUtil.dipToPixel(110, this),
                    PhoneUtil.dipToPixel(100, this));
        }
        personCountryPop.setFocusable(true);
        personCountryPop.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        personCountryPop.setBackgroundDrawable(dw);
        personCountryPop.showAsDropDown(person_ll);

        person_one = contentView.findViewById(R.id.person_one);
        person_all = contentView.findViewById(R.id.person_all);

        person_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!TextUtils.equals("个人", person_text.getText().toString())) {
                    // Kept so that a failed parse of the switch response can put page back where
                    // it was.
                    pageBeforeSwitch = page;
                    page = 0;
                    API_Team.ins().getMatchDataForPlayer(TAG, seasonId, page, responsePlayerCallback);
                } else {
                    personCountryPop.dismiss();
                }
            }
        });

        person_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!TextUtils.equals("战队", person_text.getText().toString())) {
                    pageBeforeSwitch = page;
                    page = 0;
                    API_Team.ins().getMatchTeamSeason(TAG, seasonId, page, responseTeamCallback);
                } else {
                    personCountryPop.dismiss();
                }
            }
        });

        personCountryPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                DLOG.e("onDismiss");
                ArrowAnimUtil.rotateArrow(person_arrow, true);
            }
        });
    }

    /**
     * Rows shown by both adapters. A page-0 response replaces them and later pages are appended.
     */
    ArrayList<DataAll> dbList = new ArrayList<>();

    /**
     * Hides all ten header columns, then sets titles and shows the first n for this game and mode
     * (0 team, 1 player). For example, gid 3 in team mode shows 10 columns, and gid 4 in player
     * mode shows 5.
     */
    private void initTeamOrPlayer(int type) {
        setGone(10);
        if (type == 0) {
            if (gid == 2) {
                tv_item1.setText("KDA");
                tv_item2.setText("出场次数");
                tv_item3.setText("场均击杀");
                tv_item4.setText("场均死亡");
                tv_item5.setText("一血率");
                tv_item6.setText("场均时长");
                tv_item7.setText("场均经济");
                tv_item8.setText("分钟经济");
                tv_item9.setText("战队战力值");
                setVisiable(9);
            } else if (gid == 3) {
                tv_item1.setText("KDA");
                tv_item2.setText("出场次数");
                tv_item3.setText("胜率");
                tv_item4.setText("场均击杀");
                tv_item5.setText("场均死亡");
                tv_item6.setText("分钟伤害");
                tv_item7.setText("场均时长");
                tv_item8.setText("分钟经济");
                tv_item9.setText("场均补刀");
                tv_item10.setText("战队战力值");
                setVisiable(10);
            } else if (gid == 4) {
                tv_item1.setText("MVP数");
                tv_item2.setText("场次");
                tv_item3.setText("场均吞噬");
                tv_item4.setText("场均死亡");
                tv_item5.setText("场均扎刺");
                tv_item6.setText("场均体积");
                tv_item7.setText("总积分");
                setVisiable(7);
            } else {
                tv_item1.setText("KDA");
                setVisiable(1);
            }
        } else {
            if (gid == 2) {
                tv_item1.setText("KDA");
                tv_item2.setText("出场次数");
                tv_item3.setText("参团率");
                tv_item4.setText("场均击杀");
                tv_item5.setText("最高击杀");
                tv_item6.setText("场均死亡");
                tv_item7.setText("最高死亡");
                tv_item8.setText("场均助攻");
                setVisiable(8);
            } else if (gid == 3) {
                tv_item1.setText("KDA");
                tv_item2.setText("出场次数");
                tv_item3.setText("参团率");
                tv_item4.setText("场均击杀");
                tv_item5.setText("单场最高击杀");
                tv_item6.setText("场均死亡");
                tv_item7.setText("单场最高死亡");
                tv_item8.setText("场均助攻");
                setVisiable(8);
            } else if (gid == 4) {
                tv_item1.setText("KDA");
                tv_item2.setText("出场次数");
                tv_item3.setText("场均吞噬");
                tv_item4.setText("场均死亡");
                tv_item5.setText("场均扎刺");
                setVisiable(5);
            } else {
                tv_item1.setText("KDA");
                setVisiable(1);
            }
        }
    }

    /**
     * Finds tv_item1 to tv_item<length> by resource name through getIdentifier. Every name in that
     * range must exist as a view id in this layout, and callers here pass 1 to 10.
     */
    private void setGone(int length) {
        for (int i = 1; i <= length; i++) {
            View viewById = findViewById(getResources().getIdentifier("tv_item" + i, "id", getPackageName()));
            viewById.setVisibility(View.GONE);
        }
    }

    private void setVisiable(int length) {
        for (int i = 1; i <= length; i++) {
            View viewById = findViewById(getResources().getIdentifier("tv_item" + i, "id", getPackageName()));
            viewById.setVisibility(View.VISIBLE);
        }
    }

    //战队数据的回调==========================================================================================================================
    ResponseCallback responseTeamCallback = new ResponseCallback() {
        // Decodes the byte response as JSON and converts it to team rows with DataAll.formatTeam.
        // The footer is shown only when the page has rows.
        @Override
        public boolean onResponse(Object response, int errCode, String errMsg, int errorType, boolean errShowType) {
            try {
                byte[] bs = (byte[]) response;
                JSONObject object = new JSONObject(new String(bs));
                DLOG.e(object.toString());
                ArrayList<DataAll> dataList = DataAll.formatTeam(object.toString());
                if (dataList.size() == 0) {
                    foot_view.setVisibility(View.INVISIBLE);
                } else {
                    foot_view.setVisibility(View.VISIBLE);
                }
                // Any page-0 response empties the list first, even when it has no rows.
                if (page == 0) {
                    dbList.clear();
                }
                // A non-empty page sets team mode on both adapters and appends the rows. On page 0
                // it also sets the team label and icon and closes the mode popup, then rebuilds
                // the header columns.
                if (dataList.size() != 0) {
                    leftTeamAdapter.setType(0);
                    rightTeamAdapter.setType(0);
                    if (page == 0) {  //根据page==0判断，加载的数据是选择的类型的第一页而非更多数据------如果是第一页的话把数据清除在把对应的图片和名称更改
                        dbList.clear();
                        person_text.setText("战队");
                        person_image.setBackgroundResource(R.drawable.match_data_zhandui);
                        if (personCountryPop != null && personCountryPop.isShowing()) {   //弹框状态显示时关闭
                            personCountryPop.dismiss();
                        }
                    }
                    dbList.addAll(dataList);
                    tv_item_type.setText("战队");
                    initTeamOrPlayer(0);
                    leftTeamAdapter.notifyDataSetChanged();
                    rightTeamAdapter.notifyDataSetChanged();
                } else {
                    // An empty later page means no more data. page is stepped back, so for example
                    // an empty page 3 leaves page at 2 and the next scroll asks for 3 again.
                    if (page != 0) {
                        page = page - 1;
                    }
                    leftTeamAdapter.notifyDataSetChanged();
                    rightTeamAdapter.notifyDataSetChanged();
                    // An empty response still sets the label to team, so an empty team page 0 ends
                    // in team mode with no rows.
                    person_text.setText("战队");
                    person_image.setBackgroundResource(R.drawable.match_data_zhandui);
                    if (personCountryPop != null && personCountryPop.isShowing()) {   //弹框状态显示时关闭
                        personCountryPop.dismiss();
                    }
                }
            } catch (Exception e) {
                // When the bytes fail to parse, page is stepped back so the same page number is
                // requested on the next scroll, or restored to its value before a mode switch.
                page = page == 0 ? pageBeforeSwitch : page - 1;
                DLOG.e(e.getMessage());
            }
            // Reset after success, empty result or failure, so the next scroll to the bottom can
            // request again.
            pageBeforeSwitch = -1;
            isLoadMoreOver = false;
            return false;
        }
    };
    // 个人数据的回调==========================================================================================================================
    ResponseCallback responsePlayerCallback = new ResponseCallback() {
        @Override
        public boolean onResponse(Object response, int errCode, String errMsg, int errorType, boolean errShowType) {
            try {
                byte[] bs = (byte[]) response;
                JSONObject object = new JSONObject(new String(bs));
                DLOG.e(object.toString());
                ArrayList<DataAll> dataList = DataAll.formatPerson(object.toString());
                if (dataList.size() == 0) {
                    foot_view.setVisibility(View.INVISIBLE);
                } else {
                    foot_view.setVisibility(View.VISIBLE);
                }
                if (page == 0) {
                    dbList.clear();
                }
                if (dataList.size() != 0) {
                    leftTeamAdapter.setType(1);
                    rightTeamAdapter.setType(1);
                    //根据page==0判断，加载的数据是选择的类型的第一页而非更多数据------如果是第一页的话把数据清除在把对应的图片和名称更改
                    if (page == 0) {
                        dbList.clear();
                        person_text.setText("个人");
                        person_image.setBackgroundResource(R.drawable.match_data_geren);
                        if (personCountryPop != null && personCountryPop.isShowing()) {   //弹框状态显示时关闭
                            personCountryPop.dismiss();
                        }
                    }
                    dbList.addAll(dataList);
                    tv_item_type.setText("个人");
                    initTeamOrPlayer(1);
                    leftTeamAdapter.notifyDataSetChanged();
                    rightTeamAdapter.notifyDataSetChanged();
                } else {
                    //没有个人数据时也切换到个人并清空列表
                    if (!TextUtils.equals("个人", person_text.getText().toString())) {
                        // A new mode starts from page 0, so the next scroll asks for page 1.
                        page = 0;
                        dbList.clear();
                        leftTeamAdapter.notifyDataSetChanged();
                        rightTeamAdapter.notifyDataSetChanged();
                        person_text.setText("个人");
                        person_image.setBackgroundResource(R.drawable.match_data_geren);
                        if (personCountryPop != null && personCountryPop.isShowing()) {   //弹框状态显示时关闭
                            personCountryPop.dismiss();
                        }
                    } else if (page != 0) {
                        page = page - 1;
                    }
                }
            } catch (Exception e) {
                // On a parse failure page is stepped back, or restored to its value before a mode switch.
                page = page == 0 ? pageBeforeSwitch : page - 1;
                DLOG.e(e.getMessage());
            }
            pageBeforeSwitch = -1;
            isLoadMoreOver = false;
            return false;
        }
    };
}
