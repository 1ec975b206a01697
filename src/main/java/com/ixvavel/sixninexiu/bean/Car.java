/*
 * Holds one item's id, image URL, name and int type, plus two int prices, price and year_price.
 * The accessors copy values in and out without checks.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class Car implements Serializable {

    private String id;
    private String imgurl;
    private String name;
    /**
     * Both prices are ints, so an unset price reads as 0 and no price can exceed
     * Integer.MAX_VALUE; no unit or currency is recorded here.
     */
    private int price;
    private int type;
    private int year_price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getYear_price() {
        return year_price;
    }

    public void setYear_price(int year_price) {
        this.year_price = year_price;
    }
}
