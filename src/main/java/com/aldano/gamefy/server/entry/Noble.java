/*
 * Serializable bean for one entry with a name, a code, an icon, three prices, two first-time
 * rewards, a sorting value and a checked flag. The accessors only read and write fields.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;

public class Noble implements Serializable {
    /**
     * The fixed serialVersionUID keeps serialized instances readable after compatible edits;
     * changing it makes streams written with the old value fail to load.
     */
    private static final long serialVersionUID = 7690711729490596053L;
    private String noble_name;//	坐骑上必显示的等级名
    private String noble_code;// 	等级代码
    private String noble_icon;// 	坐骑上显示的icon地址
    /**
     * Prices and rewards are ints, so they hold whole units only, and nothing rejects negative
     * values.
     */
    private int first_price;// 	坐骑上架费price
    private int renew_price;//		坐骑续费price
    private int real_price;//	坐骑真实价格
    private int diamond_reward;//	首次开通奖励钻石
    private int exp_reward;//	首次开通奖励经验
    private int sorting;
    /**
     * Because the accessors are isChecked/setChecked, bean introspection exposes this as a
     * property named checked, not isChecked; the flag starts false.
     */
    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getNoble_name() {
        return noble_name;
    }

    public void setNoble_name(String noble_name) {
        this.noble_name = noble_name;
    }

    public String getNoble_code() {
        return noble_code;
    }

    public void setNoble_code(String noble_code) {
        this.noble_code = noble_code;
    }

    public String getNoble_icon() {
        return noble_icon;
    }

    public void setNoble_icon(String noble_icon) {
        this.noble_icon = noble_icon;
    }

    public int getFirst_price() {
        return first_price;
    }

    public void setFirst_price(int first_price) {
        this.first_price = first_price;
    }

    public int getRenew_price() {
        return renew_price;
    }

    public void setRenew_price(int renew_price) {
        this.renew_price = renew_price;
    }

    public int getReal_price() {
        return real_price;
    }

    public void setReal_price(int real_price) {
        this.real_price = real_price;
    }

    public int getDiamond_reward() {
        return diamond_reward;
    }

    public void setDiamond_reward(int diamond_reward) {
        this.diamond_reward = diamond_reward;
    }

    public int getExp_reward() {
        return exp_reward;
    }

    public void setExp_reward(int exp_reward) {
        this.exp_reward = exp_reward;
    }

    public int getSorting() {
        return sorting;
    }

    public void setSorting(int sorting) {
        this.sorting = sorting;
    }
}
