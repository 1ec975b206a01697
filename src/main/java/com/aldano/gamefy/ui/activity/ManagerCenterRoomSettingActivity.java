/*
 * Lists the rooms the current user manages and, above them, the managers of the user's own room,
 * with a button to remove each manager. initView wires the views and sends myManagerRoom; callback
 * parses the reply into list, which RoomManagerAdapter shares, and then sends whoManagerRoom,
 * whose whoCallback builds the header through showHeader. The rooms and the header therefore
 * always load in that order, and a pull-to-refresh or the empty-layout button repeats the whole
 * chain. Tapping a room row opens LiveActivity for that room.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_UserCenter;
import com.aldano.gamefy.server.entry.Live;
import com.aldano.gamefy.server.entry.MyRoomManager;
import com.aldano.gamefy.server.entry.WhoManagerMeRoom;
import com.aldano.gamefy.ui.adapter.RoomManagerAdapter;
import com.aldano.gamefy.ui.view.ListViewNesting;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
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

public class ManagerCenterRoomSettingActivity extends BaseActivity implements LoadMoreHandler, PtrHandler {

    private PtrClassicFrameLayout refresh_layout;
    private LoadMoreRecycleViewContainer load_more;
    private WrapRecyclerView rv_community;
    private TextView txt_update_nums;
    private RoomManagerAdapter collectAdapter;
    private LinearLayoutManager layoutManager;
    String TAG = "ManagerCenterRoomSettingActivity";
    private EmptyLayout emptyLayout;
    /**
     * Last parsed room-list response; the row click reads the room id from its map by position,
     * and list holds the same entries after each successful load.
     */
    private MyRoomManager myRoomManager;
    private LinearLayout headerContainer;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ManagerCenterRoomSettingActivity.class);
        context.startActivity(intent);
    }


    /**
     * Owned here and handed by reference to RoomManagerAdapter, so callback clears and refills it
     * in place instead of replacing it.
     */
    ArrayList<MyRoomManager.MapEntity> list = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_usermanage_room;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {

        refresh_layout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
        load_more = (LoadMoreRecycleViewContainer) findViewById(R.id.load_more);
        rv_community = (WrapRecyclerView) findViewById(R.id.rv_community);


        txt_update_nums = (TextView) findViewById(R.id.txt_update_nums);

        refresh_layout.setBackgroundColor(getResources().getColor(R.color.white));
        // Keeps horizontal drags inside the list from starting a pull-to-refresh.
        refresh_layout.disableWhenHorizontalMove(true);
        refresh_layout.setPtrHandler(this);

        // The footer is hidden and onLoadMore does nothing; callback only reports the load as
        // finished with no more pages, so there is no paging.
        load_more.useDefaultFooter(View.GONE);

        // EmptyLayout covers refresh_layout and shows the loading state until callback calls
        // showContent.
        emptyLayout = new EmptyLayout(this, refresh_layout);
        emptyLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        emptyLayout.showLoading();
        // The retry button sends the same request with the same callback as initView and
        // onRefreshBegin.
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                API_UserCenter.ins().myManagerRoom(TAG, UserManager.ins().getUid(), callback);
            }
        });

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_community.setLayoutManager(layoutManager);
        rv_community.setHasFixedSize(false);
        rv_community.setOverScrollMode(WrapRecyclerView.OVER_SCROLL_NEVER);
        collectAdapter = new RoomManagerAdapter(this, list);
        collectAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, long holdId) {
                // The Live object carries only the room id, turned from a number to a string by
                // concatenation, which is all LiveActivity.start receives here.
                Live live = new Live();
                live.setRoomid("" + myRoomManager.getMap().get(position).getRoomid());

                LiveActivity.start(ManagerCenterRoomSettingActivity.this, live);
            }
        });
        rv_community.setAdapter(collectAdapter);

        findViewById(R.id.ic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The first load starts here, since initData is empty.
        API_UserCenter.ins().myManagerRoom(TAG, UserManager.ins().getUid(), callback);
    }

    @Override
    public void initData() {


    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull may start only when rv_community is scrolled to its top; it is checked directly
        // rather than the content view passed in.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv_community, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        API_UserCenter.ins().myManagerRoom(TAG, UserManager.ins().getUid(), callback);
    }

    /**
     * Creates the container and adds it as a recycler header only on the first call; later calls
     * just swap its child, so repeated refreshes replace the header instead of stacking new ones.
     */
    private void showHeader(View header) {
        if (headerContainer == null) {
            headerContainer = new LinearLayout(this);
            headerContainer.setOrientation(LinearLayout.VERTICAL);
            rv_community.addHeaderView(headerContainer);
        }
        headerContainer.removeAllViews();
        headerContainer.addView(header);
    }

    /**
     * Runs for every room-list reply; only code 200 with a body replaces the list. Whatever the
     * result, it stops the refresh spinner, ends load-more and leaves the loading view, so a
     * failed load shows the old or empty content rather than an endless spinner.
     */
    JsonResponseCallback callback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int id, boolean isFromCache) {
            DLOG.e("errCode=" + errCode);
            DLOG.e("errMsg=" + errMsg);
            if (errCode == 200) {
                if (response != null) {
                    DLOG.e(response.toString());
                    list.clear();
                    myRoomManager = new Gson().fromJson(response.toString(), MyRoomManager.class);
                    list.addAll(myRoomManager.getMap());

                    collectAdapter.notifyDataSetChanged();


                    // The header request is sent only after a successful room list, so the header
                    // is rebuilt on every successful refresh.
                    API_UserCenter.ins().whoManagerRoom(TAG, UserManager.ins().getUid(), whoCallback);

                }
            }
            refresh_layout.refreshComplete();
            load_more.loadMoreFinish(false, false);
            emptyLayout.showContent();
            return true;
        }
    };

    /**
     * Shows the header of rv_community. If the user's room has managers, the header shows the user's
     * name, a room id and the manager rows. Otherwise a placeholder header is added.
     */
    JsonResponseCallback whoCallback = new JsonResponseCallback() {
        // Latest parsed reply; its map list is handed to ManagerListAdapter itself, so removals in
        // that adapter change this same list.
        private WhoManagerMeRoom whoRoom;

        @Override
        public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int id, boolean isFromCache) {
            DLOG.e("errCode=" + errCode);
            DLOG.e("errMsg=" + errMsg);
            if (errCode == 200) {
                if (response != null) {
                    DLOG.e(response.toString());
                    whoRoom = new Gson().fromJson(response.toString(), WhoManagerMeRoom.class);


                    // An empty manager list gets the separate placeholder layout instead of the
                    // manager header.
                    if (whoRoom.getMap().size() != 0) {
                        View headerView = View.inflate(ManagerCenterRoomSettingActivity.this, R.layout.adapter_room_manager_header, null);
                        TextView roomHeaderName = (TextView) headerView.findViewById(R.id.room_header_name);
                        TextView roomHeaderId = (TextView) headerView.findViewById(R.id.room_header_id);

                        ListViewNesting listViewNesting = (ListViewNesting) headerView.findViewById(R.id.room_header_listview);
                        listViewNesting.setDivider(null);
                        // A cache color hint of 0 makes the list's scrolling background
                        // transparent.
                        listViewNesting.setCacheColorHint(0);

                        roomHeaderName.setText(UserManager.ins().getName());
                        // The room id shown comes from the first manager entry only.
                        roomHeaderId.setText("" + whoRoom.getMap().get(0).getRoomid());

                        listViewNesting.setAdapter(new ManagerListAdapter(whoRoom.getMap()));
                        showHeader(headerView);
                    } else {
                        showHeader(View.inflate(ManagerCenterRoomSettingActivity.this, R.layout.room_header_view, null));
                    }
                    // Notifies the room adapter so the recycler redraws with the new header.
                    collectAdapter.notifyDataSetChanged();


                }
            }
            // Replies other than 200 leave whatever header was shown before.
            return true;
        }
    };

    /**
     * Feeds the header's nested list straight from the shared manager list; rows are removed from
     * it in place when a manager is released.
     */
    private class ManagerListAdapter extends BaseAdapter {

        ArrayList<WhoManagerMeRoom.MapEntity> items;

        public ManagerListAdapter(ArrayList<WhoManagerMeRoom.MapEntity> items) {
            this.items = items;
        }


        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {

            // Returns the position itself, not the entry.
            return i;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated and its child views cached in the tag once; a recycled row
            // reuses the cached holder.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(ManagerCenterRoomSettingActivity.this, R.layout.adapter_roommanager, null);

                viewHolder.topMarker = (ImageView) convertView.findViewById(R.id.rectangle);
                viewHolder.rowLayout = (LinearLayout) convertView.findViewById(R.id.rowLayout);
                viewHolder.nickname = (TextView) convertView.findViewById(R.id.nickname);
                viewHolder.uid = (TextView) convertView.findViewById(R.id.uid);
                viewHolder.ctime = (TextView) convertView.findViewById(R.id.ctime);
                viewHolder.manageButton = (TextView) convertView.findViewById(R.id.manageButton);

                convertView.setTag(viewHolder);
            } else {

                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Both branches are needed because a recycled row keeps the visibility set for its
            // previous position.
            if (position == 0) {
                viewHolder.topMarker.setVisibility(View.VISIBLE);
            } else {
                viewHolder.topMarker.setVisibility(View.GONE);
            }

            // Even positions (0, 2, 4) and odd positions (1, 3) get different backgrounds,
            // striping the rows.
            if (position % 2 == 0) {

                viewHolder.rowLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));


            } else {

                viewHolder.rowLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
            }

            viewHolder.nickname.setText("" + items.get(position).getNickname());
            viewHolder.uid.setText("" + items.get(position).getUid());
            viewHolder.ctime.setText("" + items.get(position).getCtime());
            viewHolder.manageButton.setTextColor(Color.parseColor("#FFEE820D"));
            viewHolder.manageButton.setText("解除管理");
            viewHolder.manageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is removed locally right away, without waiting for the server. The
                    // response is logged, and a failed delete puts the row back.
                    final WhoManagerMeRoom.MapEntity entry = items.get(position);
                    // The delete request is sent before the local removal below. Its reply is
                    // logged through the adapter's callback. The contains check stops a second
                    // copy being added, and Math.min clamps the index to the current size: with
                    // the entry at position 3 and only 2 rows left, it goes back in at index 2,
                    // the end.
                    API_UserCenter.ins().deleteManager(TAG, entry.getUid(), "" + entry.getRoomid(), new JsonResponseCallback() {
                        @Override
                        public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int id, boolean isFromCache) {
                            ManagerListAdapter.this.callback.onJsonResponse(response, errCode, errMsg, id, isFromCache);
                            if (errCode != 200 && !items.contains(entry)) {
                                items.add(Math.min(position, items.size()), entry);
                                notifyDataSetChanged();
                                collectAdapter.notifyDataSetChanged();
                            }
                            return true;
                        }
                    });
                    // The entry is removed by object, and both adapters are notified so the nested
                    // list and the recycler header redraw with one row fewer.
                    if (items.remove(items.get(position))) {
                        notifyDataSetChanged();
                        collectAdapter.notifyDataSetChanged();
                    }
                }
            });

            return convertView;
        }

        /**
         * Only logs the error code, message and body of each delete reply.
         */
        JsonResponseCallback callback = new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int errCode, String errMsg, int id, boolean isFromCache) {
                DLOG.e("errCode=" + errCode);
                DLOG.e("errMsg=" + errMsg);
                if (errCode == 200) {
                    if (response != null) {
                        DLOG.e(response.toString());
                    }
                }
                return true;
            }
        };

        class ViewHolder {
            private TextView nickname;
            private TextView uid;
            private TextView ctime;
            private TextView manageButton;
            private ImageView topMarker;
            private LinearLayout rowLayout;
        }


    }
}
