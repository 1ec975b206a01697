package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class TeamVideo implements Serializable {

    private String c_review_list;
    private String reviewList;

    public String getC_review_list() {
        return c_review_list;
    }

    public String getReviewList() {
        return reviewList;
    }
}
