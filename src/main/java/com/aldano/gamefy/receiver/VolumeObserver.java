/*
 * Reads the music-stream volume on each content-change notification and posts it as the payload of
 * event 4102. The stored Context is used at notification time to reach AudioManager. The Handler
 * is given to ContentObserver.
 */
package com.aldano.gamefy.receiver;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

import com.aldano.library.runtime.event.EventManager;

public class VolumeObserver extends ContentObserver {
    Context context;

    public VolumeObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
    }

    @Override
    public boolean deliverSelfNotifications() {
        // Only delegates to the default, so self-notification behaviour is unchanged.
        return super.deliverSelfNotifications();
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The raw stream index is forwarded as is, not scaled or converted to a percentage.
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // 4102: 媒体音量变化
        EventManager.ins().sendEvent(4102,0,0,currentVolume);
    }
}
