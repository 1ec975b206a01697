/*
 * Lists locally stored watched videos from the video DAO, with a date label on the first video of
 * each date and an edit mode for selecting and deleting entries. loadHistory refills historyList
 * from DaoFactory, tagging dates through buildDisplayList, and creates the adapter on the first
 * load or notifies it afterwards. In edit mode an item click toggles that Video's checked flag and
 * mirrors it in selectedList, which drives the delete label's count and colour; outside edit mode
 * a click opens VideoDetailActivity. The adapter holds the same historyList instance, so the list
 * is cleared and refilled in place rather than replaced.
 */
package com.aldano.game.ui.activity;

import com.aldano.gamefy.ui.activity.VideoDetailActivity;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.db.dao.DaoFactory;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.game.ui.adapter.VideoHistoryAdapter;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 观看历史列表
 */
public class VideoHistoryActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemClickListener {

    private static final String TAG = "VideoHistoryActivity";
    private ImageButton backButton;
    private Button editButton;

    private RelativeLayout bottomBar;
    private TextView selectAllText;
    private TextView deleteText;

    private WrapRecyclerView recyclerView;
    private EmptyLayout emptyLayout;
    private VideoHistoryAdapter adapter;

    /**
     * This instance is passed to the adapter and only ever mutated in place, so the adapter sees
     * every change after a notify.
     */
    private List<Video> historyList;
    /**
     * Holds the videos checked in edit mode; each entry also has its checked flag set, and the
     * list and the flags must be kept in step.
     */
    private List<Video> selectedList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_history;
    }

    @Override
    public void initView() {
        backButton = (ImageButton) findViewById(R.id.ib_back);
        editButton = (Button) findViewById(R.id.btn_edit);

        bottomBar = (RelativeLayout) findViewById(R.id.rl_bottom);
        selectAllText = (TextView) findViewById(R.id.tv_select);
        deleteText = (TextView) findViewById(R.id.tv_delete);
        recyclerView = (WrapRecyclerView) findViewById(R.id.rv_history);
        // An empty footer 15 dp high, converted to pixels for the screen density, adds space below
        // the last row.
        LinearLayout footView = new LinearLayout(this);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, PhoneUtil.dipToPixel(15, this));
        footView.setLayoutParams(layoutParams);
        recyclerView.addFootView(footView);
        // Wraps the list and stays in the loading view until loadHistory shows either the content
        // or the empty state.
        emptyLayout = new EmptyLayout(this, recyclerView);
        emptyLayout.showLoading();
        emptyLayout.setEmptyText(getString(R.string.video_history_empty));

        backButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        // The empty view's button shows loading and rereads the DAO.
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                loadHistory();
            }
        });
    }

    @Override
    public void initData() {
        // The lists are created only when null, so the historyList instance the adapter holds is
        // never swapped for a new one.
        if (this.historyList == null) {
            this.historyList = new ArrayList<>();
        }
        if (this.selectedList == null) {
            this.selectedList = new ArrayList<>();
        }
        loadHistory();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                onBackPressed();
                break;
            case R.id.btn_edit:
                toggleEditMode();
                break;
            case R.id.tv_select:
                selectAll();
                break;
            case R.id.tv_delete:
                deleteSelected();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back leaves edit mode and clears every checked flag instead of closing the
        // screen.
        if (this.adapter != null && this.adapter.isEditMode()) {
            exitEditMode();
            uncheckAll();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onItemClick(View v, int position, long id) {
        // position indexes historyList, the list the adapter was built on.
        Video video = historyList.get(position);
        if (this.adapter.isEditMode()) {
            // Toggles the flag and the list entry together. For example, selecting two videos
            // gives the def_text_yellow_color label "Delete (2)", and unchecking both returns to
            // the black_30 plain label.
            if (video.isChecked()) {
                video.setChecked(false);
                selectedList.remove(video);
            } else {
                video.setChecked(true);
                selectedList.add(video);
            }
            this.adapter.notifyDataSetChanged();
            if (selectedList.size() > 0) {
                deleteText.setTextColor(ContextCompat.getColor(this, R.color.def_text_yellow_color));
                deleteText.setText(getString(R.string.action_delete) + " (" + selectedList.size() + ")");
            } else {
                deleteText.setTextColor(ContextCompat.getColor(this, R.color.black_30));
                deleteText.setText(getString(R.string.action_delete));
            }
        } else {
            VideoDetailActivity.start(this, video.getObjId());
        }
    }

    /**
     * 修改展示的时间
     *
     * @param list
     * @return
     */
    private List<Video> buildDisplayList(List<Video> list) {
        // Only the first video in each run sharing a formatted date gets setDatetime; for dates A,
        // A, B, items 0 and 2 are tagged. The Video objects are changed in place, and a null list
        // gives an empty result.
        List<Video> videos = new ArrayList<>();
        String lastDateString = "";
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Video tempVideo = list.get(i);
                String dateString = TimeUtil.formatHistoryTime(VideoHistoryActivity.this, tempVideo.getTime());
                if (!TextUtils.equals(dateString, lastDateString)) {
                    tempVideo.setDatetime(dateString);
                    lastDateString = dateString;
                }
                videos.add(tempVideo);
            }
        }
        return videos;
    }

    /**
     * 退出编辑模式
     */
    private void exitEditMode() {
        // Clears selectedList but leaves the videos' checked flags; callers that need those
        // cleared follow this with uncheckAll.
        this.selectedList.clear();
        deleteText.setTextColor(ContextCompat.getColor(this, R.color.black_30));
        deleteText.setText(getString(R.string.action_delete));
        editButton.setText(getString(R.string.action_edit));
        this.adapter.setEditMode(false);
        bottomBar.setVisibility(View.GONE);
    }

    /**
     * 不选择
     */
    private void uncheckAll() {
        for (int i = 0; i < historyList.size(); i++) {
            Video temp = historyList.get(i);
            temp.setChecked(false);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 修改编辑模式
     */
    public void toggleEditMode() {
        // Does nothing when the list is empty, so edit mode is never entered with nothing to
        // select.
        if (historyList != null && historyList.size() > 0) {
            if (this.adapter.isEditMode()) {
                exitEditMode();
                uncheckAll();
            } else {
                editButton.setText(getString(R.string.action_cancel));
                this.adapter.setEditMode(true);
                bottomBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 全选
     */
    public void selectAll() {
        // Runs only when not everything is already selected. The selection is rebuilt from
        // scratch, so no video is added twice.
        if (selectedList.size() != historyList.size()) {
            selectedList.clear();
            for (int i = 0; i < historyList.size(); i++) {
                Video temp = historyList.get(i);
                temp.setChecked(true);
                selectedList.add(temp);
            }
            this.adapter.notifyDataSetChanged();
            deleteText.setTextColor(ContextCompat.getColor(this, R.color.def_text_yellow_color));
            deleteText.setText(getString(R.string.action_delete) + "(" + selectedList.size() + ")");
        }
    }

    /**
     * 删除选中的项
     */
    public void deleteSelected() {
        if (selectedList.size() != 0) {
            // When every item is selected, a single deleteAll replaces the per-item deletes;
            // otherwise each selected video is deleted by its object id.
            if (selectedList.size() == historyList.size()) {
                DaoFactory.getVideoDao().deleteAll();
            } else {
                for (int i = 0; i < selectedList.size(); i++) {
                    Video temp = selectedList.get(i);
                    DaoFactory.getVideoDao().deleteById(temp.getObjId());
                }
            }
            // The selection is cleared before loadHistory refills the list from the DAO, so no
            // deleted object stays selected.
            exitEditMode();
            loadHistory();
        }
    }

    /**
     * 加载本地历史记录
     */
    private void loadHistory() {
        // Cleared first so that a reload replaces the list instead of appending; if the DAO
        // returns null or nothing, the list stays empty and the empty view is shown.
        this.historyList.clear();
        List<Video> videos = DaoFactory.getVideoDao().listVideos();
        if (videos != null && videos.size() != 0) {
            emptyLayout.showContent();
            this.historyList.addAll(buildDisplayList(videos));
            //适配
            if (adapter == null) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                adapter = new VideoHistoryAdapter(this, historyList);
                adapter.setOnItemClickListener(this);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            emptyLayout.showEmpty();
        }
    }

}
