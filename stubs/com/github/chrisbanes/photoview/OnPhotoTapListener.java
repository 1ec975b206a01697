// Stand-in for PhotoView's OnPhotoTapListener (com.github.chrisbanes:PhotoView 2.x, served only by JitPack).
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
