/*
 * Runs a one-shot image request: the launching intent's action opens either the system content
 * picker or the camera, and the returned image is resolved to a file path. That path either goes
 * to the crop screen, when the need_crop extra is set, or is reported as event 4100. A cancel or
 * failure sends arg 1 with no path, and success sends arg 0 with the path; the activity then
 * finishes. The camera target Uri comes from ImagePickerManager. Its path is saved and restored
 * under the "image_path" key so it outlives a recreation of the activity.
 */
package com.aldano.gamefy.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.ImagePickerManager;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.gamefy.utils.UriPathUtil;
import com.aldano.gamefy.utils.permission.PermissionCallback;
import com.aldano.gamefy.utils.permission.PermissionUtil;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.log.DLOG;
import com.aldano.library.runtime.event.EventManager;

import java.io.File;
import java.util.ArrayList;

public class GetPhotoActivity extends BaseActivity {
    /**
     * Compared against getIntent().getAction() in initView; with any other action nothing is
     * started.
     */
    public static final String ACTION_PICK_PHOTO = "pick_photo";
    public static final String ACTION_TAKE_PHOTO = "take_photo";

    public static final String NEED_CROP = "need_crop";

    /**
     * Request codes matched in onActivityResult to tell the picker result from the camera result.
     */
    public static final int CODE_PICK_PHOTO = 998;
    public static final int CODE_TAKE_PHOTO = 999;

    /**
     * On the camera path this is the output target handed to the camera; on the pick path it is
     * replaced by the returned data Uri.
     */
    private Uri mImageCaptureUri;

    public String picturePath;

    /**
     * Read from the need_crop extra; false sends the path straight out with event 4100 instead of
     * opening the crop screen.
     */
    private boolean needCrop = false;

    @Override
    protected void init(Bundle bundle) {
        super.init(bundle);
        if (bundle != null) {
            String imagePath = bundle.getString("image_path");
            if (!TextUtils.isEmpty(imagePath))
                ImagePickerManager.ins().setImageUri(Uri.fromFile(new File(imagePath)));
        }
    }

    @Override
    public void initView() {
        if (getIntent() != null) {
            needCrop = getIntent().getBooleanExtra(NEED_CROP, false);
            String action = getIntent().getAction();
            if (ACTION_PICK_PHOTO.equals(action)) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                startActivityForResult(intent, CODE_PICK_PHOTO);
            } else if (ACTION_TAKE_PHOTO.equals(action)) {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The output Uri is attached only when a camera app resolves;
                    // startActivityForResult below runs either way, and a throw there lands in the
                    // catch, which toasts and finishes.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        mImageCaptureUri = ImagePickerManager.ins().getImageUri();
                        if (Build.VERSION.SDK_INT >= 24) {
                            // setFlags replaces the earlier CLEAR_TOP flag, so from API 24 only
                            // the write grant is set, letting the camera app write to the Uri.
                            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                    }
                    startActivityForResult(intent, CODE_TAKE_PHOTO);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(getString(R.string.insert_sdcard));
                    finish();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the path part is kept; init and onRestoreInstanceState rebuild it as a file Uri.
        if (mImageCaptureUri != null)
            outState.putString("image_path", mImageCaptureUri.getPath());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String imagePath = savedInstanceState.getString("image_path");
        if (!TextUtils.isEmpty(imagePath))
            ImagePickerManager.ins().setImageUri(Uri.fromFile(new File(imagePath)));
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, for either request code, is reported as a cancel: event 4100 with arg
        // 1 and no path.
        if (resultCode != RESULT_OK) {
            EventManager.ins().sendEvent(4100, 1, 0, null);
            finish();
            return;
        }
        switch (requestCode) {
            case CODE_PICK_PHOTO:
                // With no Intent or no data Uri, no event is sent and the activity is not
                // finished.
                if (data != null) {
                    if (data.getData() != null) {
                        String imageFilePath = "";
                        mImageCaptureUri = data.getData();
                        // A path lookup that throws is reported the same way as a cancel.
                        try {
                            imageFilePath = UriPathUtil.getFilePathFromUri(this, mImageCaptureUri);
                        } catch (Exception e) {
                            e.printStackTrace();
                            EventManager.ins().sendEvent(4100, 1, 0, null);
                            finish();
                            return;
                        }
                        // A null path skips cropping and is sent as the event payload.
                        if (needCrop && imageFilePath != null) {
                            DLOG.d("photo", "path:" + imageFilePath);
                            gotoCropView(new File(imageFilePath).getAbsolutePath());
                        } else {
                            EventManager.ins().sendEvent(4100, 0, 0, imageFilePath);
                            finish();
                        }
                    }
                }
                break;

            case CODE_TAKE_PHOTO:
                String imageFilePath = "";
                try {
                    // If the lookup throws, imageFilePath stays "", new File("") does not exist,
                    // and the empty-photo branch below handles it.
                    imageFilePath = UriPathUtil.getFilePathFromUri(this, mImageCaptureUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                File file = imageFilePath == null ? null : new File(imageFilePath);
                // A missing capture file shows a toast, then ends as a cancel does: event 4100 with
                // arg 1 and no path, and the activity closes.
                if (file == null || !file.exists()) {
                    ToastUtils.showToast(getString(R.string.photo_empty));
                    EventManager.ins().sendEvent(4100, 1, 0, null);
                    finish();
                    return;
                }
                // Cropping on the camera path also needs ImagePickerManager to report that the
                // image is not from the gallery.
                if (needCrop && imageFilePath != null && !ImagePickerManager.ins().isFromGallery()) {
                    DLOG.d("photo", "path:" + imageFilePath);
                    gotoCropView(new File(imageFilePath).getAbsolutePath());
                } else {
                    // RESULT_OK is set for the caller before the path event is sent.
                    setResult(RESULT_OK);
                    finish();
                    EventManager.ins().sendEvent(4100, 0, 0, imageFilePath);
                }
                break;
        }
    }

    String getRealPathFromURI(Uri contentUri) {
        String realPath = null;
        if (contentUri != null && contentUri.toString().startsWith("file://"))
            realPath = contentUri.toString().substring("file://".length());
        else {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = managedQuery(contentUri, proj, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                realPath = cursor.getString(column_index);
            }
        }
        return realPath;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Opens the crop screen for the given image once storage read access is granted.
     */
    public void gotoCropView(final String path) {
        PermissionUtil.requestPermission(GetPhotoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionCallback()
        {
            @Override
            public void onGranted() {
                Intent it = new Intent(GetPhotoActivity.this, ImageCropActivity.class);
                // The path travels as a one-element list under "image_pick_path", and this
                // activity finishes once the crop screen is started.
                ArrayList<String> item = new ArrayList<String>();
                item.add(path);
                it.putExtra("image_pick_path", item);
                startActivity(it);
                finish();
            }

            // On denial nothing is sent and this activity stays open.
            @Override
            public void onDenied() {
            }
        });
    }
}
