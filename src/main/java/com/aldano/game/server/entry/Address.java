/*
 * Serializable holder for one saved address. It keeps the contact's name and phone, the province,
 * city, area and street line, and flags for default and selected, each field with only a getter
 * and a setter.
 */
package com.aldano.game.server.entry;

import java.io.Serializable;

public class Address implements Serializable {
    private int id;
    private String name;
    private String telphone;
    private String province;
    private String city;
    private String area;
    /**
     * The address line itself, apart from province, city and area.
     */
    private String address;
    /**
     * Stored as is_default but read and written through isDefault and setDefault; false unless
     * set.
     */
    private boolean is_default;
    /**
     * An int rather than a boolean; nothing here limits its values, and it starts at 0.
     */
    private int selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isDefault() {
        return is_default;
    }

    public void setDefault(boolean is_default) {
        this.is_default = is_default;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
