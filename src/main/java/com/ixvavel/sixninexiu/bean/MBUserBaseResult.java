/*
 * Nests a list of UserBase two levels down, under data.user, beside an int code.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class MBUserBaseResult implements Serializable {

    private int code;
    private MBUserBaseResultData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public MBUserBaseResultData getData() {
        return data;
    }

    public void setData(MBUserBaseResultData data) {
        this.data = data;
    }

    /**
     * This holder implements Serializable so the outer field can be serialized along with it;
     * reaching the list takes getData().getUser(), and either step can return null.
     */
    public static class MBUserBaseResultData implements Serializable {

    
        private List<UserBase> user;

        public List<UserBase> getUser() {
            return user;
        }

        public void setUser(List<UserBase> user) {
            this.user = user;
        }
}
}
