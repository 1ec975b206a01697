// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, served only by JitPack/at other coordinates): turns the activity between portrait and landscape for a player's full-screen button, and (while
// enabled) follows the device's rotation.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class OrientationUtils {
    private final Activity activity;
    private final GSYBaseVideoPlayer videoPlayer;
    private OrientationEventListener orientationEventListener;
    private int screenType;
    private boolean enable = true;
    private boolean rotateWithSystem = true;
    private boolean clickLand;
    private boolean clickPort;

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer player) {
        this.activity = activity;
        this.videoPlayer = player;
        orientationEventListener = new OrientationEventListener(activity.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int rotation) {
                // This stub never reads the device's auto-rotate setting, and turning
                // rotateWithSystem off stops it following the sensor at all. GSYVideoPlayer
                // instead checks that system setting, and with rotateWithSystem on it ignores
                // sensor turns only while auto-rotate is off.
                if (!enable || !rotateWithSystem || rotation == ORIENTATION_UNKNOWN) {
                    return;
                }
                if ((rotation >= 0 && rotation <= 30) || rotation >= 330) {
                    if (clickLand) {
                        return;
                    }
                    clickPort = false;
                    if (screenType != 0) {
                        setPortrait();
                    }
                } else if (rotation >= 230 && rotation <= 310) {
                    if (clickPort) {
                        return;
                    }
                    clickLand = false;
                    if (screenType != 1) {
                        setLandscape(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                } else if (rotation > 30 && rotation < 95) {
                    if (clickPort) {
                        return;
                    }
                    clickLand = false;
                    if (screenType != 2) {
                        setLandscape(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    }
                }
            }
        };
        orientationEventListener.enable();
    }

    private void setPortrait() {
        screenType = 0;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (videoPlayer != null && videoPlayer.getFullscreenButton() != null) {
            videoPlayer.getFullscreenButton().setImageResource(videoPlayer.getEnlargeImageRes());
        }
    }

    private void setLandscape(int orientation) {
        screenType = orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? 1 : 2;
        activity.setRequestedOrientation(orientation);
        if (videoPlayer != null && videoPlayer.getFullscreenButton() != null) {
            videoPlayer.getFullscreenButton().setImageResource(videoPlayer.getShrinkImageRes());
        }
    }

    /** Full-screen button: toggles between portrait and landscape. */
    public void resolveByClick() {
        if (screenType == 0) {
            clickLand = true;
            clickPort = false;
            setLandscape(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            clickPort = true;
            clickLand = false;
            setPortrait();
        }
    }

    /** Back to portrait; answers how long the turn takes (0 when already portrait). */
    public int backToProtVideo() {
        if (screenType > 0) {
            clickLand = true;
            setPortrait();
            return 500;
        }
        return 0;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        if (orientationEventListener == null) {
            return;
        }
        if (enable) {
            orientationEventListener.enable();
        } else {
            orientationEventListener.disable();
        }
    }

    public boolean isEnable() {
        return enable;
    }

    public void setRotateWithSystem(boolean rotateWithSystem) {
        this.rotateWithSystem = rotateWithSystem;
    }

    public int getScreenType() {
        return screenType;
    }

    public void releaseListener() {
        if (orientationEventListener != null) {
            orientationEventListener.disable();
            orientationEventListener = null;
        }
    }
}
