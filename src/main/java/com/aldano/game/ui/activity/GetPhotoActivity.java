/*
 * Lets the user pick an image from the gallery or take one with the camera, then either hands its
 * file path to ImageCropActivity or reports it through event 4100 and closes. initView reads the
 * intent action and need_crop extra and starts the matching system activity for a result.
 * onActivityResult turns the returned Uri into a path with UriUtils. Success sends event 4100 with
 * arguments 0 and the path; cancellation and errors send 4100 with 1 and null. The camera output
 * Uri is kept in photoUri and saved in the instance state under "image_path", so a recreated
 * activity can still find the photo.
 */
package com.aldano.game.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.aldano.game.R;
import com.aldano.game.photo.capture.PhotoCaptureManager;
import com.aldano.game.util.UriUtils;
import com.aldano.game.util.ToastUtil;
import com.aldano.library.log.DLOG;
import com.aldano.library.runtime.event.EventManager;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.File;
import java.util.List;

public class GetPhotoActivity extends BaseActivity {

    /**
     * The two request codes let onActivityResult tell a gallery result from a camera result.
     */
    public static final int REQUEST_PICK_PHOTO = 0x3E6;
    public static final int REQUEST_TAKE_PHOTO = 0x3E7;

    /**
     * initView checks these intent actions; with any other action nothing is launched and the
     * activity stays open.
     */
    public static  final  String ACTION_PICK_PHOTO="pick_photo";
    public static  final  String ACTION_TAKE_PHOTO="take_photo";
    public static  final String EXTRA_NEED_CROP="need_crop";


    /**
     * Holds the Uri from PhotoCaptureManager.createPhotoUri for the camera, or the Uri returned by
     * the picker; the camera branch of onActivityResult reads this field, not the result intent.
     */
    private Uri photoUri;

    private boolean needCrop=false;

    @Override
    protected void initExtras(Bundle bundle) {
        // Runs on a recreated instance: a saved "image_path" is pushed back into
        // PhotoCaptureManager as a file Uri.
        super.initExtras(bundle);
        if(bundle!=null){
            String imagePath = bundle.getString("image_path");
            if (!TextUtils.isEmpty(imagePath)) {
                PhotoCaptureManager.getInstance().setPhotoUri(Uri.fromFile(new File(imagePath)));
            }
        }
    }

    public String photoPath;

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        if (getIntent() != null) {
            // needCrop must be set before the picker or camera starts, because onActivityResult
            // reads it to choose between cropping and reporting.
            needCrop=getIntent().getBooleanExtra(EXTRA_NEED_CROP,false);
            String action = getIntent().getAction();
            if (ACTION_PICK_PHOTO.equals(action)) {
                Intent intent=new Intent();
                intent.setType("image/*");//设置类型，我这里是任意类型，任意后缀的可以这样写。
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                startActivityForResult(intent,REQUEST_PICK_PHOTO);
            } else if (ACTION_TAKE_PHOTO.equals(action)) {

                try {


                    // Any exception from createPhotoUri or startActivityForResult lands in the
                    // catch, which shows a toast and finishes without sending event 4100.
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // EXTRA_OUTPUT is only attached when some camera activity can handle the
                    // intent; otherwise photoUri stays null.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        photoUri = PhotoCaptureManager.getInstance().createPhotoUri();
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    }
                    startActivityForResult(intent, REQUEST_TAKE_PHOTO);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    ToastUtil.show(getString(R.string.floatshortcutchatgroupview_text_insert_sdcard));
                    finish();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoUri != null) {
            // Only the path is stored, so onRestoreInstanceState rebuilds it with Uri.fromFile as
            // a plain file Uri.
            outState.putString("image_path", photoUri.getPath());
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String imagePath = savedInstanceState.getString("image_path");
        if (!TextUtils.isEmpty(imagePath)) {
            photoUri = Uri.fromFile(new File(imagePath));
            PhotoCaptureManager.getInstance().setPhotoUri(photoUri);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, cancel included, sends event 4100 with 1 and null and closes,
        // whatever the request code.
        if (resultCode != Activity.RESULT_OK) {
            EventManager.ins().sendEvent(4100, 1, 0, null);
            finish();
        } else {
            switch (requestCode) {
                case REQUEST_PICK_PHOTO:
                    String path = "";
                    if (data != null && data.getData() != null) {
                        photoUri = data.getData();
                        try {
                            path =  UriUtils.getPath(this,photoUri);
                        }catch (Exception e){
                            e.printStackTrace();
                            EventManager.ins().sendEvent(4100, 1, 0, null);
                            finish();
                            return;
                        }

                        // Crops only when need_crop was requested and a path was found; otherwise
                        // it reports the path, which may be null, with event 4100 and argument 0.
                        if(needCrop&&path!=null){
                            DLOG.d("photo","path:"+path);
                            cropImage(new File(path).getAbsolutePath());
                        }else{
                            EventManager.ins().sendEvent(4100, 0, 0, path);
                            finish();
                        }

                    }

                    break;
                case REQUEST_TAKE_PHOTO:
                    String photoPath = "";
                    try {
                        // If path lookup throws, photoPath stays "", and new File("").exists() is
                        // false, so the no-photo branch runs.
                        photoPath = UriUtils.getPath(this, photoUri);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    File file = photoPath == null ? null : new File(photoPath);
                    if(file!=null&&file.exists()) {
                        // Cropping is also skipped when PhotoCaptureManager says crop is disabled.
                        if (needCrop&&photoPath!=null&&!PhotoCaptureManager.getInstance().isCropDisabled()) {
                            DLOG.d("photo","path:"+photoPath);
                            cropImage(new File(photoPath).getAbsolutePath());
                        } else {
                            // finish() does not stop this method, so the event is still sent after
                            // it.
                            setResult(Activity.RESULT_OK);
                            finish();
                            EventManager.ins().sendEvent(4100, 0, 0, photoPath);
                        }
                    }else{
                        ToastUtil.show(getString(R.string.getphotoactivity_text_no_photo));
                        EventManager.ins().sendEvent(4100, 1, 0, null);
                        finish();
                    }
                    break;
            }
        }
    }


    /**
     * 根据 Uri 获取图片文件路径
     * @param pictureUri
     * */
    String resolvePath(Uri pictureUri) {
        String path = null;

        if ((pictureUri != null) && pictureUri.toString().startsWith("file://")) {
            path = pictureUri.toString().substring("file://".length());
        } else {
            Cursor cursor = managedQuery(pictureUri,
                    new String[] {
                            MediaStore.Images.Media.DATA
                    }, null, null, null);

            if (cursor != null) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                cursor.moveToFirst();
                path = cursor.getString(columnIndex);
            }
        }

        return path;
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
     * 裁切图片
     * @param imagePath
     */
    public void cropImage(final String imagePath){

        // Asks for READ_EXTERNAL_STORAGE with request code 102. On success it opens
        // ImageCropActivity with "image_pick_path" and finishes without sending event 4100. On
        // denial, the settings dialog opens only if the permission is permanently denied, and the
        // activity stays open.
        AndPermission.with(this)
                .requestCode(102).permission(android.Manifest.permission.READ_EXTERNAL_STORAGE)

                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        if (AndPermission.hasPermission(GetPhotoActivity.this, new String[]{})){
                            Intent intent=new Intent(GetPhotoActivity.this, ImageCropActivity.class);
                            intent.putExtra("image_pick_path",imagePath);
                            startActivity(intent);
                            finish();
                        }else{
                            AndPermission.defaultSettingDialog((Context) GetPhotoActivity.this).show();
                        }


                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if ( AndPermission.hasAlwaysDeniedPermission(GetPhotoActivity.this, deniedPermissions)) {
                            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
                            AndPermission.defaultSettingDialog((Context) GetPhotoActivity.this)
                                    .show();
                        }

                    }
                })
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        // The library calls this when it wants an explanation shown before asking
                        // again; the dialog gets its Rationale to continue or cancel.
                        AndPermission.rationaleDialog(GetPhotoActivity.this, rationale).show();
                    }
                })
                .start();
    }
}
