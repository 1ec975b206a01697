/*
 * Binds a ranked list of games into RecyclerView cards and drives each card's action button
 * through subscribe, cancel, download, pause, resume, install and open. bindItem sizes the card
 * from the screen width, loads the cover and icon, fills rank, counts and a star score or its
 * fallback text, then hands the button to updateActionButton. updateActionButton picks the button
 * state and click listener from three inputs: whether OkDownload holds a task keyed by the game
 * id, the game's online and subscribe status, and the installed-package snapshot taken in the
 * constructor. Downloads go through startDownload and GameDownloadListener, whose callbacks touch
 * a holder only while its boundGid still equals their game's id, because holders are recycled.
 * Click handlers call updateActionButton again after each state change, so the next click gets the
 * matching listener.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;
import com.aldano.gamefy.R;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Game;
import com.aldano.gamefy.server.entry.Comment;
import com.aldano.gamefy.server.entry.Game;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.view.ProgressLoadButton;
import com.aldano.gamefy.ui.view.StartProgressView;
import com.aldano.gamefy.ui.widget.RoundedImageView2;
import com.aldano.gamefy.ui.widget.imagepick.ApkInstaller;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.gamefy.utils.permission.PermissionCallback;
import com.aldano.gamefy.utils.permission.PermissionUtil;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.NetUtils;
import com.aldano.library.util.StringUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * getDataList is read by updateGameStatus to find games by id, and the Game objects in it are
 * mutated in place by the click callbacks below.
 */
public class GameCenterAdapter extends BaseRecyclerAdapter<Game,GameCenterAdapter.GameViewHolder> {

    private static final String TAG = "GameCenterAdapter";

    /**
     * Used for resources, the package manager, image loading, permission prompts and the login
     * screen; every click handler and download listener created here captures it.
     */
    private Context context;
    /**
     * Snapshot of installed packages taken in the constructor. The install check in
     * updateActionButton reads it, and only the open action of the not-installed listener
     * refreshes it. An app installed later counts as installed only after that refresh or in a new
     * adapter.
     */
    private List<PackageInfo> installedPackages;
    /**
     * When true, the count label shows subscribe counts instead of download counts.
     */
    private boolean subscribeMode = false;

    /**
     * Flags 0 is enough because each PackageInfo still carries packageName, the only field the
     * install checks compare.
     */
    public GameCenterAdapter(Context context, List<Game> dataList) {
        super(dataList);
        this.context = context;
        installedPackages = context.getPackageManager().getInstalledPackages(0);
    }



    /**
     * Applies a status change to one game in place. It finds the first item whose gid equals
     * gameId, stores both statuses and moves the subscribe count by one, down when subscribeStatus
     * is 0 and up otherwise, then refreshes the whole list. A count of 10 with subscribeStatus 1
     * becomes 11. If no item matches, nothing changes and no refresh happens. The count moves even
     * when the stored status already had that value.
     */
    public void updateGameStatus(int onlineStatus,int subscribeStatus,int gameId){
        List<Game> games = getDataList();
        for (Game game : games) {
            if (gameId == game.getGid()) {
                game.setOnlineStatus(onlineStatus);
                game.setSubscribeStatus(subscribeStatus);
                if (subscribeStatus == 0) {
                    game.setSubscribeNum(game.getSubscribeNum() - 1);
                } else {
                    game.setSubscribeNum(game.getSubscribeNum() + 1);
                }
                notifyDataSetChanged();
                // Stops at the first match, so later items with the same id are left untouched.
                break;
            }
        }
    }

    /**
     * Only stores the flag; cards already on screen keep their label until they are bound again.
     */
    public void setSubscribeMode(boolean subscribeMode){
        this.subscribeMode = subscribeMode;
    }

    @Override
    public GameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout_ attributes on the XML root are not applied; the
        // sizes that matter are set in bindItem.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_center,null);
        return new GameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GameViewHolder viewHolder, int position, Game obj) {
        // All binding logic lives in bindItem, which is public.
        bindItem(viewHolder,position,obj);
    }

    /**
     * Binds one card. A null game leaves the recycled views showing whatever they last held.
     * Position i is zero-based and shown as rank i + 1.
     */
    public void bindItem(final GameViewHolder holder, final int i, final Game game){
        if (game != null) {
            // Card width is the screen width minus 20dp, and height keeps a 335:143 ratio. On a
            // 1080px screen at density 3 that is 1080 - 60 = 1020px wide and 1020 * 143 / 335 =
            // 435px high after truncation.
            int width = (int) (GamefyApp.getScreenWidth() - DensityUtil.dpToPx(context.getResources(), 20.0f));
            int height = (int)(1.0 * width * 143 / 335);
            // These casts require rl_parent to sit in a LinearLayout and the avatar and picture
            // views in a FrameLayout; changing those containers in the item layout throws
            // ClassCastException here. The params objects are edited in place.
            LinearLayout.LayoutParams parentParams = (LinearLayout.LayoutParams) holder.parent.getLayoutParams();
            parentParams.width = width;
            FrameLayout.LayoutParams parentParams2 = (FrameLayout.LayoutParams) holder.avatar.getLayoutParams();
            parentParams2.width = width;
            parentParams2.height = height;
            FrameLayout.LayoutParams parentParams3 = (FrameLayout.LayoutParams) holder.picture.getLayoutParams();
            parentParams3.width = width;
            parentParams3.height = height;
            // Ranks of 100 and above (position 99 onward) have three digits and get the smaller
            // 12dp text; lower ranks use 16dp.
            if ((i + 1) >= 100) {
                holder.ranking.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dpToPx(12.0f, context));
            } else {
                holder.ranking.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dpToPx(16.0f, context));
            }
            // Recorded so asynchronous callbacks can tell whether this holder still shows the same
            // game after recycling.
            holder.boundGid = game.getGid();
            holder.ranking.setText((i + 1) + "");
            if (!TextUtils.isEmpty(game.getPic())) {
                // The tag keyed by R.id.iv_avatar holds the cover URL last requested for this
                // view. The image is loaded only when the URL differs, so binding the same game
                // again neither restarts the load nor hides the picture views again.
                if (holder.avatar.getTag(R.id.iv_avatar) == null ||
                        !game.getPic().equals(holder.avatar.getTag(R.id.iv_avatar))) {
                    holder.avatar.setTag(R.id.iv_avatar, game.getPic());
                    holder.picture2.setVisibility(View.GONE);
                    holder.picture.setVisibility(View.GONE);
                    holder.avatar.setVisibility(View.VISIBLE);
                    int fitWidth;
                    int fitHeight;
                    // request a smaller cover image on mobile data
                    if (NetUtils.isMobile(context)) {
                        // Mobile data asks for 40% of the card size and other networks for two
                        // thirds; a 1020 x 435 card asks for 408 x 174 or 680 x 290.
                        fitWidth = (int) (width * 0.4);
                        fitHeight = (int) (height * 0.4);
                    } else {
                        fitWidth = (int) (width * (2 / 3.0));
                        fitHeight = (int) (height * (2 / 3.0));
                    }
                    // The requested width and height are appended to the cover URL as query
                    // parameters, and the default cover shows until the image arrives.
                    ImageLoader.getInstance().display(context, game.getPic() + "?imageView2/1/w/" + fitWidth + "/h/" + fitHeight, R.drawable.ic_def_cover, holder.avatar);
                }
            } else {
                // Clearing the tag makes the next non-empty URL load even if it equals one loaded
                // earlier.
                holder.avatar.setTag(R.id.iv_avatar, null);
                holder.avatar.setImageResource(R.drawable.ic_def_cover);
            }
            // The icon is always requested at 200 x 200 with a 1dp border, with no URL comparison,
            // so this call runs on every bind.
            ImageLoader.getInstance().displayWithBorder(context, game.getIcon() + "?imageView2/1/w/200/h/200", R.drawable.ic_def_game, holder.smallIcon,DensityUtil.dpToPx(1.0f,context));
            holder.order.setText(String.valueOf((i + 1)));
            holder.name.setText(game.getName());
            holder.description.setText(game.getSlogn());
            // Shows the subscribe count with its suffix in subscribe mode and the download count
            // with its suffix otherwise.
            holder.downloadNums.setText(subscribeMode?(StringUtil.formatNumber(context, game.getSubscribeNum())+"预约"):(StringUtil.formatNumber(context, game.getDownloadNum())+"下载"));
            holder.score.setStarSize(18,4);
            // With a score breakdown, stars appear only when enough ratings exist. The nums of
            // entries with a non-zero score are summed and compared with getMinScore. For entries
            // (5, 3), (0, 10) and (4, 2) and a minimum of 10 the total is 5, so the fallback text
            // shows instead of stars.
            if (game.getScoreList() != null && game.getScoreList().size() != 0) {
                int totalScoreNum = 0;
                for (Comment.ScoreComment scoreComment : game.getScoreList()) {
                    if (scoreComment.getScore() != 0) {
                        totalScoreNum += scoreComment.getNum();
                    }
                }
                if (totalScoreNum < game.getMinScore()) {
                    holder.littleScore.setVisibility(View.VISIBLE);
                    holder.score.setVisibility(View.GONE);
                } else {
                    holder.littleScore.setVisibility(View.GONE);
                    holder.score.setVisibility(View.VISIBLE);
                    holder.score.setScore(game.getScore());
                }
            } else {
                // Without a breakdown, the score value itself is compared with the minimum. A
                // negative score hides both the stars and the fallback text.
                if (game.getScore() >= 0) {
                    if (game.getScore() < game.getMinScore()) {
                        holder.littleScore.setVisibility(View.VISIBLE);
                        holder.score.setVisibility(View.GONE);
                    } else {
                        holder.littleScore.setVisibility(View.GONE);
                        holder.score.setVisibility(View.VISIBLE);
                        holder.score.setScore(game.getScore());
                    }
                } else {
                    holder.littleScore.setVisibility(View.GONE);
                    holder.score.setVisibility(View.GONE);
                }
            }
            updateActionButton(game, holder);
            // The count label acts as a second action button. With onlineStatus 2 it subscribes,
            // or opens the login screen when logged out. Otherwise it acts on the download
            // button's state at click time: it starts a download once the storage permission is
            // granted, or opens the app. A denied permission does nothing.
            holder.downloadNums.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (game.getOnlineStatus() == 2) {
                        if (!UserManager.ins().isLogin()) {
                            LoginActivity.start(context);
                        } else {
                            // On status 200 the game is marked subscribed, the button is rebuilt,
                            // the local count rises by one, the label is rewritten and event 12323
                            // is sent; any other status changes nothing.
                            API_Game.ins().subscribeGame(context, TAG, UserManager.ins().getUid(), String.valueOf(game.getGid()), new JsonResponseCallback() {
                                @Override
                                public boolean onJsonResponse(JSONObject result, int statusCode, String msg, int errNo, boolean fromCache) {
                                    if (statusCode == 200) {
                                        game.setSubscribeStatus(1);
                                        ToastUtils.showToast(context.getResources().getString(R.string.done_subscribe));
                                        updateActionButton(game, holder);
                                        game.setSubscribeNum(game.getSubscribeNum() + 1);
                                        holder.downloadNums.setText(StringUtil.formatNumber(context, game.getSubscribeNum())+"预约");
                                        EventManager.ins().sendEvent(12323,0,0,null);
                                    }
                                    return false;
                                }
                            });
                        }
                    } else {
                        if (holder.downloadButton.getState() == ProgressLoadButton.STATE_DOWNLOAD) {
                            PermissionUtil.requestPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE", new PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    startDownload(game, holder);
                                }

                                @Override
                                public void onDenied() {

                                }
                            });
                        } else if (holder.downloadButton.getState() == ProgressLoadButton.STATE_OPEN) {
                            ApkInstaller.openApp(game.getPackageName(), context);
                        }
                    }
                }
            });
        }
    }

    /**
     * Chooses the download button's state and click listener. An existing OkDownload task for the
     * game takes priority. Without one, onlineStatus 1 leads to the install check and download
     * actions, and any other value leads to reserve or cancel by subscribeStatus. It is called on
     * bind, from click handlers after each state change and from download errors, and each call
     * replaces the previous listener.
     */
    private void updateActionButton(final Game game, final GameViewHolder holder){
        holder.downloadButton.setVisibility(View.VISIBLE);
        // Tasks are keyed by the game id as a string, the same key startDownload uses when it
        // creates them.
        if (!OkDownload.getInstance().hasTask(String.valueOf(game.getGid()))) {
            if (game.getOnlineStatus() == 1) {
                // Without a package name there is nothing to detect or open, so a click only shows
                // the missing-URL message.
                if (TextUtils.isEmpty(game.getPackageName())) {
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtils.showToast(context.getResources().getString(R.string.empty_download_url));
                        }
                    });
                } else {
                    // Set to 0 when no installed package matches the game's package name and to 1
                    // when one does. The raw value goes to setCurrentState and also selects which
                    // of the two listeners below is attached.
                    int currentState = 0;
                    if (installedPackages != null) {
                        for (int i = 0; i < installedPackages.size(); i++) {
                            if (TextUtils.equals(installedPackages.get(i).packageName, game.getPackageName())) {
                                currentState = 1;
                            }
                        }
                    }
                    holder.downloadButton.setCurrentState(currentState);
                    if (currentState == 0) {
                        // Listener for a game not found installed. onlineStatus is read again at
                        // click time because subscribe callbacks and updateGameStatus mutate this
                        // same Game object.
                        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (game.getOnlineStatus() == 2) {
                                    if (!UserManager.ins().isLogin()) {
                                        LoginActivity.start(context);
                                    } else {
                                        API_Game.ins().subscribeGame(context, TAG, UserManager.ins().getUid(), String.valueOf(game.getGid()), new JsonResponseCallback() {
                                            @Override
                                            public boolean onJsonResponse(JSONObject result, int statusCode, String msg, int errNo, boolean fromCache) {
                                                if (statusCode == 200) {
                                                    game.setSubscribeStatus(1);
                                                    ToastUtils.showToast(context.getResources().getString(R.string.done_subscribe));
                                                    updateActionButton(game, holder);
                                                    game.setSubscribeNum(game.getSubscribeNum() + 1);
                                                    holder.downloadNums.setText(StringUtil.formatNumber(context, game.getSubscribeNum())+"预约");
                                                    EventManager.ins().sendEvent(12323,0,0,null);
                                                }
                                                return false;
                                            }
                                        });
                                    }
                                } else {
                                    // Branches on the button's state at click time, which download
                                    // callbacks may have changed since binding.
                                    if (holder.downloadButton.getState() == ProgressLoadButton.STATE_DOWNLOAD) {
                                        PermissionUtil.requestPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE", new PermissionCallback() {
                                            @Override
                                            public void onGranted() {
                                                startDownload(game, holder);
                                            }

                                            @Override
                                            public void onDenied() {

                                            }
                                        });
                                    } else if (holder.downloadButton.getState() == ProgressLoadButton.STATE_OPEN) {
                                        // Before opening, the installed list is fetched again and
                                        // stored in the field, and the app opens only if its
                                        // package is now present.
                                        if (!TextUtils.isEmpty(game.getPackageName())) {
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
                                    } else if (holder.downloadButton.getState() == ProgressLoadButton.STATE_DOWNLOADING) {
                                        // A task whose progress status is 3 is not paused. After a
                                        // pause, the rebuild finds the task and attaches the
                                        // resume listener.
                                        DownloadTask downloadTask = OkDownload.getInstance().getTask(String.valueOf(game.getGid()));
                                        if (downloadTask != null && downloadTask.progress.status != 3) {
                                            downloadTask.pause();
                                            holder.downloadButton.setCurrentState(ProgressLoadButton.STATE_PAUSED);
                                            updateActionButton(game,holder);
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        // Listener for a game found installed. It offers the same subscribe,
                        // download and open actions but opens without checking the package list
                        // again.
                        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (game.getOnlineStatus() == 2) {
                                    if (!UserManager.ins().isLogin()) {
                                        LoginActivity.start(context);
                                    } else {
                                        API_Game.ins().subscribeGame(context, TAG, UserManager.ins().getUid(), String.valueOf(game.getGid()), new JsonResponseCallback() {
                                            @Override
                                            public boolean onJsonResponse(JSONObject result, int statusCode, String msg, int errNo, boolean fromCache) {
                                                if (statusCode == 200) {
                                                    game.setSubscribeStatus(1);
                                                    ToastUtils.showToast(context.getResources().getString(R.string.done_subscribe));
                                                    updateActionButton(game, holder);
                                                    game.setSubscribeNum(game.getSubscribeNum() + 1);
                                                    holder.downloadNums.setText(StringUtil.formatNumber(context, game.getSubscribeNum())+"预约");
                                                    EventManager.ins().sendEvent(12323,0,0,null);
                                                }
                                                return false;
                                            }
                                        });
                                    }
                                } else {
                                    if (holder.downloadButton.getState() == ProgressLoadButton.STATE_DOWNLOAD) {
                                        PermissionUtil.requestPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE", new PermissionCallback() {
                                            @Override
                                            public void onGranted() {
                                                startDownload(game, holder);
                                            }

                                            @Override
                                            public void onDenied() {

                                            }
                                        });
                                    } else if (holder.downloadButton.getState() == ProgressLoadButton.STATE_OPEN) {
                                        ApkInstaller.openApp(game.getPackageName(), context);
                                    }
                                }
                            }
                        });
                    }
                }
            }else {
                // For any onlineStatus other than 1, an unsubscribed game shows the reserve state.
                // Its click subscribes only when onlineStatus is 2 at click time and otherwise
                // falls through to the download and open actions.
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
                                        public boolean onJsonResponse(JSONObject result, int statusCode, String msg, int errNo, boolean fromCache) {
                                            if (statusCode == 200) {
                                                game.setSubscribeStatus(1);
                                                ToastUtils.showToast(context.getResources().getString(R.string.done_subscribe));
                                                updateActionButton(game, holder);
                                                game.setSubscribeNum(game.getSubscribeNum() + 1);
                                                holder.downloadNums.setText(StringUtil.formatNumber(context, game.getSubscribeNum())+"预约");
                                                EventManager.ins().sendEvent(12323,0,0,null);
                                            }
                                            return false;
                                        }
                                    });
                                }
                            } else {
                                if (holder.downloadButton.getState() == ProgressLoadButton.STATE_DOWNLOAD) {
                                    PermissionUtil.requestPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE", new PermissionCallback() {
                                        @Override
                                        public void onGranted() {
                                            startDownload(game, holder);
                                        }

                                        @Override
                                        public void onDenied() {

                                        }
                                    });
                                } else if (holder.downloadButton.getState() == ProgressLoadButton.STATE_OPEN) {
                                    ApkInstaller.openApp(game.getPackageName(), context);
                                }
                            }
                        }
                    });
                } else {
                    // For an already subscribed game, a click cancels the subscription when logged
                    // in and does nothing when logged out. On status 200 the status returns to 0,
                    // the button is rebuilt and the count drops by one.
                    holder.downloadButton.setCurrentState(ProgressLoadButton.STATE_RESERVED);
                    holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (UserManager.ins().isLogin()) {
                                API_Game.ins().cancelSubscribe(TAG, String.valueOf(game.getGid()), UserManager.ins().getUid(), new JsonResponseCallback() {
                                    @Override
                                    public boolean onJsonResponse(JSONObject result, int statusCode, String msg, int errNo, boolean fromCache) {
                                        if (statusCode == 200) {
                                            game.setSubscribeStatus(0);
                                            ToastUtils.showToast(context.getResources().getString(R.string.cancel_subscribe));
                                            updateActionButton(game, holder);
                                            game.setSubscribeNum(game.getSubscribeNum() - 1);
                                            holder.downloadNums.setText(StringUtil.formatNumber(context, game.getSubscribeNum())+"预约");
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
        }else {
            // When a task exists, a paused button resumes on click and a downloading button
            // pauses. Any other state gets no click action, only a listener so progress keeps
            // reaching this holder.
            if (holder.downloadButton.getState() == ProgressLoadButton.STATE_PAUSED) {
                holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DownloadTask downloadTask = OkDownload.getInstance().getTask(String.valueOf(game.getGid()));
                        if (downloadTask != null) {
                            // A new listener tied to the current holder is registered before
                            // starting, so progress reaches the view that shows this game now. The
                            // rebuild then swaps in the pause listener.
                            downloadTask.register(new GameDownloadListener(game, holder, String.valueOf(game.getGid())));
                            holder.downloadButton.setCurrentState(ProgressLoadButton.STATE_DOWNLOADING);
                            downloadTask.start();
                            updateActionButton(game,holder);
                        }
                    }
                });
            }else if (holder.downloadButton.getState() == ProgressLoadButton.STATE_DOWNLOADING) {
                holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DownloadTask downloadTask = OkDownload.getInstance().getTask(String.valueOf(game.getGid()));
                        if (downloadTask != null) {
                            downloadTask.register(new GameDownloadListener(game, holder, String.valueOf(game.getGid())));
                            // Registering first ties the task to this holder. After pausing, the
                            // rebuild attaches the resume listener.
                            downloadTask.pause();
                            holder.downloadButton.setCurrentState(ProgressLoadButton.STATE_PAUSED);
                            updateActionButton(game,holder);
                        }
                    }
                });
            }else {
                holder.downloadButton.setOnClickListener(null);
                // Re-attaches progress reporting to this holder on each rebuild, for example when
                // a card with a running task is bound again.
                OkDownload.getInstance().getTask(String.valueOf(game.getGid())).register(new GameDownloadListener(game, holder, String.valueOf(game.getGid())));
            }
        }
    }

    /**
     * Forwards one download task's events to a card. Its tag is TAG plus the game id, so every
     * listener made for the same game carries the same tag. It keeps the holder it was created
     * with, and since that holder may be rebound to another game, each button update first
     * compares holder.boundGid.
     */
    private class GameDownloadListener extends com.lzy.okserver.download.DownloadListener {
        private Game game;
        private GameViewHolder holder;

        public GameDownloadListener(Game game, GameViewHolder holder, String tag) {
            super(TAG + tag);
            this.game = game;
            this.holder = holder;
        }

        @Override
        public void onStart(Progress progress) {
            // Only logs; the button first changes on a progress event.
            Log.e("progress_start", progress.currentSize + "");
        }

        @Override
        public void onProgress(Progress progress) {
            Log.e("progress", progress.currentSize + "");
            // Compares against the same TAG plus gid string built in the constructor.
            if (tag.toString().equals(TAG + String.valueOf(game.getGid()))) {
                // Skips the update when the holder now shows another game or the button's state is
                // 5. Otherwise it copies the current and total byte counts and marks the button
                // downloading.
                if (holder.boundGid == game.getGid() && holder.downloadButton.getState() != 5) {
                    Log.e("progress2", progress.currentSize + "");
                    holder.downloadButton.setCurrent(progress.currentSize);
                    holder.downloadButton.setMax(progress.totalSize);
                    holder.downloadButton.setCurrentState(ProgressLoadButton.STATE_DOWNLOADING);
                }
            }
        }

        @Override
        public void onError(Progress progress) {
            // The stack trace and the failure toast appear even when the card is off screen. A
            // card still bound to this game turns paused and is rebuilt, so a click resumes the
            // task.
            progress.exception.printStackTrace();
            Log.e("progress_error", progress.currentSize + "");
            ToastUtils.showSystemToast("下载失败");
            if (holder.boundGid == game.getGid()) {
                holder.downloadButton.setCurrentState(ProgressLoadButton.STATE_PAUSED);
                updateActionButton(game, holder);
            }
        }

        @Override
        public void onFinish(File file, Progress progress) {
            Log.e("progress_finish", progress.currentSize + "");
            if (tag.toString().equals(TAG + String.valueOf(game.getGid()))) {
                if (holder.boundGid == game.getGid()) {
                    // The button changes only if the holder still shows this game, but the
                    // finished file is passed to ApkInstaller.install either way.
                    holder.downloadButton.setCurrentState(ProgressLoadButton.STATE_OPEN);
                }
                ApkInstaller.install(file, context);
            }
        }

        @Override
        public void onRemove(Progress progress) {
            Log.e("progress_remove", progress.currentSize + "");
        }
    }

    /**
     * Creates and starts a download, or pauses an existing one. A new task is a GET of the
     * download URL keyed by the game id and named after the publish time. It carries the Game as
     * extra1 and is saved with OkDownload before it starts.
     */
    private void startDownload(final Game game, final GameViewHolder holder) {
        if (!OkDownload.getInstance().hasTask(String.valueOf(game.getGid()))) {
            // An empty download URL only shows a message, and no task is created.
            if (TextUtils.isEmpty(game.getDownloadUrl())) {
                ToastUtils.showToast(context.getResources().getString(R.string.empty_download_url));
            } else {
                GetRequest<File> request = OkGo.get(game.getDownloadUrl());
                DownloadTask task = OkDownload.request(String.valueOf(game.getGid()), request);
                task.fileName(String.valueOf(game.getPublishTime()));
                task.extra1(game);
                task.save();
                task.start();
                task.register(new GameDownloadListener(game, holder, String.valueOf(game.getGid())));
                ToastUtils.showSystemToast("开始下载");
                // The server-side count is raised in a separate request that does not wait for the
                // download. On status 200 the local count rises by one, and the label changes only
                // outside subscribe mode and only while the holder still shows this game.
                API_Game.ins().addGameDownloadCount(TAG, game.getGid(), new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject result, int statusCode, String msg, int errNo, boolean fromCache) {
                        if (statusCode == 200) {
                            game.setDownloadNum(game.getDownloadNum() + 1);
                            if (!subscribeMode && holder.boundGid == game.getGid()) {
                                holder.downloadNums.setText(StringUtil.formatNumber(context, game.getDownloadNum()) + "下载");
                            }
                        }
                        return false;
                    }
                });
            }
        } else {
            // When a task already exists, it is tied to this holder. A task with progress status 3
            // is left as is; any other is paused and the button rebuilt.
            DownloadTask downloadTask = OkDownload.getInstance().getTask(String.valueOf(game.getGid()));
            downloadTask.register(new GameDownloadListener(game, holder, String.valueOf(game.getGid())));
            if (downloadTask != null && downloadTask.progress.status != 3) {
                downloadTask.pause();
                holder.downloadButton.setCurrentState(ProgressLoadButton.STATE_PAUSED);
                updateActionButton(game, holder);
            }
        }
    }

    /**
     * Holds the card's views, looked up once per inflated view, plus boundGid, the id of the game
     * last bound. Asynchronous callbacks compare boundGid before touching the views.
     */
    static class GameViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        RoundedImageView2 picture2;
        PhotoView picture;
        RelativeLayout parent;
        ImageView avatar;
        ImageView smallIcon;
        TextView ranking;
        TextView order;
        StartProgressView score;
        TextView littleScore;
        TextView playerNums;
        TextView name;
        TextView description;
        ProgressLoadButton downloadButton;
        TextView downloadNums;
        LinearLayout llAll;
        long boundGid;
        public GameViewHolder(View view) {
            super(view);
            llAll = (LinearLayout) view.findViewById(R.id.ll_all);
            picture2 = (RoundedImageView2) view.findViewById(R.id.iv_picture2);
            littleScore = (TextView) view.findViewById(R.id.txt_little_score);

            ranking = (TextView) view.findViewById(R.id.txt_paiming);
            picture = (PhotoView) view.findViewById(R.id.iv_picture);
            parent = (RelativeLayout) view.findViewById(R.id.rl_parent);
            avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            smallIcon = (ImageView) view.findViewById(R.id.iv_small);
            order = (TextView) view.findViewById(R.id.txt_order);
            score = (StartProgressView) view.findViewById(R.id.txt_score);
            playerNums = (TextView) view.findViewById(R.id.txt_player_nums);
            name = (TextView) view.findViewById(R.id.txt_name);
            description = (TextView) view.findViewById(R.id.txt_des);
            downloadButton = (ProgressLoadButton) view.findViewById(R.id.btn_download);
            downloadNums = (TextView) view.findViewById(R.id.txt_download_nums);
            // Star images are set once here because every card uses the same pair; bindItem sets
            // only size, visibility and score.
            score.setImageRes(R.drawable.img_clip_star1);
            score.setStarBgRes(R.drawable.img_star_dark);
        }
    }
}
