/*
 * Holds a list of Information entries and a list of lists of RecommendNotAttrUserInfoEntity, both
 * read through getters.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FollowUserInfoBean implements Serializable {

    private List<Information> list;
    private List<ArrayList<RecommendNotAttrUserInfoEntity>> recommendNotAttrUserInfo;

    public List<Information> getList() {
        return list;
    }

    public List<ArrayList<RecommendNotAttrUserInfoEntity>> getRecommendNotAttrUserInfo() {
        return recommendNotAttrUserInfo;
    }

    /**
     * This type declares no fields, so each element carries no data of its own.
     */
    public static class RecommendNotAttrUserInfoEntity implements Serializable {



    }
}
