/*
 * Serializable holder for a withdrawal order: bank name and number, order number, a long amount,
 * and a list of steps, each with a status, a time string and a title. No setters exist, so outside
 * code can only read these fields.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class AnchorDiamondProcess implements Serializable {

    private String bank_name;
    private String bank_number;
    private List<ListEntity> list;
    private String orderno;
    private long withdraw_money;

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_number() {
        return bank_number;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public String getOrderno() {
        return orderno;
    }

    public long getWithdraw_money() {
        return withdraw_money;
    }

    /**
     * Static, so steps can be created and serialized without their order.
     */
    public static class ListEntity implements Serializable {

        private int status;
        private String time;
        private String title;

        public int getStatus() {
            return status;
        }

        public String getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }
    }
}
