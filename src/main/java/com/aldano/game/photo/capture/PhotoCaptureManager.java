/*
 * Wraps the shared ImagePickerManager for the esports screens and adds its own camera and gallery
 * launches. Crop and output sizes, camera and gallery calls with optional crop, and the
 * selected-image list are forwarded to ImagePickerManager, so they change that manager's own
 * state. pickImages and takePicture instead start activities for a result, which the caller must
 * read in onActivityResult under the request code used. After a camera result, getCapturedFile()
 * names the file the picture was written to.
 */
package com.aldano.game.photo.capture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.aldano.gamefy.logic.ImagePickerManager;
import com.aldano.gamefy.ui.activity.GetPhotoActivity;
import com.aldano.gamefy.ui.widget.imagepick.bean.ImageItem;

import java.io.File;

/**
 * The esports screens' camera and gallery entry. Single pictures go through the program's
 * ImagePickerManager (the picked path comes back as event 4100); topic pictures are taken with
 * the camera into {@link #getCapturedFile()} or picked for a result.
 */
public class PhotoCaptureManager {

    /**
     * Default camera request code, returned by getCaptureRequestCode for callers of takePicture.
     */
    public static final int REQUEST_CODE_TAKE = 1001;
    public static final int REQUEST_CODE_PICK = 1006;

    private static PhotoCaptureManager instance;

    private boolean multiMode;
    private int selectLimit = 9;
    /**
     * Read by pickImages to tell the gallery whether to crop; set with setCrop.
     */
    private boolean crop = true;
    private boolean showCamera = true;
    /**
     * Replaced on each takePicture call, so it names the last file asked for even if no camera app
     * started.
     */
    private File capturedFile;

    public static synchronized PhotoCaptureManager ins() {
        if (instance == null) {
            instance = new PhotoCaptureManager();
        }
        return instance;
    }

    public static PhotoCaptureManager getInstance() {
        return ins();
    }

    public void setOutputWidth(int width) {
        ImagePickerManager.ins().setOutPutX(width);
    }

    public void setOutputHeight(int height) {
        ImagePickerManager.ins().setOutPutY(height);
    }

    /**
     * Sets the crop frame and the output to the same width, so the saved picture matches the
     * frame; setOutputWidth changes only the output.
     */
    public void setCropWidth(int width) {
        ImagePickerManager.ins().setFocusWidth(width);
        ImagePickerManager.ins().setOutPutX(width);
    }

    public void setCropHeight(int height) {
        ImagePickerManager.ins().setFocusHeight(height);
        ImagePickerManager.ins().setOutPutY(height);
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void takePhoto(Context context, boolean needCrop) {
        ImagePickerManager.ins().takePhoto(context, needCrop);
    }

    public void pickPhoto(Context context, boolean needCrop) {
        ImagePickerManager.ins().pickPhoto(context, needCrop);
    }

    /**
     * Same as takePhoto; openGallery likewise forwards to pickPhoto.
     */
    public void openCamera(Context context, boolean needCrop) {
        takePhoto(context, needCrop);
    }

    public void openGallery(Context context, boolean needCrop) {
        pickPhoto(context, needCrop);
    }

    /**
     * Opens the gallery; the picks come back to the activity under request code
     * {@link #REQUEST_CODE_PICK}.
     */
    public void pickImages(Activity activity) {
        Intent intent = new Intent(activity, GetPhotoActivity.class);
        intent.setAction(GetPhotoActivity.ACTION_PICK_PHOTO);
        intent.putExtra(GetPhotoActivity.NEED_CROP, crop);
        activity.startActivityForResult(intent, REQUEST_CODE_PICK);
    }

    public int getCaptureRequestCode() {
        return REQUEST_CODE_TAKE;
    }

    /**
     * Opens the camera, which saves the picture into a new file under the crop cache folder.
     */
    public void takePicture(Activity activity, int requestCode) {
        File dir = ImagePickerManager.ins().getCropCacheFolder(activity);
        // The millisecond timestamp gives each capture its own name: IMG_, then the current time,
        // then .jpg.
        capturedFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(capturedFile));
        // With no app able to take the picture, nothing starts and no result comes back, though
        // capturedFile has already changed.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public File getCapturedFile() {
        return capturedFile;
    }

    public void clearSelectedImages() {
        // Empties the selection list held by ImagePickerManager itself.
        ImagePickerManager.ins().getSelectedImages().clear();
    }

    public void addSelectedImage(int position, ImageItem item, boolean isAdd) {
        if (isAdd) {
            ImagePickerManager.ins().getSelectedImages().add(item);
        } else {
            ImagePickerManager.ins().getSelectedImages().remove(item);
        }
    }

    /**
     * Lets the media scanner add the file to the gallery.
     */
    public static void addToGallery(Context context, File file) {
        // A null file is ignored, so getCapturedFile() may be passed before any capture.
        if (file == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }
}
