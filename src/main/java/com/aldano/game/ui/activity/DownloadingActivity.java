/*
 * Shows the unfinished downloads stored by OkGo's DownloadManager, lets the user start or pause
 * them all, and offers an edit mode for selecting and deleting tasks. refreshList rebuilds the
 * shared tasks list from the stored progress records and hands it to a DownloadingAdapter that is
 * created only once. Selection is kept in two places: each task's progress.extra2 holds a Boolean
 * flag the adapter can show, and selectedTags holds the selected tasks' tags for counting and
 * deletion, so both must change together. exitEditMode clears selectedTags while unselectAll
 * resets the flags; the back and edit paths call both, and deletion rebuilds the list instead.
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
import com.aldano.game.ui.adapter.DownloadingAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载中管理
 */

public class DownloadingActivity extends BaseActivity implements DownloadingAdapter.OnTaskClickListener {
    private static final String TAG = "OfflineDownloadActivity";

    private ImageButton backButton;
    private Button editButton;
    private Button downloadAllButton;
    private RecyclerView videoRecyclerView;
    private DownloadingAdapter downloadAdapter;
    private LinearLayout emptyLayout;
    private RelativeLayout bottomBar;

    private TextView selectText;
    private TextView deleteText;

    /**
     * The same list instance the adapter shows; refreshList clears and refills it in place.
     */
    private List<DownloadTask> tasks;
    /**
     * Tags of the selected tasks, kept in step with the tasks whose progress.extra2 is true.
     */
    private List<String> selectedTags;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_downloading;
    }

    @Override
    public void initView() {
        backButton = (ImageButton) findViewById(R.id.ib_back);
        editButton = (Button) findViewById(R.id.btn_edit);
        downloadAllButton = (Button) findViewById(R.id.btn_download);
        videoRecyclerView = (RecyclerView) findViewById(R.id.rv_video);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);

        bottomBar = (RelativeLayout) findViewById(R.id.rl_bottom);
        selectText = (TextView) findViewById(R.id.tv_select);
        deleteText = (TextView) findViewById(R.id.tv_delete);

        LinearLayoutManager manager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        videoRecyclerView.setLayoutManager(manager);

        backButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        downloadAllButton.setOnClickListener(this);
        selectText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
    }

    @Override
    public void initData() {
        if(tasks==null){
            tasks = new ArrayList<>();
        }
        if(selectedTags==null){
            selectedTags = new ArrayList<>();
        }
        refreshList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ib_back:
                onBackPressed();
                break;
            case R.id.btn_edit:
                toggleEditMode();
                break;
            case R.id.btn_download:
                // The button's label doubles as its state: the start text starts every task and
                // switches to the pause text, and the pause text does the reverse; any other label
                // changes nothing.
                if(downloadAllButton.getText().toString().equals(getString(R.string.download_all_start))){
                    OkDownload.getInstance().startAll();
                    downloadAllButton.setText(getString(R.string.download_all_pause));
                }else if (downloadAllButton.getText().toString().equals(getString(R.string.download_all_pause))){
                    OkDownload.getInstance().pauseAll();
                    downloadAllButton.setText(getString(R.string.download_all_start));
                }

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
    protected void onDestroy() {
        super.onDestroy();
        if(downloadAdapter!=null&&downloadAdapter!=null){
            downloadAdapter.release();
        }
    }

    @Override
    public void onBackPressed() {
        // In edit mode Back leaves edit mode and clears the selection instead of closing the
        // screen.
        if(downloadAdapter!=null&&downloadAdapter.isEditMode()){
            exitEditMode();
            unselectAll();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if(downloadAdapter.isEditMode()){
            DownloadTask task = tasks.get(position);
            // Flips the row's flag and keeps selectedTags in step, then updates the delete label;
            // for example, two selected rows show the delete text followed by (2) in the highlight
            // color, and zero rows restore the grey plain text.
            boolean isChecked = (Boolean) task.progress.extra2;
            if(isChecked){
                task.extra2(false);
                selectedTags.remove(task.progress.tag);
            }else{
                task.extra2(true);
                selectedTags.add(task.progress.tag);
            }
            downloadAdapter.notifyDataSetChanged();

            if(selectedTags.size()>0){
                deleteText.setTextColor(ContextCompat.getColor(this, R.color.def_text_yellow_color));
                deleteText.setText(getString(R.string.action_delete)+" ("+selectedTags.size()+")");
            }else{
                deleteText.setTextColor(ContextCompat.getColor(this, R.color.black_30));
                deleteText.setText(getString(R.string.action_delete));
            }
        }else{
            // Outside edit mode a tap only brings the start/pause label back in line with the
            // tasks' current statuses.
            if(isAllActive()){
                downloadAllButton.setText(getString(R.string.download_all_pause));
            }else{
                downloadAllButton.setText(getString(R.string.download_all_start));
            }
        }
    }

    //判断所有任务是否都是激活的
    private boolean isAllActive(){
        // True only when the list is non-empty and every task has status 1 or 2. Example: statuses
        // 1 and 2 give true, 2 and 0 give false, and no tasks give false because isActive is never
        // set.
        boolean isActive = false;
        for(int i=0;i<tasks.size();i++){
            DownloadTask task = tasks.get(i);
            if(task.progress.status != 2&&task.progress.status != 1){
                return false;
            }
            isActive = true;
        }
        return isActive;
    }

    //退出刪除模式
    private void exitEditMode(){
        // Resets only the tag list, labels and bars; the per-task extra2 flags stay set, which is
        // why callers follow with unselectAll or a list rebuild.
        selectedTags.clear();
        deleteText.setTextColor(ContextCompat.getColor(this, R.color.black_30));
        deleteText.setText(getString(R.string.action_delete));
        editButton.setText(getString(R.string.action_edit));
        downloadAdapter.setEditMode(false);
        bottomBar.setVisibility(View.GONE);
        if(tasks.size()>0){
            // The start/pause button comes back only when there are tasks to act on.
            downloadAllButton.setVisibility(View.VISIBLE);
        }
    }

    //全不選
    private void unselectAll(){
        for (int i=0;i<tasks.size();i++){
            DownloadTask task = tasks.get(i);
            task.extra2(false);
        }
        downloadAdapter.notifyDataSetChanged();
    }

    //切换刪除模式
    public void toggleEditMode(){
        // With no tasks, edit mode cannot be entered.
        if(tasks == null||tasks.size()<=0) return;
        if(downloadAdapter.isEditMode()){
            exitEditMode();
            unselectAll();
        }else{
            // Entering edit mode swaps the start/pause button for the bottom bar that holds
            // select-all and delete.
            editButton.setText(getString(R.string.action_cancel));
            downloadAdapter.setEditMode(true);
            bottomBar.setVisibility(View.VISIBLE);
            downloadAllButton.setVisibility(View.GONE);
        }
    }

    //全选
    public void selectAll(){
        // Acts only when not everything is already selected, so a second tap does not deselect;
        // the tag list is rebuilt from empty so no tag is added twice.
        if(selectedTags.size()!=tasks.size()){
            selectedTags.clear();
            for (int i=0;i<tasks.size();i++){
                DownloadTask task = tasks.get(i);
                task.extra2(true);
                selectedTags.add(task.progress.tag);
            }
            downloadAdapter.notifyDataSetChanged();

            deleteText.setTextColor(ContextCompat.getColor(this, R.color.def_text_yellow_color));
            deleteText.setText(getString(R.string.action_delete)+"("+selectedTags.size()+")");
        }

    }


    /**
     * 移除选中的任务数据
     */
    public void deleteSelected(){
        // With nothing selected the method returns at once and edit mode stays on.
        if(selectedTags.size()==0) return;

        // With every task selected, each task is acted on directly. Otherwise a selected tag is
        // acted on only when OkDownload.getInstance().hasTask(tag) returns true.
        if(tasks.size()==selectedTags.size()){//全选时
            for(int i=0;i<tasks.size();i++){
                OkDownload.getInstance().getTask(tasks.get(i).progress.tag).remove(true);
            }
        }else{
            for(int i=0;i<selectedTags.size();i++){
                if(OkDownload.getInstance().hasTask(selectedTags.get(i))){
                    OkDownload.getInstance().getTask(selectedTags.get(i)).remove(true);
                }
            }
        }
        // Leaving edit mode before the rebuild clears selectedTags, so it keeps no tags of removed
        // tasks.
        exitEditMode();
        // The list is rebuilt from DownloadManager.getInstance().getDownloading() afterwards, so the rows reflect the stored state
        // again.
        refreshList();
    }


    /**
     * 刷新当前下载列表
     */
    private void refreshList(){
        // Cleared before refilling so a rebuild never repeats rows.
        tasks.clear();

        List<Progress> progressList = DownloadManager.getInstance().getDownloading();
        if(progressList!=null&&progressList.size()>0){
            // OkDownload.restore turns the stored Progress records into DownloadTask objects.
            tasks.addAll(OkDownload.restore(progressList));
        }

        //适配器
        if(downloadAdapter==null){
            // The adapter is created once and bound to the tasks list; later rebuilds only notify
            // it.
            downloadAdapter = new DownloadingAdapter(this,tasks);
            downloadAdapter.setOnTaskClickListener(this);
            videoRecyclerView.setAdapter(downloadAdapter);
        }else{
            downloadAdapter.notifyDataSetChanged();
        }

        // With tasks present the empty view hides and the start/pause label is set from
        // isAllActive; with none, the button hides as well.
        if(tasks.size()>0){
            emptyLayout.setVisibility(View.GONE);
            downloadAllButton.setVisibility(View.VISIBLE);

            if(isAllActive()){
                downloadAllButton.setText(getString(R.string.download_all_pause));
            }else{
                downloadAllButton.setText(getString(R.string.download_all_start));
            }
        }else{
            emptyLayout.setVisibility(View.VISIBLE);
            downloadAllButton.setVisibility(View.GONE);
        }
    }
}
