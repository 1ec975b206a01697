/*
 * Groups several optional record kinds under one object: a ChongZhiEntry, a DaShangEntry, a
 * GiftEntry, three GuizuEntry fields and an int type. Every top-level field has a setter, so a
 * caller can build an instance by hand and fill only the kind that applies, leaving the rest null.
 * type, jingcai and shangcheng have setters but no getters, so those values leave the object only
 * through serialization or reflection. All four nested types are Serializable, so serializing the
 * outer object does not fail on them.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class CustomeEntry implements Serializable {

    private ChongZhiEntry chongzhi;
    private DaShangEntry dashang;
    private GiftEntry gift;
    private GuizuEntry guizu;
    /**
     * guizu, jingcai and shangcheng share the GuizuEntry type, so one nested class describes all
     * three; only guizu can be read back through a getter.
     */
    private GuizuEntry jingcai;
    private GuizuEntry shangcheng;
    private int type;

    public ChongZhiEntry getChongzhi() {
        return chongzhi;
    }

    public void setChongzhi(ChongZhiEntry chongzhi) {
        this.chongzhi = chongzhi;
    }

    public DaShangEntry getDashang() {
        return dashang;
    }

    public void setDashang(DaShangEntry dashang) {
        this.dashang = dashang;
    }

    public GiftEntry getGift() {
        return gift;
    }

    public void setGift(GiftEntry gift) {
        this.gift = gift;
    }

    public GuizuEntry getGuizu() {
        return guizu;
    }

    public void setGuizu(GuizuEntry guizu) {
        this.guizu = guizu;
    }

    public void setJingcai(GuizuEntry jingcai) {
        this.jingcai = jingcai;
    }

    public void setShangcheng(GuizuEntry shangcheng) {
        this.shangcheng = shangcheng;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Read-only record in which amount and cash are Strings and callback_time is an int, so
     * arithmetic on the amounts needs parsing first.
     */
    public static class ChongZhiEntry implements Serializable {

        private String amount;
        private int callback_time;
        private String cash;
        private String payType;
        private String payname;

        public String getAmount() {
            return amount;
        }

        public int getCallback_time() {
            return callback_time;
        }

        public String getCash() {
            return cash;
        }

        public String getPayType() {
            return payType;
        }

        public String getPayname() {
            return payname;
        }
    }

    /**
     * Read-only record with an int addtime, a String coins value and a nickname.
     */
    public static class DaShangEntry implements Serializable {

        private int addtime;
        private String coins;
        private String nickname;

        public int getAddtime() {
            return addtime;
        }

        public String getCoins() {
            return coins;
        }

        public String getNickname() {
            return nickname;
        }
    }

    /**
     * GiftEntry is the only nested type with setters, so it can be built in code; buid has a
     * setter but no getter.
     */
    public static class GiftEntry implements Serializable {

        private int coins;
        private int gift_id;
        private String gift_name;
        private int num;
        private int time;
        private String username;
        private String buid;

        public int getCoins() {
            return coins;
        }

        public void setCoins(int coins) {
            this.coins = coins;
        }

        public int getGift_id() {
            return gift_id;
        }

        public String getGift_name() {
            return gift_name;
        }

        public void setGift_name(String gift_name) {
            this.gift_name = gift_name;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setBuid(String buid) {
            this.buid = buid;
        }
    }

    /**
     * Read-only record in which noble_price is a String and pay_time is an int.
     */
    public static class GuizuEntry implements Serializable {

        private String noble_code;
        private String noble_name;
        private String noble_price;
        private int pay_time;

        public String getNoble_code() {
            return noble_code;
        }

        public String getNoble_name() {
            return noble_name;
        }

        public String getNoble_price() {
            return noble_price;
        }

        public int getPay_time() {
            return pay_time;
        }
    }
}
