// Stand-in for Qiniu PLDroidMediaStreaming (com.qiniu.pili.droid.streaming, which no registry serves): the answer to captureFrame (null when no frame could be captured).
package com.qiniu.pili.droid.streaming;

import android.graphics.Bitmap;

public interface FrameCapturedCallback {
    void onFrameCaptured(Bitmap bmp);
}
