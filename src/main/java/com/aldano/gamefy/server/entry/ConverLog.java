/*
 * Holds a list of ListEntityX records with order numbers, withdraw coins, money and a status code.
 * Each ListEntityX can hold a list of its own type, so the data forms a tree, and code that walks
 * it must stop where a child list is null or empty.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class ConverLog implements Serializable {

    private List<ListEntityX> list;

    public List<ListEntityX> getList() {
        return list;
    }

    public static class ListEntityX implements Serializable {

        private String addtime;
        private String date;
        /**
         * This list refers back to its own type, and at any depth it may be null when it was never
         * filled.
         */
        private List<ListEntityX> list;
        private long orderno;
        /**
         * withdraw_coins is a String while withdraw_money is a long, and neither is converted into
         * the other here.
         */
        private String withdraw_coins;
        private long withdraw_money;
        private int withdraw_status;

        public String getAddtime() {
            return addtime;
        }

        public String getDate() {
            return date;
        }

        public List<ListEntityX> getList() {
            return list;
        }

        public long getOrderno() {
            return orderno;
        }

        public String getWithdraw_coins() {
            return withdraw_coins;
        }

        public long getWithdraw_money() {
            return withdraw_money;
        }

        public int getWithdraw_status() {
            return withdraw_status;
        }
    }
}
