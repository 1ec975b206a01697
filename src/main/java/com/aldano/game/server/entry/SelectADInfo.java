/*
 * Serializable wrapper for an advert list answer: an int code and a list of ADItem, each holding a
 * picture address and a link.
 */
package com.aldano.game.server.entry;

import java.io.Serializable;
import java.util.List;

public class SelectADInfo implements Serializable {
    private int code;
    /**
     * The list is stored and returned by reference and may be null until set.
     */
    private List<ADItem> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<ADItem> getData() {
        return data;
    }

    public void setData(List<ADItem> data) {
        this.data = data;
    }

    public static class ADItem implements Serializable {
        private String pic;
        /**
         * The underscored name is kept as written, matching getLink_url and setLink_url.
         */
        private String link_url;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getLink_url() {
            return link_url;
        }

        public void setLink_url(String link_url) {
            this.link_url = link_url;
        }
    }
}
