package com.aldano.game.screen;

import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.game.screen.entity.ClingDevice;
import com.aldano.game.screen.entity.ClingDeviceList;
import com.aldano.game.screen.service.manager.ClingManager;
import com.aldano.gamefy.utils.ToastUtil;

/**
 * Casts the playing video to the device picked on the device screen and mirrors play, pause and
 * seek to it. Every call but the search does nothing until a device is connected.
 */
public class ScreenManager {

    private static ScreenManager instance;

    private String url;
    private String playingUrl;
    private boolean connected;
    private boolean playing;

    public static synchronized ScreenManager getInstance() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public void init() {
        ClingManager.ins().searchDevices();
    }

    /**
     * Searches again and keeps what is found for the device screen.
     */
    public void startSearch() {
        ClingManager.ins().searchDevices();
        ClingDeviceList.ins().setDevices(ClingManager.ins().getDevices());
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPlayingUrl() {
        return playingUrl;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Connects to the device selected in ClingManager and casts the current URL to it.
     */
    public void onDeviceSelected() {
        ClingDevice device = ClingManager.ins().getSelectedDevice();
        if (device == null) {
            return;
        }
        connected = true;
        prepare();
        play();
    }

    /**
     * The next play() hands the URL to the device again.
     */
    public void prepare() {
        playing = false;
    }

    public void play() {
        if (!connected) {
            return;
        }
        if (ClingManager.ins().play(url)) {
            playingUrl = url;
            playing = true;
        } else {
            stopProjection();
            ToastUtil.showMessage(ScreenUtil.getString(R.string.screen_cast_failed));
        }
    }

    public void pause() {
        if (connected && ClingManager.ins().pause()) {
            playing = false;
        }
    }

    public void seekTo(int position) {
        if (connected) {
            ClingManager.ins().seekTo(position);
        }
    }

    public void stop() {
        if (connected) {
            ClingManager.ins().stop();
        }
        playingUrl = null;
        playing = false;
    }

    /**
     * A tap on the device row while casting toggles the device between playing and paused.
     */
    public void handleProjectingClick() {
        if (playing) {
            pause();
        } else {
            play();
        }
    }

    /**
     * Stops the device and disconnects from it.
     */
    public void stopProjection() {
        stop();
        connected = false;
        ClingManager.ins().setSelectedDevice(null);
    }
}
