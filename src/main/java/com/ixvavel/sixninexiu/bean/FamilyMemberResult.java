package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class FamilyMemberResult implements Serializable {

    private FamilyMemberResultData data;

    public FamilyMemberResultData getData() {
        return data;
    }

    public void setData(FamilyMemberResultData data) {
        this.data = data;
    }

    public static class FamilyMemberResultData implements Serializable {

    }
}
