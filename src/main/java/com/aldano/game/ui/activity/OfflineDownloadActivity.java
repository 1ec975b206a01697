/*
 * Lists downloads held by OkGo's DownloadManager in a RecyclerView and lets the user select and
 * delete them. refreshList rebuilds the list through loadTasks on every resume and whenever event
 * 12295 is posted, creating the adapter on first use. The edit button toggles edit mode, while
 * item taps, select-all and back change the selection. deleteSelected removes the chosen tasks
 * through OkDownload, then clears the selection and refreshes.
 */
package com.aldano.game.ui.activity;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadTask;
import com.lzy.okserver.OkDownload;
import com.aldano.game.R;
import com.aldano.game.ui.adapter.OfflineDownloadAdapter;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Offline list with an edit mode for multi-select and delete. selectedTags mirrors each item's
 * Boolean flag in task.progress.extra2, keyed by task.progress.tag, and the two must be changed together.
 */
public class OfflineDownloadActivity extends BaseActivity implements OfflineDownloadAdapter.OfflineItemClickListener {

    private static final String TAG = "OfflineDownloadActivity";

    private ImageButton backButton;
    private Button editButton;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private RelativeLayout bottomLayout;
    private TextView selectText;
    private TextView deleteText;
    private OfflineDownloadAdapter adapter;
    private List<DownloadTask> downloadTasks;
    private List<String> selectedTags;
    private String firstTaskTag;

    /**
     * Reloads the list when event 12295 is posted; it is registered in initView and removed in
     * onDestroy.
     */
    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int eventType, int param1, int param2, Object object) {
            switch (eventType) {
                case 12295:
                    refreshList();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_offline_download;
    }

    @Override
    public void initView() {
        backButton = (ImageButton) findViewById(R.id.ib_back);
        editButton = (Button) findViewById(R.id.btn_edit);
        recyclerView = (RecyclerView) findViewById(R.id.rv_video);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
        selectText = (TextView) findViewById(R.id.tv_select);
        deleteText = (TextView) findViewById(R.id.tv_delete);

        backButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        selectText.setOnClickListener(this);
        deleteText.setOnClickListener(this);

        EventManager.ins().registListener(12295, eventListener);

    }

    @Override
    public void initData() {
        // Each list is created only when absent, so a repeated call keeps the tasks and selection
        // already held.
        if (downloadTasks == null) {
            downloadTasks = new ArrayList<>();
        }
        if (selectedTags == null) {
            selectedTags = new ArrayList<>();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume shows downloads that finished or were added while another
        // screen was in front.
        refreshList();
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
    public void onItemClick(View view, int position) {
        DownloadTask task = downloadTasks.get(position);
        // A tap flips the item's flag and updates selectedTags in step. extra2 must hold a Boolean
        // here, because the cast and unboxing throw on anything else, including null.
        if ((Boolean) task.progress.extra2) {
            task.extra2(false);
            selectedTags.remove(task.progress.tag);
        } else {
            task.extra2(true);
            selectedTags.add(task.progress.tag);
        }
        adapter.notifyDataSetChanged();
        // While anything is selected the delete label is highlighted and shows the count: two
        // selected tags give the delete string followed by " (2)". With none selected it goes back
        // to the plain, dimmed label.
        if (selectedTags.size() > 0) {
            deleteText.setTextColor(ContextCompat.getColor(this, R.color.def_text_yellow_color));
            deleteText.setText(getString(R.string.action_delete) + " (" + selectedTags.size() + ")");
        } else {
            deleteText.setTextColor(ContextCompat.getColor(this, R.color.black_30));
            deleteText.setText(getString(R.string.action_delete));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            if (adapter != null) adapter.release();
        }
        EventManager.ins().removeListener(12295, eventListener);
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back leaves edit mode instead of closing the screen: clearSelection resets
        // the selection UI, then deselectAll clears every task's flag and redraws.
        if (adapter != null && adapter.isEditMode()) {
            clearSelection();
            deselectAll();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds the list as the first entry of DownloadManager.getInstance().getDownloading() alone, followed by all of DownloadManager.getInstance().getFinished().
     * firstTaskTag remembers that single entry so deleteSelected can recognise it. downloadTasks
     * must already exist (initData creates it).
     */
    public void loadTasks() {
        if (downloadTasks != null) {
            downloadTasks.clear();
        }
        List<Progress> list = DownloadManager.getInstance().getDownloading();
        if (list != null && list.size() > 0) {
            // OkDownload.restore turns the stored Progress record back into a DownloadTask that
            // can be shown and removed.
            DownloadTask task = OkDownload.restore(list.get(0));
            downloadTasks.add(task);
            firstTaskTag = list.get(0).tag;
        }
        List<DownloadTask> downloadingTasks = OkDownload.restore(DownloadManager.getInstance().getFinished());
        if (downloadingTasks != null && downloadingTasks.size() > 0) {
            downloadTasks.addAll(downloadingTasks);
        }
    }

    public void refreshList() {
        loadTasks();
        // The first call creates the layout manager and adapter over downloadTasks. Later calls
        // only notify the adapter, because loadTasks clears and refills that same list object
        // instead of replacing it.
        if (adapter == null) {
            LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(manager);
            adapter = new OfflineDownloadAdapter(this, downloadTasks);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        if (downloadTasks.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            editButton.setText(getString(R.string.action_edit));
            if (adapter != null) {
                adapter.setEditMode(false);
            }
        }
    }

    /**
     * Resets selectedTags and the edit-mode UI only. The extra2 flags on the tasks are left for
     * deselectAll or for the next reload to reset.
     */
    private void clearSelection() {
        selectedTags.clear();
        deleteText.setTextColor(ContextCompat.getColor(this, R.color.black_30));
        deleteText.setText(getString(R.string.action_delete));
        editButton.setText(getString(R.string.action_edit));
        adapter.setEditMode(false);
        bottomLayout.setVisibility(View.GONE);
    }

    private void deselectAll() {
        for (int i = 0; i < downloadTasks.size(); i++) {
            DownloadTask task = downloadTasks.get(i);
            task.extra2(false);
        }
        adapter.notifyDataSetChanged();
    }

    public void toggleEditMode() {
        // With no tasks there is nothing to edit, so the tap is ignored. A non-empty list also
        // means refreshList has already created the adapter used below.
        if (downloadTasks == null || downloadTasks.size() <= 0) {
            return;
        }
        if (adapter.isEditMode()) {
            clearSelection();
            deselectAll();
        } else {
            editButton.setText(getString(R.string.action_cancel));
            adapter.setEditMode(true);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 全选
     */
    public void selectAll() {
        // Equal counts are taken to mean everything is already selected, so nothing changes.
        // Otherwise the selection is rebuilt from scratch, which keeps any tag from being added
        // twice.
        if (selectedTags.size() == downloadTasks.size()) {
            return;
        }
        selectedTags.clear();
        for (int i = 0; i < downloadTasks.size(); i++) {
            DownloadTask task = downloadTasks.get(i);
            task.extra2(true);
            selectedTags.add(task.progress.tag);
        }
        adapter.notifyDataSetChanged();
        deleteText.setTextColor(ContextCompat.getColor(this, R.color.def_text_yellow_color));
        // With 5 tasks the label reads the delete string followed by "(5)".
        deleteText.setText(getString(R.string.action_delete) + "(" + selectedTags.size() + ")");
    }

    /**
     * 删除所选
     */
    public void deleteSelected() {
        // With nothing selected there is nothing to delete, and the screen is left as it is.
        if (selectedTags.size() == 0) {
            return;
        }
        // When every item is selected, the single OkDownload.getInstance().removeAll(true) call replaces the per-tag loop.
        if (downloadTasks.size() == selectedTags.size()) {
            OkDownload.getInstance().removeAll(true);
        } else {
            // The first entry stands for the whole DownloadManager.getInstance().getDownloading() group. Selecting it applies remove(true)
            // to every task in that group, and its tag is dropped so the loop below skips it.
            if (selectedTags.contains(firstTaskTag)) {
                selectedTags.remove(firstTaskTag);
                List<DownloadTask> downloadingOrWaiting = OkDownload.restore(DownloadManager.getInstance().getDownloading());
                for (int i = 0; i < downloadingOrWaiting.size(); i++) {
                    DownloadTask task = downloadingOrWaiting.get(i);
                    task.remove(true);
                }
            }
            for (int i = 0; i < selectedTags.size(); i++) {
                // Only tags for which OkDownload.getInstance().hasTask(tag) holds are processed; the rest are skipped.
                if (OkDownload.getInstance().hasTask(selectedTags.get(i))) {
                    DownloadTask task = OkDownload.getInstance().getTask(selectedTags.get(i));
                    task.remove(true);
                }
            }
        }
        // Afterwards edit mode is closed and the list is reloaded from DownloadManager, which also
        // brings up the empty view if nothing remains.
        clearSelection();
        refreshList();
    }
}
