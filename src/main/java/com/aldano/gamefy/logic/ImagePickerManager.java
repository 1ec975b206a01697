/*
 * Holds shared image picking state: crop frame and output sizes, crop style, the camera output
 * Uri, whether the last request came from the gallery, and the list of selected images. pickPhoto
 * and takePhoto set fromGallery, takePhoto also makes a fresh file Uri in the crop cache folder,
 * and both then launch GetPhotoActivity with an action and a needCrop extra. Callers read the
 * results back through the getters; getImageUri makes a Uri from the application context when none
 * exists yet.
 */
package com.aldano.gamefy.logic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.ui.activity.GetPhotoActivity;
import com.aldano.gamefy.ui.widget.imagepick.bean.ImageItem;
import com.aldano.library.widget.CropImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * 选图/拍照与裁剪参数
 */
public class ImagePickerManager {

    /**
     * volatile so the double-checked locking in ins() never hands out a partly constructed
     * instance.
     */
    private static volatile ImagePickerManager instance = null;

    private int focusWidth = 280;         //裁剪框的宽度
    private int focusHeight = 280;        //裁剪框的高度
    private int outPutX = 800;            //裁剪保存宽度
    private int outPutY = 800;            //裁剪保存高度
    private boolean saveRectangle = false;
    private CropImageView.Style style = CropImageView.Style.RECTANGLE;
    /**
     * Null until makeImageUri or setImageUri runs; each takePhoto replaces it with a new file Uri.
     */
    private Uri imageUri;
    /**
     * Records which entry point ran last; it is also false before either has been called.
     */
    private boolean fromGallery = false;
    /**
     * Final and returned by reference from getSelectedImages, so callers add to and clear this
     * same list.
     */
    private final ArrayList<ImageItem> selectedImages = new ArrayList<>();

    private ImagePickerManager() {
    }

    public static ImagePickerManager ins() {
        if (instance == null) {
            synchronized (ImagePickerManager.class) {
                if (instance == null) {
                    instance = new ImagePickerManager();
                }
            }
        }
        return instance;
    }

    /** 从相册选图 */
    public void pickPhoto(Context context, boolean needCrop) {
        fromGallery = true;
        start(context, GetPhotoActivity.ACTION_PICK_PHOTO, needCrop);
    }

    /** 拍照 */
    public void takePhoto(Context context, boolean needCrop) {
        fromGallery = false;
        // A new timestamped Uri is made before the activity starts, replacing any earlier one.
        makeImageUri(context);
        start(context, GetPhotoActivity.ACTION_TAKE_PHOTO, needCrop);
    }

    private void start(Context context, String action, boolean needCrop) {
        Intent intent = new Intent(context, GetPhotoActivity.class);
        intent.setAction(action);
        intent.putExtra(GetPhotoActivity.NEED_CROP, needCrop);
        // Starting an activity from a non-activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK or startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 拍照保存的位置 */
    public Uri makeImageUri(Context context) {
        File dir = getCropCacheFolder(context);
        // The name is IMG_ plus the current milliseconds, so two calls in the same millisecond
        // give the same file Uri.
        imageUri = Uri.fromFile(new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg"));
        return imageUri;
    }

    public Uri getImageUri() {
        if (imageUri == null) {
            // Falls back to the application context when no Uri has been made yet, so the result
            // is never left null by this method.
            makeImageUri(GamefyApp.application);
        }
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public boolean isFromGallery() {
        return fromGallery;
    }

    /** 裁剪后图片的保存目录 */
    public File getCropCacheFolder(Context context) {
        File dir = new File(context.getCacheDir(), "crop");
        // Created on first use; later calls reuse the existing directory under the app cache.
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    public int getFocusWidth() {
        return focusWidth;
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public int getFocusHeight() {
        return focusHeight;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    public int getOutPutX() {
        return outPutX;
    }

    public void setOutPutX(int outPutX) {
        this.outPutX = outPutX;
    }

    public int getOutPutY() {
        return outPutY;
    }

    public void setOutPutY(int outPutY) {
        this.outPutY = outPutY;
    }

    public boolean isSaveRectangle() {
        return saveRectangle;
    }

    public CropImageView.Style getStyle() {
        return style;
    }

    public ArrayList<ImageItem> getSelectedImages() {
        return selectedImages;
    }
}
