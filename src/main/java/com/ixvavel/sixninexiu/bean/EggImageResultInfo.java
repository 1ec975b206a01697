/*
 * Pairs an int code with a nested data object that holds three image path Strings: eggpatha,
 * eggpathb and eggpathc. Callers reach a path through getData(), which is null until set.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class EggImageResultInfo implements Serializable {

    private int code;
    private EggImageResultInfoData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public EggImageResultInfoData getData() {
        return data;
    }

    public void setData(EggImageResultInfoData data) {
        this.data = data;
    }

    /**
     * Static nested and Serializable, so it is written along with the outer object. The three
     * paths are independent, and any of them may be null.
     */
    public static class EggImageResultInfoData implements Serializable {

    
        private String eggpatha;
        private String eggpathb;
        private String eggpathc;

        public String getEggpatha() {
            return eggpatha;
        }

        public void setEggpatha(String eggpatha) {
            this.eggpatha = eggpatha;
        }

        public String getEggpathb() {
            return eggpathb;
        }

        public void setEggpathb(String eggpathb) {
            this.eggpathb = eggpathb;
        }

        public String getEggpathc() {
            return eggpathc;
        }

        public void setEggpathc(String eggpathc) {
            this.eggpathc = eggpathc;
        }
}
}
