/*
 * Serializable result of a cash-in request: a code, a message, and a Data part with an order id
 * and a tip.
 */
package com.aldano.game.server.entry;

import java.io.Serializable;

public class ApplyCashInResult implements Serializable {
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

    /**
     * Static so it can be built without a result around it, and Serializable so serializing the
     * whole result also writes this part.
     */
    public static class Data implements Serializable {
        private String orderId;
        private String tip;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }
    }
}
