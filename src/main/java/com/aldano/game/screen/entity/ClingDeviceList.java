package com.aldano.game.screen.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The devices last listed by the screen search, kept so the device screen opens with them.
 */
public class ClingDeviceList {

    private static ClingDeviceList instance;

    private List<ClingDevice> devices = new ArrayList<>();

    public static synchronized ClingDeviceList ins() {
        if (instance == null) {
            instance = new ClingDeviceList();
        }
        return instance;
    }

    public Collection<ClingDevice> getDevices() {
        return devices;
    }

    public void setDevices(Collection<ClingDevice> list) {
        devices = list == null ? new ArrayList<ClingDevice>() : new ArrayList<>(list);
    }
}
