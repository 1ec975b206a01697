/*
 * Binds search-result games into rows showing icon, name, star rating, company, score and a
 * ProgressLoadButton. updateDownloadButton picks the button's state and click behavior, in this
 * order: an existing OkDownload task keyed by the game id comes first; otherwise online status 1
 * is checked against installed packages; any other status shows reserve or reserved by subscribe
 * status. Downloads start through startDownload after a storage permission grant. DownloadListener
 * updates the row only while the holder still shows the same game id, and installs the APK when
 * the download finishes. Successful subscribe or cancel calls update the game, rerun
 * updateDownloadButton and send event 12323.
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
import com.aldano.gamefy.ui.widget.imagepick.ApkInstaller;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.gamefy.utils.permission.PermissionCallback;
import com.aldano.gamefy.utils.permission.PermissionUtil;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class SearchSumGameAdapter extends BaseRecyclerAdapter {
    /**
     * A snapshot taken in the constructor. It is refreshed only when an open click runs, and it
     * decides whether a released game is flagged as installed.
     */
    private List<PackageInfo> installedPackages;
    private Context context;
    /**
     * Used as the request tag for API calls and as the prefix of each download listener's tag.
     */
    private static final String TAG = "SearchSumGameAdapter";
    public SearchSumGameAdapter(Context context, List<Game> dataList) {
        super(dataList);
        this.context=context;
        installedPackages = context.getPackageManager().getInstalledPackages(0);
    }

    @Override
    public GameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_search_game, null);
        return new GameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder baseViewHolder, int position, Object data) {
        bindGameView((GameViewHolder) baseViewHolder, position, (Game) data);
    }

    /**
     * holder.boundGid is set on every bind, before the button update. Download callbacks compare
     * it with their own game id to tell whether the row still shows their game.
     */
    public void bindGameView(GameViewHolder holder, int position, final Game game) {
        if (game != null) {
                ImageLoader.getInstance().displayImage(context,game.getIcon(), R.drawable.ic_def_game, holder.iconView);
                holder.boundGid = String.valueOf(game.getGid());
                holder.nameView.setText(game.getName());
                holder.progressButton.setStarSize(11,3);
                holder.progressButton.setScore(game.getScore());
                // The company name is shown after a fixed label prefix.
                holder.factoryView.setText("厂商:"+game.getFromCompany());
                holder.scoreView.setText(String.valueOf(game.getScore()));
                updateDownloadButton(game,holder);

            // Tapping anywhere else on the row opens the detail screen for this game id, passing 0
            // as the second argument.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    GameDetailActivity2.start(context, game.getGid(), 0);
                }
            });
        }
    }

    /**
     * Also called again from subscribe and cancel callbacks, which redraws the button after a
     * server success. The holder passed in is the one captured at click time.
     */
    private void updateDownloadButton(final Game game, final GameViewHolder holder){

        // Task ids are the game id as a string, so any saved or running download for this game
        // takes this branch's else path.
        if (!OkDownload.getInstance().hasTask(String.valueOf(game.getGid()))) {

            if (game.getOnlineStatus() == 1) {

                // 判断游戏有没有在手机上安装
                int ischeck = 0;
                // The scan does not stop at a match. The flag becomes 1 once any package name
                // equals the game's package name.
                if (installedPackages != null) {
                    for (int i = 0; i < installedPackages.size(); i++) {
                        if (TextUtils.equals(installedPackages.get(i).packageName, game.getPackageName())) {
                            ischeck = 1;
                        }
                    }
                }

                // The flag is passed straight in as the button state: 0 when no matching package
                // was found, 1 when one was.
                holder.downloadButton.setCurrentState(ischeck);

                // The installed and not-installed cases install the same click handler. What it
                // does depends on the button state read at click time.
                if(ischeck==0) {
                    holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Online status is read again at click time. Status 2 leads to the
                            // subscribe flow, which first requires login.
                            if (game.getOnlineStatus() == 2) {
                                if (!UserManager.ins().isLogin()) {

                                    LoginActivity.start(context);
                                } else {
                                    // Only errCode 200 changes anything: the game is marked
                                    // subscribed, a toast is shown, the button is redrawn and
                                    // event 12323 is sent. Any other code leaves the row as it is.
                                    API_Game.ins().subscribeGame(context, TAG, UserManager.ins().getUid(), String.valueOf(game.getGid()), new JsonResponseCallback() {
                                        @Override
                                        public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int requestId, boolean isCacheData) {

                                            if (errCode == 200) {

                                                game.setSubscribeStatus(1);
                                                ToastUtils.showToast(context.getResources().getString(R.string.done_subscribe));
                                                updateDownloadButton(game,holder);
                                                EventManager.ins().sendEvent(12323, 0, 0, null);
                                            }
                                            return false;
                                        }
                                    });

                                }

                            } else if (holder.downloadButton.getState() == ProgressLoadButton.STATE_DOWNLOAD) {

                                    // Writing to external storage needs permission before a
                                    // download. A denial does nothing, and the button keeps its
                                    // state.
                                    PermissionUtil.requestPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                                        @Override
                                        public void onGranted() {
                                            startDownload(game,holder);

                                        }
                                        @Override
                                        public void onDenied() {
                                        }
                                    });


                            } else if (holder.downloadButton.getState() == ProgressLoadButton.STATE_OPEN && !TextUtils.isEmpty(game.getPackageName())) {
                                //启动App
                                installedPackages = context.getPackageManager().getInstalledPackages(0);
                                // The package list is fetched again just before, so the app opens
                                // only if it is still installed; the loop returns on the first
                                // match. If no package matches, the click has no effect.
                                if (installedPackages != null) {
                                    for (int i = 0; i < installedPackages.size(); i++) {

                                        if (TextUtils.equals(installedPackages.get(i).packageName, game.getPackageName())) {
                                            ApkInstaller.openApp(game.getPackageName(), context);
                                            return;
                                        }
                                    }
                                }

                            }

                        }
                    });
                }else{
                    // Same handler as the not-installed case. Button state at click time picks
                    // download, open or subscribe.
                    holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (game.getOnlineStatus() == 2) {
                                if (!UserManager.ins().isLogin()) {

                                    LoginActivity.start(context);
                                } else {
                                    API_Game.ins().subscribeGame(context, TAG, UserManager.ins().getUid(), String.valueOf(game.getGid()), new JsonResponseCallback() {
                                        @Override
                                        public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int requestId, boolean isCacheData) {

                                            if (errCode == 200) {

                                                game.setSubscribeStatus(1);
                                                ToastUtils.showToast(context.getResources().getString(R.string.done_subscribe));
                                                updateDownloadButton(game,holder);
                                                EventManager.ins().sendEvent(12323, 0, 0, null);
                                            }
                                            return false;
                                        }
                                    });

                                }

                            } else if (holder.downloadButton.getState() == ProgressLoadButton.STATE_DOWNLOAD) {

                                    PermissionUtil.requestPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                                        @Override
                                        public void onGranted() {
                                            startDownload(game,holder);

                                        }
                                        @Override
                                        public void onDenied() {
                                        }
                                    });


                            } else if (holder.downloadButton.getState() == ProgressLoadButton.STATE_OPEN && !TextUtils.isEmpty(game.getPackageName())) {
                                //启动App
                                installedPackages = context.getPackageManager().getInstalledPackages(0);
                                if (installedPackages != null) {
                                    for (int i = 0; i < installedPackages.size(); i++) {

                                        if (TextUtils.equals(installedPackages.get(i).packageName, game.getPackageName())) {
                                            ApkInstaller.openApp(game.getPackageName(), context);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            } else {

                // For online status other than 1, subscribe status 0 shows the reserve state; its
                // click handler follows the same status and state checks as above.
                if (game.getSubscribeStatus() == 0) {

                    holder.downloadButton.setCurrentState(ProgressLoadButton.STATE_RESERVE);
                    holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (game.getOnlineStatus() == 2) {
                                if (!UserManager.ins().isLogin()) {

                                    LoginActivity.start(context);
                                } else {
                                    API_Game.ins().subscribeGame(context, TAG, UserManager.ins().getUid(), String.valueOf(game.getGid()), new JsonResponseCallback() {
                                        @Override
                                        public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int requestId, boolean isCacheData) {

                                            if (errCode == 200) {

                                                game.setSubscribeStatus(1);
                                                ToastUtils.showToast(context.getResources().getString(R.string.done_subscribe));
                                                updateDownloadButton(game,holder);
                                                EventManager.ins().sendEvent(12323, 0, 0, null);
                                            }
                                            return false;
                                        }
                                    });

                                }

                            } else if (holder.downloadButton.getState() == ProgressLoadButton.STATE_DOWNLOAD) {

                                    PermissionUtil.requestPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                                        @Override
                                        public void onGranted() {
                                            startDownload(game,holder);

                                        }
                                        @Override
                                        public void onDenied() {
                                        }
                                    });

                            } else if (holder.downloadButton.getState() == ProgressLoadButton.STATE_OPEN && !TextUtils.isEmpty(game.getPackageName())) {
                                //启动App
                                installedPackages = context.getPackageManager().getInstalledPackages(0);
                                if (installedPackages != null) {
                                    for (int i = 0; i < installedPackages.size(); i++) {

                                        if (TextUtils.equals(installedPackages.get(i).packageName, game.getPackageName())) {
                                            ApkInstaller.openApp(game.getPackageName(), context);
                                            return;
                                        }
                                    }
                                }

                            }

                        }
                    });

                } else {
                    // Already subscribed: the button shows the reserved state. A click cancels the
                    // subscription only for a logged-in user; otherwise it does nothing.
                    holder.downloadButton.setCurrentState(ProgressLoadButton.STATE_RESERVED);
                    holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (UserManager.ins().isLogin()) {
                                // cancelSubscribe takes the game id before the user id, the
                                // reverse of subscribeGame's order.
                                API_Game.ins().cancelSubscribe(TAG, String.valueOf(game.getGid()), UserManager.ins().getUid(), new JsonResponseCallback() {
                                    @Override
                                    public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int requestId, boolean isCacheData) {

                                        // On errCode 200 the subscription flag goes back to 0, a
                                        // toast is shown, the button is redrawn as reserve and
                                        // event 12323 is sent.
                                        if (errCode == 200) {

                                            game.setSubscribeStatus(0);
                                            ToastUtils.showToast(context.getResources().getString(R.string.cancel_subscribe));
                                            updateDownloadButton(game,holder);
                                            EventManager.ins().sendEvent(12323, 0, 0, null);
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
            // A task exists, so the button mirrors its saved progress. FINISH shows open, ERROR
            // shows download, and any other status shows downloading.
            DownloadTask task = OkDownload.getInstance().getTask(String.valueOf(game.getGid()));
            holder.downloadButton.setCurrent(task.progress.currentSize);
            holder.downloadButton.setMax(task.progress.totalSize);
            holder.downloadButton.setCurrentState(task.progress.status == Progress.FINISH ? ProgressLoadButton.STATE_OPEN : task.progress.status == Progress.ERROR ? ProgressLoadButton.STATE_DOWNLOAD : ProgressLoadButton.STATE_DOWNLOADING);
            // The retry handler replaces any earlier click listener. A new listener is registered
            // so later progress reaches this holder.
            bindRetryClick(task, holder);
            task.register(new DownloadListener(game, holder, String.valueOf(game.getGid())));
        }
    }

    /**
     * Runs from the permission callback, so the task check is repeated here. If a task appeared in
     * the meantime, only a listener is attached.
     */
    private void startDownload(final Game game, final GameViewHolder holder){

        if (!OkDownload.getInstance().hasTask(String.valueOf(game.getGid())))  {

            // With an empty URL no task is created; only a toast is shown.
            if (TextUtils.isEmpty(game.getDownloadUrl())) {

                ToastUtils.showToast(context.getResources().getString(R.string.empty_download_url));
            } else {
                // The task is keyed by game id, its file is named after the publish time, the Game
                // is stored as extra1, and save() records the task before start().
                GetRequest<File> request = OkGo.get(game.getDownloadUrl());
                DownloadTask task = OkDownload.request(String.valueOf(game.getGid()), request);
                task.fileName(String.valueOf(game.getPublishTime()));
                task.extra1(game);
                task.save();
                task.start();
                task.register(new DownloadListener(game, holder, String.valueOf(game.getGid())));
                ToastUtils.showSystemToast("开始下载");

                //增加游戏下载量
                API_Game.ins().addGameDownloadCount(TAG, game.getGid(), new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int requestId, boolean isCacheData) {
                        return false;
                    }
                });
            }
        } else {

            // An existing task is not restarted here. This holder only starts receiving its
            // callbacks.
            OkDownload.getInstance().getTask(String.valueOf(game.getGid())).register(
                    new DownloadListener(game, holder, String.valueOf(game.getGid())));
        }

    }


    /**
     * The task restarts only when the button shows the download state, which follows an error. In
     * any other state a tap does nothing.
     */
    private void bindRetryClick(final DownloadTask task, final GameViewHolder holder) {
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.downloadButton.getState() == ProgressLoadButton.STATE_DOWNLOAD) {
                    task.start();
                }
            }
        });
    }

    /**
     * Holders are recycled, so each callback compares its own tag with the holder's current
     * boundGid before touching the views.
     */
    private class DownloadListener extends com.lzy.okserver.download.DownloadListener {
        private Game game;
        private GameViewHolder holder;

        public DownloadListener(Game game, GameViewHolder holder, String tag) {
            // For game id 42 the tag is "SearchSumGameAdapter42". Callbacks compare it with TAG +
            // holder.boundGid.
            super(TAG + tag);
            this.game = game;
            this.holder = holder;
        }

        @Override
        public void onStart(Progress progress) {
            Log.e("progress_start",  "" + progress.currentSize);
        }

        @Override
        public void onProgress(Progress progress) {

            Log.e("progress",  "" + progress.currentSize);

            // If the holder has been rebound to game 7, "SearchSumGameAdapter42" differs from
            // "SearchSumGameAdapter7", so progress for game 42 does not change that row.
            if (tag.toString().equals(TAG + holder.boundGid)) {
                Log.e("progress2",  "" + progress.currentSize);
                holder.downloadButton.setCurrent(progress.currentSize);
                holder.downloadButton.setMax(progress.totalSize);
                holder.downloadButton.setCurrentState(ProgressLoadButton.STATE_DOWNLOADING);

            }

        }

        @Override
        public void onError(Progress progress) {
            // This call expects progress.exception to be set when an error is reported.
            progress.exception.printStackTrace();
            Log.e("progress_error", "" + progress.currentSize);
            // The task is looked up by the progress tag, which is the game id, so the retry click
            // can restart that same task.
            DownloadTask task = OkDownload.getInstance().getTask(progress.tag);
            if (task != null && tag.toString().equals(TAG + holder.boundGid)) {
                holder.downloadButton.setCurrentState(ProgressLoadButton.STATE_DOWNLOAD);
                bindRetryClick(task, holder);
            }
            // The failure toast is shown whether or not the row still shows this game.
            ToastUtils.showSystemToast("下载失败");
        }

        @Override
        public void onFinish(File file, Progress progress) {
            Log.e("progress_finish",   "" + progress.currentSize);
            // Only a row still bound to this game switches to the open state.
            if (tag.toString().equals(TAG + holder.boundGid)) {

                holder.downloadButton.setCurrentState(ProgressLoadButton.STATE_OPEN);
            }
            // Installation starts even when the row has been recycled to another game.
            ApkInstaller.install(file, context);
        }


        @Override
        public void onRemove(Progress progress) {
            Log.e("progress_remove",  "" + progress.currentSize);

        }

    }

    /**
     * A non-static inner class, so it belongs to this adapter instance.
     */
    public class GameViewHolder extends BaseRecyclerViewHolder {

        StartProgressCustomView progressButton;
        RoundedImageView iconView;
        TextView  nameView;
        ProgressLoadButton downloadButton;
        TextView factoryView,scoreView;
        /**
         * The game id of the game this holder last displayed, as a string. Download listeners
         * match against it.
         */
        String boundGid;
        public GameViewHolder(View itemView) {

            super(itemView);
            progressButton=(StartProgressCustomView) itemView.findViewById(R.id.customStart);
            iconView = (RoundedImageView) itemView.findViewById(R.id.img_game_icon);
            nameView = (TextView) itemView.findViewById(R.id.txt_name);
            factoryView=(TextView)itemView.findViewById(R.id.txt_factory);
            scoreView=(TextView)itemView.findViewById(R.id.txt_score);
            downloadButton = (ProgressLoadButton) itemView.findViewById(R.id.btn_download);



        }
    }
}
