/*
 * Envelope whose data field has the type Item, not Data as in the other results. That Item holds a
 * nextPageStatus flag and a list of GiftItem entries, each with a user name, a gift name, an int
 * num, a long coin and a long sendTime. Reaching an entry takes getData().getList().get(i). No
 * totals, paging or sorting are computed here.
 */
package com.aldano.game.server.entry;

import java.io.Serializable;
import java.util.List;

public class GiftListResult implements Serializable {
    private int code;
    private String msg;
    /**
     * Typed as the nested Item class, so setData only accepts that class, not any of the Data
     * classes in this package.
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
         * Defaults to false, so an unset value looks the same as an explicit false.
         */
        private boolean nextPageStatus;
        /**
         * Stores the caller's list reference without copying it.
         */
        private List<GiftItem> list;

        public boolean isNextPageStatus() {
            return nextPageStatus;
        }

        public void setNextPageStatus(boolean nextPageStatus) {
            this.nextPageStatus = nextPageStatus;
        }

        public List<GiftItem> getList() {
            return list;
        }

        public void setList(List<GiftItem> list) {
            this.list = list;
        }

        public static class GiftItem implements Serializable {
            private String userName;
            private String giftName;
            /**
             * num is an int and coin is a long. This class computes no product or sum of them and
             * does not fix whether coin is per gift or for the whole entry.
             */
            private int num;
            private long coin;
            /**
             * A long like the other time fields in this package. It reads 0 when never set.
             */
            private long sendTime;

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getGiftName() {
                return giftName;
            }

            public void setGiftName(String giftName) {
                this.giftName = giftName;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public long getCoin() {
                return coin;
            }

            public void setCoin(long coin) {
                this.coin = coin;
            }

            public long getSendTime() {
                return sendTime;
            }

            public void setSendTime(long sendTime) {
                this.sendTime = sendTime;
            }
        }
    }
}
