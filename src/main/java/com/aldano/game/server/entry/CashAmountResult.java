/*
 * Holds one response envelope made of an int code, a msg string and a nested Data object that
 * carries the cash figures and the sharing fields. Nothing here validates or computes anything.
 * Each getter returns exactly what its setter last stored, and an unset field reads as 0 for
 * numbers and null for strings and for Data. A fresh instance has no Data, so callers must
 * null-check getData before reading any cash or share field.
 */
package com.aldano.game.server.entry;

import java.io.Serializable;

/**
 * Both this class and Data implement Serializable, so Java serialization of the envelope also
 * writes the nested cash and share fields. Only the default constructor exists, so every value
 * arrives through a setter.
 */
public class CashAmountResult implements Serializable {
    /**
     * A plain int with no allowed values defined in this class, so what any particular code means
     * is decided by the code that reads it.
     */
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
     * Static nested, so it can be created on its own and attached with setData without needing an
     * outer instance.
     */
    public static class Data implements Serializable {
        /**
         * cashEnable and cashFreeze are long while profit and scale are String, so any arithmetic
         * mixing them needs the strings parsed first, and that parsing is not done here.
         */
        private long cashEnable;
        private long cashFreeze;
        private String profit;
        private String scale;
        private String shareDes;
        private String shareIcon;
        private String shareTitle;
        private String shareUrl;
        private String tip;

        public long getCashEnable() {
            return cashEnable;
        }

        public void setCashEnable(long cashEnable) {
            this.cashEnable = cashEnable;
        }

        public long getCashFreeze() {
            return cashFreeze;
        }

        public void setCashFreeze(long cashFreeze) {
            this.cashFreeze = cashFreeze;
        }

        public String getProfit() {
            return profit;
        }

        public void setProfit(String profit) {
            this.profit = profit;
        }

        public String getScale() {
            return scale;
        }

        public void setScale(String scale) {
            this.scale = scale;
        }

        public String getShareDes() {
            return shareDes;
        }

        public void setShareDes(String shareDes) {
            this.shareDes = shareDes;
        }

        public String getShareIcon() {
            return shareIcon;
        }

        public void setShareIcon(String shareIcon) {
            this.shareIcon = shareIcon;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public void setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        /**
         * tip and the four share fields default to null rather than an empty string, so display
         * code must handle null.
         */
        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }
    }
}
