/*
 * Serializable bean for one shop section: a title plus a list of Goods. Each Goods holds id,
 * pname, picture, price, cost_type and ptype behind plain getters and setters with no validation.
 */
package com.aldano.game.server.entry;

import java.io.Serializable;
import java.util.List;

public class ShopCoin implements Serializable {
    private String title;
    /**
     * The goods list is stored by reference and may be null until set.
     */
    private List<Goods> goodList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Goods> getGoodList() {
        return goodList;
    }

    public void setGoodList(List<Goods> goodList) {
        this.goodList = goodList;
    }

    /**
     * One purchasable entry; the underscored cost_type keeps its name in the getter and setter
     * too.
     */
    public static class Goods implements Serializable {
        private int id;
        private String pname;
        private String picture;
        /**
         * Price is an int with no unit here, and cost_type says nothing about it in this class, so
         * callers must read both together.
         */
        private int price;
        private int cost_type;
        private int ptype;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPname() {
            return pname;
        }

        public void setPname(String pname) {
            this.pname = pname;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getCost_type() {
            return cost_type;
        }

        public void setCost_type(int cost_type) {
            this.cost_type = cost_type;
        }

        public int getPtype() {
            return ptype;
        }

        public void setPtype(int ptype) {
            this.ptype = ptype;
        }
    }
}
