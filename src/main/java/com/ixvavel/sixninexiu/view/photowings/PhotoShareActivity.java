/*
 * Lets the user pick up to nine photos and write a short text, then publishes them together as one
 * post. Pressing publish uploads the chosen files one at a time through ImageUploader, whose
 * replies arrive on the main-thread handler. Each successful upload adds an AnchorPhotoInfo to
 * photoResult and starts the next upload. After the last one, sendDynamicInfo posts the text with
 * the joined photo fields. Any failure clears the collected results, resets the counter and
 * re-enables the publish button. Photos come from the launching intent, the album screen or the
 * camera, and the screen finishes when its own class-name event is broadcast.
 */
package com.ixvavel.sixninexiu.view.photowings;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.adapter.EmojiGridAdapter;
import com.ixvavel.sixninexiu.adapter.FacePagerAdapter;
import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.broadcast.EventBus;
import com.ixvavel.sixninexiu.bean.AnchorPhotoInfo;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.UploadPhotoResult;
import com.ixvavel.sixninexiu.common.util.ApiUrls;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.ixvavel.sixninexiu.common.util.EmojiHelper;
import com.ixvavel.sixninexiu.common.util.FileUtil;
import com.ixvavel.sixninexiu.common.util.ImageUploader;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.ixvavel.sixninexiu.lib.indicator.CirclePageIndicator;
import com.ixvavel.sixninexiu.view.FaceViewPager;
import com.ixvavel.sixninexiu.view.InnerGridView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 发帖，照片墙添加照片
 */
public class PhotoShareActivity extends BaseActivity implements OnClickListener {

    /**
     * Handler message codes used only inside this activity; they are chosen apart from
     * ImageUploader.MSG_UPLOAD_RESULT and the 1001/1002 codes that the handler also switches on.
     */
    private static final int UPLOAD_PHOTO_SUCCESS = 1;// 照片上传成功
    private static final int UPLOAD_PHOTO_FAILURE = 2;// 照片上传失败
    private static final int UPLOAD_DYNAMIC_SUCCESS = 3;// 动态上传成功
    private static final int UPLOAD_DYNAMIC_FAILURE = 4;// 动态上传失败
    private static final int COMMPRESS_PIC_FAILURE = 5;// 压缩图片失败

    /**
     * The photo-source popup and its views are built once, on the first tap of the add tile, and
     * reused on later taps.
     */
    private PopupWindow popupWindow;
    private View popView;
    private LinearLayout ll_pop;
    private TextView tv_photoalbum, tv_takephoto, tv_cancel, text_length, tv_edit;
    private InnerGridView gridview;// 自定义Gridview
    private PhotoGridAdapter adapter;// 适配器
    /**
     * MediaStore URI created in takePhoto and passed to the camera as its output; onActivityResult
     * reads it back for request code 2.
     */
    private Uri photoUri; // 拍照图片Uri
    /**
     * Path of the re-saved camera picture in the cache directory, handed to the preview screen.
     */
    private String cachePath;
    /**
     * Delete mode: when true, every photo cell shows its delete icon and tapping the add tile does
     * nothing.
     */
    private boolean isShowdel = false;// 是否显示（选择）框
    /**
     * Selected local file paths in display and upload order; setContentView caps it at nine
     * distinct entries, and the grid, the uploader and the back-confirmation checks all read it.
     */
    private ArrayList<String> uploadPathList = new ArrayList<String>();// 选择的图片路径
    private TextView right_btn;// 发布按钮

    /**
     * View holder stored as the tag of each grid cell, so recycled cells skip findViewById.
     */
    public class GridItemHolder {
        public ImageView itemImage;// 上传照片显示图片
        public ImageView selectImage;// 照片墙选择“删除”图标
    }

    /**
     * GridView适配器
     */
    public class PhotoGridAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public PhotoGridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // With 3 paths the grid has 4 cells and cell 3 is the add tile; with 9 paths it has
            // exactly 9 photo cells and no add tile.
            return uploadPathList.size() < 9 ? uploadPathList.size() + 1 : uploadPathList.size();
        }

        /**
         * getItem and getItemId carry no data; the grid's click listener works from the position
         * alone.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GridItemHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.show_picture_grid_item, parent, false);
                holder = new GridItemHolder();
                holder.itemImage = (ImageView) convertView.findViewById(R.id.id_item_image);
                holder.selectImage = (ImageView) convertView.findViewById(R.id.id_item_select);
                convertView.setTag(holder);
            } else {
                holder = (GridItemHolder) convertView.getTag();
            }
            // Set the delete icon first, then override it for the add tile below, because recycled
            // cells keep their earlier visibility.
            if (isShowdel) {
                holder.selectImage.setVisibility(View.VISIBLE);
            } else {
                holder.selectImage.setVisibility(View.GONE);
            }
            if (uploadPathList.size() < 9) {
                // The cell just past the last path is the add tile; it never shows a delete icon
                // and is drawn from a resource with FIT_XY scaling.
                if (position == uploadPathList.size()) {
                    holder.selectImage.setVisibility(View.GONE);
                    holder.itemImage.setScaleType(ScaleType.FIT_XY);
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.add_photo_icon);
                    holder.itemImage.setImageBitmap(bitmap);
                } else {
                    if (mImageLoader != null) {
                        // Local paths are wrapped in the loader's file scheme so the image loader
                        // reads them from disk.
                        String uri = ImageDownloader.Scheme.FILE.wrap(uploadPathList.get(position));
                        holder.itemImage.setScaleType(ScaleType.CENTER_CROP);
                        mImageLoader.displayImage(uri, holder.itemImage);
                    }
                }
            } else {
                if (mImageLoader != null) {
                    String uri = ImageDownloader.Scheme.FILE.wrap(uploadPathList.get(position));
                    holder.itemImage.setScaleType(ScaleType.CENTER_CROP);
                    mImageLoader.displayImage(uri, holder.itemImage);
                }
            }
            // The listener captures this cell's position, so a tap removes exactly that path;
            // notifyDataSetChanged then rebinds every cell so later positions shift down by one.
            holder.selectImage.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    uploadPathList.remove(position);
                    PhotoGridAdapter.this.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    // 主线程
    Handler handler = new Handler() {

        // Number of photos uploaded so far in the current publish attempt; it is also the index of
        // the next photo to send, and the failure cases reset it to 0.
        int uploadedCount;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ImageUploader.MSG_UPLOAD_RESULT:
                    // The uploader's reply body as a string; an empty body is treated as a network
                    // failure in the else branch below.
                    String result = (String) msg.obj;
                    UploadPhotoResult modifyResult = null;
                    if (!TextUtils.isEmpty(result)) {
                        Gson gson = new GsonBuilder().create();
                        try {
                            modifyResult = gson.fromJson(result, UploadPhotoResult.class);
                            // Only code 200 with a data object counts as success; the photo info
                            // is appended in upload order, so photoResult lines up with
                            // uploadPathList.
                            if (modifyResult.getCode() == 200 && modifyResult.getData() != null) {
                                LogUtil.log("PhotoShareActivity", "onSuccess");
                                photoResult.add(modifyResult.getData());
                                // Success and failure are re-posted as this activity's own codes
                                // instead of being handled inline, so all outcomes pass through
                                // the same counting and cleanup branches.
                                Message message = this.obtainMessage();
                                message.what = UPLOAD_PHOTO_SUCCESS;
                                PhotoShareActivity.this.handler.sendMessage(message);
                            } else {// code失败
                                Message message = this.obtainMessage();
                                message.what = UPLOAD_PHOTO_FAILURE;
                                PhotoShareActivity.this.handler.sendMessage(message);
                                CommonUtil2.showToast("图片上传失败    code = " + modifyResult.getCode() + " message = " + modifyResult.getMessage());

                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            Message message = this.obtainMessage();
                            message.what = UPLOAD_PHOTO_FAILURE;
                            PhotoShareActivity.this.handler.sendMessage(message);
                            CommonUtil2.showToast("图片上传失败   解析异常");
                        }
                    } else {
                        Message message = this.obtainMessage();
                        message.what = UPLOAD_PHOTO_FAILURE;
                        PhotoShareActivity.this.handler.sendMessage(message);
                        CommonUtil2.showToast("网络连接异常 上传失败");
                    }
                    break;
                // These two codes from the upload path get the same failure handling and toast as
                // an empty reply.
                case 1001:
                case 1002:
                    Message message = this.obtainMessage();
                    message.what = UPLOAD_PHOTO_FAILURE;
                    PhotoShareActivity.this.handler.sendMessage(message);
                    CommonUtil2.showToast("网络连接异常 上传失败");
                    break;
                case UPLOAD_PHOTO_SUCCESS:////照片上传成功
                    LogUtil.log("PhotoShareActivity", "图片上传成功");
                    // Example with 3 photos: after the first success the count is 1 and index 1 is
                    // uploaded; after the third it equals 3, so the post is sent exactly once.
                    uploadedCount += 1;
                    if (uploadedCount < uploadPathList.size()) {
                        startUploadPhoto(uploadedCount);
                    } else if (uploadedCount == uploadPathList.size()) {// 所有图片都上传成功了,用这个判断，防止多次发送动态
                        sendDynamicInfo(photoResult, dynamicStr);
                    }
                    break;
                case UPLOAD_PHOTO_FAILURE:// 照片上传失败
                    LogUtil.log("PhotoShareActivity", "图片上传失败");
                    // Every failure discards partial results, so the next publish press starts
                    // over at photo 0 instead of mixing old and new uploads.
                    photoResult.clear();
                    uploadedCount = 0;
                    right_btn.setClickable(true);
                    // The dialog is dismissed only while the activity is still alive, since
                    // dismissing it during finishing is skipped.
                    if (!PhotoShareActivity.this.isFinishing()) {
                        if (mDilaog != null && mDilaog.isShowing()) {
                            mDilaog.dismiss();
                        }
                    }
                    break;
                case UPLOAD_DYNAMIC_SUCCESS:// 动态上传成功
                    LogUtil.log("PhotoShareActivity", "动态上传成功");
                    right_btn.setClickable(true);
                    if (!PhotoShareActivity.this.isFinishing()) {
                        if (mDilaog != null && mDilaog.isShowing()) {
                            mDilaog.dismiss();
                        }
                    }
                    // 广播要关闭本界面
                    EventBus.getInstance().send(PhotoShareActivity.class.getSimpleName(), EventBus.DEFAULT_TYPE, null);
                    finish();
                    break;
                case UPLOAD_DYNAMIC_FAILURE:// 动态上传失败
                    LogUtil.log("PhotoShareActivity", "动态上传失败");
                    photoResult.clear();
                    uploadedCount = 0;
                    right_btn.setClickable(true);
                    if (!PhotoShareActivity.this.isFinishing()) {
                        if (mDilaog != null && mDilaog.isShowing()) {
                            mDilaog.dismiss();
                        }
                    }
                    break;
                case COMMPRESS_PIC_FAILURE:// 压缩图片失败
                    LogUtil.log("PhotoShareActivity", "压缩图片失败");
                    photoResult.clear();
                    uploadedCount = 0;
                    right_btn.setClickable(true);
                    if (!PhotoShareActivity.this.isFinishing()) {
                        if (mDilaog != null && mDilaog.isShowing()) {
                            mDilaog.dismiss();
                        }
                    }
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Loading dialog created on the first publish press and shown again on later presses.
     */
    protected Dialog mDilaog;
    private ImageLoader mImageLoader;
    private ImageLoaderConfiguration configuration;
    private EditText et_photo_dynamic;
    /**
     * Emoji helper singleton; mSmileyTexts holds the face names that grid item ids index into.
     */
    private EmojiHelper mSmileyParser;
    private String[] mSmileyTexts;
    private ImageView live_face_icon;
    private LinearLayout ll_faceView;
    private CirclePageIndicator face_viewpager_indicator;
    private FaceViewPager face_viewpager;
    private FacePagerAdapter commentfaceadapter;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_photo_share);

        // 建立ImageLoader都框架
        configuration = new ImageLoaderConfiguration.Builder(this).threadPoolSize(1)
                .memoryCache(new WeakMemoryCache()).build();
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(configuration);

        mSmileyParser = EmojiHelper.getInstance();
        mSmileyTexts = mSmileyParser.getLiveFaceNames();

        // 选择上传的图片路径数据集合，最多只能有9张
        Intent intent = getIntent();
        if (intent != null) {
            ArrayList<String> intentPathList = intent.getStringArrayListExtra("uploadPathList");
            if (intentPathList != null && intentPathList.size() > 0) {
                for (String string : intentPathList) {
                    // Keeps the first nine distinct paths in intent order; for example, eleven
                    // paths that include two repeats leave nine unique entries.
                    if(uploadPathList.size()<9&&!uploadPathList.contains(string)){
                        uploadPathList.add(string);
                    }
                }
            }
        }
        // Views must be found before setListener attaches handlers to them.
        initView();
        setListener();
        initContent();
    }

    /**
     * Builds one face grid page per group of 20 icons and feeds the pages to the face view pager
     * and its dot indicator.
     */
    private void initContent() {
        // 普通表情加载开始，表情的页数
        int pageCount = ApiUrls.liveFaceIcons1To88.length / 20 + (ApiUrls.liveFaceIcons1To88.length % 20 > 0 ? 1 : 0);
        for (int i = 0; i < pageCount; i++) {
            GridView gridView = (GridView) View.inflate(this, R.layout.live_room_face_gridview, null);

            EmojiGridAdapter emojiGridAdapter = new EmojiGridAdapter(this, i, false);
            gridView.setAdapter(emojiGridAdapter);
            gridView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The last cell on each page acts as backspace; any other cell inserts the
                    // face whose index the adapter reports as the item id.
                    if (position == ((GridView) parent).getAdapter().getCount() - 1) {
                        delFaceContentInput();
                    } else {
                        long index = ((GridView) parent).getAdapter().getItemId(position);
                        setFaceContentInput((int) index);
                    }
                }
            });
            commonFaceviews.add(gridView);
        }

        commentfaceadapter = new FacePagerAdapter(commonFaceviews);
        face_viewpager.setAdapter(commentfaceadapter);
        face_viewpager_indicator.setViewPager(face_viewpager);

    }

    /**
     * 删除内容输入框的表情
     */
    private void delFaceContentInput() {
        // At position 0 there is nothing before the cursor, so nothing is deleted.
        int indexOfSelection = et_photo_dynamic.getSelectionStart();
        if (indexOfSelection > 0) {
            // 获取edittext的内容
            Editable targetText = et_photo_dynamic.getText();
            if (!TextUtils.isEmpty(targetText)) {
                CharSequence seq = targetText.toString().substring(0, indexOfSelection);
                int headIndexStart = seq.toString().lastIndexOf("[");
                // Adding 2 turns the index of the last "] " into the index just past it; when "] "
                // is absent the result is -1 + 2 = 1, which the next check rejects.
                int headIndexEnd = seq.toString().lastIndexOf("] ") + 2;
                if (headIndexStart != -1 && headIndexEnd != 1) {
                    // Example: in "hi[a] " with the cursor at 6, the token ends at 6, so
                    // characters 2 to 6 are removed; in "hi[a] x" with the cursor at 7, the token
                    // ends before the cursor and only "x" is deleted.
                    if (headIndexEnd < indexOfSelection) {
                        et_photo_dynamic.getEditableText().delete(indexOfSelection - 1, indexOfSelection);
                    } else {
                        et_photo_dynamic.getEditableText().delete(headIndexStart, indexOfSelection);
                    }
                } else {
                    // 如果不是， 那么直接删除Edittext的内容， 只删除一个字符
                    et_photo_dynamic.getEditableText().delete(seq.length() - 1, indexOfSelection);
                }
            }
        }
    }

    /**
     * 向指定的位置插入表情字符串 mSmileyTexts[index]
     *
     * @param indexOfIcon 代表表情的数字
     */
    private void setFaceContentInput(int indexOfIcon) {
        Editable editable = et_photo_dynamic.getText();
        // The check counts the existing text and the face name against the same 150 that the
        // remaining-length counter starts from.
        if (editable.toString().length() + mSmileyTexts[indexOfIcon].length() <= 150) {
            editable.insert(et_photo_dynamic.getSelectionStart(),
                    mSmileyParser.spanLiveFacesByResId(mSmileyTexts[indexOfIcon] + " "));
        } else {// 剩余字数不足
            ToastUtil.showToast(this, "剩余字数不足输入一个表情！");
        }
    }

    /**
     * Rebinds the grid when the screen comes back to the front, for example after the camera or a
     * picker screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置事件
     */
    private void setListener() {
        // 发布按钮
        right_btn.setOnClickListener(this);
        tv_edit.setOnClickListener(this);
        // 表情按钮
        live_face_icon.setOnClickListener(this);

    }

    /**
     * 加载控件
     */
    private void initView() {
        // Looks up the views, starts with the face panel hidden, shows the full 150 as the
        // remaining count, and wires the grid and text listeners.
        gridview = (InnerGridView) findViewById(R.id.gridview);
        right_btn = (TextView) findViewById(R.id.right_btn);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        text_length = (TextView) findViewById(R.id.text_length);
        et_photo_dynamic = (EditText) findViewById(R.id.et_photo_dynamic);

        live_face_icon = (ImageView) findViewById(R.id.live_face_icon);
        ll_faceView = (LinearLayout) findViewById(R.id.ll_faceView);
        face_viewpager = (FaceViewPager) findViewById(R.id.face_viewpager);
        face_viewpager_indicator = (CirclePageIndicator) findViewById(R.id.face_viewpager_indicator);

        ll_faceView.setVisibility(View.GONE);
        text_length.setText(getResources().getString(R.string.dynamic_describe_length, 150));
        // 设置适配器
        adapter = new PhotoGridAdapter(this);
        gridview.setAdapter(adapter);

        gridview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {// 照片墙
                // Only the add tile opens the photo-source popup, and only outside delete mode;
                // the keyboard and face panel are hidden first so the popup is not covered.
                if (!isShowdel && position == uploadPathList.size()) {// 如果不是删除模式
                    // 转到选择照片
                    CommonUtil2.hideSoftInput(PhotoShareActivity.this);
                    ll_faceView.setVisibility(View.GONE);
                    initPopupWindow(gridview);
                }
            }
        });
        et_photo_dynamic.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // The counter shows 150 minus the current length after every edit, so it can go
            // negative if the text grows past 150.
            @Override
            public void afterTextChanged(Editable s) {
                // 字数限制
                PhotoShareActivity.this.text_length.setText(getResources().getString(
                        R.string.dynamic_describe_length, 150 - s.toString().length()));
            }
        });

    }

    /**
     * 单击返回按下事件处理
     */
    @Override
    public void setBackListener() {

        findViewById(R.id.left_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if ((uploadPathList.size() > 0) || !TextUtils.isEmpty(et_photo_dynamic.getText().toString())) {
                    // 弹出取消发布确认框
                    showSaveInfoDialog();
                } else {
                    finish();
                }

            }

        });
    }

    /**
     * 初始化选择照片的window
     */
    private void initPopupWindow(View v) {
        if (popView == null) {
            popView = getLayoutInflater().inflate(R.layout.popupwindow_selectphoto, null);
        }
        if (popupWindow == null) {
            // A focusable, full-screen window with a background drawable and outside touch enabled
            // closes on back presses and on touches outside its content.
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            ll_pop = (LinearLayout) popView.findViewById(R.id.ll_pop);
            tv_photoalbum = (TextView) popView.findViewById(R.id.tv_photoalbum);
            tv_takephoto = (TextView) popView.findViewById(R.id.tv_takephoto);
            tv_cancel = (TextView) popView.findViewById(R.id.tv_cancel);
        }
        // Tapping the popup's outer layout dismisses it.
        ll_pop.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        tv_photoalbum.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // 转场到照片墙界面
                Intent intent = new Intent(PhotoShareActivity.this, PhtotoWingsActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                // The album screen gets a copy of the current selection in the intent, so it can
                // mark the paths already chosen.
                intent.putStringArrayListExtra("selectPhoto", uploadPathList);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        tv_takephoto.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                takePhoto();
            }
        });
        tv_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        // The popup is anchored to the grid and placed at the bottom of the window.
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0 is a cancel result; in that case the photo URI is left as it is and
        // nothing is added.
        if (resultCode == 0) {
            return;
        }
        switch (requestCode) {
            // Request code 2 is the camera capture started in takePhoto.
            case 2:
                // 取得拍摄相片数据
                if (photoUri == null && data != null) {
                    if (data.getData() != null) {
                        photoUri = data.getData();
                    }
                }
                if (photoUri == null) {
                    ToastUtil.showToast(this, "拍照失败   photoUri 为 :null");
                } else {
                    photoUri = CommonUtil2.convertUri(PhotoShareActivity.this, photoUri);
                    String realPath = CommonUtil2.getRealPathFromUri(PhotoShareActivity.this, photoUri);
                    if (realPath == null) {
                        ToastUtil.showToast(this, "拍照失败   realPath 为 :null");
                        break;
                    }
                    LogUtil.log("PersonalHomePageFragment", "存储路径---------------" + realPath);
                    // The picture is loaded into memory before its file is removed, so the copy
                    // saved below still has the pixels.
                    Bitmap bitmap = CommonUtil2.loadBitmap(realPath);
                    // 删除旧图片文件
                    if (realPath != null) {
                        File delFile = new File(realPath);
                        if (delFile != null && delFile.exists()) {
                            // The file to delete is found by resolving a file URI of realPath back
                            // to a path.
                            Uri oldUri = Uri.fromFile(delFile);
                            String oldRealPath = CommonUtil2.getRealPathFromUri(PhotoShareActivity.this, oldUri);
                            if (realPath != null) {
                                delFile = new File(oldRealPath);
                                if (delFile != null) {
                                    delFile.delete();
                                }
                            }
                        }
                    }
                    // The cache copy keeps the captured file's name: a real path ending in
                    // "/123.jpg" becomes the cache directory followed by "/123.jpg".
                    cachePath = CommonUtil2.getCachePath().concat(realPath.substring(realPath.lastIndexOf("/"))) ;
                    //缓存更换
                    CommonUtil2.saveBitmap(bitmap, cachePath);
                    // The preview screen gets the cached picture at index 0 with select type 1,
                    // plus the current selection so it can combine them.
                    Intent intent = new Intent(PhotoShareActivity.this, ShowMorePicActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("takePhotoPath", cachePath);
                    bundle.putInt("picIndex", 0);
                    bundle.putInt("selectType", 1);
                    intent.putExtras(bundle);
                    intent.putStringArrayListExtra("selectPhoto", uploadPathList);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Starts the system camera with a new, empty file registered in MediaStore as its output; with
     * no mounted external storage it only shows a toast.
     */
    public void takePhoto() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            LogUtil.log("PersonalHomePageFragment", "---------------  拍照开始");
            // 调用系统相机
            String filePath = CommonUtil2.getPhotoDir(this) + "/" + System.currentTimeMillis() + ".jpg";
            // 创建照片文件
            try {
                FileUtil.createFile(filePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            // The inserted row's URI is kept in photoUri, because onActivityResult needs it to
            // find where the camera wrote the picture.
            photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, 2);
        } else {
            ToastUtil.showToast(this, "本地没有SD卡或SD卡不可用");
        }
    }

    /**
     * Handles publish, edit-mode toggling and the face panel toggle, told apart by view id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.right_btn) {
            // 发送动态
            dynamicStr = et_photo_dynamic.getText().toString();
            // 说点什么
            if (!TextUtils.isEmpty(dynamicStr) && (uploadPathList.size() > 0)) {
                if (mDilaog == null) {
                    mDilaog = CommonUtil2.createLoadingDialog(PhotoShareActivity.this, "图片上传中...", false);
                    mDilaog.show();
                } else {
                    mDilaog.show();
                }
                // The button stays disabled until a success or failure message re-enables it,
                // which blocks a second publish while uploads are running.
                right_btn.setClickable(false);
                // 启动上传图片任务，成功上传所有图片后发布动态
                if (uploadPathList.size() == photoResult.size()) {
                    sendDynamicInfo(photoResult, dynamicStr);
                } else {
                    startUploadPhoto(0);
                }
            } else if (TextUtils.isEmpty(dynamicStr)) {
                ToastUtil.showToast(PhotoShareActivity.this, "发送动态时，请捎上一句话吧！");
            } else if (uploadPathList.size() == 0) {
                ToastUtil.showToast(PhotoShareActivity.this, "发送动态时，请捎上一张靓照吧！");
            }

        } else if (v.getId() == R.id.tv_edit) {
            // 编辑
            if (isShowdel) {
                // A new adapter is set instead of calling notify, so every cell is rebuilt with
                // the new delete-mode value.
                isShowdel = false;
                // 重新设置适配器
                adapter = new PhotoGridAdapter(this);
                gridview.setAdapter(adapter);
                tv_edit.setText("编辑");
            } else {
                isShowdel = true;
                // 重新设置适配器
                adapter = new PhotoGridAdapter(this);
                gridview.setAdapter(adapter);
                tv_edit.setText("取消");
            }
        } else if (v.getId() == R.id.live_face_icon) {
            // 表情单击事件
            if (ll_faceView.getVisibility() == View.GONE) {
                live_face_icon.setImageResource(R.drawable.live_input_icon);
                ll_faceView.setVisibility(View.VISIBLE);
                // 隐藏输入法键盘
                CommonUtil2.hideSoftInput(PhotoShareActivity.this);
            } else {
                live_face_icon.setImageResource(R.drawable.live_input_face_icon);
                ll_faceView.setVisibility(View.GONE);
                CommonUtil2.showSoftInput(PhotoShareActivity.this);
            }

        }
    }

    /**
     * 开启上传图片
     */
    public void startUploadPhoto(int index) {
        if (index < uploadPathList.size()) {
            String imagePath = uploadPathList.get(index);
            if (imagePath != null) {
                File file = new File(imagePath);
                // A missing file is reported as a compression failure, so the handler clears the
                // attempt and re-enables publishing.
                if (file != null && file.exists()) {
                    // Only the file name is sent in the URL: "/sdcard/a/b.jpg" becomes "b.jpg".
                    ImageUploader.upload(uploadImageMakePostURL(imagePath.substring(imagePath.lastIndexOf("/") + 1)), imagePath,
                            handler);
                } else {
                    Message message = new Message();
                    message.what = COMMPRESS_PIC_FAILURE;
                    handler.sendMessage(message);
                    ToastUtil.showToast(PhotoShareActivity.this, "压缩图片出错，请重新选择上传图片");
                }
            }
        }
    }

    /**
     * 生成上传照片的url
     */

    public String uploadImageMakePostURL(String photoname) {
        String dateFormat = CommonUtil2.getRequestTime();
        StringBuffer url = new StringBuffer("https://upload.streamapp.example/uploadImage.php");
        url.append("?os=1&imei=" + NineShowApplication.imei);
        url.append("&reqtime=" + dateFormat);
        if (NineShowApplication.userInfo != null && !TextUtils.isEmpty(NineShowApplication.userInfo.getToken())) {
            url.append("&token=" + NineShowApplication.userInfo.getToken()
                    + "&ncode="
                    + CommonUtil2.generateNcode(NineShowApplication.userInfo.getToken() + NineShowApplication.imei
                            + "1" + dateFormat));// token
        } else {
            url.append("&ncode=" + CommonUtil2.generateNcode(NineShowApplication.imei + "1" + dateFormat));
        }
        url.append("&img_path=photo");
        url.append("&photoname=" + photoname);
        url.append("&way=1");
        return url.toString();
    }

    /***
     * 往服务器发送动态信息
     */
    private void sendDynamicInfo(List<AnchorPhotoInfo> photoResult, String dynamicStr) {
        try {
            com.ixvavel.sixninexiu.common.net.NSHttpClient client = new com.ixvavel.sixninexiu.common.net.NSHttpClient();
            RequestParams params = new RequestParams();
            packageParams(params, photoResult, dynamicStr);
            client.post( "http://api.streamapp.example/dynamic/dynamic/addDynamic", params, new BaseJsonHttpResponseHandler() {


                @Override
                 public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, final Throwable throwable, String responseString, Object baseResultInfo) {
                    handleFailure(statusCode, headers, throwable, responseString, (BaseResultInfo) baseResultInfo);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString, Object baseResultInfo) {
                    handleSuccess(statusCode, headers, responseString, (BaseResultInfo) baseResultInfo);
                }

                // The library parses the body through parseResult; bad JSON becomes null instead
                // of an exception, and handleSuccess then reports it as a parse failure.
                @Override
                protected Object parseResponse(String s, boolean b) throws Throwable {
                    return parseResult(s, b);
                }


                 protected BaseResultInfo parseResult(String responseBody, boolean isFailure) throws Throwable {
                    Gson format = new GsonBuilder().create();
                    BaseResultInfo modifyResult = null;
                    try {
                        modifyResult = format.fromJson(responseBody, BaseResultInfo.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    return modifyResult;
                }
                 public void handleSuccess(int statusCode, Header[] headers, String responseString, BaseResultInfo baseResultInfo) {
                    LogUtil.log("PhotoShareActivity", "url222222:::  onSuccess");
                    if (baseResultInfo == null) {
                        Message message = new Message();
                        message.what = UPLOAD_DYNAMIC_FAILURE;
                        handler.sendMessage(message);
                        CommonUtil2.showToast("动态发布失败   解析异常");
                    } else if (baseResultInfo.getCode() == 200) {// 返回的数据是成功的
                        CommonUtil2.showToast( "上传成功");
                        Message message = new Message();
                        message.what = UPLOAD_DYNAMIC_SUCCESS;
                        handler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = UPLOAD_DYNAMIC_FAILURE;
                        handler.sendMessage(message);
                        CommonUtil2.showToast("动态发布失败    code = " + baseResultInfo.getCode() + " message = " + baseResultInfo.getMessage());
                    }
                }

                 // Transport-level failures all take the same path: the failure message plus a
                 // timeout toast.
                 public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, BaseResultInfo baseResultInfo) {
                    Message message = new Message();
                    message.what = UPLOAD_DYNAMIC_FAILURE;
                    handler.sendMessage(message);
                    CommonUtil2.showToast(  "网络连接超时，动态发布失败请重新发布");

                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 封装参数以post发送
     */
    private void packageParams(RequestParams params, List<AnchorPhotoInfo> photoResult, String dynamicStr) {
        StringBuffer photo = new StringBuffer();
        StringBuffer photoname = new StringBuffer();
        StringBuffer smallsize = new StringBuffer();
        StringBuffer bigsize = new StringBuffer();
        for (int i = 0; i < photoResult.size(); i++) {
            // The last item gets no separator, so there is never a trailing comma or "@#$".
            if (i == photoResult.size() - 1) {
                photo.append(photoResult.get(i).getPhotothumburl());
                photoname.append(photoResult.get(i).getPhotoname());
                smallsize.append(photoResult.get(i).getSmallsize());
                bigsize.append(photoResult.get(i).getBigsize());
            } else {
                photo.append(photoResult.get(i).getPhotothumburl() + ",");
                // Names are joined with "@#$" rather than a comma, presumably because names can
                // contain commas.
                photoname.append(photoResult.get(i).getPhotoname() + "@#$");
                smallsize.append(photoResult.get(i).getSmallsize() + ",");
                bigsize.append(photoResult.get(i).getBigsize() + ",");
            }
        }
        // 照片缩略图链接地址
        params.put("photo", photo.toString());
        // 动态内容
        params.put("content", dynamicStr);
        // 照片真实名字
        params.put("photoname", photoname.toString());
        // 小尺寸图片
        params.put("smallsize", smallsize.toString());
        // 大尺寸图片
        params.put("bigsize", bigsize.toString());
        // The os value matches the os=1 sent in the upload URL.
        params.put("os", 1);
    }

    @Override
    public void onBackPressed() {
        // Same rule as the title bar's back button: confirm before discarding chosen photos or
        // typed text.
        if ((uploadPathList.size() > 0) || !TextUtils.isEmpty(et_photo_dynamic.getText().toString())) {
            // 弹出取消发布确认框
            showSaveInfoDialog();
        } else {
            finish();
        }
    }

    /**
     * On confirm, the selection is cleared and this screen's event is broadcast, closing every
     * open instance; cancel leaves everything as it was.
     */
    public void showSaveInfoDialog() {
        CommonUtil2.showConfirmDialog(PhotoShareActivity.this, "确定要取消本次内容发布吗？",
                1, false, new CommonUtil2.ConfirmCallback() {

                    @Override
                    public void confirm(String text) {

                        uploadPathList.clear();
                        EventBus.getInstance().send(PhotoShareActivity.class.getSimpleName(), EventBus.DEFAULT_TYPE, null);
                        finish();
                    }

                    @Override
                    public void cancle() {
                    }
                });
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        // Listens for the same action name that is sent after a successful publish and after a
        // confirmed cancel.
        intentFilter.addAction(PhotoShareActivity.class.getSimpleName());

    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    /**
     * Any broadcast with this class's simple name closes the screen, whatever its tag or bundle.
     */
    @Override
    public void onReceive(String action, int tag, Bundle bundle) {
        if (PhotoShareActivity.class.getSimpleName().equals(action)) {
            finish();
        }

    }

    /**
     * Text captured when publish was pressed; the handler reads it when the last upload succeeds.
     */
    private String dynamicStr = "";

    /**
     * Upload results in the same order as uploadPathList; the handler fills it and clears it on
     * every failure.
     */
    private List<AnchorPhotoInfo> photoResult = new ArrayList<AnchorPhotoInfo>();

    /**
     * Face grid pages built in initContent and handed to FacePagerAdapter.
     */
    ArrayList<View> commonFaceviews = new ArrayList<View>();
}
