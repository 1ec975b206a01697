/*
 * Screen for writing and posting a forum topic. It combines a title field with a byte limit and
 * emoji stripping, a rich editor holding text and image items, plate (section) selection, and
 * picking photos from the album or camera. Sending runs in order: submitTopic validates and builds
 * the upload data, then uploadImages uploads image items one at a time using the shared
 * uploadIndex. Each image item's content is replaced with its returned URL. publishTopic then
 * drops unusable items, derives a title if needed and posts the JSON through API_Circle. canSend
 * blocks repeated sends until submitCallback runs, and the exiting flag lets back leave only after
 * confirmation when there is unsent input.
 */
package com.aldano.game.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.game.callback.UploadCallback;
import com.aldano.game.photo.capture.PhotoCaptureManager;
import com.aldano.game.text.SimpleTextWatcher;
import com.aldano.game.server.api.API_Circle;
import com.aldano.game.server.entry.Plate;
import com.aldano.game.server.entry.Topic;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.game.ui.dialog.TipDialog;
import com.aldano.game.ui.popup.PlateSelectPopup;
import com.aldano.game.ui.view.richedit.RichTextEditor;
import com.aldano.game.ui.view.richedit.TopicUploadData;
import com.aldano.gamefy.ui.widget.imagepick.bean.ImageItem;
import com.aldano.game.util.KeyboardUtil;
import com.aldano.gamefy.utils.ToastUtil;
import com.aldano.game.util.UploadManager;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.AndroidBug5497Workaround;
import com.aldano.library.util.ClickUtil;
import com.aldano.library.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/*发帖界面*/
public class PostTopicActivity extends BaseActivity implements AndroidBug5497Workaround.OnKeyboardToggleListener {


    /**
     * Tag for the topic request, used to cancel it in onDestroy.
     */
    private static final String TAG = "PostTopicActivity";
    /**
     * Total image cap for one topic. Each album pick is limited to what is left after the images
     * already in the editor.
     */
    private static final int MAX_PICTURE_COUNT = 9;
    private static final String ADD_TYPE = "add";

    private ImageButton backButton;// 回退按钮
    private Button sendButton;// 发送按钮
    private ImageButton pictureButton;// 来自相册按钮
    private ImageButton cameraButton;// 相机按钮
    private EditText titleEdit;// 标题输入框

    private RichTextEditor richEditor;// 内容输入框
    private PhotoCaptureManager imagePicker;
    private LinearLayout contentLayout;
    private LinearLayout plateLayout;
    private TextView plateText;
    private String title;

    private HashMap<String, Plate> plateMap;
    private List<String> plateTitles;
    private Plate selectedPlate;
    private String plateTitle;
    private int platePosition;

    private boolean exiting = false;
    /**
     * Defaults to 1. It is replaced by the id of the plate chosen at start, then by a "section_id"
     * extra if present, and later by any plate picked from the popup.
     */
    private int sectionId = 1;

    /**
     * Compared against StringUtil.getTotalBytes of the trimmed title.
     */
    private final int MAX_TITLE_BYTES = 30 * 2;
    /**
     * Cursor position saved before an edit, used to put the cursor back after emoji are stripped.
     */
    private int lastSelection;
    /**
     * Last trimmed title that was within MAX_TITLE_BYTES, saved before each edit and restored when
     * an edit goes over the limit.
     */
    public String lastValidTitle;
    public String currentTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_post_topic;
    }


    @Override
    public void initView() {
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        backButton = (ImageButton) findViewById(R.id.ib_back);
        sendButton = (Button) findViewById(R.id.btn_send);
        pictureButton = (ImageButton) findViewById(R.id.ib_picture);
        cameraButton = (ImageButton) findViewById(R.id.ib_camera);
        richEditor = (RichTextEditor) findViewById(R.id.et_rich);
        titleEdit = (EditText) findViewById(R.id.et_title);
        plateLayout = (LinearLayout) findViewById(R.id.ll_plate);
        plateText = (TextView) findViewById(R.id.tv_plate);
        // Registers this activity as the keyboard listener, which drives onKeyboardShown and
        // onKeyboardClosed below.
        AndroidBug5497Workaround.assistActivity(this, this);
        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        pictureButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        plateLayout.setOnClickListener(this);
        //init ImagePicker
        imagePicker = PhotoCaptureManager.getInstance();
        imagePicker.setMultiMode(true);
        imagePicker.setSelectLimit(MAX_PICTURE_COUNT);
        imagePicker.setCrop(false);
        // On device models whose name contains "HM NOTE", the picker does not offer its camera
        // entry.
        if (Build.MODEL.contains("HM NOTE")) {
            imagePicker.setShowCamera(false);
        }

        bindTitleWatcher();

    }


    @Override
    public void initData() {
        // These extras are the ones written by start(); the casts assume those same types.
        plateMap = (HashMap<String, Plate>) getIntent().getSerializableExtra("plate_list_obj");
        plateTitles = (List<String>) getIntent().getSerializableExtra("plate_title_list");
        plateTitle = getIntent().getStringExtra("plate_title");
        platePosition = getIntent().getIntExtra("plate_position", 0);
        // With a non-empty map, the plate named by "plate_title" becomes the selection and
        // supplies sectionId and the label text.
        if (plateMap != null && plateMap.size() > 0)
        {
            selectedPlate = plateMap.get(plateTitle);
            sectionId = selectedPlate.getId();
            plateText.setText(selectedPlate.getTitle());
        }
        richEditor.showKeyboard();
        // Checked after the plate, so this extra wins over the plate's id when both are present.
        if (getIntent().hasExtra("section_id")) {
            sectionId = getIntent().getIntExtra("section_id", 1);
        }
    }

    /**
     * Puts in the four extras that initData reads back. The title list is cast to Serializable so
     * it can go through putExtra.
     */
    public static void start(Context context, HashMap<String, Plate> plateMap, List<String> plateTitles, String plateTitle, int position) {
        Intent intent = new Intent(context, PostTopicActivity.class);
        intent.putExtra("plate_list_obj", plateMap);
        intent.putExtra("plate_title_list", (Serializable) plateTitles);
        intent.putExtra("plate_title", plateTitle);
        intent.putExtra("plate_position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpUtils.ins().cancelTag(TAG);
        KeyboardUtil.hideSoftInput(richEditor);
    }


    @Override
    public void onBackPressed() {
        KeyboardUtil.hideSoftInput(richEditor);
        if (exiting) {
            super.onBackPressed();
        } else {
            title = titleEdit.getText().toString().trim();
            uploadData = richEditor.buildUploadData();
            if ((uploadData != null && uploadData.items != null && uploadData.items.size() > 0)
                    || !TextUtils.isEmpty(title)) {
                showExitDialog();
            } else {
                exiting = true;
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:// 回退按钮
                onBackPressed();
                break;
            case R.id.btn_send:// 发送按钮
                KeyboardUtil.hideSoftInput(titleEdit);
                //防止快速点击，发布重复帖子
                if (!ClickUtil.isFastDoubleClick() && canSend) {
                    submitTopic();
                }
                break;
            case R.id.ib_picture:// 相册按钮
                richEditor.hideKeyboard();
                // For example, with 3 images already in the editor the picker allows 6 more.
                imagePicker.setSelectLimit(MAX_PICTURE_COUNT - richEditor.getImageCounts());
                imagePicker.pickImages(this);
                break;
            case R.id.ib_camera:// 相机按钮
                PhotoCaptureManager.getInstance().takePicture(this, imagePicker.getCaptureRequestCode());
                break;
            case R.id.ll_plate:
                if (plateMap!=null)
                {
                    KeyboardUtil.hideSoftInput(titleEdit);
                    PlateSelectPopup plateSelectPopup = new PlateSelectPopup(this, plateMap, plateTitles, platePosition);
                    plateSelectPopup.show(getWindow().getDecorView());
                    plateSelectPopup.setOnPlateSelectListener(new PlateSelectPopup.OnPlateSelectListener() {
                        @Override
                        public void onPlateSelected(Plate plate) {
                            selectedPlate = plate;
                            // The index is -1 if the title is not in plateTitles. It is passed to
                            // the next popup as the preselected position.
                            platePosition = plateTitles.indexOf(selectedPlate.getTitle());
                            sectionId = selectedPlate.getId();
                            plateText.setText(selectedPlate.getTitle());
                        }
                    });
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1004 with request 1006 carries the picked images under "extra_result_items".
        // Request 1001 is handled only when the camera returns RESULT_OK.
        if (resultCode == 1004) {
            if (data != null && requestCode == PhotoCaptureManager.REQUEST_CODE_PICK) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                // Each picked image is inserted at the editor's last position, which is read again
                // for every image.
                for (int i = 0; i < images.size(); i++) {
                    insertImage(images.get(i).path,  richEditor.getLastPosition());
                }
            }
        } else if (requestCode == PhotoCaptureManager.REQUEST_CODE_TAKE && resultCode == RESULT_OK) {
            PhotoCaptureManager.addToGallery(this, imagePicker.getCapturedFile());
            ImageItem imageItem = new ImageItem();
            imageItem.path = imagePicker.getCapturedFile().getAbsolutePath();
            // The picker's selection is reset to just the captured photo before it is inserted.
            imagePicker.clearSelectedImages();
            imagePicker.addSelectedImage(0, imageItem, true);
            insertImage(imagePicker.getCapturedFile().getAbsolutePath(),  richEditor.getLastPosition());
        }
    }

    TopicUploadData uploadData;
    List<Topic> topics;
    boolean canSend = true;

    //标题不为空才能发送
    public void submitTopic() {
        // The title must be non-blank and the editor non-empty. Only then are items built; upload
        // starts only if at least one item exists, with sending disabled and loading shown first.
        title = titleEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title.trim())) {
            ToastUtil.show(getString(R.string.circle_edit_title_empty));
        } else if (richEditor.isContentEmpty()) {
            ToastUtil.show(getString(R.string.circle_edit_content_empty));
        } else {
            uploadData = richEditor.buildUploadData();
            if (uploadData != null && uploadData.items != null && uploadData.items.size() > 0) {
                canSend = false;
                showLoading();
                uploadImages(uploadData.items);
            } else {
                ToastUtil.show(getString(R.string.circle_edit_content_empty));
            }
        }
    }

    /**
     * Cursor into topics, shared by the recursive uploadImages calls and the upload callbacks. It
     * is reset to 0 once the walk ends.
     */
    int uploadIndex = 0;

    public void uploadImages(List<Topic> topics) {
        this.topics = topics;
        Topic topic;
        // Text items (type 1) are skipped at once. Any other item is uploaded, and its callback
        // moves the cursor forward and recurses. For example, with items [text, image, text]:
        // index 0 is skipped, index 1 is uploaded, the callback stores the URL, index 2 is
        // skipped, and index 3 equals the size, so publishing starts.
        if (uploadIndex < this.topics.size()) {
            topic = this.topics.get(uploadIndex);
            // 文字段无需上传，直接处理下一项
            if (topic.getType() == 1) {
                uploadIndex++;
                uploadImages(this.topics);
            } else {
                // The index passed here comes back as callBackIndex, so the result is written to
                // the item it belongs to.
                UploadManager.getInstance().uploadImage(uploadIndex, topic, new UploadCallback() {
                    @Override
                    public void onSuccess(int callBackIndex, String fileUrl) {
                        Topic topic = PostTopicActivity.this.topics.get(callBackIndex);
                        DLOG.e("图片地址: " + fileUrl);
                        topic.setContent(fileUrl);
                        PostTopicActivity.this.topics.set(callBackIndex, topic);
                        uploadIndex++;
                        uploadImages(PostTopicActivity.this.topics);
                    }

                    @Override
                    public void onFailure(int callBackIndex) {
                        Topic topic = PostTopicActivity.this.topics.get(callBackIndex);
                        // A failed upload stores text that does not start with "http", so
                        // publishTopic later drops that image item.
                        topic.setContent("上传失败");
                        PostTopicActivity.this.topics.set(callBackIndex, topic);
                        uploadIndex++;
                        uploadImages(PostTopicActivity.this.topics);

                    }
                });


            }
        } else if (uploadIndex == this.topics.size()) {
            uploadIndex = 0;
            uploadData.items = this.topics;
            publishTopic(uploadData);
        } else {
            uploadIndex = 0;
        }
    }

    protected void publishTopic(TopicUploadData uploadData) {

        // Removes items with empty content, and type-2 items whose content does not start with
        // "http". The i-- keeps the loop on the item that shifts into the removed slot.
        if (uploadData != null && uploadData.items != null) {
            for (int i = 0; i < uploadData.items.size(); i++) {
                Topic topic = uploadData.items.get(i);
                if (TextUtils.isEmpty(topic.getContent())) {
                    uploadData.items.remove(i);
                    i--;
                    continue;
                }
                if (topic.getType() == 2) {
                    if (TextUtils.isEmpty(topic.getContent()) || !topic.getContent().startsWith("http")) {
                        uploadData.items.remove(i);
                        i--;
                    }
                }
            }
        }
        boolean hasImage = false;
        boolean hasText = false;
        boolean hasTitle = false;
        // Flags are set only from items that survived the filtering above.
        if (uploadData.items.size() > 0) {
            for (int i = 0; i < uploadData.items.size(); i++) {
                Topic topic = uploadData.items.get(i);
                if (topic.getType() == 1) {
                    hasText = true;
                }
                if (topic.getType() == 2) {
                    hasImage = true;
                }
            }
        }
        if (!TextUtils.isEmpty(title.trim())) {
            hasTitle = true;
        }
        /*
        if 存在图片，不存在文字，不存在标题 自动填充标题分享图片
        else if 存在文字，不存在标题，不存在图片 自动填截取内容前10个字符标题（如果不够10个字符则全部使用）
        else if 存在图片，存在文字，不存在标题 自动填充标题为空
        else if 存在标题，不存在文字，不存在图片 申请内容或插入图片
        else if 不存在标题，不存在文字，不存在图片 申请标题内容或插入图片
        */

        if (hasImage && !hasText && !hasTitle) {
            title = "分享图片";
        } else if (hasText && !hasTitle && !hasImage) {
            // Only text items remain in this case, so the first item is text. For example, a
            // 15-character text gives a 10-character title, and a 6-character text is used whole.
            String temp = uploadData.items.get(0).getContent();
            if (temp.length() > 10) {
                title = temp.substring(0, 10);
            } else {
                title = temp;
            }
        } else if (hasText && !hasTitle && hasImage) {
            title = "";
        } else if (hasTitle && !hasText && !hasImage) {
            ToastUtil.show("请输入内容或插入图片");
            canSend = true;
            dismissLoading();
            return;
        } else if (!hasTitle && !hasText && !hasImage) {
            ToastUtil.show("请输入标题内容或插入图片");
            return;
        }

        // The whole upload data, items included, is sent as JSON. Title and sectionId are passed
        // as separate fields.
        String itemJson = new Gson().toJson(uploadData);
        API_Circle.ins().addTopic(TAG, UserManager.ins().getUid(), String.valueOf(sectionId), title, itemJson, submitCallback);

    }

    /**
     * 插入一张图片
     *
     * @param imagePath
     */
    private void insertImage(String imagePath, int position ) {
        richEditor.insertImage(imagePath, position );
    }


    /**
     * Confirm sets exiting before finishing, so the dialog is not shown again. Cancel only closes
     * the dialog and keeps the draft.
     */
    private void showExitDialog() {
        final TipDialog dialog = new TipDialog(this);
        dialog.setMessage(getString(R.string.circle_edit_exit_dialog_content));
        dialog.setConfirmButton(getString(R.string.action_ok), new TipDialog.OnTipClickListener() {
            @Override
            public void onClick(View v, TipDialog dialog) {
                dialog.dismiss();
                exiting = true;
                finish();
            }
        });
        dialog.setCancelButton(getString(R.string.action_cancel), new TipDialog.OnTipClickListener() {
            @Override
            public void onClick(View v, TipDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 键盘弹出回调对象
     *
     * @param statusBarHeight 键盘的高度
     */
    @Override
    public void onKeyboardShown(int statusBarHeight) {
        // The height argument is not used; the margin is a fixed 42 dp while the keyboard is
        // shown.
        setBottomMargin(42);
    }

    /**
     * 键盘收起回调方法
     */
    @Override
    public void onKeyboardClosed() {
        setBottomMargin(58);
    }

    /**
     * The margin is given in dp and converted with the screen density. For example, 58 at density
     * 3 gives 174 px. The cast assumes contentLayout sits in a RelativeLayout.
     */
    public void setBottomMargin(int margin) {
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        linearParams.bottomMargin = (int) (ScreenUtil.getDensity() * margin);
        contentLayout.setLayoutParams(linearParams);
    }

    /**
     * Before each edit, the watcher saves the title if it is within the limit, and the cursor if
     * the text has no emoji. After the edit, titles containing "..." are left alone. Emoji are
     * stripped and the cursor is clamped to the new length. If the previous title was already over
     * the limit, the field is only marked with an error. Otherwise a title that has just gone over
     * the limit is reverted. For example, pasting that turns a 58-byte title into 64 bytes
     * restores the 58-byte text with the cursor at its end. setText fires this watcher again.
     */
    private void bindTitleWatcher() {
        titleEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (StringUtil.getTotalBytes(titleEdit.getText().toString().trim()) <= MAX_TITLE_BYTES) {
                    lastValidTitle = titleEdit.getText().toString().trim();
                }
                if (!StringUtil.checkEmojText(titleEdit.getText().toString().trim())) {
                    lastSelection = titleEdit.getSelectionStart();// 记录光标
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String temp = titleEdit.getText().toString().trim();
                if (!temp.contains("...")) {
                    if (StringUtil.checkEmojText(temp)) {
                        ToastUtil.show(ScreenUtil.getResString(R.string.disable_emoji));
                        titleEdit.setText(StringUtil.replaceEmojText(temp));
                        titleEdit.setSelection(Math.min(lastSelection, titleEdit.length()));// 恢复光标
                    } else if (StringUtil.getTotalBytes(currentTitle) > MAX_TITLE_BYTES) {
                        currentTitle = titleEdit.getText().toString().trim();
                        if (StringUtil.getTotalBytes(currentTitle) > MAX_TITLE_BYTES) {
                            titleEdit.setError(getString(R.string.txt_info_title));
                        }
                    } else {// 小于或等于60字节
                        currentTitle = titleEdit.getText().toString().trim();
                        if (StringUtil.getTotalBytes(currentTitle) > MAX_TITLE_BYTES) {
                            titleEdit.setText(lastValidTitle);
                            titleEdit.setSelection(lastValidTitle.length());
                            ToastUtil.show(ScreenUtil.getResString(R.string.txt_info_title));
                        }
                    }
                }
            }
        });
    }

    /**
     * 发帖回调
     */
    JsonResponseCallback submitCallback = new JsonResponseCallback() {

        // Runs for every reply. It first turns sending back on and hides loading. On code 200 it
        // broadcasts event 16385, hides the keyboard, returns RESULT_OK and closes the screen; on
        // any other code it only shows the server message.
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int code, String msg, int pageIdID, boolean needLogin) {
            canSend = true;
            dismissLoading();
            if (code == 200) {
                EventManager.ins().sendEvent(16385, 0, 0, null);
                ToastUtil.show(getString(R.string.circle_edit_success));
                if (richEditor != null) {
                    richEditor.hideKeyboard();
                }
                PostTopicActivity.this.setResult(RESULT_OK);
                finish();
            } else {
                ToastUtil.show(msg);
            }
            return false;
        }
    };
}
