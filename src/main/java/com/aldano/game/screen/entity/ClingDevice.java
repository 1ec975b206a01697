package com.aldano.game.screen.entity;

/**
 * A DLNA media renderer found on the local network, known by its unique device name (UDN).
 */
public class ClingDevice implements IDevice {

    private String udn;
    private String name;

    public ClingDevice(String udn, String name) {
        this.udn = udn;
        this.name = name;
    }

    public String getUdn() {
        return udn;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * The same renderer announced twice is one device.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ClingDevice)) {
            return false;
        }
        return udn != null && udn.equals(((ClingDevice) o).udn);
    }

    @Override
    public int hashCode() {
        return udn == null ? 0 : udn.hashCode();
    }
}
