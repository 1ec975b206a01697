/*
 * Wraps a single token String in a nested data object, reached through getData().getToken(). The
 * nested class is Serializable, so it is serialized together with the outer object.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class CheckTokenResult implements Serializable {

    private CheckTokenResultData data;

    public CheckTokenResultData getData() {
        return data;
    }

    public void setData(CheckTokenResultData data) {
        this.data = data;
    }

    public static class CheckTokenResultData implements Serializable {

    
        private String token;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
}
}
