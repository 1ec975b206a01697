/*
 * Runs a post editor: a title field above a column of blocks in llContent, each a text field, a
 * picture block with caption and text, or a divider line. Insert and delete methods update
 * llContent's children, entryBoldEditList and entryList together at the same index, while
 * entryBoldEntry maps each view to its PublishEntry and currentViewPosition marks where the next
 * block goes. Pictures from the picker, the cropper or activity results are sized from their
 * decoded bounds, shown and uploaded, and the server path replaces the local one. translateJson
 * turns the blocks into Items JSON with <b> and </br> markup, translateContent rebuilds blocks
 * from a draft, and the two fragments and API_Publish take the post onward.
 */
package com.aldano.gamefy.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_Publish;
import com.aldano.gamefy.server.api.API_SDK;
import com.aldano.gamefy.server.entry.Game;
import com.aldano.gamefy.server.entry.Items;
import com.aldano.gamefy.server.entry.Publish;
import com.aldano.gamefy.server.entry.PublishBox;
import com.aldano.gamefy.server.entry.PublishEntry;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.fragment.PrePublishFragment;
import com.aldano.gamefy.ui.fragment.PublishFragment;
import com.aldano.gamefy.ui.imageselector.entry.Image;
import com.aldano.gamefy.ui.view.BoldEditText;
import com.aldano.gamefy.ui.widget.MyLinearLayout;
import com.aldano.gamefy.ui.widget.imageCrop.ImageCropHelper;
import com.aldano.gamefy.ui.widget.imagepick.bean.ImageItem;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.InputUtils;
import com.aldano.gamefy.utils.PrefsStore;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.gamefy.utils.permission.PermissionCallback;
import com.aldano.gamefy.utils.permission.PermissionUtil;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.dialog.NormalDialog;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.WeakHandler;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.AndroidBug5497Workaround;
import com.aldano.library.util.ClickUtil;
import com.aldano.library.util.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PublishActivity extends BaseActivity implements AndroidBug5497Workaround.OnKeyboardToggleListener {
    /**
     * Limit on a picture caption, counted in StringUtil.getTotalBytes units; the caption watchers
     * cut longer input down to it with getSubBytes.
     */
    private static final int MAX_DES = 40;
    /**
     * Upper bound on the title in getTotalBytes units; Next step rejects a longer title, and the
     * title watcher shows the excess divided by 2. For example, 70 units gives (70 - 60) / 2 = 5
     * in the publish_max_title hint.
     */
    private static final int MAX_TYPE = 60;
    /**
     * Lower bound on the title in the same units; Next step rejects anything shorter. The title
     * watcher shows MIN_TYPE / 2 minus half the current count, so 10 units gives 8 - 5 = 3 in the
     * publish_title hint.
     */
    private static final int MIN_TYPE = 16;
    /**
     * Cap on picture blocks, counted as entries with a non-empty image path. At 9 or more, the
     * local-picture button shows a toast and does not open the picker.
     */
    private static final int PAGESIZE = 9;
    /**
     * Request code whose result carries a "select_result" list of paths; onActivityResult inserts
     * each one as a new picture block.
     */
    public static final int REQUEST_CODE = 17;
    /**
     * Request code that onActivityResult handles only with result code 1004; the picked items go
     * to PublishFragment when it is visible, otherwise they replace the image of the block chosen
     * for cropping.
     */
    public static final int REQUEST_CODE2 = 18;
    private static final String TAG = "PublishActivity";
    /**
     * One PublishEntry per block, in display order. Index i here, index i in entryBoldEditList and
     * child i of llContent describe the same block, and setKeyAction depends on that when it
     * removes neighbours by index.
     */
    private List<PublishEntry> entryList = new ArrayList<>();
    /**
     * The view that stands for each block: a BoldEditText for a text field, the inner edt_content
     * field for a picture block, and the plain line View for a divider. The bold toggle and the
     * min-height resets walk this list.
     */
    private List<View> entryBoldEditList = new ArrayList();
    /**
     * Maps each view in entryBoldEditList to its PublishEntry, so the bold toggle can reapply that
     * entry's stored bold ranges to the right field.
     */
    private HashMap<View, PublishEntry> entryBoldEntry = new HashMap<>();

    /**
     * The post being edited. It holds the title and the entries list that translateJson walks, and
     * insert methods point that list back at entryList after each change.
     */
    private Publish entry;

    private TextView txtPublishTitle;
    private MyLinearLayout llContent;
    private FrameLayout flContent;
    private EditText edtTitle;
    private TextView txtNextStep;
    private ImageView imgLocalPic;
    private ImageView txtBold;
    private ImageView txtHr;
    private View bottom;
    /**
     * Index in llContent after which the next block is inserted; body fields set it when they gain
     * focus. It starts at -1, so on an empty column -1 equals getChildCount() - 1 and the first
     * block is appended.
     */
    private int currentViewPosition = -1;
    private NestedScrollView svParent;
    private TextView txtUploadPic;
    private View bottomView;
    /**
     * Number of picture uploads still in flight. uploadPic raises it and its callback lowers it,
     * and Next step refuses to continue while it is above zero.
     */
    private int uploadPicNum = 0;
    private TextView warnTitle;
    /**
     * True while a body text field has focus. onKeyboardShown shows the formatting toolbar only in
     * that case, and focus on the title or a caption clears it.
     */
    private boolean mEditViewFocus = false;
    /**
     * Mirrors the title field's focus and chooses which toast Next step shows when no picture has
     * been added.
     */
    private boolean mTitleFocus = false;
    /**
     * Current bold mode, flipped by the bold button. New fields start in this mode, and
     * setBoldEntry uses it to decide whether a selection adds a bold range or removes one.
     */
    private boolean isBoldState = false;
    private PublishBox edit;//草稿箱
    private NormalDialog tipDialog;//退出弹窗提示框

    /**
     * Second screen, created by replaceFragment when Next step passes validation and afterwards
     * only shown or hidden.
     */
    private PublishFragment fragment1;
    /**
     * Third screen, added on top of fragment1 by addPreFragment; back press hides it first.
     */
    private PrePublishFragment fragment2;

    private ProgressBar publicLoad;
    /**
     * Image view, progress bar and entry of the picture block whose crop button was last tapped.
     * The crop event and the crop and pick results only act when all three are set, and they write
     * the new image into this block.
     */
    private ImageView picEditImage;
    private PublishEntry publishSelectEntry;

    /**
     * Opens the editor on a saved draft; initView reads the PublishBox back from the
     * "translate_json" extra and rebuilds title and blocks from it.
     */
    public static void startFromBox(Context context, PublishBox json) {
        Intent in = new Intent(context, PublishActivity.class);
        in.putExtra("translate_json", json);
        context.startActivity(in);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish;
    }

    /**
     * Every button is routed through here, and ClickUtil.isFastDoubleClick drops a tap that
     * follows another too quickly, so a double tap cannot open the picker twice or insert two
     * dividers.
     */
    @Override
    public void onClick(View v) {
        if (!ClickUtil.isFastDoubleClick()) {
            if (v.getId() == R.id.img_back) {// 返回
                onBackPressed();
            } else if (v.getId() == R.id.txt_next_step) {//下一步
                // The title must be non-empty and at least MIN_TYPE units long; a 10-unit title
                // fails here and shows the "fill in a complete title" toast.
                if (!TextUtils.isEmpty(entry.getTitle()) && StringUtil.getTotalBytes(entry.getTitle()) >= MIN_TYPE) {
                    if (!TextUtils.isEmpty(entry.getTitle()) && StringUtil.getTotalBytes(entry.getTitle()) > MAX_TYPE) {
                        ToastUtils.showToast("标题内容过长");
                    } else if (entryList.size() == 0) {
                        ToastUtils.showToast("没有内容");
                    } else {
                        // Passes if any entry has an image path, whether still local or already
                        // uploaded, so a post needs at least one picture before it can move on.
                        boolean isOk = false;
                        for (PublishEntry publishEntry : entryList) {
                            if (!TextUtils.isEmpty(publishEntry.getImg())) {
                                isOk = true;
                            }
                        }
                        // With no picture, a focused title gets the "enter body" toast and focus
                        // jumps to the first block in entryBoldEditList with the keyboard shown;
                        // otherwise the user is asked for a picture.
                        if (!isOk) {
                            if (mTitleFocus) {
                                ToastUtils.showToast("请输入正文");
                                if (entryBoldEditList != null && entryBoldEditList.size() != 0) {
                                    entryBoldEditList.get(0).requestFocus();
                                    InputUtils.showKeyboard(entryBoldEditList.get(0));
                                }
                            } else {
                                ToastUtils.showToast("请至少加入一张图片");
                            }
                        } else if (uploadPicNum > 0) {
                            ToastUtils.showToast("有图片正在上传，请稍等");
                        } else {
                            if (edtTitle != null) {
                                InputMethodManager imm = (InputMethodManager) GamefyApp.application.getSystemService(Context.INPUT_METHOD_SERVICE);
                                // A null InputMethodManager returns from onClick here, before
                                // replaceFragment, so the editor stays on screen.
                                if (imm == null) return;
                                imm.hideSoftInputFromWindow(edtTitle.getWindowToken(), 0); //强制隐藏键盘
                            }
                            replaceFragment();
                        }
                    }
                } else {
                    ToastUtils.showToast("请填入完整的标题内容");
                }
            } else if (v.getId() == R.id.img_local_pic) {//本地图片获取
                // Counts picture blocks the same way as the Next step check, by a non-empty image
                // path on each entry.
                int pageNum = 0;
                for (PublishEntry publishEntry : entryList) {
                    if (!TextUtils.isEmpty(publishEntry.getImg())) {
                        pageNum++;
                    }
                }
                if (pageNum >= PAGESIZE) {
                    ToastUtils.showToast("最多添加9张图片");
                } else {
                    // Opens the picker with an empty "list" extra. This activity inserts pictures
                    // when event 36870 arrives in eventListener, each one through insertPic.
                    Intent intent = new Intent(this, PicSelectActionActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("list", new ArrayList<String>());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            } else if (v.getId() == R.id.txt_bold) {//加粗功能
                // Toggling applies the new mode to every text field, not only the focused one.
                // Each field also gets its own bold ranges from entryBoldEntry, or null for a view
                // without an entry, and the instanceof check leaves divider Views out.
                isBoldState = !isBoldState;
                txtBold.setImageResource(isBoldState ? R.drawable.img_publish_bold2 : R.drawable.img_publish_bold);
                for (View view : entryBoldEditList) {
                    if (view instanceof BoldEditText && view != null) {
                        ((BoldEditText) view).setBold(isBoldState);
                        if (entryBoldEntry.get(view) != null) {
                            ((BoldEditText) view).applyBoldMap(isBoldState, entryBoldEntry.get(view).getBoldMap());
                        } else {
                            ((BoldEditText) view).applyBoldMap(isBoldState, null);
                        }
                    }
                }
            } else if (v.getId() == R.id.txt_hr) {//插入分割线
                insertLine();
            }
        }
    }

    /**
     * Builds the editor: makes the post if none exists, binds views, attaches listeners, then
     * either rebuilds blocks from a draft or adds one empty text field, and finally registers
     * eventListener for the picker and crop events.
     */
    @Override
    public void initView() {
        if (entry == null) {
            entry = new Publish();
        }
        txtUploadPic = (TextView) findViewById(R.id.txt_upload_pic);
        txtPublishTitle = findViewById(R.id.txt_publish_title);
        warnTitle = findViewById(R.id.warn_title);
        svParent = (NestedScrollView) findViewById(R.id.sv_parent);
        bottom = findViewById(R.id.bottom_view);
        llContent = findViewById(R.id.ll_content);
        flContent = findViewById(R.id.fl_content);
        txtNextStep = findViewById(R.id.txt_next_step);
        edtTitle = findViewById(R.id.edt_title);
        imgLocalPic = findViewById(R.id.img_local_pic);
        txtBold = (ImageView) findViewById(R.id.txt_bold);
        txtBold.setImageResource(isBoldState ? R.drawable.img_publish_bold2 : R.drawable.img_publish_bold);
        txtHr = (ImageView) findViewById(R.id.txt_hr);
        bottomView = findViewById(R.id.bottom);
        bottomView.setVisibility(View.GONE);
        // Reports soft keyboard show and hide to onKeyboardShown and onKeyboardClosed, which drive
        // the visibility of the bottom bars.
        AndroidBug5497Workaround.assistActivity(this, this);
        //init监听
        initListener();
        // Null for a new post. When present, the title is copied into both the field and the post,
        // and the body is rebuilt by translateContent from the stored content JSON.
        edit = (PublishBox) getIntent().getSerializableExtra("translate_json");
        if (edit != null) {
            edtTitle.setText(edit.getTitle());
            edtTitle.setSelection(edit.getTitle().length());
            entry.setTitle(edit.getTitle());
            if (!TextUtils.isEmpty(edit.getContentApp())) {
                translateContent(edit.getContentApp());
            }
            // Runs 100 ms later to hide the keyboard after the title has taken focus in
            // initListener; the null checks cover the view being gone by then.
            new WeakHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) GamefyApp.application.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm == null || edtTitle == null) return;
                    imm.hideSoftInputFromWindow(edtTitle.getWindowToken(), 0); //强制隐藏键盘
                }
            }, 100);

        } else {
            // A new post starts with one hinted text field; since currentViewPosition is -1 and
            // the column is empty, it is appended.
            insertContent();
        }
        //设置图片监听
        EventManager.ins().registListener(36867, eventListener);//裁切图片回调
        // Both events are handled by the same listener and are removed again in onDestroy.
        EventManager.ins().registListener(36870, eventListener);//图片选择回调
    }

    /**
     * Wires the buttons to onClick and sets up the title field: focus handling for the toolbars
     * and warning colour, blocked keys, and a watcher that stores the title and updates the length
     * hint.
     */
    private void initListener() {
        findViewById(R.id.img_back).setOnClickListener(this);
        txtNextStep.setOnClickListener(this);
        imgLocalPic.setOnClickListener(this);
        txtBold.setOnClickListener(this);
        txtHr.setOnClickListener(this);
        /**
         * 点击标题后底部选项消失
         */
        edtTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mTitleFocus = hasFocus;
                // Taking focus on the title hides both bottom bars and clears mEditViewFocus, so a
                // later keyboard event does not bring the formatting toolbar back. A visible
                // warning turns neutral while the title is edited and red once focus leaves.
                if (hasFocus) {
                    mEditViewFocus = false;
                    bottomView.setVisibility(View.GONE);
                    bottom.setVisibility(View.GONE);
                    if (warnTitle.getVisibility() == View.VISIBLE) {
                        warnTitle.setTextColor(getResources().getColor(R.color.black_60));
                    }
                } else {
                    if (warnTitle.getVisibility() == View.VISIBLE) {
                        warnTitle.setTextColor(getResources().getColor(R.color.chat_danmu_red_color));
                    }
                }
            }
        });
        edtTitle.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true for Enter and space consumes those key events, so they never
                // reach the title field.
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SPACE) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        edtTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The title is stored on every change, so Next step and translateJson(false)
                // always read the current text.
                entry.setTitle(s.toString());
                if (TextUtils.isEmpty(s.toString())) {
                    warnTitle.setVisibility(View.GONE);
                } else if (StringUtil.getTotalBytes(s.toString()) >= MIN_TYPE && StringUtil.getTotalBytes(s.toString()) <= MAX_TYPE) {
                    warnTitle.setVisibility(View.GONE);
                } else if (StringUtil.getTotalBytes(s.toString()) < MIN_TYPE) {
                    warnTitle.setVisibility(View.VISIBLE);
                    warnTitle.setTextColor(getResources().getColor(R.color.black_60));
                    warnTitle.setText(getString(R.string.publish_title, ((MIN_TYPE / 2) - StringUtil.getTotalBytes(s.toString()) / 2)));
                } else if (StringUtil.getTotalBytes(s.toString()) > MAX_TYPE) {
                    warnTitle.setVisibility(View.VISIBLE);
                    warnTitle.setTextColor(getResources().getColor(R.color.black_60));
                    warnTitle.setText(getString(R.string.publish_max_title, ((StringUtil.getTotalBytes(s.toString()) - MAX_TYPE) / 2)));
                }
            }
        });
        // The editor opens with the title focused; when a draft is loaded, the delayed runnable in
        // initView then hides the keyboard.
        edtTitle.requestFocus();
    }

    private void setTitleNums() {
    }

    @Override
    public void initData() {
    }

    /**
     * Handles the picker event by inserting each returned image as a new picture block, and the
     * crop event by putting the cropped file into the block chosen with its crop button.
     */
    private EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int what, int arg1, int arg2, Object obj) {
            //图片选择回调
            if (what == 36870) {
                // The object is cast to a list of Image without a check, so this event must carry
                // that type. Each inserted picture takes focus in insertPic and moves
                // currentViewPosition, so later pictures follow the earlier ones.
                ArrayList<Image> paths = (ArrayList<Image>) obj;
                for (Image path : paths) {
                    insertPic(path.getPath());
                }
            }
            //裁切图片回调
            if (36867 == what) {
                final String path = (String) obj;
                // Without a block chosen through its crop button there is nowhere to put the
                // result, so the event is ignored.
                if (picEditImage != null && publicLoad != null && publishSelectEntry != null) {
                    //先拿到图片的宽和高
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;//不加载到内存，只返回图片基本信息
                            if (path != null) {
                                BitmapFactory.decodeFile(path, options);
                                // Display width is the screen width minus 40 dp, and height keeps
                                // the image's aspect ratio; a 2000 x 1500 image on a 1000 px width
                                // gives 1000 / 2000 * 1500 = 750.
                                final int width = DensityUtil.getScreenWidth(PublishActivity.this) - DensityUtil.dp2px(40, PublishActivity.this);
                                final int height = (int) (width * 1.0 / options.outWidth * options.outHeight);
                                new WeakHandler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        picEditImage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                                        ImageLoader.getInstance().loadScaledImage(PublishActivity.this, path, R.drawable.ic_def_cover, picEditImage, GamefyApp.getScreenWidth(), height);
                                        publicLoad.setVisibility(View.VISIBLE);
                                        // The upload gets a third of the display size to load the
                                        // server copy as a thumbnail; on success it replaces the
                                        // entry's image path.
                                        uploadPic(publishSelectEntry, path, picEditImage, publicLoad, width / 3, height / 3);
                                    }
                                });
                            }
                        }
                    }).start();
                }
            }
        }
    };

    /**
     * Cancels every HTTP request tagged with TAG, such as uploads and publish calls, so their
     * callbacks do not reach a destroyed activity. An IllegalStateException from super.onDestroy
     * is caught so that the listener removal below still runs.
     */
    @Override
    protected void onDestroy() {
        HttpUtils.ins().cancelTag(TAG);
        try {
            super.onDestroy();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        EventManager.ins().removeListener(36867, eventListener);
        EventManager.ins().removeListener(36870, eventListener);
    }

    /**
     * On pause the formatting toolbar is hidden while the lower bar is made visible again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (bottomView != null) {
            bottomView.setVisibility(View.GONE);
            bottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 添加文字编辑框
     */
    private void insertContent(String content) {
        // Restore path: builds a body field for the entry last added to this.entry's list and
        // always appends it. setBoldContent runs after the watcher is attached, so the
        // restored text is written back into the entry.
        final BoldEditText editText = new BoldEditText(PublishActivity.this);
        // Styling matches the other body fields: transparent background, 18 dp text, 5 dp padding
        // and the current bold mode.
        editText.setBackgroundColor(getResources().getColor(R.color.transparent));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(18, PublishActivity.this));
        editText.setTextColor(getResources().getColor(R.color.black));
        int px = DensityUtil.dp2px(5, PublishActivity.this);
        editText.setPadding(px, px, px, px);
        editText.setBold(isBoldState);
        editText.setGravity(Gravity.TOP | Gravity.LEFT);
        // The newest field keeps a 200 dp minimum height, and the loop below drops that minimum on
        // every earlier field, so only the last one in the column stays tall.
        editText.setMinHeight(DensityUtil.dp2px(200, PublishActivity.this));
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final PublishEntry entry = this.entry.getEntries().get(this.entry.getEntries().size() - 1);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                entry.setContent(s.toString());
                setTitleNums();
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Sets the insertion point to this field, so a picture or divider inserted next
                    // goes right after it.
                    currentViewPosition = llContent.indexOfChild(editText);
                    mEditViewFocus = true;
                    bottomView.setVisibility(View.VISIBLE);
                    bottom.setVisibility(View.VISIBLE);
                }
            }
        });
        editText.setListener(new BoldEditText.BoldSelectionListener() {
            @Override
            public void onSelectionChanged(int selStart, int selEnd, boolean isSelection) {
                setBoldEntry(entry, selStart, selEnd, isSelection);
            }
        });
        for (View view : entryBoldEditList) {
            if (view instanceof BoldEditText) {
                ((BoldEditText) view).setMinHeight(0);
                ((BoldEditText) view).setMinimumHeight(0);
            }
        }
        llContent.addView(editText, layoutParams);
        entryBoldEditList.add(editText);
        entryList.add(entry);
        entryBoldEntry.put(editText, entry);
        editText.setBoldContent(content, entry.getBoldMap());
    }

    /**
     * 添加文字编辑框
     */
    private void insertContent() {
        // Creates a blank body field with a fresh PublishEntry and puts it after the insertion
        // point, keeping llContent, entryBoldEditList and entryList at the same index.
        final BoldEditText editText = new BoldEditText(PublishActivity.this);
        editText.setBackgroundColor(getResources().getColor(R.color.transparent));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(18, PublishActivity.this));
        editText.setTextColor(getResources().getColor(R.color.black));
        int px = DensityUtil.dp2px(5, PublishActivity.this);
        editText.setPadding(px, px, px, px);
        editText.setBold(isBoldState);
        editText.setGravity(Gravity.TOP | Gravity.LEFT);
        editText.setHint("请输入正文...");
        editText.setMinHeight(DensityUtil.dp2px(200, PublishActivity.this));
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final PublishEntry entry = new PublishEntry();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The entry is updated on every edit, so translateJson always serializes the
                // current text.
                entry.setContent(s.toString());
                setTitleNums();
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Unlike the other fields, focus here always sets the insertion point to 0,
                    // not to the field's own index, so a picture or divider added while this field
                    // is focused goes in at index 1.
                    currentViewPosition = 0;
                    mEditViewFocus = true;
                    bottomView.setVisibility(View.VISIBLE);
                    bottom.setVisibility(View.VISIBLE);
                }
            }
        });
        editText.setListener(new BoldEditText.BoldSelectionListener() {
            @Override
            public void onSelectionChanged(int selStart, int selEnd, boolean isSelection) {
                setBoldEntry(entry, selStart, selEnd, isSelection);
            }
        });
        // Backspace and Enter go through setKeyAction for block merging and bold-range shifting;
        // returning false still lets the field handle the key itself.
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                setKeyAction(event, entry, editText, false);
                return false;
            }
        });

        // When the insertion point is the last child the block is appended; otherwise it goes at
        // currentViewPosition + 1 in all three lists. With 3 children and the insertion point at
        // 0, the field lands at index 1.
        if (currentViewPosition == llContent.getChildCount() - 1) {
            llContent.addView(editText, layoutParams);
            entryBoldEditList.add(editText);
            entryList.add(entry);
            entryBoldEntry.put(editText, entry);
        } else {
            llContent.addView(editText, currentViewPosition + 1, layoutParams);
            entryBoldEditList.add(currentViewPosition + 1, editText);
            entryList.add(currentViewPosition + 1, entry);
            entryBoldEntry.put(editText, entry);
        }
        // Keeps this.entry's list as entryList, so translateJson sees the body field.
        this.entry.setEntries(entryList);
    }

    /**
     * 添加图片
     *
     * @param url
     */
    private void insertPic(final String url, String content) {
        // Rebuilds a picture block from a draft. Its image is a remote URL, so the display size is
        // found on a worker thread from the downloaded bounds, and there is no upload; content
        // fills the caption.
        final LinearLayout layout = (LinearLayout) LayoutInflater.from(PublishActivity.this).inflate(R.layout.view_publish_with_pic, null);
        final ImageView imgPic = layout.findViewById(R.id.img_pic);
        final ProgressBar loadingPic = layout.findViewById(R.id.loading_pic);
        final EditText editPic = layout.findViewById(R.id.edt_pic);
        final BoldEditText editContent = layout.findViewById(R.id.edt_content);
        // Only the newest text field may keep a large minimum height, so every earlier field drops
        // it to zero.
        for (View view : entryBoldEditList) {
            if (view instanceof BoldEditText) {
                ((BoldEditText) view).setMinHeight(0);
                ((BoldEditText) view).setMinimumHeight(0);
            }
        }
        // The caption takes no bold formatting, so focusing it hides both bottom bars and clears
        // mEditViewFocus.
        editPic.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mEditViewFocus = false;
                    bottomView.setVisibility(View.GONE);
                    bottom.setVisibility(View.GONE);
                }
            }
        });
        // Focusing the block's text part makes the whole block the insertion point, so a new block
        // goes right after the picture.
        editContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    currentViewPosition = llContent.indexOfChild(layout);
                    mEditViewFocus = true;
                    bottomView.setVisibility(View.VISIBLE);
                    bottom.setVisibility(View.VISIBLE);
                }
            }
        });
        // Uses the last entry in this.entry's list, so translateContent must add the entry there
        // before calling this method.
        final PublishEntry entry = this.entry.getEntries().get(this.entry.getEntries().size() - 1);
        editPic.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Over-long captions are cut to MAX_DES units with the cursor put at the matching
                // length. setText runs this watcher again with the shorter text, which then passes
                // the check and is stored in the entry.
                if (StringUtil.getTotalBytes(s.toString()) > MAX_DES) {
                    editPic.setText(StringUtil.getSubBytes(s.toString(), MAX_DES));
                    editPic.setSelection(StringUtil.getSubLeng(s.toString(), MAX_DES));
                    ToastUtils.showToast("最多输入20个汉字");
                } else {
                    entry.setImgDes(s.toString());
                }
            }
        });

        editContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                entry.setContent(s.toString());
                setTitleNums();
            }
        });
        editContent.setListener(new BoldEditText.BoldSelectionListener() {
            @Override
            public void onSelectionChanged(int selStart, int selEnd, boolean isSelection) {
                setBoldEntry(entry, selStart, selEnd, isSelection);
            }
        });
        editContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                setKeyAction(event, entry, editContent, false);
                return false;
            }
        });

        // Remembers this block's image view, entry and progress bar in fields, so that a later
        // crop event or activity result knows which block to update, then asks for storage read
        // permission before opening CropperActivity on the current image. A denial does nothing.
        layout.findViewById(R.id.img_clip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picEditImage = imgPic;
                publishSelectEntry = entry;
                publicLoad = loadingPic;
                PermissionUtil.requestPermission(PublishActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                CropperActivity.start(PublishActivity.this, entry.getImg());
                            }

                            @Override
                            public void onDenied() {

                            }
                        });

            }
        });

        layout.findViewById(R.id.img_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no text, the block and its entry are removed from all three structures.
                // With text, the entry stays as a text-only block: image and caption are cleared
                // and a plain text field takes the layout's place at the same index.
                if (TextUtils.isEmpty(editContent.getText().toString().trim())) {
                    entryList.remove(entry);
                    PublishActivity.this.entry.setEntries(entryList);
                    llContent.removeView(layout);
                    entryBoldEditList.remove(editContent);
                    entryBoldEntry.remove(editContent);
                } else {
                    entry.setImg(null);
                    entry.setImgDes(null);
                    int position = llContent.indexOfChild(layout);
                    llContent.removeView(layout);
                    final BoldEditText editText = new BoldEditText(PublishActivity.this);
                    editText.setBackgroundColor(getResources().getColor(R.color.transparent));
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(18, PublishActivity.this));
                    editText.setTextColor(getResources().getColor(R.color.black));
                    int px = DensityUtil.dp2px(5, PublishActivity.this);
                    editText.setPadding(px, px, px, px);
                    // The old text and bold ranges are set before any watcher is attached, so this
                    // does not fire afterTextChanged; the entry already holds that content. The
                    // map lookup returns this same entry, so its bold ranges are reused.
                    editText.setBoldContent(entry.getContent(), entryBoldEntry.get(editContent) != null ? entryBoldEntry.get(editContent).getBoldMap() : null);
                    editText.setBold(isBoldState);
                    final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    llContent.addView(editText, position, layoutParams);
                    entryBoldEditList.remove(editContent);
                    entryBoldEntry.remove(editContent);
                    // The new field takes the old field's place in entryBoldEditList and
                    // entryBoldEntry; entryList needs no change because the same entry object
                    // stays at that index.
                    entryBoldEditList.add(position, editText);
                    entryBoldEntry.put(editText, entry);
                    editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                currentViewPosition = llContent.indexOfChild(editText);
                                mEditViewFocus = true;
                                bottomView.setVisibility(View.VISIBLE);
                                bottom.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            entry.setContent(s.toString());
                            setTitleNums();
                        }
                    });
                    editText.setListener(new BoldEditText.BoldSelectionListener() {
                        @Override
                        public void onSelectionChanged(int selStart, int selEnd, boolean isSelection) {
                            setBoldEntry(entry, selStart, selEnd, isSelection);
                        }
                    });
                    editText.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            setKeyAction(event, entry, editText, false);
                            return false;
                        }
                    });
                }
            }
        });
        // Draft blocks are always appended, so they keep the order in which translateContent reads
        // them.
        llContent.addView(layout);
        entryBoldEditList.add(editContent);
        entryList.add(entry);
        entryBoldEntry.put(editContent, entry);
        // Runs after the caption watcher is attached, so the draft caption is stored in the entry
        // and cut down if it is longer than MAX_DES.
        editPic.setText(content);
        // Opens a connection to the remote image only to decode its bounds. A malformed URL or I/O
        // error just prints the stack trace, leaving the block at its default size with the
        // loading indicator still showing.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                URL pictrueurl;
                try {
                    pictrueurl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) pictrueurl.openConnection();
                    conn.connect();

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;//不加载到内存，只返回图片基本信息

                    InputStream is = conn.getInputStream();
                    BitmapFactory.decodeStream(is, null, options);
                    is.close();
                    conn.disconnect();
                    int width = DensityUtil.getScreenWidth(PublishActivity.this) - DensityUtil.dp2px(40, PublishActivity.this);//当前是图片展示没有间距的，所以这里减去一个间距

                    // Scale factor from image width to display width; for a 1200 px wide image on
                    // a 900 px display it is 0.75, so an 800 px height becomes 600.
                    double ini = width * 1.0 / options.outWidth;
                    final int height = (int) (ini * options.outHeight);
                    final RelativeLayout.LayoutParams parames = new RelativeLayout.LayoutParams(width, height);
                    new WeakHandler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The runnable may arrive after the user has left, so views are
                            // updated only while the activity is not finishing.
                            if (!isFinishing()) {
                                imgPic.setLayoutParams(parames);
                                loadingPic.setVisibility(View.GONE);
                                ImageLoader.getInstance().loadImage(
                                        PublishActivity.this,
                                        url, R.drawable.ic_def_cover,
                                        imgPic, width / 3, height / 3);
                            }
                        }
                    });

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * 退格键与回车键逻辑
     */
    private void setKeyAction(KeyEvent event, PublishEntry entry, BoldEditText editContent, boolean header) {
        // Backspace only acts when the field is empty or the cursor is at position 0. It then
        // looks at the block just above, found through the shared index of entryBoldEditList,
        // entryList and llContent; the first block (index 0) is never merged.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            if (TextUtils.isEmpty(editContent.getText()) || editContent.getSelectionStart() == 0) {
                int index = entryBoldEditList.indexOf(editContent);
                if (index > 0) {
                    PublishEntry lastEntry = entryList.get(index - 1);
                    if (lastEntry != null) {
                        // Above is a divider: an empty field is removed together with the divider,
                        // the higher index first so that index - 1 still points at the divider,
                        // and focus moves to the nearest text field above.
                        if (lastEntry.isHr()) {
                            if (TextUtils.isEmpty(editContent.getText())) {
                                entryBoldEntry.remove(entry);
                                entryList.remove(entry);
                                this.entry.setEntries(entryList);
                                entryBoldEditList.remove(index);
                                llContent.removeViewAt(index);
                                entryBoldEntry.remove(lastEntry);
                                entryList.remove(lastEntry);
                                this.entry.setEntries(entryList);
                                entryBoldEditList.remove(index - 1);
                                llContent.removeViewAt(index - 1);
                                // For ordinary fields the search only matches a BoldEditText that
                                // is a direct child of llContent. For fields created with a
                                // divider (header true), it also looks inside picture-block
                                // layouts and gives a field that ends up last a 150 dp minimum
                                // height.
                                if (!header) {
                                    for (int i = index - 2; i >= 0; i--) {
                                        if (llContent.getChildCount() >= index - 1 && llContent.getChildAt(i) instanceof BoldEditText) {
                                            llContent.getChildAt(i).requestFocus();
                                            return;
                                        }
                                    }
                                } else {
                                    for (int i = index - 2; i >= 0; i--) {
                                        if (llContent.getChildCount() >= index - 1) {
                                            if (llContent.getChildAt(i) instanceof BoldEditText) {
                                                llContent.getChildAt(i).requestFocus();
                                                if (i == llContent.getChildCount() - 1) {
                                                    ((BoldEditText) llContent.getChildAt(i)).setMinHeight(DensityUtil.dp2px(150, PublishActivity.this));
                                                }
                                                return;
                                            } else if (llContent.getChildAt(i) instanceof LinearLayout) {
                                                LinearLayout linearLayout = (LinearLayout) llContent.getChildAt(i);
                                                for (int j = linearLayout.getChildCount(); j >= 0; j--) {
                                                    if (linearLayout.getChildAt(j) instanceof BoldEditText) {
                                                        linearLayout.getChildAt(j).requestFocus();
                                                        if (i == llContent.getChildCount() - 1) {
                                                            ((BoldEditText) linearLayout.getChildAt(j)).setMinHeight(DensityUtil.dp2px(150, PublishActivity.this));
                                                        }
                                                        return;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else if (editContent.getSelectionStart() == 0) {
                                entryBoldEntry.remove(lastEntry);
                                entryList.remove(lastEntry);
                                this.entry.setEntries(entryList);
                                entryBoldEditList.remove(index - 1);
                                llContent.removeViewAt(index - 1);
                                currentViewPosition = llContent.indexOfChild(editContent);
                            }
                        } else {
                            // A previous block is removed only when its entry has no text; this
                            // includes a picture block whose text part is empty, and its picture
                            // goes with it.
                            if (TextUtils.isEmpty(lastEntry.getContent())) {
                                entryBoldEntry.remove(lastEntry);
                                entryList.remove(lastEntry);
                                this.entry.setEntries(entryList);
                                entryBoldEditList.remove(index - 1);
                                llContent.removeViewAt(index - 1);
                                currentViewPosition = llContent.indexOfChild(editContent);
                            }
                        }
                    }
                }
            }
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            // On Enter, bold ranges around the cursor are adjusted for the new line. Range 2→8
            // with the cursor at 5 becomes 2→5 and 6→8, a cursor at 2 moves the range to 3→9, and
            // a cursor at 8 leaves it as it is. The loop reads a copy so the map can be changed
            // while iterating.
            HashMap<Integer, Integer> map = entry.getBoldMap();
            if (map == null || map.size() == 0) {

            } else {
                for (Map.Entry<Integer, Integer> element : new HashMap<>(map).entrySet()) {
                    if (editContent.getSelectionStart() > element.getKey() && editContent.getSelectionStart() < element.getValue()) {
                        map.put(editContent.getSelectionStart() + 1, element.getValue());
                        map.put(element.getKey(), editContent.getSelectionStart());
                    } else if (editContent.getSelectionStart() == element.getKey()) {
                        map.put(element.getKey() + 1, element.getValue() + 1);
                        map.remove(element.getKey());
                    } else if (editContent.getSelectionStart() == element.getValue()) {
                        map.put(element.getKey(), element.getValue());
                    }
                }
                entry.setBoldMap(map);
            }
        }
    }

    /**
     * Updates the entry's bold ranges, a map from start to end offsets, after a selection change.
     * When isSelection is false the pair acts as a cursor move from selStart to selEnd, and
     * touching ranges shift or grow by the distance. With {4:10}, 4→7 gives {4:13} and 4→2 gives
     * {2:8}; 10→4 removes the range.
     */
    private void setBoldEntry(PublishEntry entry, int selStart, int selEnd, boolean isSelection) {
        HashMap<Integer, Integer> map = entry.getBoldMap();
        if (map != null) {
            boolean ok = false;
            for (Map.Entry<Integer, Integer> mapEntry : new HashMap<>(map).entrySet()) {
                // The four equality branches handle a range that starts or ends exactly at either
                // position; the last two branches shift a range that the move reaches into. ok
                // records that some range was adjusted.
                if (!isSelection) {
                    if (mapEntry.getKey() == selStart) {
                        if (selStart > selEnd) {
                            map.put(mapEntry.getKey() - (selStart - selEnd), mapEntry.getValue() - (selStart - selEnd));
                            map.remove(mapEntry.getKey());
                        } else if (selStart < selEnd) {
                            map.put(mapEntry.getKey(), mapEntry.getValue() + (selEnd - selStart));
                        }
                        ok = true;
                    } else if (mapEntry.getValue() == selStart) {
                        if (mapEntry.getKey() == selEnd) {
                            map.remove(mapEntry.getKey());
                        } else {
                            map.put(mapEntry.getKey(), selEnd);
                        }
                        ok = true;
                    } else if (mapEntry.getKey() == selEnd) {
                        if (selStart > selEnd) {
                            map.put(mapEntry.getKey(), mapEntry.getValue() - (selStart - selEnd));
                        } else if (selStart < selEnd) {
                            map.put(mapEntry.getKey(), mapEntry.getValue() + (selEnd - selStart));
                        }
                        ok = true;
                    } else if (mapEntry.getValue() == selEnd) {
                        if (selStart > selEnd) {

                        } else if (selStart < selEnd) {
                            map.put(mapEntry.getKey(), mapEntry.getValue() + (selEnd - selStart));
                        }
                        ok = true;
                    } else if (selStart > selEnd) {
                        if (selStart > mapEntry.getKey() && selEnd < mapEntry.getValue()) {
                            if (mapEntry.getValue() == selEnd) {
                                map.remove(mapEntry.getKey());
                            } else {
                                map.put(mapEntry.getKey(), mapEntry.getValue() - (selStart - selEnd));
                            }
                            ok = true;
                        } else if (selStart > mapEntry.getKey() && selEnd == mapEntry.getKey()) {
                            map.put(mapEntry.getKey(), mapEntry.getValue() - (selStart - selEnd));
                            ok = true;
                        }
                    } else if (selStart < selEnd) {
                        if (selStart > mapEntry.getKey() && selStart < mapEntry.getValue()) {
                            map.put(mapEntry.getKey(), mapEntry.getValue() + (selEnd - selStart));
                            ok = true;
                        }
                    }
                } else {
                    //加粗
                    if (isBoldState) {
                        if (selStart < mapEntry.getKey() || selEnd > mapEntry.getValue()) {
                            if (selStart >= mapEntry.getKey() && selStart <= mapEntry.getValue() && selEnd > mapEntry.getValue()) {
                                map.put(mapEntry.getKey(), selEnd);
                            } else if (selStart < mapEntry.getKey() && selEnd >= mapEntry.getKey() && selEnd <= mapEntry.getValue()) {
                                map.put(selStart, mapEntry.getValue());
                                map.remove(mapEntry.getKey());
                            } else if (selStart < mapEntry.getKey() && selEnd > mapEntry.getValue()) {
                                map.put(selStart, selEnd);
                                map.remove(mapEntry.getKey());
                            } else {
                                ok = true;
                                map.put(selStart, selEnd);
                                continue;
                            }
                        }
                        ok = true;
                        break;
                    } else {
                        //取消加粗
                        if (selStart == mapEntry.getKey() && selEnd == mapEntry.getValue()) {
                            map.remove(selStart);
                        } else if (selStart > mapEntry.getKey() && selEnd < mapEntry.getValue()) {
                            map.put(mapEntry.getKey(), selStart);
                            map.put(selEnd, mapEntry.getValue());
                        } else if (selStart >= mapEntry.getKey() && selStart <= mapEntry.getValue() && selEnd > mapEntry.getValue()) {
                            map.put(selStart, selEnd);
                        } else if (selStart < mapEntry.getKey() && selEnd >= mapEntry.getKey() && selEnd <= mapEntry.getValue()) {
                            map.put(selEnd, mapEntry.getValue());
                            map.remove(mapEntry.getKey());
                        } else if (selStart < mapEntry.getKey() && selEnd > mapEntry.getValue()) {
                            map.remove(mapEntry.getKey());
                        } else {
                            ok = true;
                            continue;
                        }
                        ok = true;
                        break;
                    }
                }
            }
            // If nothing matched, the selection is stored as a new range; a null map becomes a new
            // map holding only this range.
            if (!ok) {
                map.put(selStart, selEnd);
            }
            entry.setBoldMap(map);
        } else {
            HashMap<Integer, Integer> newMap = new HashMap<>();
            newMap.put(selStart, selEnd);
            entry.setBoldMap(newMap);
        }
    }

    /**
     * 插入图片
     *
     * @param path
     */
    private void insertPic(String path) {
        // Adds a local picture as a new block after the insertion point. Its bounds are decoded on
        // the main thread to size the view, the text part takes focus, and uploading starts at
        // once; the entry's image stays the local path until the upload succeeds.
        final LinearLayout layout = (LinearLayout) LayoutInflater.from(PublishActivity.this).inflate(R.layout.view_publish_with_pic, null);
        final ImageView imgPic = layout.findViewById(R.id.img_pic);
        final ProgressBar loadingPic = layout.findViewById(R.id.loading_pic);
        final EditText editPic = layout.findViewById(R.id.edt_pic);
        final BoldEditText editContent = layout.findViewById(R.id.edt_content);
        for (View view : entryBoldEditList) {
            if (view instanceof BoldEditText) {
                ((BoldEditText) view).setMinHeight(0);
                ((BoldEditText) view).setMinimumHeight(0);
            }
        }
        editPic.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mEditViewFocus = false;
                    bottomView.setVisibility(View.GONE);
                    bottom.setVisibility(View.GONE);
                }
            }
        });
        editContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    currentViewPosition = llContent.indexOfChild(layout);
                    mEditViewFocus = true;
                    bottomView.setVisibility(View.VISIBLE);
                    bottom.setVisibility(View.VISIBLE);
                }
            }
        });
        final PublishEntry entry = new PublishEntry();
        // Stores the local path first, so the block counts as a picture for the 9-picture cap and
        // the Next step check while the upload is still running.
        entry.setImg(path);
        editPic.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtil.getTotalBytes(s.toString()) > MAX_DES) {
                    editPic.setText(StringUtil.getSubBytes(s.toString(), MAX_DES));
                    editPic.setSelection(StringUtil.getSubLeng(s.toString(), MAX_DES));
                    ToastUtils.showToast("最多输入20个汉字");
                } else {
                    entry.setImgDes(s.toString());
                }
            }
        });

        editContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                entry.setContent(s.toString());
                setTitleNums();
            }
        });
        editContent.setListener(new BoldEditText.BoldSelectionListener() {
            @Override
            public void onSelectionChanged(int selStart, int selEnd, boolean isSelection) {
                setBoldEntry(entry, selStart, selEnd, isSelection);
            }
        });
        editContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                setKeyAction(event, entry, editContent, false);
                return false;
            }
        });
        layout.findViewById(R.id.img_clip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picEditImage = imgPic;
                publishSelectEntry = entry;
                publicLoad = loadingPic;
                PermissionUtil.requestPermission(PublishActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                CropperActivity.start(PublishActivity.this, entry.getImg());
                            }

                            @Override
                            public void onDenied() {

                            }
                        });


            }
        });
        layout.findViewById(R.id.img_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(editContent.getText().toString().trim())) {
                    entryList.remove(entry);
                    PublishActivity.this.entry.setEntries(entryList);
                    llContent.removeView(layout);
                    entryBoldEditList.remove(editContent);
                    entryBoldEntry.remove(editContent);
                } else {
                    entry.setImg(null);
                    entry.setImgDes(null);
                    int position = llContent.indexOfChild(layout);
                    llContent.removeView(layout);
                    final BoldEditText editText = new BoldEditText(PublishActivity.this);
                    editText.setBackgroundColor(getResources().getColor(R.color.transparent));
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(18, PublishActivity.this));
                    editText.setTextColor(getResources().getColor(R.color.black));
                    int px = DensityUtil.dp2px(5, PublishActivity.this);
                    editText.setPadding(px, px, px, px);
                    editText.setBoldContent(entry.getContent(), entryBoldEntry.get(editContent) != null ? entryBoldEntry.get(editContent).getBoldMap() : null);
                    editText.setBold(isBoldState);
                    final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    llContent.addView(editText, position, layoutParams);
                    entryBoldEditList.remove(editContent);
                    entryBoldEntry.remove(editContent);
                    entryBoldEditList.add(position, editText);
                    entryBoldEntry.put(editText, entry);
                    editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                currentViewPosition = llContent.indexOfChild(editText);
                                mEditViewFocus = true;
                                bottomView.setVisibility(View.VISIBLE);
                                bottom.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            entry.setContent(s.toString());
                            setTitleNums();
                        }
                    });
                    editText.setListener(new BoldEditText.BoldSelectionListener() {
                        @Override
                        public void onSelectionChanged(int selStart, int selEnd, boolean isSelection) {
                            setBoldEntry(entry, selStart, selEnd, isSelection);
                        }
                    });
                    editText.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            setKeyAction(event, entry, editText, false);
                            return false;
                        }
                    });
                }
            }
        });
        // The text part follows the current bold mode, like every other new field.
        editContent.setBold(isBoldState);
        // Uses the same placement rule as insertContent; a block inserted in the middle drops its
        // minimum height so the column does not open a gap.
        if (currentViewPosition == llContent.getChildCount() - 1) {
            llContent.addView(layout);
            entryBoldEditList.add(editContent);
            entryList.add(entry);
            this.entry.setEntries(entryList);
            entryBoldEntry.put(editContent, entry);
        } else {
            editContent.setMinHeight(0);
            editContent.setMinimumHeight(0);
            llContent.addView(layout, currentViewPosition + 1);
            entryBoldEditList.add(currentViewPosition + 1, editContent);
            entryList.add(currentViewPosition + 1, entry);
            this.entry.setEntries(entryList);
            entryBoldEntry.put(editContent, entry);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;//不加载到内存，只返回图片基本信息
        BitmapFactory.decodeFile(path, options);
        // Width is the screen width minus 40 dp, and height keeps the aspect ratio. A 3000 x 2000
        // photo on a 1040 px display gets about 693 px, truncated by the int cast.
        int width = DensityUtil.getScreenWidth(PublishActivity.this) - DensityUtil.dp2px(40, PublishActivity.this);//当前是图片展示没有间距的，所以这里减去一个间距
        double ini = width * 1.0 / options.outWidth;
        int height = (int) (options.outHeight * ini);
        RelativeLayout.LayoutParams parames = new RelativeLayout.LayoutParams(width, height);
        imgPic.setLayoutParams(parames);
        ImageLoader.getInstance().loadScaledImage(
                PublishActivity.this,
                path, R.drawable.ic_def_cover,
                imgPic, GamefyApp.getScreenWidth(), height);
        // Taking focus moves currentViewPosition to this block, so the next picture or divider
        // goes right after it.
        editContent.requestFocus();
        uploadPic(entry, path, imgPic, loadingPic, width / 3, height / 3);
    }

    /**
     * Inserts a divider entry (hr set) followed by a new empty text field with its own entry, both
     * placed after the insertion point. The field passes header true to setKeyAction, and focus
     * moves into it.
     */
    private void insertLine() {
        final PublishEntry entry = new PublishEntry();
        entry.setHr(true);
        final View lineView = new View(PublishActivity.this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(1, PublishActivity.this));
        lp.topMargin = DensityUtil.dp2px(10, PublishActivity.this);
        lp.bottomMargin = DensityUtil.dp2px(10, PublishActivity.this);
        lineView.setLayoutParams(lp);
        lineView.setBackgroundColor(getResources().getColor(R.color.ceeeeee));
        for (View view : entryBoldEditList) {
            if (view instanceof BoldEditText) {
                ((BoldEditText) view).setMinHeight(0);
                ((BoldEditText) view).setMinimumHeight(0);
            }
        }
        final BoldEditText editText = new BoldEditText(PublishActivity.this);
        editText.setBackgroundColor(getResources().getColor(R.color.transparent));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(18, PublishActivity.this));
        editText.setTextColor(getResources().getColor(R.color.black));
        editText.setGravity(Gravity.TOP | Gravity.LEFT);
        int px = DensityUtil.dp2px(5, PublishActivity.this);
        editText.setPadding(px, px, px, px);
        editText.setBold(isBoldState);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final PublishEntry textEntry = new PublishEntry();
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    currentViewPosition = llContent.indexOfChild(editText);
                    mEditViewFocus = true;
                    bottomView.setVisibility(View.VISIBLE);
                    bottom.setVisibility(View.VISIBLE);
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                textEntry.setContent(s.toString());
                setTitleNums();
            }
        });
        editText.setListener(new BoldEditText.BoldSelectionListener() {
            @Override
            public void onSelectionChanged(int selStart, int selEnd, boolean isSelection) {
                setBoldEntry(textEntry, selStart, selEnd, isSelection);
            }
        });
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                setKeyAction(event, textEntry, editText, true);
                return false;
            }
        });

        // At the end of the column the field gets a 150 dp minimum height. In the middle, the
        // divider goes to currentViewPosition + 1 and the field to + 2: with 4 children and the
        // insertion point at 1, they land at 2 and 3.
        if (currentViewPosition == llContent.getChildCount() - 1) {//认为当前view是最后一个view
            editText.setMinHeight(DensityUtil.dp2px(150, PublishActivity.this));
            llContent.addView(lineView);
            entryBoldEditList.add(lineView);
            entryList.add(entry);
            this.entry.setEntries(entryList);
            entryBoldEntry.put(lineView, entry);
            llContent.addView(editText, layoutParams);
            entryBoldEditList.add(editText);
            entryList.add(textEntry);
            this.entry.setEntries(entryList);
            entryBoldEntry.put(editText, textEntry);
        } else {
            llContent.addView(lineView, currentViewPosition + 1);
            entryBoldEditList.add(currentViewPosition + 1, lineView);
            entryList.add(currentViewPosition + 1, entry);
            this.entry.setEntries(entryList);
            entryBoldEntry.put(lineView, entry);
            editText.setMinHeight(0);
            editText.setMinimumHeight(0);
            llContent.addView(editText, currentViewPosition + 2, layoutParams);
            entryBoldEditList.add(currentViewPosition + 2, editText);
            entryList.add(currentViewPosition + 2, textEntry);
            this.entry.setEntries(entryList);
            entryBoldEntry.put(editText, textEntry);
        }
        editText.requestFocus();
    }

    /**
     * Draft form of a divider: translateContent has already added an hr entry, and this only
     * appends a line view for it, with no text field after it.
     */
    private void insertEditLine() {
        final PublishEntry entry = this.entry.getEntries().get(this.entry.getEntries().size() - 1);
        final View lineView = new View(PublishActivity.this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(1, PublishActivity.this));
        lp.topMargin = DensityUtil.dp2px(10, PublishActivity.this);
        lp.bottomMargin = DensityUtil.dp2px(10, PublishActivity.this);
        lineView.setLayoutParams(lp);
        lineView.setBackgroundColor(getResources().getColor(R.color.ceeeeee));
        for (View view : entryBoldEditList) {
            if (view instanceof BoldEditText) {
                ((BoldEditText) view).setMinHeight(0);
                ((BoldEditText) view).setMinimumHeight(0);
            }
        }
        llContent.addView(lineView);
        entryBoldEditList.add(lineView);
        entryList.add(entry);
        entryBoldEntry.put(lineView, entry);
    }

    /**
     * 图片上传
     *
     * @param path
     */
    private void uploadPic(final PublishEntry entry, String path, final ImageView imageView, final View progressView, final int width, final int height) {
        // The counter and its tip rise before the request and fall in the callback, whichever way
        // it ends. On code 200 the JSON "path" replaces the entry's image and is loaded into the
        // view; on any other code the message is shown and the entry's image path is left as it
        // was.
        uploadPicNum++;
        txtUploadPic.setVisibility(View.VISIBLE);
        txtUploadPic.setText(getString(R.string.tip_publish_pic, uploadPicNum));
        API_SDK.ins().uploadPic(TAG, path, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject json, int code, final String message, int tag, boolean dataFromCache) {
                progressView.setVisibility(View.GONE);
                uploadPicNum--;
                if (uploadPicNum <= 0) {
                    txtUploadPic.setVisibility(View.GONE);
                } else {
                    txtUploadPic.setVisibility(View.VISIBLE);
                    txtUploadPic.setText(getString(R.string.tip_publish_pic, uploadPicNum));
                }
                if (code == 200 && json != null) {
                    String fullPath = json.optString("path");
                    ImageLoader.getInstance().loadImage(
                            PublishActivity.this,
                            fullPath, R.drawable.ic_def_cover,
                            imageView, width, height);
                    entry.setImg(fullPath);
                } else {
                    ToastUtils.showToast(message);
                }
                return false;
            }
        });
    }

    /**
     * 裁剪图片
     *
     * @param uri
     */
    private void beginCrop(Uri uri) {
        // The crop output goes to a timestamped .jpg in the "cropped" folder of the cache
        // directory; ImageCropHelper returns the result in onActivityResult under REQUEST_CROP.
        File file = new File(getCacheDir(), "cropped");
        String name = System.currentTimeMillis() + ".jpg";
        ImageCropHelper.of(uri,
                Uri.fromFile(new File(file, name)))
                .build()
                .start(this);
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into the "cropped" cache folder, creating it if
     * needed. The File is returned even when writing fails, since exceptions are only printed.
     */
    public File saveImage(Bitmap bm) {
        File nfile = new File(getCacheDir(), "cropped");
        if (!nfile.exists()) {
            nfile.mkdir();
        }
        String name = System.currentTimeMillis() + ".jpg";
        File file = new File(nfile, name);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Handles three kinds of result: picked paths to insert as new blocks, picked items for the
     * fragment or the crop target block, and a finished crop that replaces the target block's
     * picture. Each replacement is sized from its bounds and uploaded like a new picture.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PublishActivity.REQUEST_CODE && data != null) {
            ArrayList<String> paths = data.getStringArrayListExtra("select_result");
            for (String path : paths) {
                insertPic(path);
            }
        } else if (requestCode == PublishActivity.REQUEST_CODE2
                && resultCode == 1004 && data != null) {
            // When PublishFragment is on screen the items belong to it, so only their paths are
            // passed on and no block is changed.
            if (fragment1 != null && fragment1.isVisible()) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                ArrayList<String> paths = new ArrayList<>();
                for (ImageItem image : images) {
                    paths.add(image.path);
                }
                fragment1.setPickedImages(paths);
            } else {
                if (picEditImage != null && publicLoad != null && publishSelectEntry != null) {
                    final ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                    //先拿到图片的宽和高
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;//不加载到内存，只返回图片基本信息
                    // Only the first picked item is used when replacing a single block's picture.
                    BitmapFactory.decodeFile(images.get(0).path, options);
                    final int width = DensityUtil.getScreenWidth(PublishActivity.this) - DensityUtil.dp2px(40, PublishActivity.this);//当前是图片展示没有间距的，所以这里减去一个间距
                    double ini = width * 1.0 / options.outWidth;
                    final int height = (int) (ini * options.outHeight);
                    picEditImage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                    ImageLoader.getInstance().loadScaledImage(PublishActivity.this, images.get(0).path, R.drawable.ic_def_cover, picEditImage, GamefyApp.getScreenWidth(), height);
                    publicLoad.setVisibility(View.VISIBLE);
                    uploadPic(publishSelectEntry, images.get(0).path, picEditImage, publicLoad, width / 3, height / 3);
                }
            }
        } else if (requestCode == ImageCropHelper.REQUEST_CROP) {
            if (resultCode == RESULT_OK) {
                Uri resultUri = ImageCropHelper.getOutput(data);
                if (picEditImage != null && publicLoad != null && publishSelectEntry != null) {
                    //先拿到图片的宽和高
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;//不加载到内存，只返回图片基本信息
                    String path = null;
                    try {
                        // Turns the result URI into a file path; a URISyntaxException leaves path
                        // null, and then the block is left unchanged.
                        URI uri = new URI(resultUri.toString());
                        path = new File(uri).getAbsolutePath();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    if (path != null) {
                        BitmapFactory.decodeFile(path, options);
                        final int width = DensityUtil.getScreenWidth(PublishActivity.this) - DensityUtil.dp2px(40, PublishActivity.this);//当前是图片展示没有间距的，所以这里减去一个间距
                        double ini = width * 1.0 / options.outWidth;
                        final int height = (int) (ini * options.outHeight);
                        picEditImage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                        ImageLoader.getInstance().loadScaledImage(PublishActivity.this, path, R.drawable.ic_def_cover, picEditImage, GamefyApp.getScreenWidth(), height);
                        publicLoad.setVisibility(View.VISIBLE);
                        uploadPic(publishSelectEntry, path, picEditImage, publicLoad, width / 3, height / 3);
                    }
                }
            } else {
                ToastUtils.showToast("剪裁失败");
            }
        }
    }

    /**
     * Back first hides the keyboard, then closes the top fragment if one is visible, and only from
     * the editor itself asks whether to save a draft. A null InputMethodManager returns at once,
     * so nothing else happens.
     */
    @Override
    public void onBackPressed() {
        if (edtTitle != null) {
            InputMethodManager imm = (InputMethodManager) GamefyApp.application.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) return;
            imm.hideSoftInputFromWindow(edtTitle.getWindowToken(), 0);
        }

        if (fragment2 != null && fragment2.isVisible(this)) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(fragment2);
            transaction.commitAllowingStateLoss();
        } else if (fragment1 != null && fragment1.isVisible(this)) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(fragment1);
            flContent.setVisibility(View.GONE);
            transaction.commitAllowingStateLoss();
        } else {
            if (edit != null) {
                // For a draft, the prompt appears only if the title or the serialized body differs
                // from what was loaded; translateJson(true) leaves the title out, to match the
                // stored content.
                if (!TextUtils.equals(edit.getTitle(), edtTitle.getText().toString())
                        || !TextUtils.equals(edit.getContentApp(), translateJson(true))) {
                    if (tipDialog == null) {
                        tipDialog = new NormalDialog(this);
                    }
                    tipDialog.setTextDes("是否保存草稿?");
                    tipDialog.setButton1("否", new NormalDialog.DialogButtonOnClickListener() {
                        @Override
                        public void onClick(View v, NormalDialog dialog) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    tipDialog.setButton2("是", new NormalDialog.DialogButtonOnClickListener() {
                        @Override
                        public void onClick(View v, NormalDialog dialog) {
                            dialog.dismiss();
                            // Saves with the same publish call as submitPublish, passing 0 where
                            // submitPublish passes 1, with the type from PrePublishFragment if one
                            // is selected and the draft's aid.
                            int typeId = 0;
                            if (fragment2 != null && fragment2.getSelectedTag() != null) {
                                typeId = fragment2.getSelectedTag().getTid();
                            }
                            int aid = 0;
                            if (edit != null) {
                                aid = edit.getAid();
                            }
                            if (TextUtils.isEmpty(edtTitle.getText().toString())) {
                                ToastUtils.showToast("请先输入标题内容");
                            } else {
                                API_Publish.ins().publish(TAG, aid, 0, typeId, edtTitle.getText().toString(), translateJson(true), fragment1 == null ? null : fragment1.getSelectedPics(), new JsonResponseCallback() {
                                    @Override
                                    public boolean onJsonResponse(JSONObject json, int code, String message, int tag, boolean dataFromCache) {
                                        if (code == 200) {
                                            ToastUtils.showToast("保存到草稿箱");
                                            // After a saved draft, event 12324 is sent with no
                                            // object before the activity finishes.
                                            EventManager.ins().sendEvent(12324, 0, 0, null);
                                            finish();
                                        } else {
                                            ToastUtils.showToast(message);
                                        }
                                        return false;
                                    }
                                });
                            }
                        }
                    });
                    tipDialog.show();
                } else {
                    super.onBackPressed();
                }
            } else {
                if (entry != null || entry.getEntries() != null) {
                    // A new post prompts only when it has a title or at least one block; otherwise
                    // back leaves directly.
                    if (!TextUtils.isEmpty(entry.getTitle()) || (entry.getEntries() != null && entry.getEntries().size() != 0)) {
                        if (tipDialog == null) {
                            tipDialog = new NormalDialog(this);
                        }
                        tipDialog.setTextDes("是否保存草稿?");
                        tipDialog.setButton1("否", new NormalDialog.DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v, NormalDialog dialog) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        tipDialog.setButton2("是", new NormalDialog.DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v, NormalDialog dialog) {
                                dialog.dismiss();
                                int typeId = 0;
                                if (fragment2 != null && fragment2.getSelectedTag() != null) {
                                    typeId = fragment2.getSelectedTag().getTid();
                                }
                                ArrayList<String> pics = null;
                                if (fragment1 != null) {
                                    pics = fragment1.getSelectedPics();
                                }
                                int aid = 0;
                                if (edit != null) {
                                    aid = edit.getAid();
                                }
                                if (TextUtils.isEmpty(edtTitle.getText().toString())) {
                                    ToastUtils.showToast("请先输入标题内容");
                                } else {
                                    API_Publish.ins().publish(TAG, aid, 0, typeId, edtTitle.getText().toString(), translateJson(true), pics, new JsonResponseCallback() {
                                        @Override
                                        public boolean onJsonResponse(JSONObject json, int code, String message, int tag, boolean dataFromCache) {
                                            if (code == 200) {
                                                ToastUtils.showToast("保存到草稿箱");
                                                finish();
                                            } else {
                                                ToastUtils.showToast(message);
                                            }
                                            return false;
                                        }
                                    });
                                }
                            }
                        });
                        tipDialog.show();
                    } else {
                        super.onBackPressed();
                    }
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    /**
     * 保存到草稿箱
     */
    public void saveEntry(Game.Tag tag, ArrayList<String> picList) {
        // Saves the post as a draft with the chosen tag (0 if none) and picture list, then opens
        // PublishBoxActivity and finishes. On failure it shows a generic network toast instead of
        // the server message.
        showLoadingDialog(false);
        int aid = 0;
        if (edit != null) {
            aid = edit.getAid();
        }
        if (TextUtils.isEmpty(edtTitle.getText().toString())) {
            ToastUtils.showToast("请先输入标题内容");
        } else {
            API_Publish.ins().publish(TAG, aid, 0, tag == null ? 0 : tag.getTid(), edtTitle.getText().toString(), translateJson(true), picList, new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject json, int code, String message, int tag, boolean dataFromCache) {
                    hideLoadingDialog();
                    if (code == 200) {
                        ToastUtils.showToast("保存到草稿箱");
                        PublishBoxActivity.start(PublishActivity.this, 1);
                        finish();
                    } else {
                        ToastUtils.showToast("网络异常");
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Stores the full JSON, title included, both in PrefsStore and in the saved state under
     * "public_entry".
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        PrefsStore.getInstance().putString("public_entry", translateJson(false));
        outState.putString("public_entry", translateJson(false));
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (!TextUtils.isEmpty(savedInstanceState.getString("public_entry"))) {
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Rebuilds the blocks from stored Items JSON: type 2 becomes a picture block (content as URL,
     * remark as caption), type 1 a text field with its bold ranges, and type 3 a divider. Each
     * entry is added to this.entry's list before its insert method runs, because those methods
     * read the last entry there.
     */
    private void translateContent(String json) {
        if (!TextUtils.isEmpty(json)) {
            Items items = new Gson().fromJson(json, Items.class);
            if (items.getItems() != null) {
                //解析item
                entry.setEntries(new ArrayList<PublishEntry>());
                for (int i = 0; i < items.getItems().size(); i++) {
                    PublishEntry entry = new PublishEntry();
                    Items.Pentry item = items.getItems().get(i);
                    if (item.getType() == 2) {
                        entry.setImg(item.getContent());
                        entry.setImgDes(item.getRemark());
                        this.entry.getEntries().add(entry);
                        insertPic(item.getContent(), item.getRemark());
                    } else if (item.getType() == 1) {
                        reInitBoldText(entry, item);
                        this.entry.getEntries().add(entry);
                        insertContent(entry.getContent());
                    } else if (item.getType() == 3) {
                        //插入分割线
                        entry.setHr(true);
                        this.entry.getEntries().add(entry);
                        insertEditLine();
                    }
                }
            }
        }
    }

    /**
     * End of the previous <b> match in reInitBoldText's converted string; it is shared by the
     * whole loop and set back to 0 when the method finishes.
     */
    private int startPos = 0;
    private final String boldRegex = "<b>(.*?)</b>";

    /**
     * Each entry can give up to three items in the order picture, text, divider, with positions
     * counted up from 0. A picture block with text gives a type 2 item followed by a type 1 item,
     * which translateContent restores as a picture block plus a separate text field.
     */
    private String translateJson(boolean isEdit) {
        Items items = new Items();
        List<Items.Pentry> entryList = new ArrayList<>();
        int i = 0;
        if (entry.getEntries() != null) {
            for (PublishEntry entry : entry.getEntries()) {
                if (!TextUtils.isEmpty(entry.getImg())) {
                    //图片内容
                    Items.Pentry pic = new Items.Pentry();
                    pic.setPosition(i);
                    i++;
                    pic.setType(2);
                    pic.setContent(entry.getImg());
                    pic.setRemark(TextUtils.isEmpty(entry.getImgDes()) ? "" : entry.getImgDes());
                    pic.setSize("");//暂时没有尺寸
                    entryList.add(pic);
                }
                if (!TextUtils.isEmpty(entry.getContent())) {
                    //文字内容
                    Items.Pentry con = new Items.Pentry();
                    con.setPosition(i);
                    i++;
                    con.setType(1);
                    String realContent = initBoldText(entry.getContent(), entry.getBoldMap(), entry.getSpaceMap());
                    // Bold tags are added first, then every newline becomes </br>, so the ranges
                    // still match the offsets of the raw text.
                    con.setContent(realContent.replaceAll("\n", "</br>"));
                    con.setRemark("");
                    con.setSize("");
                    entryList.add(con);
                }
                if (entry.isHr()) {
                    Items.Pentry hr = new Items.Pentry();
                    hr.setPosition(i);
                    i++;
                    hr.setType(3);
                    hr.setRemark("");
                    hr.setContent("");
                    hr.setSize("");
                    entryList.add(hr);
                }
            }
        }
        items.setPentryList(entryList);
        // Drafts and fragment arguments pass true and leave the title out; only saved instance
        // state includes it.
        if (!isEdit) {
            items.setTitle(entry.getTitle());
        }
        String json = new Gson().toJson(items);
        Log.e("json", json);
        return json;
    }

    /**
     * Converts stored markup back to plain text with bold offsets. "ab<b>cd</b>e" gives the text
     * "abcde" and the range {2:4}: "ab" is added, the bold text starts at 2 and ends at 4,
     * startPos moves past </b>, and the tail "e" follows.
     */
    private void reInitBoldText(PublishEntry entry, Items.Pentry item) {
        HashMap<Integer, Integer> maps = new HashMap<>();
        StringBuffer content = new StringBuffer();
        //先将所有</br>替换为换行
        String con = item.getContent().replaceAll("</br>", "\n");
        //遍历<b></b>
        Pattern pattern = Pattern.compile(boldRegex);
        Matcher matcher = pattern.matcher(con);
        while (matcher.find()) {
            String str = con.substring(startPos, matcher.start());
            if (!TextUtils.isEmpty(str)) {
                content.append(str);
            }
            int start = content.length();
            // 3 and 4 are the lengths of "<b>" and "</b>", so this keeps only the text between the
            // tags.
            String boldStr = con.substring(matcher.start() + 3, matcher.end() - 4);
            content.append(boldStr);
            int end = content.length();
            startPos = matcher.end();
            maps.put(start, end);
        }
        if (startPos != con.length()) {
            content.append(con.substring(startPos));
        }
        startPos = 0;
        // If nothing is left after stripping, the raw item content is stored without the </br>
        // conversion.
        if (TextUtils.isEmpty(content.toString())) {
            entry.setContent(item.getContent());
            entry.setBoldMap(maps);
        } else {
            entry.setContent(content.toString());
            entry.setBoldMap(maps);
        }
    }

    /**
     * Wraps each bold range of the plain text in <b></b>, taking ranges in ascending start order
     * and skipping any with end -1. A range whose text is empty is left untagged, and one covering
     * only "\n" is written as a bare newline. "abcde" with {2:4} gives "ab<b>cd</b>e".
     */
    private String initBoldText(String contentApp, HashMap<Integer, Integer> boldMap, HashMap<Integer, Integer> ignrMap) {
        String content = contentApp;
        if ((boldMap == null || boldMap.size() == 0) && (ignrMap == null || ignrMap.size() == 0)) {
            //不用设置

        } else {
            StringBuffer s = new StringBuffer();
            if (boldMap == null || boldMap.size() == 0) {
                s.append(content);
            } else {
                //对boldmap排序，以免key值不是按正序排序
                List<Map.Entry<Integer, Integer>> list = new ArrayList<>();
                List<Integer> arr = new ArrayList<>();
                // HashMap order is arbitrary, so the keys are sorted and list then gets the map
                // entries in that order.
                for (Integer i : boldMap.keySet()) {
                    if (boldMap.get(i) != -1) {
                        arr.add(i);
                    }
                }
                Collections.sort(arr);
                for (int i = 0; i < arr.size(); i++) {
                    for (Map.Entry<Integer, Integer> entry : boldMap.entrySet()) {
                        if (entry.getKey().equals(arr.get(i))) {
                            list.add(entry);
                        }
                    }
                }
                //先从首位开始判断，i=0
                for (int i = 0; i < list.size(); i++) {
                    Map.Entry<Integer, Integer> map = list.get(i);
                    //先直接判null直接判断下位置是否为\n，
                    if (i == 0) {
                        String str = content.substring(0, map.getKey());
                        String boldStr = content.substring(map.getKey(), map.getValue());
                        if (TextUtils.isEmpty(boldStr) || TextUtils.equals(boldStr, "\n")) {
                            if (TextUtils.equals(boldStr, "\n")) {
                                if (list.size() == 1) {
                                    String last = content.substring(map.getValue(), content.length());
                                    s.append(str).append(boldStr).append(last);
                                } else {
                                    s.append(str).append(boldStr);
                                }
                            } else {
                                if (list.size() == 1) {
                                    String last = content.substring(map.getValue(), content.length());
                                    s.append(str).append(last);
                                } else {
                                    s.append(str);
                                }
                            }
                        } else {
                            if (list.size() == 1) {
                                String last = content.substring(map.getValue(), content.length());
                                s.append(str).append("<b>").append(boldStr).append("</b>").append(last);
                            } else {
                                s.append(str).append("<b>").append(boldStr).append("</b>");
                            }
                        }
                        continue;
                    }
                    // The last range writes the gap since the previous range's end, its bold part
                    // and the tail, with the end cut to the text length.
                    if (i == list.size() - 1) {//最后一个
                        String str = content.substring(list.get(i - 1).getValue(), map.getKey());
                        String boldStr = content.substring(map.getKey(), map.getValue() > content.length() ? content.length() : map.getValue());
                        String last = content.substring(map.getValue() > content.length() ? content.length() : map.getValue(), content.length());
                        if (TextUtils.isEmpty(boldStr) || TextUtils.equals(boldStr, "\n")) {
                            if (TextUtils.equals(boldStr, "\n")) {
                                s.append(str).append(boldStr).append(last);
                            } else {
                                s.append(str).append(last);
                            }
                        } else {
                            s.append(str).append("<b>").append(boldStr).append("</b>").append(last);
                        }
                        continue;
                    }
                    // A middle range writes only the gap since the previous end and its own bold
                    // part; the text after it comes from the next range.
                    String str = content.substring(list.get(i - 1).getValue(), map.getKey());
                    String boldStr = content.substring(map.getKey(), map.getValue() > content.length() ? content.length() : map.getValue());
                    if (TextUtils.isEmpty(boldStr) || TextUtils.equals(boldStr, "\n")) {
                        if (TextUtils.equals(boldStr, "\n")) {
                            s.append(str).append(boldStr);
                        } else {
                            s.append(str);
                        }
                    } else {
                        s.append(str).append("<b>").append(boldStr).append("</b>");
                    }
                }
            }
            content = s.toString();
        }
        return content;
    }

    /**
     * Publishes for real with status 1. It needs at least one entry with an image and a selected
     * tag; title, body JSON and pictures come from the caller. On success it sends event 12324
     * with 3 as the object and finishes.
     */
    public void submitPublish(List<String> listPic, Game.Tag tag, String title, String contentApp) {
        //遍历，检测是否有图片
        if (entry.getEntries() == null) {
            ToastUtils.showToast("至少输入一张图片");
        } else {
            String path = null;
            for (PublishEntry entries : entry.getEntries()) {
                if (!TextUtils.isEmpty(entries.getImg())) {
                    path = entries.getImg();
                }
            }
            if (TextUtils.isEmpty(path)) {
                ToastUtils.showToast("至少输入一张图片");
            } else if (tag == null) {
                ToastUtils.showToast("请选择文章分类");
            } else {
                showLoadingDialog(false);
                int aid = 0;
                if (edit != null) {
                    aid = edit.getAid();
                }
                API_Publish.ins().publish(TAG, aid, 1, tag.getTid(), title, contentApp, listPic, new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject json, int code, String message, int tag, boolean dataFromCache) {
                        hideLoadingDialog();
                        if (code == 200) {
                            ToastUtils.showToast("发布成功");
                            EventManager.ins().sendEvent(12324, 0, 0, 3);
                            finish();
                        } else {
                            ToastUtils.showToast(message);
                        }
                        return false;
                    }
                });
            }
        }


    }

    /**
     * The lower bar always appears with the keyboard; the formatting toolbar only appears while a
     * body field has focus.
     */
    @Override
    public void onKeyboardShown(int keyboardHeight) {
        if (bottom != null)
            bottom.setVisibility(View.VISIBLE);
        if (mEditViewFocus) {
            if (bottomView != null) {
                bottomView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Both bars hide with the keyboard, whatever field has focus.
     */
    @Override
    public void onKeyboardClosed() {
        if (bottom != null)
            bottom.setVisibility(View.GONE);
        if (bottomView != null) {
            bottomView.setVisibility(View.GONE);
        }
    }

    /**
     * The first time, PublishFragment replaces the container content, getting the post, its body
     * JSON and any draft as arguments. Later calls show it again and hand it a fresh JSON through
     * updateArguments, so edits made since are picked up.
     */
    private void replaceFragment() {
        flContent.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (fragment1 == null) {
            fragment1 = new PublishFragment();
            transaction.replace(R.id.fl_content, fragment1);
            Bundle bundle = new Bundle();
            bundle.putSerializable("publish_entry", entry);
            bundle.putString("bundle", translateJson(true));
            if (edit != null) {
                bundle.putSerializable("box", edit);
            }
            fragment1.setArguments(bundle);
        } else {
            transaction.show(fragment1);
            Bundle bundle = new Bundle();
            bundle.putSerializable("publish_entry", entry);
            bundle.putString("bundle", translateJson(true));
            fragment1.updateArguments(bundle);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * PrePublishFragment is added over PublishFragment rather than replacing it, so back can hide
     * it and reveal the previous screen. It gets the title, body JSON, chosen tag and picture
     * list, refreshed on each call.
     */
    public void addPreFragment(Game.Tag selectedTag, ArrayList<String> picList) {
        flContent.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (fragment2 == null) {
            fragment2 = new PrePublishFragment();
            transaction.add(R.id.fl_content, fragment2);
            Bundle bundle = new Bundle();
            bundle.putString("title", entry.getTitle());
            bundle.putString("bundle", translateJson(true));
            bundle.putSerializable("tag", selectedTag);
            bundle.putStringArrayList("pics", picList);
            fragment2.setArguments(bundle);
        } else {
            transaction.show(fragment2);
            Bundle bundle = new Bundle();
            bundle.putString("title", entry.getTitle());
            bundle.putString("bundle", translateJson(true));
            bundle.putSerializable("tag", selectedTag);
            bundle.putStringArrayList("pics", picList);
            fragment2.updateArguments(bundle);
        }
        transaction.commitAllowingStateLoss();
    }

}
