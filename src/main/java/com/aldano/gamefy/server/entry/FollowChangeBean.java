/*
 * Has the same status-plus-list shape as FollowCenterBean, but its entries reuse
 * FollowNewBean.UserListEntity.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class FollowChangeBean implements Serializable {

    private List<FollowNewBean.UserListEntity> data;
    private String status;

    public List<FollowNewBean.UserListEntity> getData() {
        return data;
    }

    public String getStatus() {
        return status;
    }
}
