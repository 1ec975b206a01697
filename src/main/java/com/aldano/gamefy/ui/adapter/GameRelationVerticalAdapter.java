/*
 * Binds related games into list rows with icon, name, star score, company and a ProgressLoadButton
 * whose state and click action depend on the game's download task, online status, installed
 * packages and subscription status. bindSubscribeState drives the button: it records the holder's
 * boundTag, shows progress and attaches a listener when OkDownload has a task for the game id, and
 * otherwise shows open or download for online games and reserve or reserved for the rest. Clicks
 * subscribe through the server (login required), request storage permission before startDownload,
 * launch an installed app, or cancel a subscription; successful responses update the game, rerun
 * bindSubscribeState and post an app event. VerticalDownloadListener updates the button only while
 * the holder's boundTag still matches its own tag, removes failed tasks and starts the installer
 * on finish.
 */
package com.aldano.gamefy.ui.adapter;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Game;
import com.aldano.gamefy.server.entry.Game;
import com.aldano.gamefy.ui.activity.GameDetailActivity2;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.view.ProgressLoadButton;
import com.aldano.gamefy.ui.view.StartProgressCustomView;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.gamefy.utils.permission.PermissionCallback;
import com.aldano.gamefy.utils.permission.PermissionUtil;
import com.aldano.gamefy.ui.widget.imagepick.ApkInstaller;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * Every state the button shows is recomputed by bindSubscribeState, which the API callbacks and
 * download listeners call again after a change.
 */
public class GameRelationVerticalAdapter extends BaseRecyclerAdapter<Game, BaseRecyclerAdapter.BaseRecyclerViewHolder> {
    /**
     * Prefix combined with the game id into both holder.boundTag and each listener tag; progress
     * reaches a row only while both are built the same way.
     */
    private static final String TAG = "GameRelationVerticleAdapter";

    private Context context;
    /**
     * Snapshot taken in the constructor that bind uses to choose between open and download; only
     * the open-game click handlers replace it, so a game installed after construction shows as
     * downloadable until then.
     */
    private List<PackageInfo> installedPackages;

    public GameRelationVerticalAdapter(Context context, List<Game> data) {
        super(data);
        this.context = context;

        installedPackages=context.getPackageManager().getInstalledPackages(0);
    }

    @Override
    public VerticalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The null parent means the row keeps no layout params from the layout root.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_relation_verticle_game, null);
        VerticalViewHolder holder = new VerticalViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Game data) {
        bindItem((VerticalViewHolder)holder,position,data);
    }

    public void bindItem (final VerticalViewHolder holder, final int position, final Game game) {
        if (game!=null){
            // The head picture serves as the row icon, with the default game drawable as
            // placeholder.
            ImageLoader.getInstance().display(context,game.getHeadpic(),R.drawable.ic_def_game,holder.imgGameIcon);

            holder.txtName.setText(game.getName());

            holder.startScore.setStarSize(11,3);
            holder.startScore.setScore(game.getScore());
            holder.txtFactory.setText("厂商:"+game.getFromCompany());
            holder.txtScore.setText(String.valueOf(game.getScore()));

            // Button setup lives in its own method so subscribe, cancel and download-error
            // callbacks can rerun it for the same holder.
            bindSubscribeState(game,holder);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click listener is replaced on every bind, so it always opens the game
                    // currently shown in the row.
                    GameDetailActivity2.start(context,game.getGid(),0);
                }
            });
        }
    }

    /**
     * 绑定下载状态
     */
    private void bindSubscribeState(Game game,VerticalViewHolder holder){
    // boundTag is set first, before any listener is registered, because listeners touch the button
    // only when their tag equals it. For example, a holder bound to game 7 and then rebound to
    // game 9 gets TAG plus "9", so the listener tagged TAG plus "7" stops writing to it.
    holder.boundTag = TAG + String.valueOf(game.getGid());
    // An existing download task for the game takes priority over both the installed and the
    // subscription states.
    if (!OkDownload.getInstance().hasTask(String.valueOf(game.getGid()))) {
        // Only status 1 is treated as online; every other value goes to the subscription branch.
        if(game.getOnlineStatus()==1){
            //上线
            boolean hasInstalled=false;
            if(installedPackages!=null){
                for(int i=0;i<installedPackages.size();i++){
                    if(TextUtils.equals(installedPackages.get(i).packageName,game.getPackageName())){
                        hasInstalled=true;
                    }
                }
            }

            // An installed package shows the open state, anything else the download state.
            holder.btnDownload.setCurrentState(hasInstalled? ProgressLoadButton.STATE_OPEN:ProgressLoadButton.STATE_DOWNLOAD);
            // Both branches attach the same handler; the state set above decides what a click
            // does, and the handler re-reads the online status and button state at click time.
            if(!hasInstalled){
                holder.btnDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Status is read when clicked, so this subscribe path runs in the online
                        // branch only if the game's status changed after binding.
                        if(game.getOnlineStatus()==2){
                            //预约
                            if(!UserManager.ins().isLogin()){
                                // Without a login the login screen opens and no request is sent.
                                LoginActivity.start(context);
                            }else{
                                API_Game.ins().subscribeGame(context, TAG, UserManager.ins().getUid(), String.valueOf(game.getGid()), new JsonResponseCallback() {
                                    @Override
                                    public boolean onJsonResponse(JSONObject obj, int errno, String errmsg, int what, boolean isAnalyzed) {
                                        // Only errno 200 counts as success; other codes leave the
                                        // game and button unchanged and show no message.
                                        if(errno==200){
                                            // Updating the local game before rebinding makes
                                            // bindSubscribeState pick the subscribed state.
                                            game.setSubscribeStatus(1);
                                            ToastUtils.showToast(context.getResources().getString(R.string.done_subscribe));
                                            //刷新状态
                                            bindSubscribeState(game,holder);

                                            //通知更新预约列表
                                            EventManager.ins().sendEvent(12323,0,0,null);
                                        }

                                        return false;
                                    }
                                });
                            }

                        }else{
                            // The action follows the button's current state rather than the game:
                            // STATE_DOWNLOAD starts a download, STATE_OPEN launches the app, and
                            // any other state does nothing.
                            if(holder.btnDownload.getState()==ProgressLoadButton.STATE_DOWNLOAD){
                                //开始下载
                                PermissionUtil.requestPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        new PermissionCallback() {
                                            @Override
                                            public void onGranted() {
                                                // Runs only after storage write permission is
                                                // granted; denial is silently ignored.
                                                startDownload(game,holder);
                                            }

                                            @Override
                                            public void onDenied() {

                                            }
                                        });
                            }else if (holder.btnDownload.getState()==ProgressLoadButton.STATE_OPEN){
                                //打开游戏
                                if(!TextUtils.isEmpty(game.getPackageName())){
                                    // The package list is re-read before opening, so an app
                                    // installed since bind is found; if the package is gone the
                                    // click does nothing and the button stays in the open state.
                                    installedPackages= context.getPackageManager().getInstalledPackages(0);
                                    if(installedPackages!=null){
                                        for(int i=0;i<installedPackages.size();i++){
                                            if(TextUtils.equals(installedPackages.get(i).packageName,game.getPackageName())){
                                                ApkInstaller.openApp(game.getPackageName(),context);
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }else{
                // Installed games get the same handler; with the button in STATE_OPEN a click
                // launches the app.
                holder.btnDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(game.getOnlineStatus()==2){
                            //预约
                            if(!UserManager.ins().isLogin()){
                                LoginActivity.start(context);
                            }else{
                                API_Game.ins().subscribeGame(context, TAG, UserManager.ins().getUid(), String.valueOf(game.getGid()), new JsonResponseCallback() {
                                    @Override
                                    public boolean onJsonResponse(JSONObject obj, int errno, String errmsg, int what, boolean isAnalyzed) {
                                        if(errno==200){
                                            game.setSubscribeStatus(1);
                                            ToastUtils.showToast(context.getResources().getString(R.string.done_subscribe));
                                            //刷新状态
                                            bindSubscribeState(game,holder);

                                            //通知更新预约列表
                                            EventManager.ins().sendEvent(12323,0,0,null);
                                        }

                                        return false;
                                    }
                                });
                            }

                        }else{
                            if(holder.btnDownload.getState()==ProgressLoadButton.STATE_DOWNLOAD){
                                //开始下载
                                PermissionUtil.requestPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        new PermissionCallback() {
                                            @Override
                                            public void onGranted() {
                                                startDownload(game,holder);
                                            }

                                            @Override
                                            public void onDenied() {

                                            }
                                        });
                            }else if (holder.btnDownload.getState()==ProgressLoadButton.STATE_OPEN){
                                //打开游戏
                                if(!TextUtils.isEmpty(game.getPackageName())){
                                    installedPackages= context.getPackageManager().getInstalledPackages(0);
                                    if(installedPackages!=null){
                                        for(int i=0;i<installedPackages.size();i++){
                                            if(TextUtils.equals(installedPackages.get(i).packageName,game.getPackageName())){
                                                ApkInstaller.openApp(game.getPackageName(),context);
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }else{
            //未上线
            if(game.getSubscribeStatus()==0){
                //未预约
                holder.btnDownload.setCurrentState(ProgressLoadButton.STATE_RESERVE);
                // For status 2 a click subscribes; for any other status besides 1 the button is in
                // STATE_RESERVE, which matches neither download nor open, so the click has no
                // effect.
                holder.btnDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(game.getOnlineStatus()==2){
                            //预约
                            if(!UserManager.ins().isLogin()){
                                LoginActivity.start(context);
                            }else{
                                API_Game.ins().subscribeGame(context, TAG, UserManager.ins().getUid(), String.valueOf(game.getGid()), new JsonResponseCallback() {
                                    @Override
                                    public boolean onJsonResponse(JSONObject obj, int errno, String errmsg, int what, boolean isAnalyzed) {
                                        if(errno==200){
                                            game.setSubscribeStatus(1);
                                            ToastUtils.showToast(context.getResources().getString(R.string.done_subscribe));
                                            //刷新状态
                                            bindSubscribeState(game,holder);

                                            //通知更新预约列表
                                            EventManager.ins().sendEvent(12323,0,0,null);
                                        }

                                        return false;
                                    }
                                });
                            }

                        }else{
                            if(holder.btnDownload.getState()==ProgressLoadButton.STATE_DOWNLOAD){
                                //开始下载
                                PermissionUtil.requestPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        new PermissionCallback() {
                                            @Override
                                            public void onGranted() {
                                                startDownload(game,holder);
                                            }

                                            @Override
                                            public void onDenied() {

                                            }
                                        });
                            }else if (holder.btnDownload.getState()==ProgressLoadButton.STATE_OPEN){
                                //打开游戏
                                if(!TextUtils.isEmpty(game.getPackageName())){
                                    installedPackages= context.getPackageManager().getInstalledPackages(0);
                                    if(installedPackages!=null){
                                        for(int i=0;i<installedPackages.size();i++){
                                            if(TextUtils.equals(installedPackages.get(i).packageName,game.getPackageName())){
                                                ApkInstaller.openApp(game.getPackageName(),context);
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }else{
                //已预约
                holder.btnDownload.setCurrentState(ProgressLoadButton.STATE_RESERVED);
                // Cancelling needs a login; unlike subscribing, a logged-out click does nothing
                // rather than opening the login screen.
                holder.btnDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //取消预约
                        if(UserManager.ins().isLogin()) {
                            API_Game.ins().cancelSubscribe(TAG, String.valueOf(game.getGid()), UserManager.ins().getUid(), new JsonResponseCallback() {
                                @Override
                                public boolean onJsonResponse(JSONObject obj, int errno, String errmsg, int what, boolean isAnalyzed) {
                                    if (errno == 200) {
                                        // Resetting the status to 0 lets the rebind show the
                                        // reserve state again.
                                        game.setSubscribeStatus(0);
                                        ToastUtils.showToast(context.getResources().getString(R.string.cancel_subscribe));

                                        bindSubscribeState(game,holder);

                                        //通知更新预约列表
                                        EventManager.ins().sendEvent(12323,0,0,null);
                                    }

                                    return false;
                                }
                            });
                        }
                    }
                });

            }
        }
    }else{
        // The task exists here because hasTask returned true for the same id.
        DownloadTask task = OkDownload.getInstance().getTask(String.valueOf(game.getGid()));
        // Clearing the listener leaves taps inert while a task exists, including a finished one
        // shown in the open state.
        holder.btnDownload.setOnClickListener(null);
        // Current and total bytes come from the stored progress, so a rebound row shows where the
        // download stands.
        holder.btnDownload.setCurrent(task.progress.currentSize);
        holder.btnDownload.setMax(task.progress.totalSize);
        // A finished task shows the open state; any other status, paused or failed included, shows
        // downloading.
        holder.btnDownload.setCurrentState(task.progress.status == Progress.FINISH ? ProgressLoadButton.STATE_OPEN : ProgressLoadButton.STATE_DOWNLOADING);
        // A new listener is registered on each bind; listeners left on other holders are filtered
        // out by boundTag.
        task.register(new VerticalDownloadListener(game,holder,String.valueOf(game.getGid())));
    }
}

    /**
     * Creates, saves and starts a task keyed by the game id, or reattaches to an existing one, so
     * repeated clicks never start a second download.
     */
    private void startDownload(Game game,VerticalViewHolder holder){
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
                // The publish time becomes the download file name, and no row position is stored
                // with the task.
                task.fileName(String.valueOf(game.getPublishTime()));
                task.extra1(game);
                // Saving before start persists the task record before any progress callback
                // arrives.
                task.save();
                task.start();

                // Registered after start; its tag equals the boundTag set by bindSubscribeState,
                // so progress reaches this row.
                task.register(new VerticalDownloadListener(game,holder,String.valueOf(game.getGid())));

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
            // Reached when a task for this game already exists; the row just attaches a listener
            // to it.
            task = OkDownload.getInstance().getTask(String.valueOf(game.getGid()));
            task.register(new VerticalDownloadListener(game,holder,String.valueOf(game.getGid())));
        }

    }

    public class VerticalViewHolder extends BaseRecyclerViewHolder {
        StartProgressCustomView startScore;
        RoundedImageView imgGameIcon;
        TextView txtName;
        TextView txtFactory;
        TextView txtScore;
        ProgressLoadButton btnDownload;
        /**
         * Tag of the game this holder shows now, compared by every VerticalDownloadListener before
         * it touches the button.
         */
        String boundTag;

        public VerticalViewHolder(View itemView) {
            super(itemView);
            startScore = (StartProgressCustomView) itemView.findViewById(R.id.cs_start_score);
            imgGameIcon = (RoundedImageView) itemView.findViewById(R.id.img_game_icon);
            txtName = (TextView) itemView.findViewById(R.id.txt_name);
            txtFactory = (TextView) itemView.findViewById(R.id.txt_factory);
            txtScore = (TextView) itemView.findViewById(R.id.txt_score);
            btnDownload = (ProgressLoadButton) itemView.findViewById(R.id.btn_download);
        }
    }

    /**
     * Keeps the game so errors and finishes can find and rebind its task, and the holder it was
     * registered with, which may since show another game.
     */
    private class VerticalDownloadListener extends com.lzy.okserver.download.DownloadListener {
        private Game game;
        private VerticalViewHolder holder;

        public VerticalDownloadListener(Game game,VerticalViewHolder holder,String userTag) {
            super(TAG + userTag);
            this.game=game;
            this.holder = holder;
        }

        @Override
        public void onStart(Progress p) {
            Log.e("progress_start", "" + p.currentSize);
        }

        @Override
        public void onProgress(Progress progress) {
            Log.e("progress", "" + progress.currentSize);
            // The button changes only when the holder still shows this game; the logs run for
            // every update.
            if (tag.equals(holder.boundTag)) {
                Log.e("progress2", "" + progress.currentSize);
                holder.btnDownload.setCurrent(progress.currentSize);
                holder.btnDownload.setMax(progress.totalSize);
                holder.btnDownload.setCurrentState(ProgressLoadButton.STATE_DOWNLOADING);
            }
        }

        @Override
        public void onError(Progress progress) {
            progress.exception.printStackTrace();
            Log.e("progress_error", "" + progress.currentSize);
            // The failed task is removed with the true flag, which also asks OkDownload to delete
            // its file, so the next bind finds no task and offers the download again.
            DownloadTask task = OkDownload.getInstance().getTask(String.valueOf(game.getGid()));
            if (task != null) {
                task.remove(true);
            }
            // The row is rebound only if it still shows this game.
            if (tag.equals(holder.boundTag)) {
                bindSubscribeState(game, holder);
            }
        }

        @Override
        public void onFinish(File file, Progress progress) {
            Log.e("progress_finish", "" + progress.currentSize);
            // The button switches to open only on a holder still showing this game, but the
            // installer launches for every finished download regardless of which row is visible.
            if (tag.toString().equals(TAG + String.valueOf(game.getGid()))) {
                if (tag.equals(holder.boundTag)) {
                    holder.btnDownload.setCurrentState(ProgressLoadButton.STATE_OPEN);
                }
                ApkInstaller.install(file,context);

            }
        }

        @Override
        public void onRemove(Progress progress) {
            Log.e("progress_remove", "" + progress.currentSize);
        }
    }

}
