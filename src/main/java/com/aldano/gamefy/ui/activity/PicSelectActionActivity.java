/*
 * Lets the user pick images from device storage in a four-column grid, grouped by folder, or take
 * a new photo with the camera. initData checks the storage permission. Once it is granted,
 * FolderLoader delivers the folders in a callback, and the first folder is shown on the UI thread
 * through setFolder, which puts a camera tile at grid position 0. EventManager links the activity
 * to other screens: event 36869 carries an index into mFolders, event 36867 carries a new image
 * path that is added and selected, and confirming sends the selection as event 36870 before
 * closing.
 */
package com.aldano.gamefy.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.ImagePickerManager;
import com.aldano.gamefy.server.entry.ImageInfo;
import com.aldano.gamefy.ui.adapter.ImagePickerAdapter;
import com.aldano.gamefy.ui.fragment.VideoFolderFragment;
import com.aldano.gamefy.ui.imageselector.loader.FolderLoader;
import com.aldano.gamefy.ui.imageselector.entry.Image;
import com.aldano.gamefy.ui.imageselector.entry.ImageFolder;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.BitmapUtil;
import com.aldano.library.util.ClickUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PicSelectActionActivity extends BaseActivity {

    /**
     * Storage permission request; its result is handled in onRequestPermissionsResult, which loads
     * images or shows the settings dialog.
     */
    private static final int PERMISSION_REQUEST_CODE = 0x11;
    /**
     * Camera permission request; when granted, onRequestPermissionsResult goes straight on to
     * takePhoto.
     */
    private static final int PERMISSION_REQUEST_CODE2 = 0x12;
    /**
     * Request code for the capture intent, matched in onActivityResult.
     */
    private static final int CODE_TAKE_PHOTO = 0x13;
    /**
     * Used as both path and name of the placeholder Image that setFolder puts at grid position 0;
     * a click on that position starts the camera.
     */
    public static final String LOCAL = "local";
    /**
     * Set when the user leaves for the app settings page from the dialog, so that onStart retries
     * loading once on return.
     */
    private boolean isToSettings = false;
    private ImagePickerAdapter mAdapter;
    private RecyclerView recyclerview;

    /**
     * List handed to the adapter; setFolder clears and refills it on every folder switch, so index
     * 0 is always the camera tile.
     */
    private ArrayList<Image> mData = new ArrayList<>();
    /**
     * Folder now on screen; setFolder compares against it to skip reloading the same folder, and
     * event 36867 inserts into its image list.
     */
    private ImageFolder mFolder;
    private FrameLayout flContent;
    private TextView tv_folder;
    private VideoFolderFragment imageFolderFragment;
    /**
     * Stays null until the loader callback runs; onStart uses null or empty to decide whether to
     * retry loading.
     */
    public ArrayList<ImageFolder> mFolders;
    private boolean isSingle = false;
    private TextView txtYulan;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pic_select_action;
    }

    @Override
    public void onClick(View view) {
        // Any click that ClickUtil reports as a fast double click is ignored entirely.
        if (!ClickUtil.isFastDoubleClick())
            switch (view.getId()) {
                case R.id.tv_save: {
                    ArrayList<Image> images = mAdapter.getSelectedImages();
                    // With nothing selected, a toast is shown and the activity stays open.
                    if (images == null || images.size() == 0) {
                        ToastUtils.showToast("请选择图片");
                        return;
                    }
                    // The selected list travels as the event object, with both int arguments 0.
                    EventManager.ins().sendEvent(36870, 0, 0, images);
                    finish();
                    break;
                }
                case R.id.tv_folder:
                    showFolderFragment();
                    break;
                case R.id.iv_back:
                    finish();
                    break;
            }
    }

    @Override
    public void initView() {
        txtYulan = findViewById(R.id.txt_yulan);
        txtYulan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preview does nothing until at least one image is selected.
                if (mAdapter.getSelectedImages()==null||mAdapter.getSelectedImages().size()==0)
                    return;
                // Each selected path is wrapped in an ImageInfo as bigImageUrl; the cast to
                // Serializable works because the list is an ArrayList.
                List<ImageInfo> picArray = new ArrayList<>();
                for (int index=0;index<mAdapter.getSelectedImages().size();index++){
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.bigImageUrl = mAdapter.getSelectedImages().get(index).getPath();
                    picArray.add(imageInfo);
                }

                Bundle bundle = new Bundle();
                Intent intent = new Intent(PicSelectActionActivity.this, PicPreviewActivity.class);
                bundle.putSerializable("IMAGE_INFO", (Serializable) picArray);
                bundle.putInt("CURRENT_ITEM", 0);
                intent.putExtras(bundle);
                startActivity(intent);
                // Passing 0 for both animations switches off the transition into the preview.
                overridePendingTransition(0, 0);
            }
        });
        isSingle = getIntent().getBooleanExtra("single", false);
        flContent = findViewById(R.id.fl_content);
        tv_folder = findViewById(R.id.tv_folder);
        recyclerview = findViewById(R.id.recyclerview);
        // The adapter gets the value 9 and the "single" flag read from the intent just above.
        mAdapter = new ImagePickerAdapter(this, 9, isSingle);
        int count = 4;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, count);
        recyclerview.setLayoutManager(gridLayoutManager);
        recyclerview.setAdapter(mAdapter);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        tv_folder.setOnClickListener(this);

        mAdapter.setOnItemClickListener(new ImagePickerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Image item, int position) {
                // Position 0 is the camera tile added by setFolder, so only that position is
                // handled here.
                if (position == 0) {
                    checkPermissionAndTakepic();
                }
            }
        });
        mAdapter.setOnSelectChangeListener(new ImagePickerAdapter.OnSelectChangeListener() {
            @Override
            public void onSelectChanged(Image item, boolean isAdd, int selectCount) {
                // The label shows the count in blue, for example three selected gives "预览(3)", and
                // returns to grey with no count at zero.
                if (selectCount==0){
                    txtYulan.setTextColor(Color.parseColor("#999999"));
                    txtYulan.setText("预览");
                }else {
                    txtYulan.setTextColor(Color.parseColor("#3697F9"));
                    txtYulan.setText("预览("+selectCount+")");
                }

            }
        });
        // An optional "list" extra of earlier chosen Images restores the selection by path only.
        if (getIntent().getExtras() != null && getIntent().getExtras().getSerializable("list") != null) {
            List<Image> list = (ArrayList<Image>) getIntent().getExtras().getSerializable("list");
            ArrayList<String> paths = new ArrayList<>();
            for (Image image : list) {
                paths.add(image.getPath());
            }
            mAdapter.restoreSelected(paths);
        }

        // Both codes are removed again in onDestroy with this same listener instance.
        EventManager.ins().registListener(36869, eventListener);
        EventManager.ins().registListener(36867, eventListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.ins().removeListener(36869, eventListener);
        EventManager.ins().removeListener(36867, eventListener);
    }

    @Override
    public void initData() {
        checkPermissionAndLoadImages();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is cleared first, so the retry happens only on the first onStart after visiting
        // settings, and only if no folders were loaded.
        if (isToSettings) {
            isToSettings = false;
            if (mFolders == null || mFolders.size() == 0) {
                checkPermissionAndLoadImages();
            }

        }
    }

    private EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int code, int arg1, int arg2, Object obj) {
            if (code == 36869) {   // 刷新图片列表数据
                hideFolderFragment();
                // The event object is an index into mFolders; passing false means choosing the
                // folder already shown changes nothing.
                setFolder(mFolders.get((Integer) obj), false);
            } else if (36867 == code) {
                String cropperImagePath = (String) obj;
                // The same path is passed as both arguments of BitmapUtil.scannerPicture before
                // the image is listed.
                BitmapUtil.scannerPicture(PicSelectActionActivity.this, cropperImagePath, cropperImagePath);
                // The path doubles as the name, and the current time is used as the timestamp.
                Image image = new Image(cropperImagePath, System.currentTimeMillis(), cropperImagePath, 0);
                // The new image goes to the front of the shown folder, so it appears right after
                // the camera tile.
                mFolder.getImages().add(0, image);
                mFolder.setImages(mFolder.getImages());
                mAdapter.addSelectedImage(image);
                // isflag true forces the rebuild, because mFolder equals itself and the equality
                // check alone would skip it.
                setFolder(mFolder,true);

            }
        }
    };

    /**
     * 检查权限并加载SD卡里的图片。
     */
    private void checkPermissionAndLoadImages() {

        // If external storage is not mounted, nothing is loaded and no dialog appears.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                loadImageForSDCard();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
            }
        }
    }

    /**
     * Checked on every camera-tile click; a denial ends in the same settings dialog as the storage
     * permission.
     */
    private void checkPermissionAndTakepic() {
        if (ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE2);
        }
    }

    private void takePhoto() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // If no app can handle the capture intent, the click silently does nothing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            ImagePickerManager.ins().makeImageUri(this);
            // The target URI is kept in a field because onActivityResult reads it back to find the
            // photo.
            mImageCaptureUri = ImagePickerManager.ins().getImageUri();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            // On API 24 and above, every package that can answer the intent gets read and write
            // access to the target URI.
            if (Build.VERSION.SDK_INT >= 24) {
                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, mImageCaptureUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }
            startActivityForResult(intent, CODE_TAKE_PHOTO);
        }
    }

    private Uri mImageCaptureUri;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so the capture target survives if the activity is recreated while the camera app
        // is open.
        outState.putParcelable("capture_uri", mImageCaptureUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mImageCaptureUri = savedInstanceState.getParcelable("capture_uri");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CODE_TAKE_PHOTO && resultCode == RESULT_OK) {
            // On success, the path of the saved URI goes to CropperActivity; other codes and
            // results fall through to super.
            CropperActivity.start(this, mImageCaptureUri.getPath());
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 加载SD卡所有图片
     */
    private void loadImageForSDCard() {
        FolderLoader.loadFolders(this, new FolderLoader.FolderLoadCallback() {
            @Override
            public void onFoldersLoaded(ArrayList<ImageFolder> folders) {
                // mFolders is assigned before the UI work is posted, so the Runnable reads the new
                // list.
                mFolders = folders;
                PicSelectActionActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty or null folder list leaves the grid untouched.
                        if (mFolders != null && !mFolders.isEmpty())
                            setFolder(mFolders.get(0), false);
                    }
                });

            }
        });
    }

    private void setFolder(ImageFolder folderName, boolean isflag) {
        // Runs when the folder is non-null, the adapter exists and the folder differs from
        // mFolder, or whenever isflag is true.
        if ((folderName != null && mAdapter != null && !folderName.equals(mFolder)) || isflag) {
            mFolder = folderName;
            tv_folder.setText(folderName.getName());
            recyclerview.scrollToPosition(0);
            mData.clear();
            mData.addAll(folderName.getImages());
            // Every real image is reset to state 0, while the placeholder gets 0x01. For example,
            // a folder with 5 images gives mData 6 entries, with the images at positions 1 to 5.
            for (Image image : mData) {
                image.setState(0);
            }
            Image image = new Image(LOCAL, 0, LOCAL, 0);
            image.setState(0x01);
            mData.add(0, image);
            mAdapter.setImages(mData);
        }
    }

    /**
     * 权限检查回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty grantResults array counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadImageForSDCard();
            } else {
                showExceptionDialog();
            }
        } else if (requestCode == PERMISSION_REQUEST_CODE2) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showExceptionDialog();
            } else {
                takePhoto();
            }
        }
    }

    private void showExceptionDialog() {
        // Not cancelable, so the user must choose: cancel closes the activity, and confirm opens
        // settings and sets isToSettings so onStart can retry.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("提示")
                .setMessage("该相册需要赋予访问存储的权限，请到“设置”>“应用”>“权限”中配置权限。")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        finish();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        startAppSettings();
                        isToSettings = true;
                    }
                }).show();
    }

    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI opens the details page for this app.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * 显示图片文件夹列表
     */
    private void showFolderFragment() {
        // The fragment is created once and reused; it is added to fl_content only the first time,
        // and later calls just show it.
        if (imageFolderFragment == null) {
            imageFolderFragment = new VideoFolderFragment();
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.top_to_current, R.anim.current_to_top);
        if (!imageFolderFragment.isAdded()) {
            fragmentTransaction.add(R.id.fl_content, imageFolderFragment);
        }
        fragmentTransaction.show(imageFolderFragment);
        // commitAllowingStateLoss lets the transaction go through even after the state has been
        // saved.
        fragmentTransaction.commitAllowingStateLoss();
        flContent.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏文件夹列表
     */
    public boolean hideFolderFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Returns false when it actually hid the folder list, and true when there was nothing to
        // hide.
        if (imageFolderFragment != null && imageFolderFragment.isVisible(this)) {
            fragmentTransaction.setCustomAnimations(R.anim.top_to_current, R.anim.current_to_top);
            fragmentTransaction.hide(imageFolderFragment).commitAllowingStateLoss();
            flContent.setVisibility(View.GONE);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open folder list, and only leaves the activity when none is
        // showing.
        if (imageFolderFragment != null && imageFolderFragment.isVisible(this)) {
            hideFolderFragment();
        } else {
            super.onBackPressed();
        }
    }
}
