package com.aldano.gamefy.ui.widget.imageCrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Starts the system's image crop screen for a picture and reads back where the crop was written.
 * The result arrives in onActivityResult under REQUEST_CROP.
 */
public class ImageCropHelper {

    public static final int REQUEST_CROP = 6709;

    private final Intent cropIntent;

    private ImageCropHelper(Uri source, Uri destination) {
        cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(source, "image/*");
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
        cropIntent.putExtra("outputFormat", "JPEG");
        cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    /** A crop of source, written to destination. */
    public static ImageCropHelper of(Uri source, Uri destination) {
        return new ImageCropHelper(source, destination);
    }

    public ImageCropHelper build() {
        return this;
    }

    public void start(Activity activity) {
        if (cropIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(cropIntent, REQUEST_CROP);
        }
    }

    /** The Uri the crop was written to, from the result intent. */
    public static Uri getOutput(Intent result) {
        if (result == null) {
            return null;
        }
        Uri output = result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        return output != null ? output : result.getData();
    }
}
