/*
 * Shows a match's statistics table in two modes, team rows or player rows, and switches between
 * them through a popup under the mode selector. onCreate reads matchId and gid from the arguments
 * set by newInstance. On first creation, onCreateView binds the views, builds both adapters over
 * dataList and requests the first team page. Reaching the bottom of the NestedScrollView requests
 * the next 16 rows for the current mode. Each response callback parses its page, resets or extends
 * dataList, relabels the header columns for gameId and clears isLoading. The text of personText is
 * the mode state that every branch reads.
 */
package com.aldano.gamefy.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_Team;
import com.aldano.gamefy.server.entry.DataAll;
import com.aldano.gamefy.server.entry.MatchHomeTab;
import com.aldano.gamefy.ui.activity.MatchTeamDetailActivity;
import com.aldano.gamefy.ui.activity.MatchTeamDetailQqActivity;
import com.aldano.gamefy.ui.adapter.matchteam.LeftTeamAdapter;
import com.aldano.gamefy.ui.adapter.matchteam.RightTeamAdapter;
import com.aldano.gamefy.ui.view.matchteam.MyListView;
import com.aldano.gamefy.ui.view.matchteam.MySyncHorizontalScrollView;
import com.aldano.gamefy.utils.ArrowAnimUtil;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.ResponseCallback;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own click, row-click and load-more listener. All paging and mode state lives in the
 * fields below and is changed only on the UI callbacks.
 */
public class MatchDataFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, LoadMoreHandler {

    /**
     * Passed as the first argument of every API_Team request made here.
     */
    String tag = "MatchDataPersonActivity";
    private List<Fragment> fragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    private NestedScrollView contentScrollView;
    //TeamData
    MySyncHorizontalScrollView rightTitleScroll = null;
    /**
     * These scroll views are linked in bindContentViews, so the header row, the content rows and
     * the myData row move together horizontally.
     */
    MySyncHorizontalScrollView rightContentScroll = null;
    MySyncHorizontalScrollView myDataScroll = null;
    MyListView leftListView = null;// 左侧内容
    MyListView rightListView = null;// 右侧内容
    private LeftTeamAdapter leftAdapter;
    private RightTeamAdapter rightAdapter;
    /**
     * Read from the "gid" argument. It picks the header columns in updateTitles, is passed to both
     * adapters, and picks which team detail activity opens.
     */
    private int gameId;
    private int matchId;
    /**
     * Passed to both adapters only when they are constructed. Nothing here changes it afterwards.
     */
    int selectedIndex = 0;
    /**
     * Guards scroll-driven paging. It is set true just before a scroll request and set false at
     * the end of both response callbacks, whatever the outcome.
     */
    boolean isLoading = false;
    /**
     * Row offset of the latest request, moved in steps of 16. When it is 0, the callbacks replace
     * dataList instead of appending to it.
     */
    int pageOffset = 0;
    /**
     * The rows both adapters display. The callbacks change it and then notify both adapters so the
     * two columns stay aligned.
     */
    ArrayList<DataAll> dataList= new ArrayList<>();
    private TextView tvItem1;
    private TextView tvItem2;
    private TextView tvItem3;
    private TextView tvItem4;
    private TextView tvItem5;
    private TextView tvItem6;
    private TextView tvItem7;
    private TextView tvItem8;
    private TextView tvItem9;
    private TextView tvItem10;
    private RelativeLayout relContent;
    private PopupWindow teamPopup;
    private ListView  listView;
    /**
     * Cached so that later onCreateView calls return the same view tree without rebinding or
     * re-requesting.
     */
    private View rootView;
    private TextView  tvItemType;
    /**
     * Footer of the right list. Its foot_view child is shown only after a full page of 16 rows
     * arrives.
     */
    private View footViewItem;
    private LinearLayout footViewLayout;
    private LinearLayout personLayout;
    /**
     * Shows 个人 (player mode) or 战队 (team mode). The scroll listener, row clicks, callbacks and
     * popup all decide their branch from this text.
     */
    private TextView personText;
    private ImageView personImage;
    private ImageView personArrow;
    private PopupWindow switchPopup;
    private TextView personOneView;
    private TextView personAllView;
    private int viewCount;
    private MatchHomeTab matchHomeTab;

    public MatchDataFragment() {
    }

    /**
     * The keys "gid" and "matchId" must match the ones onCreate reads.
     */
    public static MatchDataFragment newInstance(int mId,int gid) {
        MatchDataFragment matchDataFragment = new MatchDataFragment();
        Bundle args = new Bundle();
        args.putInt("gid",gid);
        args.putInt("matchId",mId);
        matchDataFragment.setArguments(args);
        return matchDataFragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation, binding and the first request happen only once. bindViews itself sends the
        // initial team request.
        if (rootView == null) {
            // Inflated with a null parent, so layout params on the layout root are not applied
            // against a container.
            rootView = inflater.inflate(R.layout.fragment_match_data, null);
            bindViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.person_ll:
                // Rotates the arrow when the popup opens. The popup's dismiss listener rotates it
                // back.
                ArrowAnimUtil.rotateArrow(personArrow,false);
                showSwitchPopup();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments bundle from newInstance. getArguments() on a fragment created
        // otherwise returns null.
        gameId=getArguments().getInt("gid");
        matchId=getArguments().getInt("matchId");
    }

    private void bindViews(View view) {
        contentScrollView= (NestedScrollView) view.findViewById(R.id.contentScrollView);
        relContent = (RelativeLayout) view.findViewById(R.id.rel_content);
        personLayout = (LinearLayout) view.findViewById(R.id.person_ll);
        personText = (TextView) view.findViewById(R.id.person_text);
        personImage = (ImageView) view.findViewById(R.id.person_image);
        personArrow = (ImageView) view.findViewById(R.id.person_arrow);
        personLayout.setOnClickListener(this);

        // Content views and adapters must exist before the scroll listener and the first request.
        // Both response callbacks touch footViewLayout and the adapters.
        bindContentViews(view);

        // load the next page of 16 entries once scrolled to the bottom
        contentScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                DLOG.d("scrollY="+scrollY);
                DLOG.d("scroll------="+(v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()));
                // This is the largest scrollY the view can reach: the child's height minus the
                // viewport's height. For example, a 2400px child in a 1600px viewport gives 800,
                // so paging fires only when scrollY equals exactly 800.
                int conHeight = v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight();
                if (scrollY==conHeight) {
                    if (!isLoading){

                        // Setting the flag first stops further bottom scroll events from sending
                        // duplicate requests until a callback clears it. The offset advances
                        // before the request, for example from 0 to 16, so the callback appends
                        // instead of replacing.
                        isLoading=true;
                        pageOffset+=16;
                        // The trimmed label text picks the player or team endpoint. Each request
                        // is paired with its own callback.
                        if (TextUtils.equals("个人",personText.getText().toString().trim())) {
                            API_Team.ins().getMatchDataForPlayer(tag, matchId, pageOffset, personResponseCallback);
                        } else {
                            API_Team.ins().getMatchTeamSeason(tag, matchId, pageOffset, teamResponseCallback);
                        }
                    }
                }
            }
        });
        // The first load always starts at offset 0 in team mode, whatever the label currently
        // shows.
        pageOffset=0;
        API_Team.ins().getMatchTeamSeason(tag, matchId, pageOffset, teamResponseCallback);
    }

    private void setupAdapters() {
        // Both adapters are built over dataList. Every later change goes through dataList followed
        // by notifying both adapters.
        leftAdapter = new LeftTeamAdapter(getActivity(), 0, dataList , selectedIndex,gameId);
        leftListView.setAdapter(leftAdapter);

        rightAdapter = new RightTeamAdapter(getActivity(), 0, dataList , selectedIndex,gameId);
        rightListView.setAdapter(rightAdapter);

        // The footer's inner layout starts hidden, and only the right list gets a footer. Because
        // of this, row clicks can report a position one past the data.
        footViewItem = View.inflate(getActivity(),R.layout.data_footview_item,null);
        footViewLayout = (LinearLayout) footViewItem.findViewById(R.id.foot_view);
        footViewLayout.setVisibility(View.INVISIBLE);
        rightListView.addFooterView(footViewItem);
    }

    private void bindContentViews(View view) {
        tvItemType = (TextView) view.findViewById(R.id.tv_item_type);
        tvItem1 = (TextView) view.findViewById(R.id.tv_item1);
        tvItem2 = (TextView) view.findViewById(R.id.tv_item2);
        tvItem3 = (TextView) view.findViewById(R.id.tv_item3);
        tvItem4 = (TextView) view.findViewById(R.id.tv_item4);
        tvItem5 = (TextView) view.findViewById(R.id.tv_item5);
        tvItem6 = (TextView) view.findViewById(R.id.tv_item6);
        tvItem7 = (TextView) view.findViewById(R.id.tv_item7);
        tvItem8 = (TextView) view.findViewById(R.id.tv_item8);
        tvItem9 = (TextView) view.findViewById(R.id.tv_item9);
        tvItem10 = (TextView) view.findViewById(R.id.tv_item10);
        //left right

        rightTitleScroll = (MySyncHorizontalScrollView)view.findViewById(R.id.rightTitleHorscrollView);
        rightContentScroll = (MySyncHorizontalScrollView)view.findViewById(R.id.rightContentHorscrollView);
        myDataScroll = (MySyncHorizontalScrollView)view.findViewById(R.id.myDataHorscrollView);
        leftListView = (MyListView) view.findViewById(R.id.contentListViewLeft);
        rightListView = (MyListView) view.findViewById(R.id.contentListViewRight);

        // A transparent cache color hint, plus no dividers, on both lists.
        leftListView.setCacheColorHint(0);
        rightListView.setCacheColorHint(0);
        leftListView.setDivider(null);
        rightListView.setDivider(null);

        // The title and content scrollers are linked to each other in both directions.
        rightTitleScroll.setmSyncView(rightContentScroll);
        rightContentScroll.setmSyncView(rightTitleScroll);

        // myDataScroll and the title scroller are linked through the second sync slot, so all
        // three follow one another.
        myDataScroll.setmSyncView1(rightTitleScroll);
        rightTitleScroll.setmSyncView1(myDataScroll);

        // Both lists share onItemClick, so a tap on either half of a row resolves to the same
        // dataList position.
        leftListView.setOnItemClickListener(this);
        rightListView.setOnItemClickListener(this);
        //end
        setupAdapters();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only team mode opens a detail screen. Taps in player mode do nothing.
        if (TextUtils.equals("战队",personText.getText().toString().trim())){
            // Skips the footer row. With 16 rows, for example, the footer sits at position 16 and
            // returns here.
            if (position >= dataList.size()) return;
            // A gameId of 4 opens MatchTeamDetailQqActivity. Every other gameId opens
            // MatchTeamDetailActivity, with the same id, matchId and team name.
            if (gameId!=4){
                MatchTeamDetailActivity.startActivity(getActivity(),dataList.get(position).getId(),matchId,dataList.get(position).getTeam_name());
            }else{
                MatchTeamDetailQqActivity.startActivity(getActivity(),dataList.get(position).getId(),matchId,dataList.get(position).getTeam_name());
            }

        }
    }

    /**
     * Only logs. Paging is driven by the NestedScrollView listener in bindViews.
     */
    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        DLOG.e("onLoadMore----");
    }

    ResponseCallback teamResponseCallback = new ResponseCallback() {
        @Override
        public boolean onResponse(Object o, int code, String msg, int extra, boolean fromCache) {
            try {
                // The payload is cast to a byte array and parsed as JSON. Any cast or parse
                // failure goes to the catch block.
                JSONObject object = new JSONObject(new String((byte[])o));
                DLOG.e(object.toString());
                ArrayList<DataAll> dataAlls = DataAll.formatTeam(object.toString());
                // The footer shows only when exactly 16 rows came back. A shorter page hides it.
                if (dataAlls.size()!=0&& dataAlls.size() == 16) {
                    footViewLayout.setVisibility(View.VISIBLE);
                }else {
                    footViewLayout.setVisibility(View.INVISIBLE);
                }
                // On a first page, the list is emptied and both adapters are notified even if the
                // page turns out empty, so the old rows disappear.
                if (pageOffset==0) {
                    dataList.clear();
                    leftAdapter.notifyDataSetChanged();
                    rightAdapter.notifyDataSetChanged();
                }
                if (dataAlls.size()!=0){
                    leftAdapter.setType(0);
                    rightAdapter.setType(0);
                    // A non-empty first page confirms a switch to team mode. The label, icon and
                    // popup are updated only here, after the data arrives.
                    if (pageOffset==0){
                        dataList.clear();
                        personText.setText("战队");
                        personImage.setBackgroundResource(R.drawable.match_data_zhandui);
                        if (switchPopup!=null&&switchPopup.isShowing()) switchPopup.dismiss();
                    }

                    dataList.addAll(dataAlls);
                    tvItemType.setText("战队");
                    // Type 0 selects the team column titles for gameId.
                    updateTitles(0);
                    leftAdapter.notifyDataSetChanged();
                    rightAdapter.notifyDataSetChanged();
                }else {
                    // An empty later page undoes the offset advance. For example, a request at 32
                    // that returns nothing drops back to 16, so the next bottom scroll asks for 32
                    // again.
                    if (pageOffset!=0){
                        pageOffset -=16;
                        leftAdapter.notifyDataSetChanged();
                        rightAdapter.notifyDataSetChanged();
                        personText.setText("战队");
                        personImage.setBackgroundResource(R.drawable.match_data_zhandui);
                        if (switchPopup!=null&&switchPopup.isShowing()) switchPopup.dismiss();
                    }
                }
            }catch (Exception e){
                // Reverses the 16-row advance when the response cannot be parsed.
                pageOffset -=16;
                DLOG.e(e.getMessage());
            }
            // Cleared on every path, so a later bottom scroll can request again.
            isLoading=false;
            return false;
        }
    };

    /**
     * Mirrors teamResponseCallback for player rows: DataAll.formatPerson, adapter type 1 and
     * player column titles.
     */
    ResponseCallback personResponseCallback = new ResponseCallback() {
        @Override
        public boolean onResponse(Object o, int code, String msg, int extra, boolean fromCache) {
            try {
                JSONObject object = new JSONObject(new String((byte[])o));
                DLOG.e(object.toString());
                ArrayList<DataAll> dataAlls = DataAll.formatPerson(object.toString());
                if (dataAlls.size()!=0&& dataAlls.size() == 16) {
                    footViewLayout.setVisibility(View.VISIBLE);
                }else {
                    footViewLayout.setVisibility(View.INVISIBLE);
                }

                // A first page empties the list before anything else. Unlike the team callback, it
                // does not notify here.
                if (pageOffset==0) dataList.clear();
                if (dataAlls.size()!=0){
                    leftAdapter.setType(1);
                    rightAdapter.setType(1);

                    // A non-empty first page confirms the switch to player mode. The label, icon
                    // and popup are updated only here.
                    if (pageOffset==0){
                        dataList.clear();
                        personText.setText("个人");
                        personImage.setBackgroundResource(R.drawable.match_data_geren);
                        if (switchPopup!=null&&switchPopup.isShowing()) switchPopup.dismiss();
                    }

                    dataList.addAll(dataAlls);
                    tvItemType.setText("个人");
                    updateTitles(1);
                    leftAdapter.notifyDataSetChanged();
                    rightAdapter.notifyDataSetChanged();
                }else{
                    // An empty player result still switches to player mode if the label is not
                    // already 个人. It sets the offset to 0 and shows an empty table. This
                    // comparison is not trimmed, unlike the one in the scroll listener.
                    if (!TextUtils.equals("个人",personText.getText().toString())){
                        pageOffset=0;
                        dataList.clear();
                        leftAdapter.notifyDataSetChanged();
                        rightAdapter.notifyDataSetChanged();
                        personText.setText("个人");
                        personImage.setBackgroundResource(R.drawable.match_data_geren);
                        if (switchPopup!=null&&switchPopup.isShowing()) switchPopup.dismiss();
                    }
                }
            }catch (Exception e){
                // Reverses the 16-row advance when the response cannot be parsed.
                pageOffset -=16;
                DLOG.e(e.getMessage());
            }
            isLoading=false;
            return false;
        }
    };

    private void showSwitchPopup() {
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_team_country_switch_person, null);
        if (switchPopup == null) {
            // Created once, sized at 110 by 100 dp converted to pixels. Later calls reuse this
            // window.
            switchPopup = new PopupWindow(popupView, PhoneUtil.dipToPixel( 110, getActivity()), PhoneUtil.dipToPixel( 100, getActivity())) ;
        }
        switchPopup.setFocusable(true);
        switchPopup.setOutsideTouchable(true);
        // A background drawable together with outside-touchable lets a tap outside the popup close
        // it.
        ColorDrawable dw = new ColorDrawable(0);
        switchPopup.setBackgroundDrawable(dw);
        // 设置好参数之后再show
        switchPopup.showAsDropDown(personLayout);
        personOneView = (TextView) popupView.findViewById(R.id.person_one);
        personAllView = (TextView) popupView.findViewById(R.id.person_all);
        personOneView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Choosing player mode resets the offset to 0 and requests the first
                        // player page. The popup stays open until personResponseCallback updates
                        // the label and dismisses it.
                        if (!TextUtils.equals("个人",personText.getText().toString())){
                            pageOffset=0;
                            API_Team.ins().getMatchDataForPlayer(tag, matchId, pageOffset, personResponseCallback);
                        }else{
                            switchPopup.dismiss();
                        }

                    }
                }
        );
        personAllView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Choosing team mode resets the offset to 0 and requests the first team
                        // page. teamResponseCallback closes the popup once the data arrives.
                        if (!TextUtils.equals("战队",personText.getText().toString())){
                            pageOffset=0;
                            API_Team.ins().getMatchTeamSeason(tag, matchId, pageOffset, teamResponseCallback);
                        }else{
                            switchPopup.dismiss();
                        }
                    }
                }
        );

        // Rotates the arrow back whenever the popup closes, undoing the rotation done in onClick.
        switchPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                DLOG.e("onDismiss");
                ArrowAnimUtil.rotateArrow(personArrow,true);
            }
        });
    }

    /**
     * Type 0 gives team columns and any other type gives player columns; gameId then sets how many
     * of tv_item1 to tv_item10 are titled and shown. For example, gameId 3 in team mode shows all
     * 10, gameId 4 in player mode shows 5, and any gameId other than 2, 3 or 4 shows only KDA.
     */
    private void updateTitles(int type) {

        // Hides all ten columns first, so moving to a layout with fewer columns leaves no stale
        // headers visible.
        hideItemViews(10);

        if (type==0){
            if (gameId==2){
                tvItem1.setText("KDA");
                tvItem2.setText("出场次数");
                tvItem3.setText("场均击杀");
                tvItem4.setText("场均死亡");
                tvItem5.setText("一血率");
                tvItem6.setText("场均时长");
                tvItem7.setText("场均经济");
                tvItem8.setText("分钟经济");
                tvItem9.setText("战队战力值");
                showItemViews(9);
            }else if (gameId==3){
                tvItem1.setText("KDA");
                tvItem2.setText("出场次数");
                tvItem3.setText("胜率");
                tvItem4.setText("场均击杀");
                tvItem5.setText("场均死亡");
                tvItem6.setText("分钟伤害");
                tvItem7.setText("场均时长");
                tvItem8.setText("分钟经济");
                tvItem9.setText("场均补刀");
                tvItem10.setText("战队战力值");
                showItemViews(10);
            }else if (gameId==4){
                tvItem1.setText("MVP数");
                tvItem2.setText("场次");
                tvItem3.setText("场均吞噬");
                tvItem4.setText("场均死亡");
                tvItem5.setText("场均扎刺");
                tvItem6.setText("场均体积");
                tvItem7.setText("总积分");
                showItemViews(7);
            }else{
                tvItem1.setText("KDA");
                showItemViews(1);
            }
        }else{
            if (gameId==2){
                tvItem1.setText("KDA");
                tvItem2.setText("出场次数");
                tvItem3.setText("参团率");
                tvItem4.setText("场均击杀");
                tvItem5.setText("最高击杀");
                tvItem6.setText("场均死亡");
                tvItem7.setText("最高死亡");
                tvItem8.setText("场均助攻");
                showItemViews(8);
            }else if (gameId==3){
                tvItem1.setText("KDA");
                tvItem2.setText("出场次数");
                tvItem3.setText("参团率");
                tvItem4.setText("场均击杀");
                tvItem5.setText("单场最高击杀");
                tvItem6.setText("场均死亡");
                tvItem7.setText("单场最高死亡");
                tvItem8.setText("场均助攻");
                showItemViews(8);
            }else if (gameId==4){
                tvItem1.setText("KDA");
                tvItem2.setText("出场次数");
                tvItem3.setText("场均吞噬");
                tvItem4.setText("场均死亡");
                tvItem5.setText("场均扎刺");
                showItemViews(5);
            }else{
                tvItem1.setText("KDA");
                showItemViews(1);
            }
        }

    }

    /**
     * Looks up the ids tv_item1 through tv_itemN by name at runtime through getIdentifier. Callers
     * pass at most 10, matching the tv_item ids bound in bindContentViews.
     */
    private void hideItemViews(int count){
        for (int i=1;i<=count;i++){
            rootView.findViewById(getResources().getIdentifier("tv_item"+i, "id", getActivity().getPackageName())).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the first count columns, so the visible headers always form an unbroken run starting
     * at tv_item1.
     */
    private void showItemViews (int count){
        for (int i=1;i<=count;i++){
            rootView.findViewById(getResources().getIdentifier("tv_item"+i, "id", getActivity().getPackageName())).setVisibility(View.VISIBLE);
        }
    }


}
