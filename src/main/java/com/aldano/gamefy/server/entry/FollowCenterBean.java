package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class FollowCenterBean implements Serializable {

    private List<String> data;
    private String status;

    public List<String> getData() {
        return data;
    }

    public String getStatus() {
        return status;
    }
}
