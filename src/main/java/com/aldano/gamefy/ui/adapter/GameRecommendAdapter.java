/*
 * Binds a RecyclerView list of Game entries to rows with an icon and a progress button that
 * starts, resumes and reports APK downloads through OkDownload. The constructor restores
 * unfinished downloads from the download database into downloadTasks and takes a snapshot of the
 * installed packages. bindItem compares each game's package name with that snapshot to pick the
 * button state, and reattaches a progress listener to any restored task whose file name and stored
 * position match the row. A button click asks for storage write permission, then downloadGame
 * creates, saves and starts a task keyed by the game id, or attaches to an existing one. When a
 * download finishes on a row still showing its game, the listener prunes matching restored tasks,
 * refreshes the installed list, rebinds all rows and hands the file to the installer.
 */
package com.aldano.gamefy.ui.adapter;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_Game;
import com.aldano.gamefy.server.entry.Game;
import com.aldano.gamefy.ui.view.ProgressButton;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.gamefy.utils.permission.PermissionCallback;
import com.aldano.gamefy.utils.permission.PermissionUtil;
import com.aldano.gamefy.ui.widget.imagepick.ApkInstaller;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 装载游戏推荐
 */
public class GameRecommendAdapter extends BaseRecyclerAdapter<Game, BaseRecyclerAdapter.BaseRecyclerViewHolder> {
    /**
     * Prefix joined to the game id to form each download listener tag, and also the request tag
     * passed to the download-count call.
     */
    private final String TAG="GameRecommentAdapter";
    private Context context;
    /**
     * Holds only tasks restored from unfinished downloads at construction; tasks started by
     * downloadGame are never added, and onFinish prunes entries by task tag.
     */
    private List<DownloadTask> downloadTasks = new ArrayList<>();
    /**
     * Snapshot of installed packages that bindItem scans by package name; it changes only when
     * refreshInstalledPackages is called.
     */
    private List<PackageInfo> installedPackages = new ArrayList<>();

    public GameRecommendAdapter(Context context, List<Game> data) {
        super(data);
        this.context = context;
        // OkDownload.restore turns the stored progress records back into tasks; the step is
        // skipped when there are none, leaving the list empty.
        List<Progress> progressList = DownloadManager.getInstance().getDownloading();
        if (progressList != null && progressList.size() > 0) {
            downloadTasks.addAll(OkDownload.restore(progressList));
        }
        refreshInstalledPackages(context);
    }

    @Override
    public RecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The null parent drops the layout root's own layout params, which is why bindItem sets
        // match-parent width and wrap-content height on every bind.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_game_recomment, null);
        RecommendViewHolder holder = new RecommendViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Game data) {
        bindItem((RecommendViewHolder)holder,position,data);
    }

    public void bindItem (final RecommendViewHolder holder, final int position, final Game game) {
        if (game!=null){
            RecyclerView.LayoutParams getItemViewLp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            holder.itemView.setLayoutParams(getItemViewLp);

            // Listeners compare their tag with TAG plus this id, so once a recycled holder is
            // bound to another game, progress from the old game's listener no longer reaches it.
            holder.setGameId(String.valueOf(game.getGid()));
            //设置安装状态
            boolean hasInstalled=false;
            // The scan does not stop at a match; any entry with the same package name marks the
            // game installed.
            if(installedPackages!=null){
                for(int i=0;i<installedPackages.size();i++){
                    if(TextUtils.equals(installedPackages.get(i).packageName,game.getPackageName())){
                        hasInstalled=true;
                    }
                }
            }

            ImageLoader.getInstance().display(context,game.getIcon(),R.drawable.ic_def_game,holder.ivPic);

            // State 1 is used for an installed package and 0 otherwise, overwriting any progress
            // state left from a previous game on this holder.
            holder.btnDownload.setCurrentState(hasInstalled? 1:0);
            holder.btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The download starts only after write permission is granted, and denial does
                    // nothing; the game, position and holder used are those captured at bind time.
                    PermissionUtil.requestPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            new PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    downloadGame(game,position,holder);
                                }

                                @Override
                                public void onDenied() {

                                }
                            });
                }
            });

            //恢复任务
            for(int i=0;i<downloadTasks.size();i++){
                // A restored task belongs to this row when its file name equals the game's publish
                // time and its extra2 equals the row position, both as set by downloadGame, and
                // the cast expects extra2 to hold that Integer. For example, a task saved from row
                // 3 reattaches only to the game now at row 3 with the same publish time. The
                // listener receives the list index i, which is never -1, so onFinish will prune
                // the list.
                if(TextUtils.equals(downloadTasks.get(i).progress.fileName, String.valueOf(game.getPublishTime()))
                        &&((Integer)(downloadTasks.get(i).progress.extra2))==position){
                    //有正在下载的任务
                    downloadTasks.get(i).register(new RecommendDownloadListener(i,String.valueOf(game.getGid()),holder));
                }
            }
        }
    }

    /**
     * Keys the task by the game id, so clicking a game that already has a task only attaches
     * another listener instead of starting a second download.
     */
    private void downloadGame(Game game,int position,RecommendViewHolder holder){
        DownloadTask task;

        //开始下载
        if (!OkDownload.getInstance().hasTask(String.valueOf(game.getGid()))) {
            String downloadUrl=game.getDownloadUrl();

            // An empty URL shows a toast and creates no task.
            if(TextUtils.isEmpty(downloadUrl)){
                ToastUtils.showToast(context.getResources().getString(R.string.empty_download_url));
            }else{
                GetRequest<File> request = OkGo.<File>get(game.getDownloadUrl());

                task = OkDownload.request(String.valueOf(game.getGid()),request);
                // File name and extra2 are the two values bindItem matches restored tasks on;
                // extra1 keeps the whole game with the stored record.
                task.fileName(String.valueOf(game.getPublishTime()));
                task.extra1(game);

                task.extra2(position);
                // Saving before start persists the record, so a later construction of the adapter
                // can restore it from the downloading list.
                task.save();
                task.start();

                // Position -1 marks a fresh task, which onFinish never prunes from downloadTasks
                // because it was never added there.
                task.register(new RecommendDownloadListener(-1, String.valueOf(game.getGid()),holder));

                ToastUtils.showSystemToast("开始下载");

                // 下载次数+1
                API_Game.ins().addGameDownloadCount(TAG,game.getGid(),new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject obj, int errno, String errmsg, int what, boolean isAnalyzed) {

                        // The download-count response is ignored, so its failure has no effect on
                        // the download.
                        return false;
                    }
                });
            }

        } else {
            // An existing task gets a listener with the real position, so its finish also prunes
            // any restored copy that has the same tag.
            task = OkDownload.getInstance().getTask(String.valueOf(game.getGid()));
            task.register(new RecommendDownloadListener(position, String.valueOf(game.getGid()),holder));
        }
    }

    /**
     * 刷新安装的应用列表
     */
    public void refreshInstalledPackages(Context context){
        // Replaces the snapshot; rows show the new installed state only after they are rebound.
        installedPackages=context.getPackageManager().getInstalledPackages(0);
    }

    class RecommendViewHolder extends BaseRecyclerViewHolder {
        ProgressButton btnDownload;
        RoundedImageView ivPic;
        String gameId;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            btnDownload= (ProgressButton) itemView.findViewById(R.id.btn_download);
            ivPic= (RoundedImageView) itemView.findViewById(R.id.iv_pic);
        }

        public void setGameId(String gameId) {
            this.gameId = gameId;
        }

        public String getGameId() {
            return gameId;
        }

        /**
         * Progress is set before the state, so the button enters its progress state already
         * showing current and total bytes.
         */
        public void updateProgress(final Progress progress) {
            btnDownload.setProgress(progress.currentSize, progress.totalSize);
            btnDownload.setCurrentState(ProgressButton.STATE_PROGRESS);
        }
    }

    /**
     * 下载进度监听器，用于回调下载进度等状态信息
     */
    private class RecommendDownloadListener extends com.lzy.okserver.download.DownloadListener {
        /**
         * -1 means the listener came from a new download; any other value lets onFinish prune
         * restored tasks.
         */
        private RecommendViewHolder holder;
        private int position;

        /**
         * userTag is the game id, giving a tag such as TAG plus "42" that onProgress and onFinish
         * compare with the holder's current id.
         */
        public RecommendDownloadListener(int position,Object userTag, RecommendViewHolder holder) {
            super(TAG + userTag);
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onStart(Progress p) {
        }

        @Override
        public void onProgress(Progress progress) {
            // The button is updated only while the holder still shows this listener's game.
            if (tag.toString().equals(TAG + holder.getGameId().toString())) {
                Log.e("progress", "" + progress.currentSize);
                holder.updateProgress(progress);
            }
        }

        @Override
        public void onError(Progress progress) {
        }

        @Override
        public void onFinish(File file, Progress progress) {
            if (tag.toString().equals(TAG + holder.getGameId().toString())) {
                if(position!=-1){
                    // Walks backwards so remove(i) does not shift entries not yet visited; every
                    // task with the finished tag is dropped, not just the first.
                    for(int i=downloadTasks.size()-1;i>=0;i--){
                        if(TextUtils.equals(downloadTasks.get(i).progress.tag, progress.tag)){
                            downloadTasks.remove(i);
                        }
                    }
                }

                // The package list is refreshed and rows rebound before the installer is launched,
                // so the just-downloaded game still shows as not installed until a later refresh.
                refreshInstalledPackages(context);
                notifyDataSetChanged();
                ApkInstaller.install(file,context);
            }
        }

        @Override
        public void onRemove(Progress progress) {
        }
    }

}
