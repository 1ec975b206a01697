/*
 * Adapts a list of games from a search result into RecyclerView cells. Each cell shows the game's
 * icon, name, company and a star score, plus one action button. The button can download, open,
 * reserve, or cancel a reservation for the game. Binding reads the game's online status, subscribe
 * status, the package list captured from the system and any OkDownload task keyed by the game id,
 * and picks the button state from these. Download progress comes back through
 * GameDownloadListener, which updates a cell only while that cell still shows the same game id.
 * Subscribe and cancel responses change the Game object, then rebuild the button by calling
 * updateActionButton again.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Game;
import com.aldano.gamefy.server.entry.Comment;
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
import com.aldano.library.util.StringUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * Each item in the list must be a Game, because onBindViewHolder casts every item to that type.
 */
public class SearchGameAdapter extends BaseRecyclerAdapter{
    private Context context;
    private boolean compactMode =false;
    /**
     * A snapshot of the installed packages, taken once in the constructor. Binding reads it to
     * decide the install state. A click in the open state replaces it with a fresh list.
     */
    private  List<PackageInfo> installedPackages;
    /**
     * Used as the request tag for the game API calls and as the prefix of every download listener
     * tag, so it must stay the same for the boundGid check in GameDownloadListener to work.
     */
    private static final String TAG = "SearchSumGameAdapter";
    public SearchGameAdapter(Context context,List<Game> games,boolean compactMode) {
        super(games);
        this.context = context;
        this.compactMode=compactMode;
        // Flag 0 asks for no extra package details. Only packageName is read from these entries.
        installedPackages = context.getPackageManager().getInstalledPackages(0);
    }

    @Override
    public SearchGameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new SearchGameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_search_game, null));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object item) {
        // The holder always comes from onCreateViewHolder above, so the cast to
        // SearchGameViewHolder holds.
        bindGameItem((SearchGameViewHolder) holder, position, (Game) item);
    }

    /**
     * Fills one cell from a Game. A null game leaves the recycled cell as it was. The holder and
     * game are final because the click listeners and API callbacks below capture them.
     */
    public void bindGameItem(final SearchGameViewHolder holder, int position, final Game game) {
        if (game != null) {
            // Compact mode only ever turns these views one way. It is fixed for the adapter's
            // lifetime, so every cell gets the same layout.
            if (compactMode){
                holder.line.setVisibility(View.GONE);
                holder.spaceBottom.setVisibility(View.VISIBLE);
                holder.spaceTop.setVisibility(View.VISIBLE);
            }
            // Counts the ratings, adding num for each score bucket whose score is not 0. Example:
            // buckets (5, num 3) and (0, num 10) give countScore 3. With minScore 5 that is below
            // the threshold, so the "too few ratings" text shows instead of the score block.
            if (game.getScoreList()!=null){
                int countScore = 0;
                for (Comment.ScoreComment scoreComment : game.getScoreList()) {
                    if (scoreComment.getScore() != 0) {
                        countScore = countScore + scoreComment.getNum();
                    }
                }
                if (countScore<game.getMinScore()){
                    holder.  txtLittleScore.setVisibility(View.VISIBLE);
                    holder. llScore.setVisibility(View.GONE);
                }else {
                    holder.  txtLittleScore.setVisibility(View.GONE);
                    holder. llScore.setVisibility(View.VISIBLE);
                }
            }else {
                // A game with no score list shows neither the score nor the too-few-ratings text.
                holder.  txtLittleScore.setVisibility(View.GONE);
                holder. llScore.setVisibility(View.GONE);
            }
            ImageLoader.getInstance().loadImage(context, game.getIcon(), R.drawable.ic_def_game, holder.imgIcon);
            // Records which game this recycled holder now shows. Download listeners registered for
            // earlier games compare against it before touching the button.
            holder.boundGid = String.valueOf(game.getGid());
            holder.txtName.setText(game.getName());
            holder.starView.setStarSize(11, 3);
            holder.starView.setScore(game.getScore());
            holder.txtFactory.setText("厂商:" + game.getFromCompany());
            holder.txtScore.setText(StringUtil.formatScore(game.getScore()));
            // Must run after boundGid is set, because it may register a download listener that
            // checks boundGid.
            updateActionButton(game, holder);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameDetailActivity2.start(context,game.getGid(),0);
                }
            });
        }
    }

    /**
     * 更新按钮状态
     */
    private void updateActionButton(final Game game, final SearchGameViewHolder holder) {
        // Picks the button state and click behaviour from three sources, checked in order. An
        // existing download task for the gid comes first. If there is none, online status 1 leads
        // to a check of the installed packages. Any other online status uses the subscribe state.
        // Visibility is reset here first because a recycled holder may have hidden the button for
        // another game.
        holder.btnDownload.setVisibility(View.VISIBLE);
        // Download tasks are keyed by the game id as a string. startDownload uses the same key, so
        // a task started from any cell is found here on rebind.
        if (!OkDownload.getInstance().hasTask(String.valueOf(game.getGid()))){
            if (game.getOnlineStatus() == 1) {
                // An online game without a package name cannot be matched against installed apps,
                // so its button is hidden. INVISIBLE keeps the button's space in the layout.
                if (TextUtils.isEmpty(game.getPackageName())) {
                    holder.btnDownload.setVisibility(View.INVISIBLE);
                } else {
                    /**检测应用
                     * 0:下载
                     * 1:安装
                     * 2:下载中
                     */
                    int result = 0;
                    // Sets result to 1 on a match. The loop has no break, so it scans the whole
                    // list, but any match still yields 1.
                    if (installedPackages != null) {
                        for (int i = 0; i < installedPackages.size(); i++) {
                            if (TextUtils.equals(installedPackages.get(i).packageName, game.getPackageName())) {
                                result = 1;
                            }
                        }
                    }
                    // The value 0 or 1 is passed straight in as the button state, matching the
                    // codes listed in the comment above.
                    holder.btnDownload.setCurrentState(result);
                    // The listener for the not-installed case and the one for the installed case
                    // differ only in the events sent after a successful subscribe. This one also
                    // sends event 12323.
                    if (result == 0) {
                        holder.btnDownload.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The status is read from the game at click time, not from the
                                // value seen at bind time. Status 2 means subscribe, which needs a
                                // logged-in user. Otherwise the user is sent to the login screen.
                                if (game.getOnlineStatus() == 2) {
                                    if (!UserManager.ins().isLogin()) {
                                        LoginActivity.start(context);
                                    } else {
                                        API_Game.ins().subscribeGame(context, TAG, UserManager.ins().getUid(), String.valueOf(game.getGid()), new JsonResponseCallback() {
                                            @Override
                                            public boolean onJsonResponse(JSONObject jsonObject, int code, String message, int dataSize, boolean isParseData) {
                                                if (code == 200) {
                                                    game.setSubscribeStatus(1);
                                                    ToastUtils.showToast(context.getResources().getString(R.string.done_subscribe));
                                                    // Rebuilds the button from the updated Game, so the
                                                    // new subscribe status is applied to this holder at
                                                    // once.
                                                    updateActionButton(game, holder);
                                                    EventManager.ins().sendEvent(12323, 0, 0, null);
                                                    EventManager.ins().sendEvent(36880, 2, 1, game.getGid());
                                                }
                                                return false;
                                            }
                                        });
                                    }
                                } else {
                                    // The action comes from the button's current state, not from
                                    // result. After a download finishes, the listener may have
                                    // switched the button to the open state.
                                    if (holder.btnDownload.getState() == ProgressLoadButton.STATE_DOWNLOAD) {//点击下载,先判断写入权限有没有开启
                                        // If permission is denied, nothing happens. The download
                                        // starts only from onGranted.
                                        PermissionUtil.requestPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                new PermissionCallback() {
                                                    @Override
                                                    public void onGranted() {
                                                        startDownload(game, holder);
                                                    }

                                                    @Override
                                                    public void onDenied() {

                                                    }
                                                });
                                    } else if (holder.btnDownload.getState() == ProgressLoadButton.STATE_OPEN && !TextUtils.isEmpty(game.getPackageName())) {//已安装，启动应用
                                        // The package list is read again before launching, because
                                        // it may have changed since the constructor ran. openApp
                                        // is only called if the package is really found.
                                        installedPackages = context.getPackageManager().getInstalledPackages(0);
                                        if (installedPackages != null) {
                                            for (int i = 0; i < installedPackages.size(); i++) {
                                                if (TextUtils.equals(installedPackages.get(i).packageName, game.getPackageName())) {
                                                    ApkInstaller.openApp(game.getPackageName(), context);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        // The installed case. Its behaviour is the same as the listener above,
                        // except that after a successful subscribe it sends only event 36880.
                        holder.btnDownload.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (game.getOnlineStatus() == 2) {
                                    if (!UserManager.ins().isLogin()) {
                                        LoginActivity.start(context);
                                    } else {
                                        API_Game.ins().subscribeGame(context, TAG, UserManager.ins().getUid(), String.valueOf(game.getGid()), new JsonResponseCallback() {
                                            @Override
                                            public boolean onJsonResponse(JSONObject jsonObject, int code, String message, int dataSize, boolean isParseData) {
                                                if (code == 200) {
                                                    game.setSubscribeStatus(1);
                                                    ToastUtils.showToast(context.getResources().getString(R.string.done_subscribe));
                                                    EventManager.ins().sendEvent(36880, 2, 1, game.getGid());
                                                    updateActionButton(game, holder);

                                                }
                                                return false;
                                            }
                                        });
                                    }
                                } else {
                                    if (holder.btnDownload.getState() == ProgressLoadButton.STATE_DOWNLOAD) {//点击下载,先判断写入权限有没有开启
                                        PermissionUtil.requestPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                new PermissionCallback() {
                                                    @Override
                                                    public void onGranted() {
                                                        startDownload(game, holder);
                                                    }

                                                    @Override
                                                    public void onDenied() {

                                                    }
                                                });
                                    } else if (holder.btnDownload.getState() == ProgressLoadButton.STATE_OPEN && !TextUtils.isEmpty(game.getPackageName())) {//已安装，启动应用
                                        installedPackages = context.getPackageManager().getInstalledPackages(0);
                                        if (installedPackages != null) {
                                            for (int i = 0; i < installedPackages.size(); i++) {
                                                if (TextUtils.equals(installedPackages.get(i).packageName, game.getPackageName())) {
                                                    ApkInstaller.openApp(game.getPackageName(), context);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }

                }

            } else {
                // Reached for any online status other than 1. Subscribe status 0 shows the reserve
                // state, and any other value shows the reserved state with a cancel action.
                if (game.getSubscribeStatus() == 0) {//未预约
                    holder.btnDownload.setCurrentState(ProgressLoadButton.STATE_RESERVE);
                    holder.btnDownload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A click subscribes only when the status is 2. Otherwise the click
                            // falls through to the same download and open checks as the online
                            // branch.
                            if (game.getOnlineStatus() == 2) {
                                if (!UserManager.ins().isLogin()) {
                                    LoginActivity.start(context);
                                } else {
                                    API_Game.ins().subscribeGame(context, TAG, UserManager.ins().getUid(), String.valueOf(game.getGid()), new JsonResponseCallback() {
                                        @Override
                                        public boolean onJsonResponse(JSONObject jsonObject, int code, String message, int dataSize, boolean isParseData) {
                                            if (code == 200) {
                                                game.setSubscribeStatus(1);
                                                ToastUtils.showToast(context.getResources().getString(R.string.done_subscribe));
                                                updateActionButton(game, holder);
                                                // Event 36880 carries 1 here and 0 on cancel, with
                                                // the gid as payload, so listeners can tell a
                                                // subscribe from a cancel.
                                                EventManager.ins().sendEvent(36880, 2, 1, game.getGid());
                                            }
                                            return false;
                                        }
                                    });
                                }
                            } else {
                                if (holder.btnDownload.getState() == ProgressLoadButton.STATE_DOWNLOAD) {//点击下载,先判断写入权限有没有开启
                                    PermissionUtil.requestPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            new PermissionCallback() {
                                                @Override
                                                public void onGranted() {
                                                    startDownload(game, holder);
                                                }

                                                @Override
                                                public void onDenied() {

                                                }
                                            });
                                } else if (holder.btnDownload.getState() == ProgressLoadButton.STATE_OPEN && !TextUtils.isEmpty(game.getPackageName())) {//已安装，启动应用
                                    installedPackages = context.getPackageManager().getInstalledPackages(0);
                                    if (installedPackages != null) {
                                        for (int i = 0; i < installedPackages.size(); i++) {
                                            if (TextUtils.equals(installedPackages.get(i).packageName, game.getPackageName())) {
                                                ApkInstaller.openApp(game.getPackageName(), context);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    });
                } else {
                    holder.btnDownload.setCurrentState(ProgressLoadButton.STATE_RESERVED);
                    holder.btnDownload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When no user is logged in, the click does nothing. It does not open
                            // the login screen.
                            if (UserManager.ins().isLogin()) {//取消预约
                                API_Game.ins().cancelSubscribe(TAG, String.valueOf(game.getGid()), UserManager.ins().getUid(), new JsonResponseCallback() {
                                    @Override
                                    public boolean onJsonResponse(JSONObject jsonObject, int code, String message, int dataSize, boolean isParseData) {
                                        if (code == 200) {
                                            // Setting the status to 0 and rebinding switches the
                                            // button back to the reserve state with the subscribe
                                            // listener.
                                            game.setSubscribeStatus(0);
                                            ToastUtils.showToast(context.getResources().getString(R.string.cancel_subscribe));
                                            updateActionButton(game, holder);
                                            EventManager.ins().sendEvent(12323, 0, 0, null);
                                            EventManager.ins().sendEvent(36880, 2, 0, game.getGid());
                                        }
                                        return false;
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }else {
            // A task already exists for this gid, so the button mirrors its saved progress instead
            // of the online or subscribe state.
            DownloadTask task = OkDownload.getInstance().getTask(String.valueOf(game.getGid()));
            holder.btnDownload.setCurrent(task.progress.currentSize);
            holder.btnDownload.setMax(task.progress.totalSize);
            // A finished task maps to open, a failed task maps to download so it can be retried,
            // and every other status maps to downloading.
            holder.btnDownload.setCurrentState(task.progress.status == Progress.FINISH ? ProgressLoadButton.STATE_OPEN : (task.progress.status == Progress.ERROR ? ProgressLoadButton.STATE_DOWNLOAD : ProgressLoadButton.STATE_DOWNLOADING));
            holder.btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a failed task, shown as download, reacts to a click. A click while
                    // downloading or in the open state is ignored.
                    if (holder.btnDownload.getState() == ProgressLoadButton.STATE_DOWNLOAD) {
                        startDownload(game, holder);
                    }
                }
            });
            // Each bind registers a listener tagged TAG plus gid, so progress from the running
            // task reaches this holder.
            task.register(new GameDownloadListener(game,holder,String.valueOf(game.getGid())));
        }

    }

    /**
     * 开始下载
     * @param game
     * @param holder
     */
    private void startDownload(Game game,SearchGameViewHolder holder) {
        // Starts a new download, or resumes the one already stored for this gid. A new download
        // needs a non-empty download URL. Without one, it only shows a toast and creates no task.
        DownloadTask task;
        if (!OkDownload.getInstance().hasTask(String.valueOf(game.getGid()))){
            if (TextUtils.isEmpty(game.getDownloadUrl())) {
                ToastUtils.showToast(context.getResources().getString(R.string.empty_download_url));
            } else {
                GetRequest<File> request = OkGo.get(game.getDownloadUrl());
                task = OkDownload.request(String.valueOf(game.getGid()), request);
                // The publish time is used as the file name.
                task.fileName(String.valueOf(game.getPublishTime()));
                // The Game is attached to the task, and save() stores the task before it starts.
                task.extra1(game);
                task.save();
                task.start();
                // The listener is registered after start(). Events from the first moments of the
                // download may reach it or may not.
                task.register(new GameDownloadListener(game, holder, String.valueOf(game.getGid())));
                ToastUtils.showSystemToast("开始下载");
                // Reports one more download to the server. The response is ignored, and the
                // download proceeds either way.
                API_Game.ins().addGameDownloadCount(TAG, game.getGid(), new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject jsonObject, int code, String message, int dataSize, boolean isParseData) {
                        return false;
                    }
                });
            }
        }else {
            // An existing task, for example a failed one, gets a listener for the holder now in
            // use and is started again.
            task = OkDownload.getInstance().getTask(String.valueOf(game.getGid()));
            task.register(new GameDownloadListener(game, holder,String.valueOf(game.getGid())));
            task.start();
        }

    }


    /**
     * Forwards download events for one game to a holder. Because holders are recycled, every UI
     * update first checks that the holder still shows the game this listener was made for.
     */
    private class GameDownloadListener extends com.lzy.okserver.download.DownloadListener {
        private Game game;
        private SearchGameViewHolder holder;

        public GameDownloadListener(Game game, SearchGameViewHolder holder,String gid) {
            // The tag is TAG plus the gid. The checks below rebuild the same string from
            // holder.boundGid to see whether the holder still belongs to this game.
            super(TAG + gid);
            this.game = game;
            this.holder = holder;
        }

        @Override
        public void onStart(Progress progress) {
            Log.e("progress_start", progress.currentSize + "");
        }

        @Override
        public void onProgress(Progress progress) {
            Log.e("progress", progress.currentSize + "");
            // Example: a listener for gid 7 has the tag TAG+"7". If the holder has since been
            // rebound to gid 9, the strings differ and the progress is not drawn.
            if (tag.toString().equals(TAG + holder.boundGid)) {
                Log.e("progress2", progress.currentSize + "");
                holder.btnDownload.setCurrent(progress.currentSize);
                holder.btnDownload.setMax(progress.totalSize);
                holder.btnDownload.setCurrentState(ProgressLoadButton.STATE_DOWNLOADING);
            }

        }

        @Override
        public void onError(Progress progress) {
            progress.exception.printStackTrace();
            Log.e("progress_error", progress.currentSize + "");
            if (tag.toString().equals(TAG + holder.boundGid)) {
                holder.btnDownload.setCurrentState(ProgressLoadButton.STATE_DOWNLOAD);
            }
            // The failure toast shows even when the cell is no longer on screen.
            ToastUtils.showSystemToast("下载失败");
        }

        @Override
        public void onFinish(File file, Progress progress) {
            Log.e("progress_finish", progress.currentSize + "");
            if (tag.toString().equals(TAG + holder.boundGid)) {
                // The button changes only if the holder still shows this game.
                holder.btnDownload.setCurrentState(ProgressLoadButton.STATE_OPEN);
            }
            // Installation starts whether or not the cell is still showing this game.
            ApkInstaller.install(file, context);
        }

        @Override
        public void onRemove(Progress progress) {
            Log.e("progress_remove", progress.currentSize + "");
        }

    }
    /**
     * Holds the views of one cell, looked up once by id when the holder is created.
     */
    public class SearchGameViewHolder extends BaseRecyclerViewHolder {
        StartProgressCustomView starView;
        LinearLayout spaceBottom;
        View spaceTop;
        View line;
        LinearLayout llScore;
        TextView txtLittleScore;
        RoundedImageView imgIcon;
        TextView txtName;
        TextView txtFactory;
        TextView txtScore;
        ProgressLoadButton btnDownload;
        /**
         * The gid of the game this holder was last bound to, set in bindGameItem and read by
         * GameDownloadListener.
         */
        String boundGid;

        public SearchGameViewHolder(View itemView) {
            super(itemView);
            llScore = (LinearLayout) itemView.findViewById(R.id.ll_score);
            txtLittleScore = (TextView) itemView.findViewById(R.id.txt_little_score);
            line = itemView.findViewById(R.id.line);
            spaceTop = itemView.findViewById(R.id.space_top);
            spaceBottom = (LinearLayout) itemView.findViewById(R.id.space_bottom);
            starView = (StartProgressCustomView) itemView.findViewById(R.id.customStart);
            imgIcon = (RoundedImageView) itemView.findViewById(R.id.img_game_icon);
            txtName = (TextView) itemView.findViewById(R.id.txt_name);
            txtFactory = (TextView) itemView.findViewById(R.id.txt_factory);
            txtScore = (TextView) itemView.findViewById(R.id.txt_score);
            btnDownload = (ProgressLoadButton) itemView.findViewById(R.id.btn_download);
        }
    }
}
