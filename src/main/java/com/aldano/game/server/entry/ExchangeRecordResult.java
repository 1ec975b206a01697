/*
 * Envelope whose Data holds listOrder, a list of Item summaries of exchange orders. Each Item has
 * two String identifiers, product name and picture, an int pay, int order_type and order_status,
 * and a long ctime. The path to one order is getData().getListOrder().get(i), with null possible
 * at each level until set. No sorting or filtering by status or time happens here.
 */
package com.aldano.game.server.entry;

import java.io.Serializable;
import java.util.List;

public class ExchangeRecordResult implements Serializable {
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
         * The property is listOrder, not list as in the other result classes here, so code written
         * against getList elsewhere will not work with this Data.
         */
        private List<Item> listOrder;

        /**
         * Returns the stored reference itself, so edits through it change the list held by this
         * bean.
         */
        public List<Item> getListOrder() {
            return listOrder;
        }

        public void setListOrder(List<Item> listOrder) {
            this.listOrder = listOrder;
        }

        public static class Item implements Serializable {
            /**
             * id and uuid are both Strings, and nothing here links one to the other.
             * ExchangeRecordDetailResult.Data has uuid but no id, so uuid is the only identifier
             * the two classes share.
             */
            private String id;
            private String uuid;
            private String pname;
            private String picture;
            private int pay;
            /**
             * order_type exists only in this summary Item and not in the detail Data, so it is
             * lost if only the detail is kept.
             */
            private int order_type;
            private int order_status;
            /**
             * ctime is a long with no unit fixed here. An unset value reads as 0.
             */
            private long ctime;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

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

            public int getOrder_type() {
                return order_type;
            }

            public void setOrder_type(int order_type) {
                this.order_type = order_type;
            }

            public int getOrder_status() {
                return order_status;
            }

            public void setOrder_status(int order_status) {
                this.order_status = order_status;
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
