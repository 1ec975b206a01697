package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class FollowUserInfoBean implements Serializable {

    private List<String> list;
    private String recommendNotAttrUserInfo;

    public List<String> getList() {
        return list;
    }

    public String getRecommendNotAttrUserInfo() {
        return recommendNotAttrUserInfo;
    }
}
