/*
 * Envelope with code, msg and a Data object describing one exchange order in full. Data holds
 * identifier and product fields, an int pay and an int order_status, and delivery strings such as
 * express_number, card_secret, realName, telphone and address. It is the single-record counterpart
 * of ExchangeRecordResult's Item: both share uuid, pname, picture, pay and order_status. This one
 * adds the delivery fields but lacks id, order_type and ctime. Nothing here decides which delivery
 * fields are filled for a given order_status.
 */
package com.aldano.game.server.entry;

import java.io.Serializable;

public class ExchangeRecordDetailResult implements Serializable {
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
     * Static nested, so it is built on its own and attached through setData. Every field is null
     * or 0 until set.
     */
    public static class Data implements Serializable {
        private String uuid;
        private String pname;
        private String picture;
        /**
         * pay is an int here, as in ExchangeRecordResult.Item, while the cash amounts in
         * CashAmountResult and CashInRecordResult are long. Copying a long amount into pay
         * therefore needs a narrowing cast.
         */
        private int pay;
        /**
         * Kept as a raw int with no named values. A missing status reads as 0, which is
         * indistinguishable from a real 0.
         */
        private int order_status;
        private String express_number;
        private String card_secret;
        /**
         * realName and telphone use camel case, while neighbouring fields use underscores, so
         * property names in this class are mixed. Tools that match by property name must use each
         * spelling exactly as it stands.
         */
        private String realName;
        private String telphone;
        private String address;

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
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

        public int getPay() {
            return pay;
        }

        public void setPay(int pay) {
            this.pay = pay;
        }

        public int getOrder_status() {
            return order_status;
        }

        public void setOrder_status(int order_status) {
            this.order_status = order_status;
        }

        public String getExpress_number() {
            return express_number;
        }

        public void setExpress_number(String express_number) {
            this.express_number = express_number;
        }

        public String getCard_secret() {
            return card_secret;
        }

        public void setCard_secret(String card_secret) {
            this.card_secret = card_secret;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getTelphone() {
            return telphone;
        }

        public void setTelphone(String telphone) {
            this.telphone = telphone;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
