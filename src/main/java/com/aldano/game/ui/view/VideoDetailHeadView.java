/*
 * A header view for a video detail screen that shows the title, counts and action buttons above a
 * two-column grid of related videos. After inflation it finds its children, routes their clicks to
 * itself and binds the grid to a list it owns. setData keeps the given Video, shows its title and
 * collect icon at once, then asks the server for details. videoDetailCallback shows a loading
 * dialog before that request, writes the response back into the same Video, refreshes the header,
 * posts an event and refills the grid. Collecting and downloading read that stored Video, so they
 * do nothing until setData has been given a non-null one.
 */
package com.aldano.game.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.game.server.api.API_Video;
import com.aldano.game.server.entry.Video;
import com.aldano.game.server.logic.UserManager;
import com.aldano.game.ui.adapter.RelatedVideoAdapter;
import com.aldano.game.util.ToastUtil;
import com.aldano.library.dialog.LoadingDialog;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.StringUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频详情头部
 */

public class VideoDetailHeadView extends LinearLayout implements View.OnClickListener {

    private RelativeLayout infoTitleLayout; // 信息栏
    private TextView titleView;             // 标题
    private TextView commentCountView;      // 评论数
    private TextView playCountView;         // 播放数
    private ImageButton arrowButton;        // 简介展开按钮
    private ImageButton collectionButton;   // 收藏按钮
    private ImageButton downloadButton;     // 下载按钮
    private ImageButton shareButton;        // 分享按钮
    private LinearLayout moreLayout;        // 更多信息
    private LinearLayout refreshLayout;     // 换一批
    private LinearLayout recommendLayout;
    private RecyclerView videoRecyclerView; // 相关视频列表
    private RelatedVideoAdapter relatedAdapter; // 相关视频列表Adapter
    /**
     * This list instance is handed to the adapter in onFinishInflate and is later cleared and
     * refilled in place; assigning a new list here would leave the adapter showing the old one.
     */
    private List<Video> relatedVideos;      // 相关视频
    /**
     * Set by setData and then changed in place by the detail callback, so the caller's own Video
     * object also receives the server values.
     */
    private Video video;                    // 视频
    /**
     * Cleared and refilled only when a detail response carries a non-empty "tags" array; a missing
     * or empty array leaves the previous tags in place.
     */
    private List<String> tagList;           // 标签列表

    /**
     * Created on the first showLoading call and reused after that.
     */
    private LoadingDialog loadingDialog;
    private OnShareClickListener shareListener;
    private OnInfoClickListener infoListener;

    private String defaultText = "";

    /**
     * This two-argument constructor is the one used when the view is inflated from XML; children
     * are not attached yet, so they are looked up in onFinishInflate.
     */
    public VideoDetailHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        infoTitleLayout = (RelativeLayout) findViewById(R.id.rl_info_title);
        titleView = (TextView) findViewById(R.id.tv_title);
        commentCountView = (TextView) findViewById(R.id.tv_comment_count);
        playCountView = (TextView) findViewById(R.id.tv_play_count);
        arrowButton = (ImageButton) findViewById(R.id.ib_arrow);
        collectionButton = (ImageButton) findViewById(R.id.ib_collection);
        downloadButton = (ImageButton) findViewById(R.id.ib_download);
        shareButton = (ImageButton) findViewById(R.id.ib_share);
        videoRecyclerView = (RecyclerView) findViewById(R.id.rv_video);
        recommendLayout = (LinearLayout) findViewById(R.id.ll_recommend);
        moreLayout = (LinearLayout) findViewById(R.id.ll_more);
        refreshLayout = (LinearLayout) findViewById(R.id.ll_refresh);

        infoTitleLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        refreshLayout.setOnClickListener(this);
        arrowButton.setOnClickListener(this);
        collectionButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        // In the layout editor the list and adapter setup is skipped, while the click wiring above
        // still runs.
        if (!isInEditMode()) {
            if (relatedVideos == null) {
                relatedVideos = new ArrayList<>();
            }
            if (tagList == null) {
                tagList = new ArrayList<>();
            }
            // Two columns, so related videos are laid out in pairs.
            GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
            videoRecyclerView.setLayoutManager(manager);
            relatedAdapter = new RelatedVideoAdapter(getContext(), relatedVideos);
            videoRecyclerView.setAdapter(relatedAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        // The arrow and the info bar share one action, and it fires only once both a listener and
        // a video are present.
        switch (v.getId()) {
            case R.id.ib_arrow:
            case R.id.rl_info_title:
                if (infoListener != null && video != null) {
                    infoListener.onInfoClick(video);
                }
                break;
            case R.id.ib_collection:
                toggleCollect();
                break;
            case R.id.ib_download:
                // Downloading is offered only when urlMode is 1; for any other mode the tap has no
                // effect.
                if (video != null && video.getUrlMode() == 1) {
                    // 申请写存储权限后再下载
                    AndPermission.with(getContext()).requestCode(202).permission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}).rationale(new RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int i, Rationale i1) {
                            AndPermission.rationaleDialog(getContext(), i1).show();
                        }
                    }).callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int i, @NonNull List<String> list) {
                            // The permission is checked again even in the success callback; if it
                            // is not actually held, the app settings dialog is shown instead of a
                            // download.
                            if (AndPermission.hasPermission(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                                startDownload();
                            } else {
                                AndPermission.defaultSettingDialog(getContext()).show();
                            }
                        }

                        @Override
                        public void onFailed(int i, @NonNull List<String> list) {
                            // The settings dialog appears only for a permanently denied
                            // permission; after an ordinary denial nothing happens, and the user
                            // can tap again to be asked again.
                            if (AndPermission.hasAlwaysDeniedPermission(getContext(), list)) {
                                AndPermission.defaultSettingDialog(getContext()).show();
                            }
                        }
                    }).start();
                }
                break;
            case R.id.ib_share:
                if (shareListener != null) {
                    shareListener.onShareClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * A null argument is ignored and keeps any earlier video. The collect icon is first set from
     * the local flag, then set again from the server value in videoDetailCallback.
     */
    public void setData(Video video) {
        if (video != null) {
            this.video = video;
            titleView.setText(video.getTitle());
            if (video.isCollect()) {
                collectionButton.setImageResource(R.drawable.ic_video_collection_yes);
            } else {
                collectionButton.setImageResource(R.drawable.ic_video_collection_no);
            }

            // Every call reuses the same callback field, so a later setData sends a new request
            // whose response also writes into this.video.
            API_Video.ins().getVideoDetail("VideoDetailActivity", video.getObjId(), UserManager.ins().getUid(), videoDetailCallback);
        }
    }

    /**
     * 获取评论数控件
     */
    public TextView getCommentView() {
        // Returned so the host can fill in the comment count; nothing in this class sets its text.
        return commentCountView;
    }

    /**
     * 展开箭头
     */
    private void expandArrow() {
        // Rotates the arrow from 0 to 180 degrees in 200 ms. collapseArrow runs the reverse, so
        // the two calls must alternate or the arrow jumps to the start angle first.
        ObjectAnimator animator = ObjectAnimator.ofFloat(arrowButton, "rotation", 0, 180);
        animator.setDuration(200);
        animator.start();
    }

    /**
     * 收起箭头
     */
    private void collapseArrow() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(arrowButton, "rotation", 180, 0);
        animator.setDuration(200);
        animator.start();
    }

    /**
     * 收藏与取消收藏手动触发
     */
    public void toggleCollect() {
        // The choice rests on video.isCollect, which changes only after a response with id 200, so
        // a failed request leaves both the flag and the icon as they were.
        if (video != null) {
            if (video.isCollect()) {
                // 取消收藏
                removeCollect();
            } else {
                // 收藏
                addCollect();
            }
        }
    }

    /**
     * 收藏
     */
    private void addCollect() {
        API_Video.ins().collectVideo("VideoDetailActivity", video.getObjId(), UserManager.ins().getUid(), new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int id, String error_msg, int error_code, boolean isCache) {
                // On id 200 the icon and the local flag are updated together and a success toast
                // is shown; otherwise the server's error_msg is shown and nothing changes.
                if (id == 200) {
                    collectionButton.setImageResource(R.drawable.ic_video_collection_yes);
                    video.setCollect(true);
                    ToastUtil.toast(ScreenUtil.getString(R.string.collectSuccess));
                } else {
                    ToastUtil.toast(error_msg);
                }
                return false;
            }
        });
    }

    /**
     * 取消收藏
     */
    private void removeCollect() {
        API_Video.ins().cancelCollectVideo("VideoDetailActivity", video.getObjId(), UserManager.ins().getUid(), new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int id, String error_msg, int error_code, boolean isCache) {
                // Mirrors addCollect: the icon and flag switch back to "not collected" only when
                // id is 200.
                if (id == 200) {
                    collectionButton.setImageResource(R.drawable.ic_video_collection_no);
                    video.setCollect(false);
                    ToastUtil.toast(ScreenUtil.getString(R.string.cancelCollectSuccess));
                } else {
                    ToastUtil.toast(error_msg);
                }
                return false;
            }
        });
    }

    /**
     * 开始下载
     */
    private void startDownload() {
        // The task tag is the video id as text, so each video can have at most one download task.
        // For example, objId 42 with title "Intro" gives tag "42" and file "Intro.mp4", and a
        // second tap only shows the already-cached toast.
        if (!OkDownload.getInstance().hasTask(String.valueOf(video.getObjId()))) {
            GetRequest request = com.lzy.okgo.OkGo.get(video.getStnUrl());
            // The Video object is stored as extra1 on the task, and extra2 is set to false.
            OkDownload.request(String.valueOf(video.getObjId()), request)
                    .fileName(video.getTitle().toString() + ".mp4")
                    .extra1(video)
                    .extra2(false)
                    .save().start();
            ToastUtil.showToast("开始下载");
        } else {
            ToastUtil.showToast("已离线缓存");
        }
    }

    /**
     * 分享
     */
    private void share() {
        if (video != null) {
            // Only reports the share to the server; the response is ignored.
            API_Video.ins().shareVideo("VideoDetailActivity", video.getObjId(), new StringResponseCallback() {
                @Override
                public boolean onStringResponse(String response, int id, String error_msg, int error_code, boolean isCache) {
                    return false;
                }
            });
        }
    }

    /**
     * 展示加载
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.show();
    }

    /**
     * 加载完成
     */
    private void hideLoading() {
        // Dismisses only a dialog that exists and is showing, so calling this before showLoading
        // or twice in a row is harmless.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void setOnShareClickListener(OnShareClickListener listener) {
        this.shareListener = listener;
    }

    public void setOnInfoClickListener(OnInfoClickListener listener) {
        this.infoListener = listener;
    }

    public interface OnShareClickListener {
        void onShareClick();
    }

    public interface OnInfoClickListener {
        void onInfoClick(Video video);
    }

    /**
     * One instance is shared by every setData call. Its handlers use the stored video and the
     * view's children, so responses are applied to whichever video was stored last.
     */
    JsonResponseCallback videoDetailCallback = new JsonResponseCallback() {
        @Override
        public boolean onPreRequest() {
            // Shows the loading dialog before the request goes out; onJsonResponse hides it again.
            showLoading();
            return super.onPreRequest();
        }

        @Override
        public boolean onJsonResponse(JSONObject response, int id, String error_msg, int error_code, boolean isCache) {
            // Hidden before the status check so the dialog also closes on error responses.
            hideLoading();
            if (id == 200 && response != null) {
                JSONObject detailObj = response.optJSONObject("detail");
                if (detailObj != null) {
                    // The opt getters give 0 for missing numbers and an empty string for missing
                    // strings, so an incomplete detail object still overwrites every field below.
                    int vid = detailObj.optInt("vid", 0);
                    int clickNum = detailObj.optInt("clickNum", 0);
                    long ctime = detailObj.optLong("ctime", 0);
                    String stnUrl = detailObj.optString("stnUrl");
                    String coverImg = detailObj.optString("coverImg");
                    int duration = detailObj.optInt("duration", 0);
                    String title = detailObj.optString("title");
                    String vdesc = detailObj.optString("vdesc");
                    String tagIds = detailObj.optString("tagIds");
                    String tagsName = detailObj.optString("tagsName");
                    int urlMode = detailObj.optInt("urlMode", 0);
                    int formType = detailObj.optInt("formType", 0);
                    // Only the integer 1 counts as collected; any other value or a missing key
                    // means not collected.
                    boolean isCollect = detailObj.optInt("isCollect", 0) == 1;
                    String shareTag = "";
                    // Each tag name is added to tagList and appended to shareTag with a leading
                    // slash, so tags "a" and "b" give "/a/b". Entries that are not objects are
                    // skipped.
                    JSONArray tagArray = detailObj.optJSONArray("tags");
                    if (tagArray != null && tagArray.length() > 0) {
                        if (tagList != null) {
                            tagList.clear();
                        }
                        for (int i = 0; i < tagArray.length(); i++) {
                            JSONObject tag = tagArray.optJSONObject(i);
                            if (tag != null) {
                                String tagName = tag.optString("tagName");
                                tagList.add(tagName);
                                shareTag += "/" + tagName;
                            }
                        }
                    }
                    // The id is replaced by the server's vid, and later collect and download calls
                    // use it as their key.
                    VideoDetailHeadView.this.video.setObjId(vid);
                    VideoDetailHeadView.this.video.setStnUrl(stnUrl);
                    VideoDetailHeadView.this.video.setDuration(duration);
                    VideoDetailHeadView.this.video.setDesc(vdesc);
                    VideoDetailHeadView.this.video.setTitle(title);
                    VideoDetailHeadView.this.video.setShareTag(shareTag);
                    VideoDetailHeadView.this.video.setCoverImg(coverImg);
                    VideoDetailHeadView.this.video.setTagId(tagIds);
                    VideoDetailHeadView.this.video.setCollect(isCollect);
                    VideoDetailHeadView.this.video.setClickNum(clickNum);
                    VideoDetailHeadView.this.video.setTagsName(tagsName);
                    VideoDetailHeadView.this.video.setUrlMode(urlMode);
                    VideoDetailHeadView.this.video.setFromType(formType);
                    // The play count always comes from clickNum, passed through formatNumber into
                    // the video_play_count string.
                    VideoDetailHeadView.this.playCountView.setText(getResources().getString(R.string.video_play_count, StringUtil.formatNumber(getContext(), clickNum)));
                    // An empty title from the server keeps the title already shown by setData.
                    if (!TextUtils.isEmpty(title)) {
                        titleView.setText(title);
                    }
                    if (isCollect) {
                        collectionButton.setImageResource(R.drawable.ic_video_collection_yes);
                    } else {
                        collectionButton.setImageResource(R.drawable.ic_video_collection_no);
                    }
                    // Sent only after the stored video has been updated, so receivers see the
                    // server values.
                    EventManager.ins().sendEvent(12289, 0, 0, video);
                }

                // A non-empty "list" replaces the related videos and shows the section. A missing
                // or empty one hides the section but leaves the old items in the list.
                JSONArray relatedArray = response.optJSONArray("list");
                if (relatedArray != null && relatedArray.length() > 0) {
                    relatedVideos.clear();
                    recommendLayout.setVisibility(VISIBLE);
                    for (int i = 0; i < relatedArray.length(); i++) {
                        // Each item is parsed with Gson as a RelateVideo and then turned into a
                        // Video before it is added.
                        Video.RelateVideo relateVideo = new Gson().fromJson(relatedArray.optJSONObject(i).toString(), Video.RelateVideo.class);
                        relatedVideos.add(relateVideo.toVideo());
                    }
                    if (relatedAdapter != null) {
                        relatedAdapter.notifyDataSetChanged();
                    }
                } else {
                    recommendLayout.setVisibility(GONE);
                }
            }
            // Returns false on every path, including failed or empty responses.
            return false;
        }
    };
}
