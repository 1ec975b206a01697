/*
 * Describes one gift entry as a flat serializable record, mostly int fields plus the name, desc
 * and resource strings, each with a direct getter and setter. Nothing is derived or checked: a
 * setter stores exactly what it gets, and a getter returns it unchanged.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class GiftInfo implements Serializable {

    /**
     * An unset int reads 0, so a reader cannot tell a real zero from a field that was never set.
     */
    private int gid;
    private String name;
    private int num;
    /**
     * price is an int, so any total computed from it in int arithmetic wraps past 2147483647; for
     * example, 2,000,000 times 2,000 overflows unless it is widened to long first.
     */
    private int price;
    private int restype;
    private int tab;
    private int type;
    /**
     * addtime alone is a long, so it can hold values beyond the 2147483647 cap that applies to the
     * int fields around it.
     */
    private long addtime;
    private String desc;
    private int isshow;
    private int newtab;
    private int position;
    private int profit;
    private int quantity;
    /**
     * Underscored field names carry into their accessors, getStreamer_level and getStreamer_num,
     * so code that looks up properties by bean-style names must use the underscored form.
     */
    private int streamer_level;
    private int streamer_num;
    private int target;
    private int usemeans;
    private int x;
    private int y;

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getRestype() {
        return restype;
    }

    public void setRestype(int restype) {
        this.restype = restype;
    }

    public int getTab() {
        return tab;
    }

    public void setTab(int tab) {
        this.tab = tab;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getIsshow() {
        return isshow;
    }

    public void setIsshow(int isshow) {
        this.isshow = isshow;
    }

    public int getNewtab() {
        return newtab;
    }

    public void setNewtab(int newtab) {
        this.newtab = newtab;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getProfit() {
        return profit;
    }

    public void setProfit(int profit) {
        this.profit = profit;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getStreamer_level() {
        return streamer_level;
    }

    public void setStreamer_level(int streamer_level) {
        this.streamer_level = streamer_level;
    }

    public int getStreamer_num() {
        return streamer_num;
    }

    public void setStreamer_num(int streamer_num) {
        this.streamer_num = streamer_num;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public int getUsemeans() {
        return usemeans;
    }

    public void setUsemeans(int usemeans) {
        this.usemeans = usemeans;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    /**
     * resource is declared after the other accessors but is an ordinary field; its position
     * changes nothing about how it is stored, defaulted to null, or read.
     */
    private String resource;

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }
}
