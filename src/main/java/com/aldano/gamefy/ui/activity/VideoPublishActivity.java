/*
 * Screen for publishing a video. It plays the chosen local file in a VideoView and uploads it with
 * a token fetched from API_Upload. It also collects a category, a title and an uploaded cover,
 * then posts them with API_Video.sendVideo. The first video arrives as the "path" extra. Later
 * choices of video, category, cropped cover and image arrive as EventManager events on one shared
 * listener, registered in initView and removed in onDestroy. The upload callbacks fill videoUrl,
 * duration, videoSize and headPic, which both the send button and onBackPressed read.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_SDK;
import com.aldano.gamefy.server.api.API_Upload;
import com.aldano.gamefy.server.api.API_Video;
import com.aldano.gamefy.server.entry.EntityVideo;
import com.aldano.gamefy.server.entry.Game;
import com.aldano.gamefy.ui.imageselector.entry.Image;
import com.aldano.gamefy.utils.FileMd5Util;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.gamefy.utils.UploadManagerHolder;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.dialog.NormalDialog;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.ResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.ClickUtil;
import com.aldano.library.util.StringUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

public class VideoPublishActivity extends BaseActivity {
    private static final String TAG = "VideoPublishActivity";
    private RoundedImageView ri_cover;
    private TextView tvFenlei;
    private RelativeLayout rlFenlei, rlHead, rlHeadWrap;
    private EditText etTitle;
    private TextView warn_title, tvError;
    private TextView tvChange, tvPercent, tv_send;
    private RelativeLayout rlPercent, rl_pre;
    private VideoView videoView;
    private ImageView ivStart;
    /**
     * The video being published: first the "path" extra, then replaced by each video-selection
     * event. It is null when the activity is opened without an extra.
     */
    private EntityVideo video;
    /**
     * The category chosen through PublishTagActivity. It stays null until the category event
     * arrives, and sending is refused while it is null.
     */
    private Game.Tag tag;
    private String headPic;
    /**
     * Set to the storage key returned by a successful video upload. An empty value makes the send
     * button refuse to post.
     */
    private String videoUrl;
    private int duration;
    private double videoSize;
    private String fileName;
    private String postKey;
    /**
     * Used twice: as the folder argument of the upload-token request and as the prefix of postKey,
     * so both must name the same folder.
     */
    private final String FILE_PATH = "gamevideo";

    /**
     * The extra key "path" must match the one initView reads with getSerializableExtra.
     */
    public static void start(Context context, EntityVideo video) {
        Intent intent = new Intent(context, VideoPublishActivity.class);
        intent.putExtra("path", video);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_publish;
    }

    @Override
    public void onClick(View v) {
        // Returns early when ClickUtil.isFastDoubleClick() reports true, so such clicks do
        // nothing.
        if (ClickUtil.isFastDoubleClick()) return;
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_send:
                // The checks run in a fixed order: uploaded video, category, non-empty title,
                // title length, cover. Only the first failure shows its toast before returning.
                if (TextUtils.isEmpty(videoUrl)) {
                    ToastUtils.showToast("\u8bf7\u4e0a\u4f20\u89c6\u9891");
                    return;
                }
                if (tag == null) {
                    ToastUtils.showToast("\u8bf7\u9009\u62e9\u5206\u7c7b");
                    return;
                }
                if (TextUtils.isEmpty(etTitle.getText().toString().trim())) {
                    ToastUtils.showToast("\u8bf7\u8f93\u5165\u6807\u9898");
                    return;
                } else if (StringUtil.getTotalBytes(etTitle.getText().toString().trim()) < MIN_TYPE) {
                    ToastUtils.showToast("\u8bf7\u586b\u5165\u5b8c\u6574\u7684\u6807\u9898\u5185\u5bb9");
                    return;
                } else if (StringUtil.getTotalBytes(etTitle.getText().toString().trim()) > MAX_TYPE) {
                    ToastUtils.showToast("\u6807\u9898\u5185\u5bb9\u8fc7\u957f");
                    return;
                }
                if (TextUtils.isEmpty(headPic)) {
                    ToastUtils.showToast("\u8bf7\u4e0a\u4f20\u5c01\u9762");
                    return;
                }
                // When isLogin() is false, nothing is sent and no message is shown from this
                // branch.
                if (UserManager.ins().isLogin()) {
                    API_Video.ins().sendVideo(TAG, UserManager.ins().getUid(), 0, tag.getTid(), etTitle.getText().toString().trim(), headPic, videoUrl, duration, videoSize, new JsonResponseCallback() {
                        @Override
                        public boolean onJsonResponse(JSONObject jo, int errno, String msg, int responseCode, boolean isFromCache) {
                            // Only errno 200 closes the screen. Any other result leaves the form
                            // as it is with no toast from here.
                            if (errno == 200) {
                                ToastUtils.showToast("\u53d1\u5e03\u6210\u529f");
                                finish();
                            }
                            return false;
                        }
                    });
                }
                break;
            case R.id.rl_head_wrap:
            case R.id.tv_change_fengmian: {
                Intent intent = new Intent(this, PicSelectActionActivity.class);
                intent.putExtra("single", true);
                startActivity(intent);
                break;
            }
            case R.id.rl_fenlei: {
                Intent intent = new Intent(this, PublishTagActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.tv_change:
                // A newly chosen video comes back through the video-selection event, which calls
                // playVideo and starts a new upload.
                VideoSelectActivity.start(this, true);
                break;
            case R.id.img_start:
                // Resumes playback and hides the play button; VideoCompletionListener shows the
                // button again when playback ends.
                videoView.start();
                ivStart.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void uploadPic(String path) {
        showLoadingDialog();
        // headPic stays empty here until a successful response sets it to the server "path".
        API_SDK.ins().uploadPic(TAG, path, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject jo, int errno, String msg, int responseCode, boolean isFromCache) {
                hideLoadingDialog();
                // On failure headPic stays null, as the cropped-cover event cleared it, so send
                // keeps refusing until an upload succeeds. The local preview already shown is not
                // reverted.
                if (errno == 200 && jo != null) {
                    headPic = jo.optString("path");
                    ImageLoader.getInstance().loadImage(VideoPublishActivity.this, headPic, R.drawable.ic_def_cover, ri_cover, 0, 0);
                } else {
                    ToastUtils.showToast(msg);
                }
                return false;
            }
        });
    }

    @Override
    public void initView() {
        // Reads the same key that start() writes. A missing extra leaves video null, and initData
        // then finishes the activity.
        video = (EntityVideo) getIntent().getSerializableExtra("path");
        ri_cover = findViewById(R.id.ri_cover);
        rlHead = findViewById(R.id.rl_head);
        rlHeadWrap = findViewById(R.id.rl_head_wrap);
        tv_send = findViewById(R.id.tv_send);
        rl_pre = findViewById(R.id.rl_pre);
        tvError = findViewById(R.id.tv_error);
        rlFenlei = findViewById(R.id.rl_fenlei);
        tvFenlei = findViewById(R.id.tv_fenlei);
        etTitle = findViewById(R.id.et_title);
        warn_title = findViewById(R.id.warn_title);
        videoView = findViewById(R.id.video_view);
        rlPercent = findViewById(R.id.rl_percent);
        tvPercent = findViewById(R.id.tv_percent);
        tvChange = findViewById(R.id.tv_change);
        ivStart = findViewById(R.id.img_start);
        // The preview height is 0.53 of the screen width, truncated to an int; for example a width
        // of 1080 gives 572.
        rl_pre.setLayoutParams(new LinearLayout.LayoutParams(GamefyApp.getScreenWidth(), (int) (GamefyApp.getScreenWidth() * 0.53)));
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_change_fengmian).setOnClickListener(this);
        rlFenlei.setOnClickListener(this);
        tvChange.setOnClickListener(this);
        ivStart.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        rlHeadWrap.setOnClickListener(this);
        // Only recolours the length warning when it is visible: neutral (black_60) while the field
        // has focus, chat_danmu_red_color once focus leaves.
        etTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (warn_title.getVisibility() == View.VISIBLE) {
                        warn_title.setTextColor(getResources().getColor(R.color.black_60));
                    }
                } else {
                    if (warn_title.getVisibility() == View.VISIBLE) {
                        warn_title.setTextColor(getResources().getColor(R.color.chat_danmu_red_color));
                    }
                }
            }
        });
        //拦截回车和空格键
        etTitle.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returns true for key codes 62 and 66 on any action, down or up, so the field
                // never receives those keys.
                return (keyCode == 62) || (keyCode == 66);
            }
        });

        etTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The warning uses the untrimmed text, while the send check trims first, so the
                // two can disagree when there are leading or trailing spaces.
                if (TextUtils.isEmpty(s.toString())) {
                    warn_title.setVisibility(View.GONE);
                } else if (StringUtil.getTotalBytes(s.toString()) < MIN_TYPE || StringUtil.getTotalBytes(s.toString()) > MAX_TYPE) {
                    if (StringUtil.getTotalBytes(s.toString()) < MIN_TYPE) {
                        warn_title.setVisibility(View.VISIBLE);
                        warn_title.setTextColor(getResources().getColor(R.color.black_60));
                        // The count shown is 8 minus half the byte total, and 8 is half of
                        // MIN_TYPE. For example, a total of 10 gives 8 - 5 = 3.
                        warn_title.setText(getString(R.string.publish_title, 8 - (StringUtil.getTotalBytes(s.toString()) / 2)));
                    } else if (StringUtil.getTotalBytes(s.toString()) > MAX_TYPE) {
                        warn_title.setVisibility(View.VISIBLE);
                        warn_title.setTextColor(getResources().getColor(R.color.black_60));
                        // The count shown is the excess over MAX_TYPE halved with integer
                        // division. For example, a total of 64 gives (64 - 60) / 2 = 2, and 61
                        // gives 0.
                        warn_title.setText(getString(R.string.publish_max_title, (StringUtil.getTotalBytes(s.toString()) - MAX_TYPE) / 2));
                    }
                } else {
                    warn_title.setVisibility(View.GONE);
                }
            }
        });
        // All four event types are served by one listener. onDestroy must remove exactly these
        // four types, or the listener stays registered after the activity is gone.
        EventManager.ins().registListener(12311, eventListener);
        EventManager.ins().registListener(36866, eventListener);
        EventManager.ins().registListener(36870, eventListener);
        EventManager.ins().registListener(36867, eventListener);
    }

    /**
     * Each branch casts data to the type that event carries. Sending a different type for the same
     * event would throw a ClassCastException here.
     */
    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int eventType, int flag, int errno, Object data) {
            if (12311 == eventType) {
                // 分类已选择
                tag = (Game.Tag) data;
                tvFenlei.setText(tag.getName());
            } else if (36866 == eventType) {
                // 视频已选择
                video = (EntityVideo) data;
                playVideo(video.getPath());
            } else if (36870 == eventType) {
                // 单张图片已选择，进入裁剪
                ArrayList list = (ArrayList) data;
                // Only the first image of the list is used, so an empty list would throw. The true
                // flag is passed through to CropperActivity.
                CropperActivity.start(VideoPublishActivity.this, ((Image) list.get(0)).getPath(), true);
            } else if (36867 == eventType) {
                // 封面已裁剪，开始上传
                String localPic = (String) data;
                // Cleared before uploading, so send and the unsaved-changes check do not rely on
                // the previous cover while the new upload is pending.
                headPic = null;
                if (!TextUtils.isEmpty(localPic)) {
                    rlHeadWrap.setVisibility(View.GONE);
                    rlHead.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadLocalImage(VideoPublishActivity.this, localPic, R.drawable.ic_def_cover, ri_cover, 0, 0);
                    uploadPic(localPic);
                }
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.ins().removeListener(12311, eventListener);
        EventManager.ins().removeListener(36866, eventListener);
        EventManager.ins().removeListener(36870, eventListener);
        EventManager.ins().removeListener(36867, eventListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When a video is set, it starts playback and pauses it 200 ms later, leaving the view
        // paused near the start instead of playing on.
        if (videoView != null && video != null) {
            videoView.start();
            videoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoView.pause();
                }
            }, 200);
        }

    }


    //播放视频，并上传视频
    private void playVideo(String path) {
        // Resets the listener on each call, so the play button reappears when playback reaches the
        // end.
        videoView.setOnCompletionListener(new VideoCompletionListener());
        videoView.setVideoURI(Uri.fromFile(new File(path)));
        ivStart.setVisibility(View.GONE);
        videoView.start();
        videoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoView.pause();
            }
        }, 200);
        // Shows the percent overlay and hides the change-video link until the upload either
        // succeeds or fails.
        rlPercent.setVisibility(View.VISIBLE);
        tvPercent.setVisibility(View.VISIBLE);
        tvChange.setVisibility(View.GONE);
        //开始上传视频
        try {
            long currentTimeMillis = System.currentTimeMillis();
            // The name is "<millis>_<md5 of the file>.mp4" and postKey is the same name under
            // FILE_PATH. The MD5 is read from the file twice, once per string.
            fileName = currentTimeMillis + "_" + FileMd5Util.getFileMd5(new File(path)) + ".mp4";
            postKey = FILE_PATH + "/" + currentTimeMillis + "_" + FileMd5Util.getFileMd5(new File(path)) + ".mp4";
        } catch (IOException e) {
            e.printStackTrace();
            tvError.setVisibility(View.VISIBLE);
            rlPercent.setVisibility(View.GONE);
            ivStart.setVisibility(View.GONE);
            tvChange.setVisibility(View.GONE);
            return;
        }
        API_Upload.ins().getUploadToken(TAG, fileName, FILE_PATH, new ResponseCallback() {
            @Override
            public boolean onResponse(Object data, int responseInt, String errorMsg, int responseCode, boolean isFromCache) {
                // Only a raw byte[] body with responseInt 0 is parsed. Anything else falls through
                // to the toast below, which is empty when responseInt is -1.
                if (responseInt == 0 && data != null && data instanceof byte[]) {
                    try {
                        JSONObject jo = new JSONObject(new String((byte[]) data));
                        // The "status" field is compared as the string "200". On success the token
                        // comes from the "data" field.
                        if (!TextUtils.equals(jo.optString("status"), "200")) {
                            tvError.setVisibility(View.VISIBLE);
                            rlPercent.setVisibility(View.GONE);
                            ivStart.setVisibility(View.GONE);
                            tvChange.setVisibility(View.GONE);
                        } else {
                            String uploadToken = jo.optString("data");
                            UploadManagerHolder.getInstance(getApplicationContext()).upload(path, postKey, uploadToken, new UploadManagerHolder.UploadCallback() {
                                @Override
                                public void onSuccess(String key, double size, int rps) {
                                    rlPercent.setVisibility(View.GONE);
                                    ivStart.setVisibility(View.VISIBLE);
                                    tvChange.setVisibility(View.VISIBLE);
                                    // Only this callback sets videoUrl, so send stays blocked
                                    // until the upload completes.
                                    videoUrl = key;
                                    // This is whole-number division, e.g. 65400 gives 65.
                                    duration = video.getDuration() / 1000;
                                    // Floating-point division of the size reported by the
                                    // uploader, for example 2048 gives 2.0.
                                    videoSize = size / 1024;
                                }

                                @Override
                                public void onFailure() {
                                    tvError.setVisibility(View.VISIBLE);
                                    rlPercent.setVisibility(View.GONE);
                                    ivStart.setVisibility(View.GONE);
                                    tvChange.setVisibility(View.GONE);
                                }

                                @Override
                                public void onProgress(double percent) {
                                    // percent is a fraction; multiplying by 100 and casting
                                    // truncates, for example 0.425 shows "42%".
                                    tvPercent.setText(((int) (100 * percent)) + "%");
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
                ToastUtils.showToast(responseInt == -1 ? "" : errorMsg);
                return true;
            }
        });
    }

    @Override
    public void initData() {
        // Without a video there is nothing to publish, so the screen closes at once.
        if (video == null) {
            finish();
            return;
        }
        playVideo(video.getPath());
    }

    private static final int MAX_TYPE = 60;
    private static final int MIN_TYPE = 16;
    private NormalDialog tipDialog;

    @Override
    public void onBackPressed() {
        // Asks for confirmation if any field has been filled: uploaded video, category, non-blank
        // title or cover. Only a completely untouched form goes straight back.
        if (!TextUtils.isEmpty(videoUrl) ||
                tag != null ||
                !TextUtils.isEmpty(etTitle.getText().toString().trim()) ||
                !TextUtils.isEmpty(headPic)) {
            // The dialog is created once and reused, and its text and buttons are set again before
            // every show.
            if (tipDialog == null) {
                tipDialog = new NormalDialog(this);
            }
            tipDialog.setTextDes("\u662f\u5426\u653e\u5f03\u7f16\u8f91?");
            tipDialog.setButton1("\u5426", new NormalDialog.DialogButtonOnClickListener() {
                @Override
                public void onClick(View v, NormalDialog dialog) {
                    dialog.dismiss();
                }
            });
            // Only the second button discards the edits and closes the screen; the first button
            // just dismisses the dialog.
            tipDialog.setButton2("\u662f", new NormalDialog.DialogButtonOnClickListener() {
                @Override
                public void onClick(View v, NormalDialog dialog) {
                    dialog.dismiss();
                    finish();
                }
            });
            tipDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the play button again when playback finishes, so the user can replay the preview.
     */
    class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            ivStart.setVisibility(View.VISIBLE);
        }
    }

}
