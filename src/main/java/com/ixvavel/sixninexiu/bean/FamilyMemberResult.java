/*
 * Wraps a nested data object holding honor, a list of Strings, and member, a list of
 * FamilyMemberInfo. Callers reach either list through getData(), which may be null.
 */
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

    
        /**
         * Either list may be null when unset. The getters return the stored references, so edits
         * made through them change this object.
         */
        private List<String> honor;
        private List<FamilyMemberInfo> member;

        public List<String> getHonor() {
            return honor;
        }

        public void setHonor(List<String> honor) {
            this.honor = honor;
        }

        public List<FamilyMemberInfo> getMember() {
            return member;
        }

        public void setMember(List<FamilyMemberInfo> member) {
            this.member = member;
        }
}
}
