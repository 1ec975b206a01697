package com.aldano.game.screen.service.manager;

import com.aldano.game.screen.entity.ClingDevice;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Control point for DLNA renderers. This build carries no DLNA (Cling) stack, so a search finds no
 * renderer and nothing can be cast: the transport calls report failure.
 */
public class ClingManager {

    private static ClingManager instance;

    private final Collection<ClingDevice> devices = new ArrayList<>();
    private ClingDevice selectedDevice;

    public static synchronized ClingManager ins() {
        if (instance == null) {
            instance = new ClingManager();
        }
        return instance;
    }

    /**
     * Starts looking for renderers. Without a DLNA stack none is ever found.
     */
    public void searchDevices() {
    }

    /**
     * The renderers found so far.
     */
    public Collection<ClingDevice> getDevices() {
        return new ArrayList<>(devices);
    }

    public void setSelectedDevice(ClingDevice device) {
        selectedDevice = device;
    }

    public ClingDevice getSelectedDevice() {
        return selectedDevice;
    }

    /**
     * Hands the URL to the selected renderer and starts it. Returns false: no renderer can be
     * driven here.
     */
    public boolean play(String url) {
        return false;
    }

    public boolean pause() {
        return false;
    }

    public boolean stop() {
        return false;
    }

    public boolean seekTo(int position) {
        return false;
    }
}
