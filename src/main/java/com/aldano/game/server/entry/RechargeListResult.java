/*
 * Serializable wrapper for a paged list of recharge records. The outer object carries a code and
 * msg, data holds one page, and each RechargeItem records amount, coins, status and buyTime. All
 * members are unchecked getters and setters.
 */
package com.aldano.game.server.entry;

import java.io.Serializable;
import java.util.List;

public class RechargeListResult implements Serializable {
    private int code;
    private String msg;
    /**
     * Data may be null until set, so callers should check it before reading the page.
     */
    private Item data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Item getData() {
        return data;
    }

    public void setData(Item data) {
        this.data = data;
    }

    public static class Item implements Serializable {
        /**
         * True when the page reports that a further page exists; callers use it to decide whether
         * to request more.
         */
        private boolean nextPageStatus;
        /**
         * The record list is stored and returned by reference, and may be null until set.
         */
        private List<RechargeItem> list;

        public boolean isNextPageStatus() {
            return nextPageStatus;
        }

        public void setNextPageStatus(boolean nextPageStatus) {
            this.nextPageStatus = nextPageStatus;
        }

        public List<RechargeItem> getList() {
            return list;
        }

        public void setList(List<RechargeItem> list) {
            this.list = list;
        }

        /**
         * One recharge: amount and coins are separate ints, so their ratio is whatever the data
         * says, not derived here.
         */
        public static class RechargeItem implements Serializable {
            private int amount;
            private int coins;
            private int status;
            /**
             * BuyTime is a long with no unit fixed by this class.
             */
            private long buyTime;

            public int getAmount() {
                return amount;
            }

            public void setAmount(int amount) {
                this.amount = amount;
            }

            public int getCoins() {
                return coins;
            }

            public void setCoins(int coins) {
                this.coins = coins;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public long getBuyTime() {
                return buyTime;
            }

            public void setBuyTime(long buyTime) {
                this.buyTime = buyTime;
            }
        }
    }
}
