/*
 * Groups an ArrayList of Car items under a String title. ArrayList is itself Serializable, so the
 * whole group can be serialized as long as each Car can.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CarDatas implements Serializable {

    private ArrayList<Car> data1;
    private String title;

    public ArrayList<Car> getData1() {
        return data1;
    }

    public void setData1(ArrayList<Car> data1) {
        this.data1 = data1;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
