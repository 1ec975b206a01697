/*
 * Wraps a list of LiveCar entries; getData returns the stored list itself, which is null until
 * set.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class LiveCarResultInfo implements Serializable {

    private List<LiveCar> data;

    public List<LiveCar> getData() {
        return data;
    }

    public void setData(List<LiveCar> data) {
        this.data = data;
    }
}
