/*
 * Carries a code, a msg and a Data holder whose list of Item records each have an order id, an
 * amount, a status and a creation time. Reading one record takes getData().getList().get(i), and
 * both getData and getList return null until set. The class keeps no ordering, paging or totals of
 * its own.
 */
package com.aldano.game.server.entry;

import java.io.Serializable;
import java.util.List;

public class CashInRecordResult implements Serializable {
    private int code;
    private String msg;
    private Data data;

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

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        /**
         * setList stores the caller's list reference without copying it, so later changes to that
         * list show through getList, and changes made through getList alter the caller's list too.
         */
        private List<Item> list;

        public List<Item> getList() {
            return list;
        }

        public void setList(List<Item> list) {
            this.list = list;
        }

        /**
         * Static nested inside Data and Serializable, so the whole list can be written out with
         * its outer envelope by Java serialization.
         */
        public static class Item implements Serializable {
            private String orderId;
            /**
             * amount and ctime are long while status is int. This class fixes no units and no set
             * of status values, so a status of 0 from an unset field looks the same as an explicit
             * 0.
             */
            private long amount;
            private int status;
            private long ctime;

            public String getOrderId() {
                return orderId;
            }

            public void setOrderId(String orderId) {
                this.orderId = orderId;
            }

            public long getAmount() {
                return amount;
            }

            public void setAmount(long amount) {
                this.amount = amount;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public long getCtime() {
                return ctime;
            }

            public void setCtime(long ctime) {
                this.ctime = ctime;
            }
        }
    }
}
