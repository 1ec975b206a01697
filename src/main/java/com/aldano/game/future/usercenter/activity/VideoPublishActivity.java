/*
 * Lets a user publish a picked local video: a title, a category, an optional cover picture and a
 * description. The user taps send, and onClick checks the form and login, then asks the server for
 * upload tokens. upLoad opens a progress dialog and upLoadText sends the cover first (if one was
 * chosen) and then the video, through one shared BitUpLoads callback; the isbitMap flag tells it
 * which phase it is in. When the video finishes, issueVideo posts the metadata and closes the
 * screen. Category and cover choices come back from other screens as events through eventListener,
 * which is registered in initView and removed in onDestroy.
 */
package com.aldano.game.future.usercenter.activity;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.game.future.login.LoginActivity;
import com.aldano.game.future.rest.activity.PhtotoWingsActivity;
import com.aldano.game.server.api.API_Informatcion;
import com.aldano.game.server.api.API_User;
import com.aldano.game.server.entry.EntityVideo;
import com.aldano.game.server.entry.Tabs;
import com.aldano.game.server.entry.VideoGetTokenBean;
import com.aldano.game.utils.BitUpLoads;
import com.aldano.game.utils.BitmapLoader;
import com.aldano.game.utils.EvtRunManager;
import com.aldano.game.utils.ToastUtil;
import com.aldano.game.utils.Utils;
import com.aldano.game.utils.logic.UserManager;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.dialog.NormalDialog;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.ClickUtil;
import com.aldano.library.util.StringUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;

public class VideoPublishActivity extends BaseActivity {
    private static final String TAG = "VideoPublishActivity";
    private static final int MIN_TYPE=16;
    private static final int MAX_TYPE=60;
    private static final int MAX_TYPE_CONTENT=120;
    private TextView tvError;
    private AlertDialog scanDialog;
    private NormalDialog tipDialog;
    /**
     * Set when the user confirms cancelling in the progress dialog; once true, upload success
     * callbacks return without moving to the next step.
     */
    private boolean uploadCance=false;
    private TextView tvChange;
    private String videoUrl;
    private TextView tvFenlei;
    private ImageView ivStart;
    private EditText etTitle;
    private  View iv_start;
    private RelativeLayout rlFenlei;
    private TextView tv_send;
    private RelativeLayout rlHead;
    private RelativeLayout rl_pre;
    private RoundedImageView ri_cover;
    private EntityVideo video;
    private BitUpLoads bitUpLoads;
    /**
     * Filled from the token request in onClick; holds the keys and tokens for both the cover and
     * the video upload, plus the op id that issueVideo sends.
     */
    private VideoGetTokenBean videoGetTokenBean;
    private Tabs.DataBean tag;
    private String headPic;
    private final String FILE_PATH = "gamevideo";

    private EditText et_content;
    private TextView warn_content;
    /**
     * The video goes in as a Serializable extra under "path"; initView reads it back with the same
     * key, so both places must use matching keys.
     */
    public static void start(Context context, EntityVideo video){
        Intent intent=new Intent(context,VideoPublishActivity.class);
        intent.putExtra("path", video);
        context.startActivity(intent);
    }
    @Override
    public void onClick(View v) {
        if (ClickUtil.isFastDoubleClick()){
          return;
        }
        switch (v.getId()){
            case R.id.img_left://返回
                onBackPressed();
                break;
            case R.id.tv_send://发送
                // The checks run in a fixed order (video, category, title present, title length,
                // login), and the first failure shows a toast and stops the send.
                if (TextUtils.isEmpty(videoUrl)){
                    ToastUtil.showToast("请上传视频");
                    return;
                }
                if (tag==null) {
                    ToastUtil.showToast("请选择分类");
                    return;
                }

                if (TextUtils.isEmpty(etTitle.getText().toString())) {
                    ToastUtil.showToast("请输入标题");
                    return;
                }
                //String等方法获取字符串字节长度
                if (StringUtil.getTotalBytes(etTitle.getText().toString())<MIN_TYPE){
                    ToastUtil.showToast("请填入完整的标题内容");
                    return;
                }


                if (StringUtil.getTotalBytes(etTitle.getText().toString())>MAX_TYPE){
                    ToastUtil.showToast("标题内容过长");
                    return;
                }

                if (!UserManager.ins().isLogin()){
                    startActivity(new Intent(VideoPublishActivity.this , LoginActivity.class));
                    return;
                }

                // Requests upload credentials keyed by the video's file suffix. Only a 200 code
                // with a non-empty body is parsed and starts the upload; anything else shows the
                // server message.
                API_Informatcion.ins().getUpdateVoideOpenid(TAG, ScreenUtil.getFileSuffix(videoUrl), new StringResponseCallback() {
                    @Override
                    public boolean onStringResponse(String result, int errode, String errmsg, int curPage, boolean end) {
                        DLOG.a("打印获取参数" + result);
                        if (errode == 200 && !TextUtils.isEmpty(result)) {
                            videoGetTokenBean = new Gson().fromJson(result, VideoGetTokenBean.class);
                            upLoad();
                        } else {
                            ToastUtil.showCenterToast("上传失败" + errmsg);
                        }
                        return false;
                    }
                });
                break;
            case R.id.tv_change://转换视频
                // Opens video selection; the newly chosen video comes back through the event
                // listener, which replaces the video field.
                VideoSelectActivity.start(this,true);
                break;
            case R.id.rl_fenlei://分类
                // The chosen category is not returned here; it arrives later as an event that sets
                // tag and the category label.
                Intent intent = new Intent(this,PublishTagActivity.class);
                startActivity(intent);
                break;

            case R.id.tv_change_fengmian://封面
                // The picked cover path comes back as an event that fills headPic and shows the
                // cover row.
                Intent rintent = new Intent(this,PhtotoWingsActivity.class);
                rintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(rintent);
                break;
        }
    }

    @Override
    public void initView() {
        ScreenUtil.initScreen(this);
        video = (EntityVideo) getIntent().getSerializableExtra("path");
        ri_cover = findViewById(R.id.ri_cover);
        rlHead = findViewById(R.id.rl_head);
        tv_send = findViewById(R.id.tv_send);
        rl_pre = findViewById(R.id.rl_pre);
        tvError = findViewById(R.id.tv_error);
        rlFenlei = findViewById(R.id.rl_fenlei);
        tvFenlei = findViewById(R.id.tv_fenlei);
        etTitle = findViewById(R.id.et_title);
        iv_start = findViewById(R.id.iv_start);
        tvChange = findViewById(R.id.tv_change);
        ivStart = findViewById(R.id.img_start);

        et_content = findViewById(R.id.et_content);
        warn_content = findViewById(R.id.warn_content);


        // The preview area takes the full screen width, and its height is 0.53 of that width. For
        // example, a width of 1080 gives 572.4, which the int cast cuts to 572.
        rl_pre.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(), (int) (ScreenUtil.getScreenWidth() * 0.53)));
        findViewById(R.id.img_left).setOnClickListener(this);

        findViewById(R.id.tv_change_fengmian).setOnClickListener(this);
        rlFenlei.setOnClickListener(this);
        tvChange.setOnClickListener(this);
        ivStart.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        iv_start.setOnClickListener(this);
        // Enter and Space key events are consumed and never reach the title field, so hardware
        // keys cannot add line breaks or spaces to it.
        etTitle.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i==KeyEvent.KEYCODE_ENTER || i==KeyEvent.KEYCODE_SPACE){
                    return true;
                }
                return false;
            }
        });
        // Registration must be paired with the removal in onDestroy, so the listener does not
        // outlive the activity.
        EvtRunManager.Companion.startEvent(eventListener);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EvtRunManager.Companion.delect(eventListener);
    }

    private EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int what, int arg1, int arg2, Object object) {
            // Events are told apart by their id. The category event also updates the label, and
            // the cover event shows the cover row only when the path is non-empty.
            if (12311==what){
                tag = (Tabs.DataBean) object;
                tvFenlei.setText(tag.getName());
            }else if (36866==what){
                video = (EntityVideo) object;
            }else if (6145==what){
                headPic = (String) object;
                if (!TextUtils.isEmpty(headPic)) {
                    rlHead.setVisibility(View.VISIBLE);
                    BitmapLoader.ins().loadSpecilImage(VideoPublishActivity.this, headPic, R.drawable.ic_def_cover, ri_cover);
                }
            }
        }
    };


    @Override
    public void initData() {
        // With no video extra there is nothing to publish, so the screen closes before any
        // thumbnail work.
        if (video==null){
            finish();
            return;
        }
        this.videoUrl = video.getPath();

        createVideoThumbnail(videoUrl);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_publish;
    }

    @Override
    public void onBackPressed() {

        // The screen closes at once only when every field is empty. Because initData fills
        // videoUrl from the launched video, this path is taken only when that video's path was
        // empty; otherwise the user must confirm giving up.
        if (TextUtils.isEmpty(videoUrl)&&tag==null&& TextUtils.isEmpty(etTitle.getText().toString())&&TextUtils.isEmpty(headPic)){
            super.onBackPressed();
        }else{
            // The dialog is created once and reused, and its buttons are set again on each back
            // press.
            if (tipDialog==null){
                tipDialog=new NormalDialog(VideoPublishActivity.this);
            }
            tipDialog.setTextDes("是否放弃编辑?");
            tipDialog.setButton1("否", new NormalDialog.DialogButtonOnClickListener() {
                @Override
                public void onClick(View view, NormalDialog dialog) {
                    dialog.dismiss();
                }
            });
            tipDialog.setButton2("是", new NormalDialog.DialogButtonOnClickListener() {
                @Override
                public void onClick(View view, NormalDialog dialog) {
                    dialog.dismiss();
                    finish();
                }
            });
            tipDialog.show();
        }



    }


    /**
     * The video size in MB, rounded to two decimals by upLoadText; the progress text uses it as
     * the total.
     */
    float length;

    /**
     * True while the cover upload is running and false once the video upload starts; the shared
     * upload callback reads it to decide what comes next.
     */
    boolean isbitMap = true;

    private void upLoad() {
        if (videoGetTokenBean == null) {
            ToastUtil.showCenterToast("上传失败请重试");
            return;
        }

        // The flag is cleared for each new attempt, so a cancel from an earlier attempt does not
        // block this one.
        uploadCance = false;
        scanDialog = new AlertDialog.Builder(this, R.style.CustomBgTransparentDialog).create();
        scanDialog.show();
        // The dialog cannot be closed by the back key or an outside touch; only the cancel flow or
        // upload code closes it.
        scanDialog.setCancelable(false);
        scanDialog.setCanceledOnTouchOutside(false);

        Window window = scanDialog.getWindow();

        final View view = LayoutInflater.from(this).inflate(R.layout.upload_scan_dialog, null);

        WindowManager.LayoutParams layoutParams = scanDialog.getWindow().getAttributes();
        layoutParams.width = ScreenUtil.getScreenWidth();
        scanDialog.getWindow().setAttributes(layoutParams);

        window.setContentView(view);
        window.setGravity(Gravity.CENTER);

        final View uploadRotate = view.findViewById(R.id.ptr_classic_header_rotate_view);
        final TextView tvUpload = (TextView) view.findViewById(R.id.tv_upload);

        // The first cancel tap only shows a confirm panel. tv_up_confirm hides it again to keep
        // uploading, and tv_up_cancle really dismisses.
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View view1 = view.findViewById(R.id.upload_cancle);
                view1.setVisibility(View.VISIBLE);
            }
        });

        view.findViewById(R.id.tv_up_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View view1 = view.findViewById(R.id.upload_cancle);
                view1.setVisibility(View.INVISIBLE);
            }
        });
        view.findViewById(R.id.tv_up_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanDialog.dismiss();
                uploadCance = true;
            }
        });

        final ObjectAnimator rota = Utils.rota(uploadRotate);
        // Dismissal stops the spinner and clears the field, which is why later code checks
        // scanDialog for null before using it.
        scanDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                rota.cancel();
                scanDialog = null;
            }
        });
        upLoadText(tvUpload);
    }

    private void upLoadText(final TextView tvUpload) {
        // Bytes are turned into MB rounded to two decimals. For example, 5,500,000 bytes gives
        // 5.2452…, times 100 rounds to 525, and 525 / 100 gives 5.25.
        long size = new File(videoUrl).length();
        float v = Math.round(size / 1024.0f / 1024.0f * 100) / 100f;
        length = v;

        // Files over 300 MB are refused before any upload and the fresh dialog is closed; a file
        // of exactly 300.0 still passes.
        if (v > 300.0f) {
            ToastUtil.showCenterToast("上传不成功，视频超过300MB");

            if (scanDialog.isShowing()) {
                scanDialog.dismiss();
            }
            return;
        }

        if (bitUpLoads == null) {
            bitUpLoads = new BitUpLoads(this);
        }

        // Reset each time, because an earlier attempt may have left it false after moving on to
        // the video phase.
        isbitMap = true;
        tvUpload.setVisibility(View.VISIBLE);
        tvUpload.setText("正在上传视频封面" + "0" + "/1");


        BitUpLoads.upLoadFileCallBack upLoadFileCallBack = new BitUpLoads.upLoadFileCallBack() {
            @Override
            public void upLoadsucceed() {
                if (uploadCance) {
                    return;
                }
                // The first success in the cover phase starts the video upload with this same
                // callback. The second success (isbitMap now false) means the video is done, and
                // the metadata gets published.
                if (isbitMap) {
                    tvUpload.setText("正在上传视频" + "0MB/" + VideoPublishActivity.this.length + "MB");
                    isbitMap = false;

                    bitUpLoads.setItemFile(this, videoUrl, videoGetTokenBean.getPlay_url().getFkey(), videoGetTokenBean.getPlay_url().getToken(), isbitMap);

                } else {
                    tvUpload.setText("上传成功正在发布");
                    issueVideo();
                }
            }

            @Override
            public void upLoadDeferted() {
                ToastUtil.showCenterToast("哎呀！上传失败啦！");
                if (scanDialog != null && scanDialog.isShowing()) {
                    scanDialog.cancel();
                }
            }

            @Override
            public void upSchedule(int schedule) {
                // Progress is shown only during the video phase. The schedule is read as a
                // percentage of length. For example, 40 with length 5.25 gives 2.1, and rounding
                // to two decimals keeps 2.1.
                if (!isbitMap && !isFinishing()) {
                    //上传视频
                    float v1 = (schedule / 100f) * length;

                    float v2 = Math.round(v1 * 100) / 100f;
                    tvUpload.setText("正在上传视频" + v2 + "MB/" + length + "MB");
                }
            }
        };
        if (!TextUtils.isEmpty(headPic)) {
            DLOG.a("打印上传图片" + cutFile(headPic));
            // The cover path first goes through cutFile, which drops its first six characters, and
            // is then uploaded with the cover key and token.
            bitUpLoads.setItemFile(upLoadFileCallBack, cutFile(headPic), videoGetTokenBean.getHar_pic().getFkey(), videoGetTokenBean.getHar_pic().getToken(), isbitMap);
        } else {
            // With no cover chosen, the cover phase is skipped, so isbitMap is set to false here
            // and the first success callback goes straight to publishing.
            tvUpload.setText("正在上传视频" + "0MB/" + length + "MB");
            isbitMap = false;
            bitUpLoads.setItemFile(upLoadFileCallBack, videoUrl, videoGetTokenBean.getPlay_url().getFkey(), videoGetTokenBean.getPlay_url().getToken(), isbitMap);
        }
    }

    private void issueVideo() {

        if (videoGetTokenBean == null) {
            ToastUtil.showCenterToast("发布失败请重试");
        }
        // The size is sent in MB without rounding. For example, 5,500,000 bytes gives about 5.245.
        float v0 = (float) (new File(video.getPath()).length()) / 1024 / 1024;
        DLOG.a("打印大小" + v0);
        String s = et_content.getText().toString();
        if (TextUtils.isEmpty(s)) {
            // An empty description is sent as a single space instead of an empty string.
            s = " ";
        }
        API_User.ins().issueVideo(TAG, videoGetTokenBean.getOp_id(), etTitle.getText().toString(), tag.getId(), String.valueOf(video.getDuration()), String.valueOf(v0), s, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String result, int errode, String errmsg, int curPage, boolean end) {
                // The progress dialog is closed whether the publish succeeded or failed.
                if (scanDialog != null) {
                    scanDialog.cancel();
                }
                if (errode == 200) {
                    ToastUtil.showCenterToast("发布成功");
                    // On success, two events are broadcast and the screen closes, unless it is
                    // already finishing.
                    if (!isFinishing()) {
                        EventManager.ins().sendEvent(37017, 0, 0, null);
                        EventManager.ins().sendEvent(21798, 0, 0, null);
                        finish();
                    }
                } else {
                    ToastUtil.showCenterToast("发布失败：" + errmsg);
                }

                return false;
            }
        });
    }

    /**
     * 生成视频缩略图
     *
     * @param sourcePath
     */
    public void createVideoThumbnail(final String sourcePath) {
        // The frame is taken at 1 microsecond with OPTION_CLOSEST_SYNC, so the cover is the sync
        // frame closest to the start of the video. This runs on the calling thread.
        if (!isFinishing()) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(sourcePath);
            Bitmap bitmap = mmr.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            // A failure to release is only logged, so the thumbnail is still set.
            try {
                mmr.release();
            } catch (Exception e) {
                DLOG.a("release " + e.getMessage());
            }

            ri_cover.setImageBitmap(bitmap);
        }
    }

    public String cutFile(String files) {
        // Returns the string without its first six characters. For example, a 10-character path
        // gives its last 4 characters; a string shorter than six characters throws
        // StringIndexOutOfBoundsException.
        return files.substring(6, files.length());
    }
}
