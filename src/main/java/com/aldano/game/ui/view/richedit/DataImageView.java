/*
 * An ImageView that also carries the Bitmap it shows and the file path it came from.
 * RichTextEditor.insertImageAt fills both fields when it inserts an image, and buildUploadData
 * later reads the path back for upload. The fields are plain holders: setting them does not change
 * what the view draws.
 */
package com.aldano.game.ui.view.richedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DataImageView extends ImageView {

    private Bitmap bitmap;
    private String absolutePath;

    public DataImageView(Context context) {
        this(context, null);
    }

    public DataImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DataImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
