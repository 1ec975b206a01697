/*
 * A serializable record of four string fields with plain accessors and no conversion.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class Gift implements Serializable {

    /**
     * credit and giftCount are text rather than numbers, so arithmetic or sorting on them needs
     * parsing first; as strings, "10" sorts before "9".
     */
    private String credit;
    private String giftCount;
    private String iconUrl;
    private String receiveName;

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(String giftCount) {
        this.giftCount = giftCount;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }
}
