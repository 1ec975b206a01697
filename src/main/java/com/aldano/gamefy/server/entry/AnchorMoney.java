/*
 * Holds a coin summary (platform_fee, receivedCoins, taxes_fee, withdrawCoins) and a list of
 * per-gift records. Every field is read through a getter only, and nothing here assigns them, so
 * any unset field stays null or 0. The nested record type is also Serializable, which the outer
 * class needs because serializing it writes each element of the list.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class AnchorMoney implements Serializable {

    private List<ListEntity> list;
    /**
     * The totals here are int, while each list entry keeps coins and num as String, so callers
     * must parse the entry values before doing arithmetic with these totals.
     */
    private int platform_fee;
    private int receivedCoins;
    private int taxes_fee;
    private int withdrawCoins;

    public List<ListEntity> getList() {
        return list;
    }

    public int getPlatform_fee() {
        return platform_fee;
    }

    public int getReceivedCoins() {
        return receivedCoins;
    }

    public int getTaxes_fee() {
        return taxes_fee;
    }

    public int getWithdrawCoins() {
        return withdrawCoins;
    }

    public static class ListEntity implements Serializable {

        private String coins;
        private String gift_name;
        private String headpic;
        private String nickname;
        private String num;
        private String time;

        public String getCoins() {
            return coins;
        }

        public String getGift_name() {
            return gift_name;
        }

        public String getHeadpic() {
            return headpic;
        }

        public String getNickname() {
            return nickname;
        }

        public String getNum() {
            return num;
        }

        public String getTime() {
            return time;
        }
    }
}
